package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * The game's one dialog box at a time: a message box (closed by OK, return or a tap), a button box
 * (OK or return, the answer going to lsnr with btnBoxOp saying what was asked) and a message box
 * in several colours. In the text, a run between '{' and '}' is highlighted and '&' starts a new
 * line. Also draws the volume box and the plain box frame the menus use.
 */
public class Dialog {
	static final int NONE = 0;
	static final int MESSAGE = 1;
	static final int BUTTON = 2;

	static final int BOX_W = 360;
	static final int TEXT_COLOR = 0xffffff;
	static final int HI_COLOR = 0xffcc00;
	static final int BACK_COLOR = 0x1c1226;
	static final int FRAME_COLOR = 0xc8a060;
	static final int BUTTON_W = 60;

	static final char[] OK_TXT = "确定".toCharArray();
	static final char[] RETURN_TXT = "返回".toCharArray();
	static final char[] VOLUME_TXT = "音量".toCharArray();

	/** What the button box asks; a message box sets it to 0. */
	public int btnBoxOp;
	/** Told when the box is answered or a message box closes. */
	public BoxListener lsnr;
	/**
	 * How far the box is moved down from the middle of the screen; each new box starts in the
	 * middle (teaching moves its boxes after showing them).
	 */
	public int offsetY;

	int type = NONE;
	/** The text without its marks, the colour of each character and where each line ends. */
	char[] chars;
	int[] colors;
	int[] lineEnds;
	int lineCnt;

	FishFont font = FishFont.getInstance();

	public void showMessageBox(char[] txt) {
		btnBoxOp = 0;
		show(MESSAGE, txt, null, null);
	}

	public void showMessageBox(String txt) {
		showMessageBox(txt.toCharArray());
	}

	public void showButtonBox(char[] txt) {
		show(BUTTON, txt, null, null);
	}

	/**
	 * A message box whose text is coloured in runs: lens[i] characters in colors[i], one run after
	 * another; characters after the last run keep the plain colour.
	 */
	public void showMultiColorBox(char[] txt, int[] lens, int[] colors) {
		btnBoxOp = 0;
		show(MESSAGE, txt, lens, colors);
	}

	public void closeMessageBox() {
		type = NONE;
	}

	public boolean isAvailable() {
		return type != NONE;
	}

	public void initOffsetY() {
		offsetY = 0;
	}

	/**
	 * Takes the text apart: marks out, a colour for each character, and the lines wrapped to the
	 * box.
	 */
	void show(int type, char[] txt, int[] lens, int[] runColors) {
		this.type = type;
		// Every new box starts centred, so a caller moves it only after show.
		offsetY = 0;
		int n = txt.length;
		chars = new char[n];
		colors = new int[n];
		// Each character ends at most one line, as '&' or as a wrap, and the last line needs one
		// more end, so n + 1 ends are enough.
		lineEnds = new int[n + 1];
		lineCnt = 0;
		// runLeft counts the characters left in the current run. lens counts raw characters, so
		// the marks use up run characters too.
		int run = 0, runLeft = lens == null ? 0 : lens[0];
		boolean hi = false;
		int len = 0, w = 0, lineStart = 0;
		// 12 pixels of margin on each side, matching paint's x + 12, which gives 336 pixels of
		// text.
		int width = BOX_W - 24;
		for (int i = 0; i < n; i++) {
			char c = txt[i];
			int color = TEXT_COLOR;
			if (lens != null) {
				// Skips runs of length 0. Once the last run is spent, runLeft stays 0 and the
				// plain colour is used.
				while (runLeft == 0 && run < lens.length - 1) {
					runLeft = lens[++run];
				}
				if (runLeft > 0) {
					color = runColors[run];
					runLeft--;
				}
			}
			if (c == '{' || c == '}') {
				hi = c == '{';
				continue;
			}
			// The break character is not stored, and two in a row give an empty line.
			if (c == '&' || c == '\n') {
				lineEnds[lineCnt++] = len;
				lineStart = len;
				w = 0;
				continue;
			}
			int cw = font.charsWidth(txt, i, 1);
			// len > lineStart keeps at least one character on each line, so a glyph wider than the
			// box still moves on.
			if (w + cw > width && len > lineStart) {
				lineEnds[lineCnt++] = len;
				lineStart = len;
				w = 0;
			}
			w += cw;
			chars[len] = c;
			colors[len++] = hi ? HI_COLOR : color;
		}
		lineEnds[lineCnt++] = len;
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		// 53 is the 5 key. Only -7 is told apart: it answers a button box with return and closes a
		// message box like OK.
		case -5:
		case -6:
		case 53:
			ok();
			break;
		case -7:
			if (type == BUTTON) {
				back();
			} else {
				ok();
			}
			break;
		}
	}

	/** Closes the box, then tells the listener, which may show the next box. */
	void ok() {
		type = NONE;
		if (lsnr != null) {
			lsnr.doOkButtonFire();
		}
	}

	void back() {
		type = NONE;
		if (lsnr != null) {
			lsnr.doReturnButtonFire();
		}
	}

	/**
	 * A tap closes a message box anywhere; on a button box it answers when it meets a button and is
	 * taken when it meets the box. Returns true when the dialog took the tap.
	 */
	public boolean pointerPressed(int x, int y) {
		if (type == MESSAGE) {
			ok();
			return true;
		}
		if (type == BUTTON) {
			int bx = getBoxX(), by = getBoxY(), bh = getBoxHeight();
			// The buttons take the bottom strip, from a font height plus 8 above the box's bottom
			// edge, and are BUTTON_W wide at each side.
			int btnY = by + bh - font.getHeight() - 8;
			if (GameContext.point(x, y, bx, btnY, BUTTON_W, bh + by - btnY)) {
				ok();
				return true;
			}
			if (GameContext.point(x, y, bx + BOX_W - BUTTON_W, btnY, BUTTON_W, bh + by - btnY)) {
				back();
				return true;
			}
			// A tap elsewhere inside the box is swallowed, and one outside is passed on.
			return GameContext.point(x, y, bx, by, BOX_W, bh);
		}
		return false;
	}

	public void update() {
	}

	int getBoxX() {
		return (Page.SCREEN_WIDTH - BOX_W) >> 1;
	}

	int getBoxHeight() {
		// 20 pixels are top and bottom padding, and a button box adds a row of font height + 6.
		// Three lines of a 20-pixel font give 80, or 106 with buttons.
		int h = lineCnt * font.getHeight() + 20;
		if (type == BUTTON) {
			h += font.getHeight() + 6;
		}
		return h;
	}

	int getBoxY() {
		// Depends on lineCnt, so it is only right after show.
		return ((Page.SCREEN_HEIGHT - getBoxHeight()) >> 1) + offsetY;
	}

	public void paint(Graphics g) {
		if (type == NONE) {
			return;
		}
		int x = getBoxX(), y = getBoxY(), h = getBoxHeight();
		int fh = font.getHeight();
		drawBoxFrame(g, x, y, BOX_W, h);
		for (int line = 0; line < lineCnt; line++) {
			int dx = x + 12;
			int dy = y + 10 + line * fh;
			// Line k runs from the end of line k - 1 to its own end.
			for (int i = line == 0 ? 0 : lineEnds[line - 1]; i < lineEnds[line]; i++) {
				g.setColor(colors[i]);
				font.drawChar(g, chars[i], dx, dy);
				dx += font.charsWidth(chars, i, 1);
			}
		}
		if (type == BUTTON) {
			g.setColor(HI_COLOR);
			// OK on the left and return on the right, matching the tap areas in pointerPressed.
			font.drawChars(g, OK_TXT, x + 12, y + h - fh - 6);
			font.drawChars(g, RETURN_TXT, x + BOX_W - 12 - font.charsWidth(RETURN_TXT), y + h
					- fh - 6);
		}
	}

	/**
	 * The volume box in the middle of the screen: its title in txtColor and a bar of
	 * MusicPlayer.MAX_SOUND_LEVEL cells, those up to the level in levelColor, the others in
	 * cellColor.
	 */
	public void drawChangeVolume(Graphics g, int txtColor, int cellColor, int levelColor) {
		int max = MusicPlayer.MAX_SOUND_LEVEL;
		int level = MusicPlayer.getInstance().getSoundLevel();
		int cellW = 16, gap = 4;
		// 20 pixels of margin on each side, so 10 cells give 10 * 20 + 40 = 240.
		int w = max * (cellW + gap) + 40;
		int h = font.getHeight() + 50;
		int x = (Page.SCREEN_WIDTH - w) >> 1;
		int y = (Page.SCREEN_HEIGHT - h) >> 1;
		drawBoxFrame(g, x, y, w, h);
		g.setColor(txtColor);
		font.drawCharsAlignCenter(g, VOLUME_TXT, Page.SCREEN_WIDTH >> 1, y + 8);
		// Half a gap before each cell leaves 22 pixels of margin on both sides of the row.
		int cx = x + 20 + (gap >> 1);
		int cy = y + font.getHeight() + 18;
		for (int i = 0; i < max; i++) {
			g.setColor(i < level ? levelColor : cellColor);
			g.fillRect(cx + i * (cellW + gap), cy, cellW, 20);
		}
	}

	/** A box of the dialog's look: a dark fill inside a double frame. */
	public static void drawBoxFrame(Graphics g, int x, int y, int w, int h) {
		g.setColor(BACK_COLOR);
		g.fillRect(x, y, w, h);
		g.setColor(FRAME_COLOR);
		// drawRect covers w + 1 pixels, so w - 1 keeps the outer line inside the box. The inner
		// line sits 2 pixels in, leaving a one-pixel gap.
		g.drawRect(x, y, w - 1, h - 1);
		g.drawRect(x + 2, y + 2, w - 5, h - 5);
	}
}
