package com.fs.arpg;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The game's text drawing with the phone's font: plain, centred, wrapped to a width, scrolled,
 * with a border colour, numbers and scroll bars. A '\n' in the text starts a new line.
 */
public class FishFont {
	public static Font FONT_SMALL = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	static FishFont instance;

	Font font = FONT_SMALL;
	/** The width of a digit. */
	public int ascWidth;
	/**
	 * Set by the clipped wrapped draw: how many lines the text can be scrolled by, plus one; 0
	 * when it fits.
	 */
	public int smsDis;

	/** The scroll position of drawCharsScollAlignLeft, in pixels. */
	int scrollOffset;
	/**
	 * Frames waited at the top before scrolling starts.
	 */
	int scrollWait;

	public static FishFont getInstance() {
		if (instance == null) {
			instance = new FishFont();
		}
		return instance;
	}

	private FishFont() {
		// The width of '0' is used for every digit.
		ascWidth = font.charWidth('0');
	}

	public int getHeight() {
		return font.getHeight();
	}

	/** The width of one Chinese character. */
	public int getWordWidth() {
		return font.charWidth('\u6c49');
	}

	public int charsWidth(char[] chars) {
		return font.charsWidth(chars, 0, chars.length);
	}

	public int charsWidth(char[] chars, int off, int len) {
		return font.charsWidth(chars, off, len);
	}

	public int charsWidth(String s) {
		return font.stringWidth(s);
	}

	public void drawChar(Graphics g, char c, int x, int y) {
		g.setFont(font);
		g.drawChar(c, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public void drawChars(Graphics g, char[] chars, int x, int y) {
		drawChars(g, chars, x, y, Graphics.LEFT | Graphics.TOP);
	}

	public void drawChars(Graphics g, char[] chars, int x, int y, int anchor) {
		g.setFont(font);
		// An anchor of 0 means top left.
		g.drawChars(chars, 0, chars.length, x, y, anchor == 0 ? Graphics.LEFT | Graphics.TOP : anchor);
	}

	public void drawChars(Graphics g, char[] chars, int off, int len, int x, int y) {
		g.setFont(font);
		g.drawChars(chars, off, len, x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Draws the text in color with a one-pixel border of borderColor around it.
	 */
	public void drawChars(Graphics g, char[] chars, int off, int len, int x, int y, int color,
			int borderColor) {
		g.setFont(font);
		int anchor = Graphics.LEFT | Graphics.TOP;
		g.setColor(borderColor);
		// Four copies moved by one pixel left, right, up and down make the border, and the text is
		// drawn over them last.
		g.drawChars(chars, off, len, x - 1, y, anchor);
		g.drawChars(chars, off, len, x + 1, y, anchor);
		g.drawChars(chars, off, len, x, y - 1, anchor);
		g.drawChars(chars, off, len, x, y + 1, anchor);
		g.setColor(color);
		g.drawChars(chars, off, len, x, y, anchor);
	}

	public void drawTextWithBorder(Graphics g, char[] chars, int x, int y, int color,
			int borderColor) {
		drawChars(g, chars, 0, chars.length, x, y, color, borderColor);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		drawChars(g, s.toCharArray(), x, y, anchor);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor, int color,
			int borderColor) {
		char[] chars = s.toCharArray();
		int w = charsWidth(chars);
		// The text is always drawn anchored top left, so the anchor is turned into a top-left
		// point by hand. Text 40 wide, right-anchored at 100, starts at 60.
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= w;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= w >> 1;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		drawChars(g, chars, 0, chars.length, x, y, color, borderColor);
	}

	/** Draws the text centred on cx. */
	public void drawCharsAlignCenter(Graphics g, char[] chars, int cx, int y) {
		drawCharsAlignCenter(g, chars, 0, chars.length, cx, y);
	}

	public void drawCharsAlignCenter(Graphics g, char[] chars, int off, int len, int cx, int y) {
		drawChars(g, chars, off, len, cx - (charsWidth(chars, off, len) >> 1), y);
	}

	public void drawNumberAlignLeft(Graphics g, int num, int x, int y) {
		drawString(g, String.valueOf(num), x, y, 0);
	}

	/**
	 * The line breaks of the text wrapped to width: each entry is the end of a line, and a line
	 * starts at the end of the one before it (past a '\n').
	 */
	int[] wrap(char[] chars, int width) {
		// At most one break per character plus the last end.
		int[] ends = new int[chars.length + 1];
		int lines = 0;
		int start = 0;
		int w = 0;
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			// A '\n' ends its line at its own index, and lineStart skips it for the next line.
			if (c == '\n') {
				ends[lines++] = i;
				w = 0;
				start = i + 1;
				continue;
			}
			int cw = font.charWidth(c);
			// i > start keeps at least one character on each line, so a glyph wider than width
			// still moves on.
			if (w + cw > width && i > start) {
				ends[lines++] = i;
				start = i;
				w = 0;
			}
			w += cw;
		}
		// Empty text still gives one empty line, so its height is one line.
		ends[lines++] = chars.length;
		int[] res = new int[lines];
		System.arraycopy(ends, 0, res, 0, lines);
		return res;
	}

	static int lineStart(char[] chars, int[] ends, int line) {
		if (line == 0) {
			return 0;
		}
		int start = ends[line - 1];
		// After a wrap the next line starts at the previous end; after a '\n' it starts one past
		// it.
		return start < chars.length && chars[start] == '\n' ? start + 1 : start;
	}

	/** The height the text takes wrapped to width. */
	public int getCharsHeight(char[] chars, int width) {
		return wrap(chars, width).length * getHeight();
	}

	/**
	 * Draws the text wrapped to width, each line in color with a border when borderColor is not
	 * -1, and returns the height drawn.
	 */
	int drawWrapped(Graphics g, char[] chars, int x, int y, int width, int color, int borderColor,
			boolean setColor) {
		int[] ends = wrap(chars, width);
		int h = getHeight();
		for (int line = 0; line < ends.length; line++) {
			int start = lineStart(chars, ends, line);
			if (borderColor != -1) {
				drawChars(g, chars, start, ends[line] - start, x, y + line * h, color, borderColor);
			} else {
				if (setColor) {
					g.setColor(color);
				}
				drawChars(g, chars, start, ends[line] - start, x, y + line * h);
			}
		}
		return ends.length * h;
	}

	/** Draws the text wrapped to width in the current colour; returns the height drawn. */
	public int drawCharsAlignLeft(Graphics g, char[] chars, int x, int y, int width) {
		return drawWrapped(g, chars, x, y, width, 0, -1, false);
	}

	public void drawCharsAlignLeft(Graphics g, char[] chars, int x, int y, int width, int color,
			int borderColor) {
		drawWrapped(g, chars, x, y, width, color, borderColor, true);
	}

	public void drawCharsAlignLeftWithoutFont(Graphics g, char[] chars, int x, int y, int width) {
		drawWrapped(g, chars, x, y, width, 0, -1, false);
	}

	/**
	 * Draws the text wrapped to width from textY, showing only the band clipY..clipY+clipH, and
	 * sets smsDis to the number of lines it can be scrolled by plus one (0 when it fits).
	 */
	public void drawCharsAlignLeftWithoutFont(Graphics g, char[] chars, int x, int clipY,
			int clipH, int textY, int width, int color, int borderColor, boolean border) {
		// The clip is saved and put back, since clipRect only narrows it.
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(0, clipY, Page.SCREEN_WIDTH, clipH);
		// The line count comes from the height drawWrapped returns.
		int lines = drawWrapped(g, chars, x, textY, width, color, border ? borderColor : -1, true)
				/ getHeight();
		g.setClip(cx, cy, cw, ch);
		// Whole lines that fit in the band.
		int shown = clipH / getHeight();
		// With 10 lines and room for 4, smsDis is 7; with 4 or fewer lines it is 0.
		smsDis = lines > shown ? lines - shown + 1 : 0;
	}

	public void initOffset() {
		scrollOffset = 0;
		scrollWait = 0;
	}

	/**
	 * Draws the text wrapped to w inside a box h high; text taller than the box scrolls up by
	 * speed pixels a frame and starts again. Returns the height of the text.
	 */
	public int drawCharsScollAlignLeft(Graphics g, char[] chars, int x, int y, int w, int h,
			int speed) {
		int height = getCharsHeight(chars, w);
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		g.clipRect(x, y, w, h);
		drawCharsAlignLeft(g, chars, x, y - scrollOffset, w);
		g.setClip(cx, cy, cw, ch);
		if (height > h) {
			// Waits 20 frames at the top before each pass.
			if (scrollWait < 20) {
				scrollWait++;
			} else {
				scrollOffset += speed;
				// Restarts, with the wait, once the last line is a line height above the bottom.
				// Text 100 high in a box 60 high, with 20-pixel lines, restarts past offset 60.
				if (scrollOffset > height - h + getHeight()) {
					initOffset();
				}
			}
		}
		return height;
	}

	/**
	 * Draws the text wrapped to width; a run between '{' and '}' is drawn in hiColor. Returns the
	 * height drawn.
	 */
	public int drawTxtWithColor(Graphics g, char[] chars, int width, int x, int y, int color,
			int hiColor, int borderColor) {
		int[] ends = wrap(chars, width);
		int h = getHeight();
		// hi carries across lines, so a highlighted run may wrap. wrap counts the marks' width
		// too.
		boolean hi = false;
		for (int line = 0; line < ends.length; line++) {
			int dx = x;
			for (int i = lineStart(chars, ends, line); i < ends[line]; i++) {
				char c = chars[i];
				if (c == '{' || c == '}') {
					hi = c == '{';
					continue;
				}
				g.setColor(hi ? hiColor : color);
				drawChar(g, c, dx, y + line * h);
				dx += font.charWidth(c);
			}
		}
		return ends.length * h;
	}

	/**
	 * A vertical scroll bar h high at x: a line and a block showing pos of total.
	 */
	public void drawProgressBar(Graphics g, int x, int y, int h, int pos, int total) {
		drawProgressBar(g, x, y, h, pos, total, 0x806040, 0x402010, 0xffd070);
	}

	public void drawProgressBar(Graphics g, int x, int y, int h, int pos, int total,
			int lineColor, int backColor, int blockColor) {
		g.setColor(backColor);
		g.fillRect(x - 1, y, 3, h);
		g.setColor(lineColor);
		g.drawLine(x, y, x, y + h);
		// With total 0 only the line is drawn.
		if (total > 0) {
			// The block is at least 6 pixels: h 60 gives 6 for 20 entries and 15 for 4.
			int blockH = h / total < 6 ? 6 : h / total;
			// pos is clamped to 0..total-1, and the block slides over h - blockH. pos 3 of 4 with
			// h 60 puts it at y + 45, and total 1 keeps it at the top.
			int by = y + (h - blockH) * (pos < 0 ? 0 : pos > total - 1 ? total - 1 : pos)
					/ (total > 1 ? total - 1 : 1);
			g.setColor(blockColor);
			g.fillRect(x - 2, by, 5, blockH);
		}
	}
}
