package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The program's shared state: the display, the pages and game objects, the game variables, the
 * item definitions and the helpers every part uses.
 */
public class GameContext {
	/** The name of the record store that holds the saved game. */
	static final String RMS_NAME = "save";

	public static Display display;
	public static GameMidlet midlet;
	public static MainCanvas canvas;
	/** Selects the purchase flow; 1 has the billing service answer each request itself. */
	public static int version = 1;

	public static char[] helpTxt;

	static Hashtable vars = new Hashtable();
	static Random random = new Random();

	/**
	 * Sets up what every page needs before the first one shows.
	 */
	static void init() {
		helpTxt = StringManager.getInstance().getString((short) 0);
	}

	public static int getVar(String name) {
		Integer v = (Integer) vars.get(name);
		return v == null ? 0 : v.intValue();
	}

	public static void setVar(String name, int value) {
		vars.put(name, new Integer(value));
	}

	public static void addVar(String name, int add) {
		setVar(name, getVar(name) + add);
	}

	public static void clearVar() {
		vars.clear();
	}

	static void saveVars(DataOutputStream out) throws IOException {
		out.writeShort(vars.size());
		for (Enumeration e = vars.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			out.writeUTF(name);
			out.writeInt(getVar(name));
		}
	}

	static void readVars(DataInputStream in) throws IOException {
		vars.clear();
		for (int i = in.readShort(); i > 0; i--) {
			setVar(in.readUTF(), in.readInt());
		}
	}

	/**
	 * A random number from lo to hi, both included.
	 */
	public static int getRand(int lo, int hi) {
		return lo + (random.nextInt() & 0x7fffffff) % (hi - lo + 1);
	}

	/**
	 * true with the chance of percent in lo..hi.
	 */
	public static boolean isSucess(int percent, int lo, int hi) {
		return getRand(lo, hi - 1) < percent;
	}

	/**
	 * Whether the point (px, py) lies in the rectangle at (x, y) of size w x h.
	 */
	public static boolean point(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}


	/**
	 * An image of one colour with the given alpha (0-255), for darkening what lies under it.
	 */
	public static Image createMaskImage(int w, int h, int color, int alpha) {
		int[] rgb = new int[w * h];
		int argb = (alpha << 24) | (color & 0xffffff);
		for (int i = rgb.length - 1; i >= 0; i--) {
			rgb[i] = argb;
		}
		return Image.createRGBImage(rgb, w, h, true);
	}

	/**
	 * Whether a saved game is in the record store.
	 */
	public static boolean isHaveRms() {
		String[] names = RecordStore.listRecordStores();
		if (names != null) {
			for (int i = 0; i < names.length; i++) {
				if (RMS_NAME.equals(names[i])) {
					return true;
				}
			}
		}
		return false;
	}
}
