package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * A chest on the map. Its script gives what is inside; it opens once, and stays open through
 * map changes and saves (the game variable "宝箱" + script name).
 */
public class ChestBox extends PaintUnit {
	/** Tiles of the map's tile image for a closed and an open chest. */
	static final int TILE_CLOSED = 8, TILE_OPEN = 9;

	String script;

	public ChestBox(String script, int x, int y) {
		this.script = script;
		this.x = x;
		this.y = y;
	}

	boolean isOpen() {
		return GameContext.getVar("宝箱" + script) != 0;
	}

	/**
	 * The script that opens the chest, or null when it is open already; the chest counts as open
	 * from this call on.
	 */
	public ScriptEngine getAi() {
		if (isOpen()) {
			return null;
		}
		// The chest is marked open before its script runs, so touching it again returns null.
		GameContext.setVar("宝箱" + script, 1);
		return new ScriptEngine(script);
	}

	/**
	 * x & ~15 rounds down to a 16-pixel tile edge, so x 37 draws at 32.
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		// drawn over the tile it stands on
		GameContext.map.drawTile(g, isOpen() ? TILE_OPEN : TILE_CLOSED, (x & ~15) - offsetX,
				(y & ~15) - offsetY);
	}
}
