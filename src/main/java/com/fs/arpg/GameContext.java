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

import cost.Cost;
import egame.NetWork;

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

	public static GamePage page;
	public static Actor actor;
	public static Map map;
	public static GroundMatrix groundMat = new GroundMatrix();
	/** The script that runs now: an NPC's talk, a chest's or a map event's. */
	public static ScriptEngine script;
	/** The script of an item being used, run each frame until it ends. */
	public static ScriptEngine itemScript;
	/** The scripts items carry (effect 14), by name; made when the items are loaded. */
	public static Hashtable itemScriptHash = new Hashtable();
	public static FlyGame flyGame;
	public static PressedKeyGame keyGame;
	public static Sms sms;
	public static Cost cost;
	public static NetWork netWork;
	public static char[] helpTxt;

	static Hashtable vars = new Hashtable();
	static HashtableShort items;
	static Random random = new Random();

	/**
	 * Sets up what every page needs before the first one shows.
	 */
	static void init() {
		helpTxt = StringManager.getInstance().getString((short) 0);
		// The SMS shop, before any game page (MenuView and GamePage copy it), and the billing
		// service that answers its requests.
		sms = new Sms();
		sms.init();
		cost = new Cost(sms, MainCanvas.lock);
	}

	public static int getVar(String name) {
		Integer v = (Integer) vars.get(name);
		// A variable never set reads as 0, like one set to 0, but only a set one is saved.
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
		// A short count, then a name and an int for each variable, in the table's order; readVars
		// reads it back.
		out.writeShort(vars.size());
		for (Enumeration e = vars.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			out.writeUTF(name);
			out.writeInt(getVar(name));
		}
	}

	static void readVars(DataInputStream in) throws IOException {
		// Loading replaces every variable, including those missing from the save.
		vars.clear();
		for (int i = in.readShort(); i > 0; i--) {
			setVar(in.readUTF(), in.readInt());
		}
	}

	/**
	 * A random number from lo to hi, both included.
	 */
	public static int getRand(int lo, int hi) {
		// The mask clears the sign bit, so the remainder is never negative; getRand(1, 6) gives 1
		// to 6. hi must be at least lo.
		return lo + (random.nextInt() & 0x7fffffff) % (hi - lo + 1);
	}

	/**
	 * true with the chance of percent in lo..hi.
	 */
	public static boolean isSucess(int percent, int lo, int hi) {
		// The draw is from lo to hi - 1, so isSucess(30, 0, 100) is true for the 30 draws 0..29
		// out of 100.
		return getRand(lo, hi - 1) < percent;
	}

	/**
	 * Whether the point (px, py) lies in the rectangle at (x, y) of size w x h.
	 */
	public static boolean point(int px, int py, int x, int y, int w, int h) {
		// The right and bottom edges are outside: x + w itself misses.
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * The definition of an item, from the item resource (for each: byte type, then the item
	 * record).
	 */
	public static Item getItem(short id) {
		// Items load on first request. A failed read keeps what was read so far and is not
		// retried, since items is no longer null.
		if (items == null) {
			items = new HashtableShort(256);
			try {
				DataInputStream in = Util.open("/items");
				for (int count = in.readShort(); count > 0; count--) {
					byte type = in.readByte();
					Item item = new Item();
					item.load(in);
					item.type = type;
					items.put(item.id, item);
					loadItemScripts(item.effects);
				}
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return (Item) items.get(id);
	}

	/**
	 * Makes the script engine of every script the effects name (effect 14: a UTF script name).
	 * Effects are a short count, then per effect a short length (type and payload), the type and
	 * the payload.
	 */
	static void loadItemScripts(byte[] effects) {
		FishStream in = new FishStream(effects);
		for (int count = in.readShort(); count > 0; count--) {
			// The stored length counts the type and payload, so next is where the following effect
			// starts, whatever this one holds.
			int next = in.readShort() + in.offset;
			if (in.readShort() == MyItem.ADD_SCRIPT_TYPE) {
				String name = in.readUTF();
				// One engine per name; a name on several items keeps the last one made.
				itemScriptHash.put(name, new ScriptEngine(name));
			}
			// Jumps to the next effect even when the payload was only partly read.
			in.offset = next;
		}
	}

	/**
	 * An image of one colour with the given alpha (0-255), for darkening what lies under it.
	 */
	public static Image createMaskImage(int w, int h, int color, int alpha) {
		int[] rgb = new int[w * h];
		// Alpha goes in the top byte and any alpha in color is dropped, so alpha 128 on black
		// gives 0x80000000.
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
		// listRecordStores gives null when the MIDlet has no record stores.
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
