/*
 * Draws a vertically centred list of the menu entries, moves the highlight with keys or taps, and
 * runs the chosen entry through doFire. The load entry appears only when a save exists. paint and
 * pointerPressed compute the same row layout, so they must change together.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu: 新游戏, 读取游戏 (offered when there is a saved game) and 退出.
 */
public class MainMenuPage extends Page {
	/**
	 * items holds these values rather than positions; they index ITEM_NAMES and are what doFire
	 * switches on.
	 */
	static final int NEW_GAME = 0, LOAD_GAME = 1, EXIT = 2;
	static final String[] ITEM_NAMES = { "新游戏", "读取游戏", "退出" };

	int[] items;
	int selected;

	public MainMenuPage() {
		fullScreen = true;
		items = GameContext.isHaveRms() ? new int[] { NEW_GAME, LOAD_GAME, EXIT }
				: new int[] { NEW_GAME, EXIT };
	}

	public void paint(Graphics g) {
		Util.clearScreen(g, 0);
		FishFont font = FishFont.getInstance();
		int h = font.getHeight() + 12;
		// Centres the block of rows; for example, a 20-px font gives h = 32, and three rows start
		// at (320 - 96) >> 1 = 112.
		int y = (SCREEN_HEIGHT - h * items.length) >> 1;
		for (int i = 0; i < items.length; i++) {
			char[] txt = ITEM_NAMES[items[i]].toCharArray();
			if (i == selected) {
				g.setColor(0x604020);
				g.fillRect((SCREEN_WIDTH >> 1) - 60, y + i * h - 4, 120, h - 4);
				g.setColor(0xffd070);
			} else {
				g.setColor(0xffffff);
			}
			font.drawCharsAlignCenter(g, txt, SCREEN_WIDTH >> 1, y + i * h);
		}
	}

	public void keyPressed(int keyCode) {
		switch (keyCode) {
		case -1:
		case 50:
			// Adding length - 1 instead of subtracting 1 keeps the modulo non-negative, so up from
			// 0 of 3 wraps to 2.
			selected = (selected + items.length - 1) % items.length;
			break;
		case -2:
		case 56:
			selected = (selected + 1) % items.length;
			break;
		case -5:
		case -6:
		case 53:
			doFire();
			break;
		}
	}

	public void pointerPressed(int px, int py) {
		int h = FishFont.getInstance().getHeight() + 12;
		int y = (SCREEN_HEIGHT - h * items.length) >> 1;
		for (int i = 0; i < items.length; i++) {
			// Uses the same rectangle that paint fills behind the highlighted row.
			if (GameContext.point(px, py, (SCREEN_WIDTH >> 1) - 60, y + i * h - 4, 120, h - 4)) {
				selected = i;
				doFire();
			}
		}
	}

	void doFire() {
		switch (items[selected]) {
		case NEW_GAME:
			GamePage.startGame(false);
			break;
		case LOAD_GAME:
			GamePage.startGame(true);
			break;
		case EXIT:
			GameContext.midlet.notifyDestroyed();
			break;
		}
	}
}
