package com.fs.arpg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.j2se.J2SEDevice;

/**
 * Sets MicroEmulator's MIDP implementation up headless, with a 480x320 screen and record stores in
 * memory, so that the game's own classes run in a plain JVM.
 */
public class Phone {
	/**
	 * Set once per JVM. Later start() calls return at once, and the synchronized start keeps two
	 * threads from setting up twice.
	 */
	static boolean ready;
	/** The 480x320 screen frame() paints on. */
	public static Graphics screen;

	public static synchronized void start() {
		if (ready) {
			return;
		}
		// Set before Headless is built so that AWT opens no window.
		System.setProperty("java.awt.headless", "true");
		try {
			Headless headless = new Headless();
			// The emulator is a private field of Headless, read by reflection; renaming that field
			// breaks every test.
			Field f = Headless.class.getDeclaredField("emulator");
			f.setAccessible(true);
			Common emulator = (Common) f.get(headless);
			List<String> params = new ArrayList<String>();
			// Record stores kept in memory, so nothing saved by one run is seen by the next.
			params.add("--rms");
			params.add("memory");
			params.add("--resizableDevice");
			params.add("480");
			params.add("320");
			emulator.initParams(params, new DeviceEntry("Default device", null,
					"org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
			midlet();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// Same size as the device set up above, so paint() draws as on the 480x320 screen.
		screen = Image.createImage(480, 320).getGraphics();
		ready = true;
	}

	/**
	 * Makes a MIDlet current, as resources are found through its class loader; once the game's
	 * MIDlet has ended, the emulator has none.
	 */
	public static void midlet() {
		MIDletBridge.setCurrentMIDlet(new MIDlet() {
			protected void startApp() {
			}

			protected void pauseApp() {
			}

			protected void destroyApp(boolean unconditional) {
			}
		});
	}

	/**
	 * Runs frames as MainCanvas's game thread does: under its lock, the top page's update, the
	 * frame count and the paint.
	 */
	public static void frame(int frames) {
		for (int i = 0; i < frames; i++) {
			// Taking MainCanvas.lock keeps threads that take the same lock, such as a billing
			// answer, out of the middle of a frame.
			synchronized (MainCanvas.lock) {
				Page page = MainCanvas.getTopPage();
				page.update();
				MainCanvas.currentFrame++;
				page.paint(screen);
			}
		}
	}

	/** Holds a key down on the top page for the given frames. */
	public static void hold(int keyCode, int frames) {
		// The page is taken once, so the release reaches the page that got the press even if the
		// top page changes meanwhile.
		Page page = MainCanvas.getTopPage();
		page.keyPressed(keyCode);
		frame(frames);
		page.keyReleased(keyCode);
	}

	/**
	 * A game page and a new actor, the game variables cleared: no map and no start script.
	 */
	public static GamePage page() {
		start();
		// Variables are cleared before the page and actor are made, so no state left by an earlier
		// test carries over.
		GameContext.clearVar();
		GamePage page = new GamePage();
		GameContext.page = page;
		GameContext.actor = new Actor();
		return page;
	}

	/**
	 * Starts a new game as the main menu does, with its start script already over.
	 */
	public static GamePage newGame() {
		start();
		new MainCanvas(null).bootstrap();
		GamePage.startGame(false);
		// Dropping the start script keeps it from running during the frames a test steps.
		GameContext.page.script = null;
		return GameContext.page;
	}
}
