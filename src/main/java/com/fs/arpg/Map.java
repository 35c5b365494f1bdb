package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map the actor stands on: tile layers, the walk layer, the NPCs placed on it, event areas,
 * jump and fly spots, chests and the items lying on the ground.
 * <p>
 * The resource /map/&lt;id&gt; holds: short cols, rows (16-px tiles); short tile image id; byte
 * layer count, each layer cols x rows bytes (tile index in the tile image, -1 none); the walk
 * layer, cols x rows bytes (0 free, 1 wall, 2 water); short NPC count, each UTF role file, UTF
 * name, short x, y, byte dir, UTF script ("" none); short event count, each short x, y, w, h,
 * UTF script; short jump count, each short x, y, w, h, byte dir, short length; short fly count,
 * each short x, y, w, h, byte dir, short target tile (a column when flying left or right, a row
 * when flying up or down); short chest count, each short x, y, UTF script. Areas and positions
 * are in pixels.
 */
public class Map {
	static final int TILE = 16;
	/** Walk layer values. */
	static final byte FREE = 0, WATER = 2;
	/** The item icon sheet (16-px icons), and the item that is money on the ground (50 each). */
	static final short ICON_IMG = 66, MONEY = 1400;

	public int id;
	int cols, rows;
	/** Size in pixels. */
	public int width, height;

	Image tileImg;
	byte[][] layers;
	byte[] walk;

	/** Event areas: x, y, w, h. */
	int[][] events;
	String[] eventScripts;
	ScriptEngine[] eventEngines;
	/** Whether the point last looked up was inside each event area. */
	boolean[] eventInside;

	/** Jump spots: x, y, w, h, dir, length. */
	int[][] jumps;
	/** Fly spots: x, y, w, h, dir, target tile. */
	int[][] flies;
	public ChestBox[] chests;

	/** Items on the ground: id, x, y, icon x, icon y. */
	Vector items = new Vector();

	/** What the last moveRole found at the role's position. */
	boolean canJump, canFly;
	int jumpLength, flyPosition;

	/**
	 * Puts the actor on map mapId at (x, y); the map's NPCs replace the old ones.
	 */
	public static void enterMap(int mapId, int x, int y) {
		// The old NPCs and ground matrix are dropped before load, because load adds the new map's
		// NPCs and chests to them.
		RoleManager.getInstance().clear();
		GameContext.groundMat = new GroundMatrix();
		Map map = new Map();
		map.id = mapId;
		GameContext.map = map;
		map.load();
		// Placed after load so the actor goes into the new ground matrix.
		GameContext.actor.setPosition(x, y);
		// An event area the actor is put into does not run until the actor leaves it and comes
		// back.
		for (int i = map.events.length - 1; i >= 0; i--) {
			map.eventInside[i] = map.isIn(map.events[i], x, y);
		}
		GameContext.page.updateCameraByActor();
	}

	void load() {
		try {
			DataInputStream in = Util.open("/map/" + id);
			cols = in.readShort();
			rows = in.readShort();
			// Pixel size is tiles times 16: 40 columns make a 640 px wide map.
			width = cols * TILE;
			height = rows * TILE;
			tileImg = ImageManager.getInstance().getImage(in.readShort());
			// Each layer and the walk layer are row-major, so tile (c, r) is at r * cols + c.
			layers = new byte[in.readByte()][cols * rows];
			for (int i = 0; i < layers.length; i++) {
				in.readFully(layers[i]);
			}
			walk = new byte[cols * rows];
			in.readFully(walk);

			RoleManager roleMgr = RoleManager.getInstance();
			for (int n = in.readShort(); n > 0; n--) {
				String file = in.readUTF();
				String name = in.readUTF();
				int nx = in.readShort();
				int ny = in.readShort();
				int dir = in.readByte();
				Npc npc = new Npc(file, name, dir, in.readUTF());
				npc.setPosition(nx, ny);
				roleMgr.addNpc(npc);
			}

			int n = in.readShort();
			events = new int[n][];
			eventScripts = new String[n];
			eventEngines = new ScriptEngine[n];
			eventInside = new boolean[n];
			for (int i = 0; i < n; i++) {
				// Event areas need only x, y, w, h. Jumps and flies ask for 2 extra entries to
				// hold dir at [4] and length or target at [5].
				events[i] = readArea(in, 0);
				eventScripts[i] = in.readUTF();
			}
			jumps = new int[in.readShort()][];
			for (int i = 0; i < jumps.length; i++) {
				jumps[i] = readArea(in, 2);
				jumps[i][4] = in.readByte();
				jumps[i][5] = in.readShort();
			}
			flies = new int[in.readShort()][];
			for (int i = 0; i < flies.length; i++) {
				flies[i] = readArea(in, 2);
				flies[i][4] = in.readByte();
				flies[i][5] = in.readShort();
			}
			chests = new ChestBox[in.readShort()];
			for (int i = 0; i < chests.length; i++) {
				int cx = in.readShort();
				int cy = in.readShort();
				chests[i] = new ChestBox(in.readUTF(), cx, cy);
				// Chests go into the ground matrix so they are painted in y order with the roles.
				GameContext.groundMat.updateUnit(chests[i], cx, cy);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Reads x, y, w, h into an array with extra free entries after them. */
	private static int[] readArea(DataInputStream in, int extra) throws IOException {
		int[] a = new int[4 + extra];
		for (int i = 0; i < 4; i++) {
			a[i] = in.readShort();
		}
		return a;
	}

	boolean isIn(int[] area, int x, int y) {
		return GameContext.point(x, y, area[0], area[1], area[2], area[3]);
	}

	/**
	 * The script of the event area at (x, y), once each time the point enters the area; else
	 * null.
	 */
	public ScriptEngine getEvent(int x, int y) {
		ScriptEngine s = null;
		for (int i = 0; i < events.length; i++) {
			if (!isIn(events[i], x, y)) {
				eventInside[i] = false;
			} else if (!eventInside[i] && s == null) {
				eventInside[i] = true;
				if (eventEngines[i] == null) {
					// Built on first use and kept, so each area always runs the same engine.
					eventEngines[i] = new ScriptEngine(eventScripts[i]);
				}
				s = eventEngines[i];
			}
		}
		return s;
	}

	/**
	 * Whether role may stand at (x, y): a free tile, or water for a role on a boat or when
	 * onWater is set. Outside the map is a wall.
	 */
	boolean canWalk(Role role, int x, int y, boolean onWater) {
		if (x < 0 || y < 0 || x >= width || y >= height) {
			return false;
		}
		// x >> 4 and y >> 4 divide by TILE, so this is the walk byte of the tile under the point.
		byte w = walk[(y >> 4) * cols + (x >> 4)];
		return w == FREE || (w == WATER && (onWater || role.isOnBoat()));
	}

	/**
	 * Moves role from (x, y) to (nx, ny) when the walk layer lets it (always when ignoreWalk),
	 * then notes whether its place is a jump or fly spot facing dir.
	 */
	public void moveRole(Role role, int dir, int x, int y, int nx, int ny, boolean ignoreWalk,
			boolean onWater) {
		if (ignoreWalk || canWalk(role, nx, ny, onWater)) {
			GameContext.groundMat.updateUnit(role, nx, ny);
		}
		canJump = false;
		canFly = false;
		// These checks use role.x and role.y after the move attempt, so a blocked move checks the
		// place the role stayed on. When spots overlap, the last matching one wins.
		for (int i = 0; i < jumps.length; i++) {
			if (jumps[i][4] == dir && isIn(jumps[i], role.x, role.y)) {
				canJump = true;
				jumpLength = jumps[i][5];
			}
		}
		for (int i = 0; i < flies.length; i++) {
			if (flies[i][4] == dir && isIn(flies[i], role.x, role.y)) {
				canFly = true;
				// The flight goes straight on in dir, so the other coordinate stays the role's.
				if (dir >= 2) {
					// Packs tile x into the high 16 bits and tile y into the low ones. Flying
					// right to column 12 from y 100 gives 12 << 16 | 6.
					flyPosition = (flies[i][5] << 16) | (role.y >> 4);
				} else {
					flyPosition = ((role.x >> 4) << 16) | flies[i][5];
				}
			}
		}
	}

	public boolean isCanJump() {
		return canJump;
	}

	public boolean isCanFly() {
		return canFly;
	}

	/** The length of the jump, in pixels. */
	public int getJumpLength() {
		return jumpLength;
	}

	/** The target tile of the flight: tile x &lt;&lt; 16 | tile y. */
	public int getFlyPosition() {
		return flyPosition;
	}

	/**
	 * Lays an item on the ground at (x, y), drawn from the icon at (iconX, iconY) of the item
	 * icon sheet; item 1400 is 50 money.
	 */
	public void addMapItem(short itemId, int x, int y, int iconX, int iconY) {
		items.addElement(new int[] { itemId, x, y, iconX, iconY });
	}

	/**
	 * The actor picks up every item it stands on.
	 */
	public void update() {
		Actor actor = GameContext.actor;
		// Walks backwards so removeElementAt does not skip the next item.
		for (int i = items.size() - 1; i >= 0; i--) {
			int[] it = (int[]) items.elementAt(i);
			// Picked up when within 16 px on both axes.
			if (Math.abs(actor.x - it[1]) < TILE && Math.abs(actor.y - it[2]) < TILE) {
				items.removeElementAt(i);
				if (it[0] == MONEY) {
					actor.addMoney(50);
				} else {
					actor.addItem((short) it[0], true);
				}
			}
		}
	}

	void drawTile(Graphics g, int tile, int x, int y) {
		// Tile t sits at column t % perRow and row t / perRow. On a 256 px wide sheet, tile 35 is
		// at (48, 32).
		int perRow = tileImg.getWidth() / TILE;
		Util.drawRegion(g, tileImg, tile % perRow * TILE, tile / perRow * TILE, TILE, TILE, 0,
				x, y, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Paints the tiles the screen shows, the items lying on them, then the units on the ground in
	 * y order.
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		// Only the tiles on screen are drawn, clamped to the map. offsetX 40 on a 480 px screen
		// gives columns 2 to 32.
		int c0 = Math.max(0, offsetX / TILE);
		int r0 = Math.max(0, offsetY / TILE);
		int c1 = Math.min(cols - 1, (offsetX + Page.SCREEN_WIDTH - 1) / TILE);
		int r1 = Math.min(rows - 1, (offsetY + Page.SCREEN_HEIGHT - 1) / TILE);
		for (int l = 0; l < layers.length; l++) {
			byte[] layer = layers[l];
			for (int r = r0; r <= r1; r++) {
				for (int c = c0; c <= c1; c++) {
					int t = layer[r * cols + c];
					// A negative index (-1) means this layer has no tile here.
					if (t >= 0) {
						drawTile(g, t, c * TILE - offsetX, r * TILE - offsetY);
					}
				}
			}
		}
		Image icon = ImageManager.getInstance().getImage(ICON_IMG);
		for (int i = items.size() - 1; i >= 0; i--) {
			int[] it = (int[]) items.elementAt(i);
			Util.drawRegion(g, icon, it[3], it[4], TILE, TILE, 0, it[1] - offsetX,
					it[2] - offsetY, Graphics.HCENTER | Graphics.VCENTER);
		}
		// Drawn last, so roles and chests appear over the tiles and the ground items.
		GameContext.groundMat.paint(g, offsetX, offsetY);
	}
}
