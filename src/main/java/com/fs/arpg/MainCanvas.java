package com.fs.arpg;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * The full-screen canvas: a game thread updates and paints the top page of the page stack, and
 * key and pointer events go to that page.
 */
public class MainCanvas extends Canvas implements Runnable {
	/** Frames of game logic. */
	public static int currentFrame;
	/** Every frame painted. */
	public static int currentFrameAll;

	static final int FRAME_TIME = 70;

	static Vector pages = new Vector();
	/** Held while a page runs its logic, paints or takes input, so they never overlap. */
	static final Object lock = new Object();

	Thread thread;

	public MainCanvas(Display display) {
		// The constructor only sets full-screen mode; bootstrap sets everything else up.
		setFullScreenMode(true);
	}

	/**
	 * Fills GameContext with the shared services and shows the main menu.
	 */
	public void bootstrap() {
		// The screen size is set before any page is built; GamePage's constructor sizes its light
		// mask from it.
		Page.SCREEN_WIDTH = getWidth();
		Page.SCREEN_HEIGHT = getHeight();
		GameContext.init();
		pages.removeAllElements();
		pushPage(new MainMenuPage());
	}

	/**
	 * The game thread starts when the canvas is first shown.
	 */
	protected void showNotify() {
		// The thread is started only once; later showNotify calls do not start another.
		if (thread == null) {
			thread = new Thread(this);
			thread.start();
		}
	}

	public static void pushPage(Page page) {
		pages.addElement(page);
	}

	public static void removePage() {
		// Precondition: the stack is not empty, otherwise removeElementAt throws.
		pages.removeElementAt(pages.size() - 1);
	}

	public static Page getTopPage() {
		return pages.isEmpty() ? null : (Page) pages.lastElement();
	}

	/**
	 * Called when the MIDlet is paused: the pause page covers the game until a key is pressed.
	 */
	public void pause() {
		// A second pause does not stack another pause page.
		if (!(getTopPage() instanceof PausePage)) {
			pushPage(new PausePage());
		}
	}

	public void run() {
		while (true) {
			long start = System.currentTimeMillis();
			// Only the update holds the lock. serviceRepaints waits for paint, which takes the
			// same lock on the event thread, so repainting under the lock would deadlock.
			synchronized (lock) {
				Page page = getTopPage();
				if (page != null) {
					page.update();
					// currentFrame counts only frames in which a page ran its logic;
					// currentFrameAll counts every pass.
					currentFrame++;
				}
			}
			currentFrameAll++;
			repaint();
			serviceRepaints();
			long used = System.currentTimeMillis() - start;
			try {
				// A frame lasts at least 70 ms; for example, 30 ms of work sleeps 40. An overrun
				// frame still sleeps 1 ms so other threads can run.
				Thread.sleep(used < FRAME_TIME ? FRAME_TIME - used : 1);
			} catch (InterruptedException e) {
			}
		}
	}

	protected void paint(Graphics g) {
		synchronized (lock) {
			Page page = getTopPage();
			if (page != null) {
				page.paint(g);
			}
		}
	}

	protected void keyPressed(int keyCode) {
		synchronized (lock) {
			Page page = getTopPage();
			if (page != null) {
				page.keyPressed(keyCode);
			}
		}
	}

	protected void keyReleased(int keyCode) {
		synchronized (lock) {
			Page page = getTopPage();
			if (page != null) {
				page.keyReleased(keyCode);
			}
		}
	}

	protected void pointerPressed(int x, int y) {
		synchronized (lock) {
			Page page = getTopPage();
			if (page != null) {
				page.pointerPressed(x, y);
			}
		}
	}

	protected void pointerReleased(int x, int y) {
		synchronized (lock) {
			Page page = getTopPage();
			if (page != null) {
				page.pointerReleased(x, y);
			}
		}
	}
}
