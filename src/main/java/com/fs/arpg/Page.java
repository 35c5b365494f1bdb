package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game on the canvas's page stack. Only the top page is updated, painted and given
 * input.
 */
public abstract class Page {
	/**
	 * Not final, and every page lays itself out from these values.
	 */
	public static int SCREEN_WIDTH = 480;
	public static int SCREEN_HEIGHT = 320;

	/** true when the page covers the whole screen. */
	boolean fullScreen;

	public Page() {
	}

	/** One frame of the page's logic. */
	public void update() {
	}

	public abstract void paint(Graphics g);

	public void keyPressed(int keyCode) {
	}

	public void keyReleased(int keyCode) {
	}

	public void pointerPressed(int x, int y) {
	}

	public void pointerReleased(int x, int y) {
	}
}
