package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The game's text by id, from the string resource (short count, then count UTF strings; the id is
 * the index).
 */
public class StringManager {
	static StringManager instance;

	String[] strings;

	public static StringManager getInstance() {
		if (instance == null) {
			instance = new StringManager();
		}
		return instance;
	}

	private StringManager() {
		try {
			DataInputStream in = Util.open("/strings");
			strings = new String[in.readShort()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = in.readUTF();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On failure the table is empty, and every later lookup throws on its index.
			strings = new String[0];
		}
	}

	/**
	 * A new copy of the text, which the caller may keep or change.
	 */
	public char[] getString(short id) {
		// id must be below the count read from the resource.
		return strings[id].toCharArray();
	}

	public void copyString(short id, StringBuffer buf) {
		buf.append(strings[id]);
	}
}
