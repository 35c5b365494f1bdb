package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The achievements (成就) and the records the menu's 成就 tab shows. The achievements come from
 * the achievement resource: short count, then for each: byte category (0 成长, 1 收集, 2 任务,
 * 3 行动; the tab's 4, 记录, holds the records, not achievements), UTF name, UTF description,
 * short points, byte kind, then for kind 0 the UTF name of a game variable, for kind 1 a byte
 * record index (RECORD_*), and last an int value; one is reached once the variable or the record
 * is at least the value.
 */
public class EffortManager {
	static final int RECORD_DAMAGE = 0;
	static final int RECORD_MONEY = 1;
	static final int RECORD_LV = 2;
	static final int RECORD_KILL = 3;

	static EffortManager instance;
	public String[] allEffortName;
	public int[] allEffortPoints;
	public boolean[] allEffortFinish;
	/** The points of every achievement reached. */
	public int totalEffortPoints;

	String[] allEffortDec;
	byte[] category;
	/** The game variable each achievement counts, or null when it counts a record. */
	String[] varName;
	byte[] record;
	int[] value;
	/** Highest damage of one hit, highest money, highest level, enemies killed. */
	int[] records = new int[4];
	/** The names reached in one update, handed to the menu's banner. */
	private String[] newNames;

	public static EffortManager getInstance() {
		if (instance == null) {
			instance = new EffortManager();
		}
		return instance;
	}

	private EffortManager() {
		int n = 0;
		try {
			DataInputStream in = Util.open("/efforts");
			n = in.readShort();
			init(n);
			for (int i = 0; i < n; i++) {
				category[i] = in.readByte();
				allEffortName[i] = in.readUTF();
				allEffortDec[i] = in.readUTF();
				allEffortPoints[i] = in.readShort();
				// Kind 0 names a variable and any other kind reads a record index. varName stays
				// null for records, and update uses that to choose.
				if (in.readByte() == 0) {
					varName[i] = in.readUTF();
				} else {
					record[i] = in.readByte();
				}
				value[i] = in.readInt();
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			// On a failed read there are no achievements at all, even if part was read, so update
			// and save skip them while the records still count.
			init(0);
		}
	}

	private void init(int n) {
		allEffortName = new String[n];
		allEffortDec = new String[n];
		allEffortPoints = new int[n];
		allEffortFinish = new boolean[n];
		category = new byte[n];
		varName = new String[n];
		record = new byte[n];
		value = new int[n];
		// One slot per achievement, enough for all of them to be reached in one update.
		newNames = new String[n];
	}

	/**
	 * The indexes of the achievements in a category, in resource order.
	 */
	public int[] getCurSelectEffortArray(int cat) {
		// Two passes so the list is exactly the category's size.
		int count = 0;
		for (int i = 0; i < category.length; i++) {
			if (category[i] == cat) {
				count++;
			}
		}
		int[] list = new int[count];
		count = 0;
		for (int i = 0; i < category.length; i++) {
			if (category[i] == cat) {
				list[count++] = i;
			}
		}
		return list;
	}

	public String getEffortDec(int index) {
		return allEffortDec[index];
	}

	/**
	 * The 9 rows of 记录: highest damage, highest money, highest level, enemies killed, and the
	 * times of beating five bosses this world does not hold.
	 */
	public String[] getCodeStr() {
		return new String[] { "" + records[RECORD_DAMAGE], "" + records[RECORD_MONEY],
				"" + records[RECORD_LV], "" + records[RECORD_KILL], "--", "--", "--", "--", "--" };
	}

	public void initEffortNewGame() {
		for (int i = 0; i < allEffortFinish.length; i++) {
			allEffortFinish[i] = false;
		}
		totalEffortPoints = 0;
		records = new int[4];
		// The level record starts at 1, the others at 0.
		records[RECORD_LV] = 1;
	}

	public void addMaxLv(int lv) {
		if (lv > records[RECORD_LV]) {
			records[RECORD_LV] = lv;
		}
	}

	/** One hit's damage to an enemy. */
	public void addDamage(int damage) {
		if (damage > records[RECORD_DAMAGE]) {
			records[RECORD_DAMAGE] = damage;
		}
	}

	/** An enemy killed. */
	public void addKill() {
		records[RECORD_KILL]++;
	}

	/**
	 * Checks the achievements not yet reached; those reached now are announced by the menu's
	 * banner.
	 */
	public void update() {
		// Money is sampled here, not when it changes, so money earned and spent between two
		// updates never reaches the record.
		if (GameContext.actor.getMoney() > records[RECORD_MONEY]) {
			records[RECORD_MONEY] = GameContext.actor.getMoney();
		}
		int count = 0;
		for (int i = 0; i < allEffortFinish.length; i++) {
			if (!allEffortFinish[i]) {
				// A variable never set counts as 0.
				int v = varName[i] != null ? GameContext.getVar(varName[i]) : records[record[i]];
				if (v >= value[i]) {
					allEffortFinish[i] = true;
					totalEffortPoints += allEffortPoints[i];
					newNames[count++] = allEffortName[i];
				}
			}
		}
		if (count > 0) {
			// Only the first count entries of newNames belong to this update; the rest may be left
			// from earlier ones.
			GameContext.page.menuView.updateEffortLogic(count, newNames);
		}
	}

	/**
	 * Writes which achievements are reached, then the records.
	 */
	public void save(DataOutputStream out) throws IOException {
		// One boolean per achievement, then the 4 record ints. read needs the same achievement
		// count that save had.
		for (int i = 0; i < allEffortFinish.length; i++) {
			out.writeBoolean(allEffortFinish[i]);
		}
		for (int i = 0; i < records.length; i++) {
			out.writeInt(records[i]);
		}
	}

	public void read(DataInputStream in) throws IOException {
		// Points are not saved; they are summed again from the reached achievements.
		totalEffortPoints = 0;
		for (int i = 0; i < allEffortFinish.length; i++) {
			allEffortFinish[i] = in.readBoolean();
			if (allEffortFinish[i]) {
				totalEffortPoints += allEffortPoints[i];
			}
		}
		for (int i = 0; i < records.length; i++) {
			records[i] = in.readInt();
		}
	}
}
