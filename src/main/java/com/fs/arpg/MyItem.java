/*
 * Models one owned item: a shared Item template plus per-copy state such as level, stack count,
 * gem bonuses and appended effect records. All item behaviour works by decoding binary effect
 * records and dispatching on each record's type code. A list is a short count, then per record a
 * short length, a short type and a type-specific payload. Handlers either change
 * GameContext.actor, change another MyItem, add into a stats array or return display text.
 * Equipping calls install and unequipping calls uninstall, which must read the same records so
 * their changes cancel. Most decoders share one static FishStream, so a nested decode must save
 * and restore its offset, as upGradeType_use does.
 */
package com.fs.arpg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class MyItem {
	public static final int XUNWUJING_EFFORT = 30;
	public static final short XUANXING_ID = 400;
	public static final short XUANXING_SUPER_ID = 424;
	/**
	 * Effect type codes, compared against the short type field of each record. The switches match
	 * on these values, not on the order they are declared in, so 16 and 19 sitting out of sequence
	 * does not matter.
	 */
	public static final byte CURE_HP = 0;
	public static final byte FILL_HP = 1;
	public static final byte CURE_MP = 2;
	public static final byte FILL_MP = 3;
	public static final byte ADD_HP_LIMIT = 4;
	public static final byte ADD_MP_LIMIT = 5;
	public static final byte ADD_ATTACK_LIMIT = 6;
	public static final byte ADD_DEFENSE_LIMIT = 7;
	public static final byte ADD_BIG_ATTACK_PROP_LIMIT = 8;
	public static final byte ADD_HIT_PROP_LIMIT = 9;
	public static final byte ADD_AVOID_PROP_LIMIT = 10;
	public static final byte CLEAR_BAD_STATUS = 11;
	public static final byte ADD_ATTACK_EFFECT_TYPE = 12;
	public static final byte ADD_MOVE_SPEED_TYPE = 13;
	public static final byte ADD_SCRIPT_TYPE = 14;
	public static final byte UP_GRADE_TYPE = 15;
	public static final byte SUPER_ATTACK_EFFECT = 17;
	public static final byte ITEM_CREATE_ITEM_TYPE = 18;
	public static final byte CHANGE_ACTOR_ATTACK_TYPE = 16;
	public static final byte RISE_ACTOR_TYPE = 20;
	public static final byte ADD_GOD_ATTACK = 21;
	public static final byte DEFENSE_DAMAGE_PERCENT_TYPE = 22;
	public static final byte ADD_GEM_TYPE = 23;
	public static final byte ADD_HP_PER_SECOND = 24;
	public static final byte ADD_MP_PER_SECOND = 25;
	public static final byte ADD_GOD_WEAPON_HP = 26;
	public static final byte ADD_ACTOR_SPIRIT_TYPE = 27;
	public static final byte ADD_ACTOR_LUCKY_TYPE = 28;
	public static final byte CHANGE_ACTOR_IMAGE_TYPE = 19;
	public static final int DROP_BOX_ID = 165;
	public static final int DROP_KEY_ID = 152;
	/**
	 * EFFECT_ID and DATA are parallel arrays. addItemEffect picks one index and appends a record
	 * whose type is EFFECT_ID[index] and whose payload is the four bytes of DATA[index]. Both
	 * arrays must keep the same length, and each DATA row must be exactly the four bytes an int
	 * payload handler reads.
	 */
	static final int[] EFFECT_ID = new int[] { 4, 5, 8, 9, 10 };
	static final byte[][] DATA = new byte[][] { { 0, 0, 0, 35 },
			{ 0, 0, 0, 15 }, { 0, 0, 0, 1 }, { 0, 0, 0, 1 }, { 0, 0, 0, 1 } };
	static final int[] CARD_ID = new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 };
	/**
	 * Current upgrade level, starting at 1. The upgrade decoders use it to pick which per-level
	 * block applies, and clamp it to the record's level count first.
	 */
	public short lv = 1;
	public Item item;
	public int extraEffectCnt;
	/**
	 * Appended records in the same layout as item.effects but without the leading count, which is
	 * held in extraEffectCnt instead. The two must change together, as addItemEffect and
	 * addActorAttackEffect_use do.
	 */
	public byte[] extraEffects;
	public int cnt = 1;
	/**
	 * -1 means no gem has been applied (see isHaveOtherData). useEffect(FishStream, MyItem) sets
	 * it to the applying item's id. The stone fields below hold bonuses built up by those
	 * applications: install adds them to the actor, uninstall subtracts them, and save persists
	 * them.
	 */
	short stoneID = -1;
	int stoneAp;
	int stoneDp;
	int stoneAvoidProb;
	int stoneBigAttack;
	int stoneLucky;
	int stoneSpirit;
	int stoneAddGod;
	int stoneMpPerSecond;
	/**
	 * Maps the 4-bit slot code taken from a CHANGE_ACTOR_IMAGE_TYPE payload to an index in
	 * actor.imgs. Only codes 0 to 5 fall inside this table.
	 */
	final short[] ACTOR_IMGS_INDEX = new short[] { 0, 0, 2, 0, 0, 1 };
	/**
	 * One decoder shared by every instance and most methods. Each caller repositions it with
	 * setData before reading, so a decode started inside another decode moves the outer one's
	 * position.
	 */
	private static FishStream stream = new FishStream();
	static boolean halfPrice;
	static int hpLimitTimes;
	static int mpLimitTimes;
	static int apLimitTimes;
	static int dpLimitTimes;
	static MyItem instance = new MyItem();

	/**
	 * item stays null here until setItem or load runs, and every method that reads item.effects or
	 * item.id needs it set.
	 */
	public MyItem() {
	}

	public MyItem(Item item) {
		this.item = item;
	}

	/**
	 * Resolves the template through GameContext.getItem, as setItem and loadDetail also do.
	 */
	public MyItem(short itemId) {
		this.item = GameContext.getItem(itemId);
	}

	public boolean isHaveOtherData() {
		return this.stoneID >= 0;
	}

	/**
	 * Resets every gem bonus and drops the appended records together with their count, leaving
	 * only the template effects. Level and stack count are kept.
	 */
	public void clearOtherData() {
		this.stoneID = -1;
		this.stoneAp = 0;
		this.stoneDp = 0;
		this.stoneLucky = 0;
		this.stoneSpirit = 0;
		this.stoneBigAttack = 0;
		this.stoneAvoidProb = 0;
		this.stoneAddGod = 0;
		this.extraEffectCnt = 0;
		this.stoneMpPerSecond = 0;
		this.extraEffects = null;
	}

	public boolean loseMagicWeaponMp() {
		return true;
	}

	public void addMagicWeaponMp(int add) {

	}

	public short getId() {
		return item.id;
	}

	public int getType() {
		return item.type;
	}

	public void setItem(short itemId) {
		this.item = GameContext.getItem(itemId);
	}

	/**
	 * Consumes this item on the actor. It bumps named counters for specific ids, runs each record
	 * of item.effects and then of extraEffects through useEffect, and has the actor recompute its
	 * derived stats.
	 */
	public void use() {
		if ((item.id == 0) || (item.id == 2)) {
			GameContext.addVar("生命回复", 1);
		}
		if ((item.id == 1) || (item.id == 3)) {
			GameContext.addVar("真气回复", 1);
		}
		if (item.id == 8) {
			GameContext.addVar("使用神水", 1);
			GameContext.actor.godWeaponMpRefill = 100;
		}
		Actor actor = GameContext.actor;
		// Max HP and MP are captured before any effect runs, so the menu can show the old and new
		// values for ids 4 and 5 once updateBaseData has recomputed them.
		int oldHp = actor.maxHp;
		int oldMp = actor.maxMp;
		stream.setData(item.effects);
		// item.effects starts with its own record count. extraEffects has no count, so its loop
		// uses the field instead.
		int effectCnt = stream.readShort();
		useEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			useEffects(stream, extraEffectCnt);
		}
		actor.updateBaseData();
		if (item.id == 4) {
			GameContext.page.menuView.showHpIncrease(oldHp, actor.maxHp);
		}
		if (item.id == 5) {
			GameContext.page.menuView.showMpIncrease(oldMp, actor.maxMp);
		}
	}

	/**
	 * Applies this item, acting as a gem, to the target i. Each record goes through
	 * useEffect(FishStream, MyItem), which stamps i.stoneID with this item's id and stores most
	 * bonuses in i's stone fields rather than on the actor.
	 */
	public void use(MyItem i) {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		useEffects(i, stream, effectCnt);

		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			useEffects(i, stream, extraEffectCnt);
		}
	}

	/**
	 * Adds to the target's gem luck. install later turns that into actor luck at two points per
	 * full five, so 12 gives 4.
	 */
	private void addActorLuckEffect_use(FishStream stream, MyItem myItem) {
		int pt = stream.readInt();

		myItem.stoneLucky += pt;
	}

	private String addActorLuckyEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "掉宝率+ " + pt;
	}

	private void addActorLuckyEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky += pt;
	}

	private void addActorLuckyEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky -= pt;
	}

	private void addActorLuckyEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.lucky += pt;
	}

	private String addActorSpiritEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "真气恢复 " + pt;
	}

	private void addActorSpiritEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit += pt;
	}

	private void addActorSpiritEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit -= pt;
	}

	private void addActorSpiritEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.spirit += pt;
	}

	private void addActorSpiritEffect_use(FishStream stream, MyItem myItem) {
		int pt = stream.readInt();
		myItem.stoneSpirit += pt;
	}

	/**
	 * Assigns rather than adds, so the last installed record of this type sets the rate. The
	 * matching uninstall handler resets it to 0.
	 */
	private void addHpPerSecond(FishStream stream) {
		int addHp = stream.readInt();
		GameContext.actor.addHpPerSecond = addHp;
	}

	/**
	 * Reads the payload only to move past it, then clears the rate.
	 */
	private void addHpPerSecond_uninstall(FishStream stream) {
		stream.readInt();
		GameContext.actor.addHpPerSecond = 0;
	}

	/**
	 * Unlike the HP rate, the MP rate accumulates, and its uninstall handler subtracts the same
	 * amount back out.
	 */
	private void addMpPerSecond(FishStream stream) {
		int addMp = stream.readInt();
		GameContext.actor.addMpPerSecond += addMp;
	}

	private void addMpPerSecond_uninstall(FishStream stream) {
		int addMp = stream.readInt();
		GameContext.actor.addMpPerSecond -= addMp;
	}

	/**
	 * Payload: a byte count, then one short per image. The top 4 bits pick the slot through
	 * ACTOR_IMGS_INDEX and the low 12 bits are the image id. For example 0x2005 selects slot index
	 * 2 and image 5.
	 */
	private void changeActorImage_install(FishStream stream) {
		int count = stream.readByte();
		Actor actor = GameContext.actor;
		ImageManager imgMgr = ImageManager.getInstance();
		AnimationItem animationItem = (AnimationItem) AnimationManager
				.getInstance().grpMap.get(actor.ani.id);
		for (int index = 0; index < count; index++) {
			int data = stream.readShort();
			// Shift binds tighter than the mask, so this takes the top four bits of the 16-bit
			// value, and the next mask keeps the low twelve.
			int imgIndex = data >> 12 & 0x000f;
			imgIndex = ACTOR_IMGS_INDEX[imgIndex];
			if (actor.imgs.length <= imgIndex) {
				break;
			}
			int imgId = data & 0x0fff;
			if (imgId == 0) {
				imgId = 0x00ff;
			}
			// The old image is removed from the manager only after both the actor slot and the
			// animation item's id table point at the replacement.
			Image oldImg = actor.imgs[imgIndex];
			actor.imgs[imgIndex] = imgMgr.getImage((short) imgId);
			animationItem.imgIds[imgIndex] = (short) imgId;
			imgMgr.removeImage(oldImg);
		}
	}

	/**
	 * Reads the same layout as itemCreateItem_use without acting on it, and returns the values
	 * separated by spaces. For example, result 50 with chance 60 and cost 100, needing 2 of item
	 * 30, gives "50 60 100 1 30 2 ".
	 */
	private String itemCreateItem_desc(FishStream dataIn) {
		int count = (dataIn.readByte() & 0x00ff);
		short[] needItemId = new short[count];
		int[] needItemCount = new int[count];
		int index;
		for (index = 0; index < count; index++) {
			needItemId[index] = dataIn.readShort();
			needItemCount[index] = dataIn.readShort();
		}
		short itemId = dataIn.readShort();
		int needMoney = dataIn.readInt();
		int createProp = (dataIn.readByte() & 0x00ff);
		StringBuffer buf = new StringBuffer();
		buf.append(itemId).append(" ").append(createProp).append(" ")
				.append(needMoney).append(" ").append(count).append(" ");
		for (index = 0; index < count; index++) {
			buf.append(needItemId[index]).append(" ");
			buf.append(needItemCount[index]).append(" ");
		}
		return buf.toString();
	}

	/**
	 * Crafting record layout: an unsigned byte material count, then a short id and short amount
	 * per material, then the result id (short), a cost (int) and an unsigned chance byte.
	 */
	private void itemCreateItem_use(FishStream dataIn) {
		int count = (dataIn.readByte() & 0x00ff);
		short[] needItemId = new short[count];
		int[] needItemCount = new int[count];
		int index;
		for (index = 0; index < count; index++) {
			needItemId[index] = dataIn.readShort();
			needItemCount[index] = dataIn.readShort();
		}
		short itemId = dataIn.readShort();
		int needMoney = dataIn.readInt();
		// The roll is made before any material is looked up. The cost on the next line is taken
		// from curSkillCount whether or not the roll succeeds.
		boolean isSuccess = GameContext.isSucess((dataIn.readByte() & 0x00ff), 0,
				100);
		GameContext.actor.curSkillCount -= needMoney;
		MyItem i = null;
		boolean isEquip = false;
		// After this loop, i holds the last material looked up. Its gem data and equipment slot
		// are what the created item inherits.
		for (index = 0; index < count; index++) {
			i = GameContext.actor.getMyItemFromId(needItemId[index]);
			if (GameContext.actor.isEquip(i.item, 1)) {
				isEquip = true;
			}
			// On a failed roll, only materials of type Item.ADD_GEM are removed; all other
			// materials stay with the actor.
			if (!isSuccess && i.item.type == Item.ADD_GEM) {
				GameContext.actor.removeItem(needItemId[index],
						needItemCount[index]);
			}
			if (isSuccess) {
				GameContext.actor.removeItem(needItemId[index],
						needItemCount[index]);
			}
		}
		// The created item is found again by id after addItem. It copies the last material's gem
		// fields. If any material was equipped, it goes into that last material's slot (type minus
		// 1) and is installed.
		if (isSuccess) {
			GameContext.actor.addItem(itemId, true);
			MyItem newOne = GameContext.actor.getMyItemFromId(itemId);
			newOne.stoneID = i.stoneID;
			newOne.stoneAp = i.stoneAp;
			newOne.stoneDp = i.stoneDp;
			newOne.stoneAvoidProb = i.stoneAvoidProb;
			newOne.stoneBigAttack = i.stoneBigAttack;
			newOne.stoneLucky = i.stoneLucky;
			newOne.stoneSpirit = i.stoneSpirit;
			if (isEquip) {
				GameContext.actor.equipmentItem[i.item.type - 1] = newOne;
				GameContext.actor.equipmentItem[i.item.type - 1].install();
			}
		}
	}

	/**
	 * The record length is read and dropped. Each handler must consume exactly its own payload, or
	 * the next record starts at the wrong byte.
	 */
	private void useEffects(FishStream stream, int effectCnt) {
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			stream.readShort();
			useEffect(stream);
		}
	}

	private void useEffects(MyItem myItem, FishStream stream, int effectCnt) {
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			stream.readShort();
			useEffect(stream, myItem);
		}
	}

	/**
	 * Computes stats as they would be at the given level by temporarily setting lv, then restoring
	 * it. The template is summed first, then any appended records.
	 */
	public int[] getParams(int level) {
		short oldLv = lv;
		lv = (short) level;
		// Slots: 0 attack, 1 defense, 2 max HP, 3 max MP, 4 hit, 5 big attack, 6 avoid, as filled
		// by the _params handlers.
		int[] params = new int[7];
		getParams(params);
		if (extraEffectCnt > 0) {
			// A private stream leaves the shared one untouched. addMaxApEffect_use calls getParams
			// while use(MyItem) is still reading the shared stream.
			FishStream stream = new FishStream(extraEffects);
			getEffectsParams(stream, extraEffectCnt, params);
		}
		lv = oldLv;
		return params;
	}

	private void getParams(int[] params) {
		FishStream stream = new FishStream(item.effects);
		int effectCnt = stream.readShort();
		getEffectsParams(stream, effectCnt, params);
	}

	/**
	 * Unlike the use and install loops, this passes each record's length down, so types without a
	 * params handler can be skipped.
	 */
	private void getEffectsParams(FishStream stream, int effectCnt,
			int[] params) {
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int effectLen = stream.readShort();
			getEffectParams(stream, params, effectLen);
		}
	}

	private void getEffectParams(FishStream stream, int[] params, int effectLen) {
		int effectType = stream.readShort();
		switch (effectType) {
		case ADD_HP_LIMIT:
			addMaxHpEffect_params(stream, params);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_params(stream, params);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_params(stream, params);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_params(stream, params);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_params(stream, params);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_params(stream, params);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_params(stream, params);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_params(stream, params);
			break;
		default:
			// effectLen counts the type short plus the payload, and the type has already been
			// read, hence minus 2. A one-int payload has length 6 and skips 4.
			stream.skip(effectLen - 2);
			break;
		}
	}

	/**
	 * Equips this item's bonuses onto GameContext.actor: template records, then appended records,
	 * then the stored gem bonuses. uninstall must undo exactly this.
	 */
	public void install() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		installEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			stream.setData(extraEffects);
			installEffects(stream, extraEffectCnt);
		}
		Actor actor = GameContext.actor;
		actor.equipAp += stoneAp;
		actor.equipDp += stoneDp;
		actor.equipBigAttackProb += stoneBigAttack;
		// Gem luck converts at two points per full five, with integer division: 12 gives 4, and
		// anything under 5 gives 0.
		actor.lucky += (stoneLucky / 5) * 2;
		actor.spirit += stoneSpirit;
		actor.equipaddGod += stoneAddGod;
		actor.addMpPerSecond += stoneMpPerSecond;
		// Totals are capped after adding: big attack and avoid at 100, luck at 80, god bonus at 5,
		// spirit at 10.
		if (actor.equipBigAttackProb > 100) {
			actor.equipBigAttackProb = 100;
		}
		actor.equipAvoidProb += stoneAvoidProb;
		if (actor.equipAvoidProb > 100) {
			actor.equipAvoidProb = 100;
		}
		if (actor.lucky > 80) {
			actor.lucky = 80;
		}
		if (actor.equipaddGod > 5) {
			actor.equipaddGod = 5;
		}
		if (actor.spirit > 10) {
			actor.spirit = 10;
		}
		if (getType() == 3) {

		}
	}

	/**
	 * Prints a hex dump with 16 bytes per row, each row prefixed with its starting offset in hex.
	 * Bytes are masked to 0..255 first, so each prints as exactly two digits.
	 */
	private void printBytes(byte[] data) {
		if (data != null) {
			int dataLen = data.length;
			StringBuffer buf = new StringBuffer();
			for (int i = 0; i < dataLen; i++) {
				if (i % 16 == 0) {
					buf.append("0x");
					String istr = Integer.toHexString(i);
					if (istr.length() == 1) {
						buf.append('0');
					}
					buf.append(istr);
					buf.append(" | ");
				}
				int b = data[i] & 0x00ff;
				String bstr = Integer.toHexString(b);
				if (bstr.length() == 1) {
					buf.append('0');
					buf.append(bstr);
				} else {
					buf.append(bstr.substring(bstr.length() - 2));
				}
				buf.append(" ");
				if ((i + 1) % 16 == 0) {
					buf.append(" | ");
					buf.append("\n");
				}
			}
			System.out.println(buf.toString());
		}
	}

	public boolean canStack() {
		return canStack(item.type);
	}

	/**
	 * Stackable types are plain items, gems, add-gems and mission items. canSale below allows the
	 * same set minus mission items.
	 */
	public static boolean canStack(int itemType) {
		return (itemType == Item.ITEM) || (itemType == Item.GEM)
				|| (itemType == Item.ADD_GEM)
				|| (itemType == Item.MISSION);
	}

	/**
	 * Ids 4 to 7 inclusive are used automatically; isAddItem below covers ids 0 to 3.
	 */
	public static boolean autoUse(short itemId) {
		return (itemId >= 4) && (itemId <= 7);
	}

	public static boolean isAddItem(short itemId) {
		return (itemId >= 0) && (itemId <= 3);
	}

	public static boolean canSale(int itemType) {
		return (itemType == Item.ITEM) || (itemType == Item.GEM)
				|| (itemType == Item.ADD_GEM);
	}

	public boolean canSale() {
		return canSale(item.type);
	}

	/**
	 * Scans item.effects for the upgrade record and returns its first byte, the number of level
	 * blocks. It returns 1 when the item has no upgrade record.
	 */
	public int getUpgradeMaxLv() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int len = stream.readShort();
			if (stream.readShort() == UP_GRADE_TYPE) {
				return stream.readByte();
			} else {
				stream.skip(len - 2);
			}
		}
		return 1;
	}

	/**
	 * True only while lv is below the upgrade record's level count. It is false when there is no
	 * upgrade record.
	 */
	public boolean canUpgrade() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int len = stream.readShort();
			if (stream.readShort() == UP_GRADE_TYPE) {
				int dataCnt = stream.readByte();
				return lv < dataCnt;
			} else {
				stream.skip(len - 2);
			}
		}
		return false;
	}

	/**
	 * When a higher level exists, skips lv - 1 level blocks, then returns the byte that follows
	 * the current block's length and price. Returns 0 at the top level or when there is no
	 * upgrade record.
	 */
	public int upgradeStoneCnt() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int len = stream.readShort();
			if (stream.readShort() == UP_GRADE_TYPE) {
				int dataCnt = stream.readByte();
				if (dataCnt > lv) {
					for (int ilv = 1; ilv < lv; ilv++) {
						int dataLen = stream.readShort();
						stream.skip(dataLen);
					}
					stream.readShort();
					stream.readShort();
					return stream.readByte();
				}
				return 0;
			} else {
				stream.skip(len - 2);
			}
		}
		return 0;
	}

	private void installEffects(FishStream stream, int effectCnt) {
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			stream.readShort();

			installEffect(stream);
		}
	}

	/**
	 * Reverses install: it uninstalls template records, then appended records, then subtracts the
	 * gem bonuses using the same luck conversion. Totals are then floored at 0.
	 */
	public void uninstall() {
		stream.setData(item.effects);
		int effectCnt = stream.readShort();
		uninstallEffects(stream, effectCnt);
		if (extraEffectCnt > 0) {
			stream = new FishStream(extraEffects);
			uninstallEffects(stream, extraEffectCnt);
		}
		Actor actor = GameContext.actor;
		actor.equipAp -= stoneAp;
		actor.equipDp -= stoneDp;
		actor.lucky -= stoneLucky / 5 * 2;
		actor.spirit -= stoneSpirit;
		actor.equipBigAttackProb -= stoneBigAttack;
		actor.equipaddGod -= stoneAddGod;
		actor.addMpPerSecond -= stoneMpPerSecond;
		actor.equipAvoidProb -= stoneAvoidProb;
		// Each subtracted total is floored at 0, mirroring the caps applied in install.
		if (actor.equipBigAttackProb < 0) {
			actor.equipBigAttackProb = 0;
		}
		if (actor.equipaddGod < 0) {
			actor.equipaddGod = 0;
		}
		if (actor.lucky < 0) {
			actor.lucky = 0;
		}
		if (actor.spirit < 0) {
			actor.spirit = 0;
		}
		if (actor.equipAvoidProb < 0) {
			actor.equipAvoidProb = 0;
		}
	}

	private void uninstallEffects(FishStream stream, int effectCnt) {
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			stream.readShort();

			uninstallEffect(stream);
		}
	}

	/**
	 * Returns the current level block's price and materials as [price, count, id0, amount0, id1,
	 * amount1, ...]. With two materials the array has 6 entries.
	 */
	public int[] getUpgradeData() {
		stream.setData(item.effects);
		// Reads the upgrade record as the first record of item.effects: the record count, its
		// length and its type, without checking the type.
		stream.readShort();
		stream.readShort();
		stream.readShort();
		int curLv = lv;
		int dataCnt = stream.readByte();
		// Clamps to the last block, so with 3 blocks a level of 5 reads block 3 and skips blocks 1
		// and 2.
		if (curLv >= dataCnt) {
			curLv = dataCnt;
		}
		for (int ilv = 1; ilv < curLv; ilv++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		stream.readShort();
		int price = stream.readShort();
		stream.readByte();
		int effectCnt = stream.readByte();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int effectLen = stream.readShort();
			// Effect lengths inside a level block include the type short, so skipping effectLen
			// passes over the whole record.
			stream.skip(effectLen);
		}
		int upGradeNeedCount = stream.readByte();
		int[] buf = new int[(upGradeNeedCount << 1) + 2];
		buf[0] = price;
		buf[1] = upGradeNeedCount;
		for (int itemIdx = 0; itemIdx < upGradeNeedCount; itemIdx++) {
			buf[(itemIdx * 2 + 2)] = stream.readShort();
			buf[(itemIdx * 2 + 3)] = stream.readShort();
		}
		return buf;
	}

	/**
	 * Only item.effects is described; appended extraEffects are not included in the text.
	 */
	public String getEffectsDescription() {
		stream.setData(item.effects);
		StringBuffer buf = new StringBuffer();
		int effectCnt = stream.readShort();
		appendEffectsDescription(stream, effectCnt, buf);
		return buf.toString();
	}

	private void appendEffectsDescription(FishStream stream, int effectCnt,
			StringBuffer buf) {
		// A space is added only after a non-empty text that is not the last record. A null text
		// (image changes) or an empty one (scripts) adds nothing.
		int lastEffect = effectCnt - 1;
		for (int index = 0; index < effectCnt; index++) {
			int effectLen = stream.readShort();
			String itemStr = getEffectDescription(stream, effectLen);
			if (itemStr != null) {
				buf.append(itemStr);
				if ((itemStr.length() > 0) && (index != lastEffect)) {
					buf.append(" ");// 每个说明中间空一格
				}
			}
		}
	}

	/**
	 * Layout: id, level (shorts), count (int), a flag, then when the flag is set the extra count,
	 * byte length and raw bytes. Then six stone shorts and three stone bytes. load must read this
	 * in the same order.
	 */
	public void save(DataOutputStream dataOut) throws IOException {
		dataOut.writeShort(item.id);
		dataOut.writeShort(lv);
		dataOut.writeInt(cnt);
		if (extraEffects != null) {
			dataOut.writeBoolean(true);
			dataOut.writeShort(extraEffectCnt);
			dataOut.writeShort(extraEffects.length);
			dataOut.write(extraEffects);
		} else {
			dataOut.writeBoolean(false);
		}

		// writeShort keeps the low 16 bits and writeByte the low 8, so a spirit value of 300 is
		// written as 44 and loads back as 44.
		dataOut.writeShort(stoneID);
		dataOut.writeShort(stoneAp);
		dataOut.writeShort(stoneAvoidProb);
		dataOut.writeShort(stoneBigAttack);
		dataOut.writeShort(stoneDp);
		dataOut.writeShort(stoneLucky);
		dataOut.writeByte(stoneSpirit);
		dataOut.writeByte(stoneAddGod);
		dataOut.writeByte(stoneMpPerSecond);
	}

	/**
	 * Reads the id first. loadDetail also serves callers that have already read the id themselves.
	 */
	public void load(DataInputStream dataIn) throws IOException {
		short itemId = dataIn.readShort();

		loadDetail(dataIn, itemId);
	}

	public void loadDetail(DataInputStream dataIn, short itemId)
			throws IOException {
		this.item = GameContext.getItem(itemId);
		this.lv = dataIn.readShort();
		System.out.println("物品ID：" + itemId);
		System.out.println("物品等级:" + lv);
		this.cnt = dataIn.readInt();
		System.out.println("物品个数:" + cnt);
		boolean hasExtraEffects = dataIn.readBoolean();
		if (hasExtraEffects) {
			extraEffectCnt = dataIn.readShort();
			int extraEffectsLen = dataIn.readShort();
			System.out.println("物品效果长度:" + extraEffectsLen);
			extraEffects = new byte[extraEffectsLen];
			dataIn.readFully(extraEffects);
		}

		stoneID = dataIn.readShort();
		stoneAp = dataIn.readShort();
		stoneAvoidProb = dataIn.readShort();
		stoneBigAttack = dataIn.readShort();
		stoneDp = dataIn.readShort();
		stoneLucky = dataIn.readShort();
		// The last three fields are read as unsigned bytes, 0 to 255, while the shorts above are
		// read signed.
		stoneSpirit = dataIn.readByte() & 0x00ff;
		stoneAddGod = dataIn.readByte() & 0x00ff;
		stoneMpPerSecond = dataIn.readByte() & 0x00ff;
	}

	/**
	 * Adds one random bonus record to extraEffects and returns its description text. It returns
	 * null when the item already has a record of the chosen type.
	 */
	public String addItemEffect() {
		String s = null;
		int index = GameContext.getRand(0, EFFECT_ID.length - 1);
		int effectId = EFFECT_ID[index];
		// Walks the appended records by their length fields, since extraEffects carries no leading
		// count.
		if (this.extraEffects != null) {
			stream.setData(this.extraEffects);
			for (int ieffect = 0; ieffect < this.extraEffectCnt; ieffect++) {
				int effectLen = stream.readShort();
				int curEffectId = stream.readShort();
				if (curEffectId == effectId) {
					return s;
				}
				stream.skip(effectLen - 2);
			}
		}
		byte[] data = DATA[index];
		// The length covers the type short plus the four payload bytes: 4 + 2 = 6.
		int effectDataLen = data.length + 2;
		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			if (this.extraEffects != null) {
				dataOut.write(this.extraEffects);
			}
			dataOut.writeShort(effectDataLen);
			dataOut.writeShort(effectId);
			dataOut.write(data);
			this.extraEffects = null;
			this.extraEffects = byteOut.toByteArray();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// The count is raised after the bytes are rebuilt, keeping extraEffectCnt in step with the
		// record list.
		this.extraEffectCnt += 1;
		// The stream is pointed at the payload alone, since the type is already known and is
		// passed in directly.
		stream.setData(data);
		s = getEffectDescription(stream, effectId, effectDataLen);
		return s;
	}

	private String getEffectDescription(FishStream stream, int effectLen) {
		int effectType = stream.readShort();
		return getEffectDescription(stream, effectType, effectLen);
	}

	private String getEffectDescription(FishStream stream, int effectType,
			int effectLen) {
		String s;
		switch (effectType) {
		case CURE_HP:
			s = cureHpEffect_desc(stream);
			break;
		case FILL_HP:
			s = fillHpEffect_desc();
			break;
		case CURE_MP:
			s = cureMpEffect_desc(stream);
			break;
		case FILL_MP:
			s = fillMpEffect_desc();
			break;
		case ADD_HP_LIMIT:
			s = addMaxHpEffect_desc(stream);
			break;
		case ADD_MP_LIMIT:
			s = addMaxMpEffect_desc(stream);
			break;
		case ADD_ATTACK_LIMIT:
			s = addMaxApEffect_desc(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			s = addMaxDpEffect_desc(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			s = addMaxBigAttackProbEffect_desc(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			s = addMaxHitProbEffect_desc(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			s = addMaxAvoidProbEffect_desc(stream);
			break;
		case CLEAR_BAD_STATUS:
			s = clearActorAttackEffect_desc();
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			s = addActorAttackEffect_desc(stream);
			break;
		case ADD_MOVE_SPEED_TYPE:
			s = addMaxSpeedEffect_desc(stream);
			break;
		case ADD_SCRIPT_TYPE:
			s = addActorScriptEffect_desc(stream);
			break;
		case UP_GRADE_TYPE:
			s = upgradeEffect_desc(stream);
			break;
		case ITEM_CREATE_ITEM_TYPE:
			s = itemCreateItem_desc(stream);
			break;
		// Image-change records produce no text. They are skipped by length and return null, which
		// appendEffectsDescription ignores.
		case CHANGE_ACTOR_IMAGE_TYPE:
			stream.skip(effectLen - 2);
			s = null;
			break;
		case RISE_ACTOR_TYPE:
			s = itemRiseEffect_desc();
			break;
		case ADD_GOD_ATTACK:
			s = addActorGodAttack_desc(stream);
			break;
		case ADD_GEM_TYPE:
			s = addMagicWeaponMpEffect_desc(stream);
			break;
		case ADD_MP_PER_SECOND:
			s = itemAddMpPer_desc(stream);
			break;
		case DEFENSE_DAMAGE_PERCENT_TYPE:
			s = "伤害减免 " + stream.readInt();
			break;
		case ADD_HP_PER_SECOND:
			s = "每秒回生命 " + stream.readInt();
			break;
		case ADD_GOD_WEAPON_HP:
			s = addGodWeaponHpEffect_desc(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			s = addActorSpiritEffect_desc(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			s = addActorLuckyEffect_desc(stream);
			break;
		// Any type without a description handler stops with a RuntimeException naming the type and
		// the item.
		default:
			throw new RuntimeException("没有找到这个属性的描述:" + effectType + ";name"
					+ item.name);
		}
		return s;
	}

	private void cureHpEffect_use(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.addHp(hp);
	}

	private String cureHpEffect_desc(FishStream stream) {
		int hp = stream.readInt();
		return "补充生命 " + hp;
	}

	private void cureMpEffect_use(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.addMp(mp);
	}

	private String cureMpEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "补充真气 " + mp;
	}

	private void fillHpEffect_use() {
		GameContext.actor.fillAllHp();
	}

	private String fillHpEffect_desc() {
		return "补满生命  ";
	}

	private void fillMpEffect_use() {
		GameContext.actor.fillAllMp();
	}

	private String fillMpEffect_desc() {
		return "补满真气  ";
	}

	private void addMaxHpEffect_install(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.equipHp += hp;
	}

	private void addMaxHpEffect_uninstall(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.equipHp -= hp;
	}

	private void addMaxHpEffect_use(FishStream stream) {
		int hp = stream.readInt();
		GameContext.actor.appendHp += hp;
	}

	private String addMaxHpEffect_desc(FishStream stream) {
		int hp = stream.readInt();
		return "生命上限 " + hp;
	}

	private void addMaxHpEffect_params(FishStream stream, int[] params) {
		int hp = stream.readInt();
		params[2] += hp;
	}

	private void addMaxMpEffect_install(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.equipMp += mp;
	}

	private void addMaxMpEffect_uninstall(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.equipMp -= mp;
	}

	private void addMaxMpEffect_use(FishStream stream) {
		int mp = stream.readInt();
		GameContext.actor.appendMp += mp;
	}

	private String addMaxMpEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "增加真气 " + mp;
	}

	private void addMaxMpEffect_params(FishStream stream, int[] params) {
		int mp = stream.readInt();
		params[3] += mp;
	}

	private void addMaxApEffect_install(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.equipAp += ap;
	}

	private void addMaxApEffect_uninstall(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.equipAp -= ap;
	}

	private void addMaxApEffect_use(FishStream stream) {
		int ap = stream.readInt();
		GameContext.actor.appendAp += ap;
	}

	/**
	 * The value is a percentage of the target item's attack at its current level. For example a
	 * base of 200 and ap 10 add 20.
	 */
	private void addMaxApEffect_use(FishStream stream, MyItem item) {
		int ap = stream.readInt();
		item.stoneAp += item.getParams(item.lv)[0] * ap / 100;
	}

	private String addMaxApEffect_desc(FishStream stream) {
		int ap = stream.readInt();
		// The text shows this item's gem attack added to the record value, so gem bonuses appear
		// in the description.
		return "攻击力 " + (stoneAp + ap);
	}

	private void addMaxApEffect_params(FishStream stream, int[] params) {
		int ap = stream.readInt();
		params[0] += ap;
	}

	private void addMaxDpEffect_install(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.equipDp += dp;
	}

	private void addMaxDpEffect_uninstall(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.equipDp -= dp;
	}

	private void addMaxDpEffect_use(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.appendDp += dp;
	}

	private void addMaxDpEffect_use(FishStream stream, MyItem i) {
		int dp = stream.readInt();
		i.stoneDp += dp;
	}

	private String addMaxDpEffect_desc(FishStream stream) {
		int dp = stream.readInt();
		return "防御力 " + (stoneDp + dp);
	}

	private void addMaxDpEffect_params(FishStream stream, int[] params) {
		int dp = stream.readInt();
		params[1] += dp;
	}

	private void addMaxBigAttackProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipBigAttackProb += pt;
	}

	private void addMaxBigAttackProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipBigAttackProb -= pt;
	}

	private void addMaxBigAttackProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendBigAttackProb += pt;
	}

	private void addMaxBigAttackProbEffect_use(FishStream stream, MyItem i) {
		int pt = stream.readInt();
		i.stoneBigAttack += pt;
	}

	private String addMaxBigAttackProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加暴击 " + (stoneBigAttack + pt);
	}

	private void addMaxBigAttackProbEffect_params(FishStream stream,
			int[] params) {
		int bp = stream.readInt();
		params[5] += bp;
	}

	private void addMaxHitProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipHitProb += pt;
	}

	private void addMaxHitProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipHitProb -= pt;
	}

	private void addMaxHitProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendHitProb += pt;
	}

	private void addMaxHitProbEffect_use(FishStream stream, MyItem i) {
		int pt = stream.readInt();
		i.stoneAvoidProb += pt;
	}

	private String addMaxHitProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加命中 " + pt;
	}

	private void addMaxHitProbEffect_params(FishStream stream, int[] params) {
		int hitp = stream.readInt();
		params[4] += hitp;
		System.out.println("增加命中率");
	}

	private void addMaxAvoidProbEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipAvoidProb += pt;
	}

	private void addMaxAvoidProbEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.equipAvoidProb -= pt;
	}

	private void addGodWeaponHpEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.godWeaponMpRefill = pt;
	}

	private String addGodWeaponHpEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加神力 " + pt;
	}

	private String addMagicWeaponMpEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加灵力 " + pt;
	}

	/**
	 * The actor's consumable avoid bonus is capped at 100.
	 */
	private void addMaxAvoidProbEffect_use(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.appendAvoidProb += pt;
		if (GameContext.actor.appendAvoidProb > 100) {
			GameContext.actor.appendAvoidProb = 100;
		}
	}

	private void addMaxAvoidProbEffect_use(FishStream stream, MyItem i) {
		int pt = stream.readInt();
		i.stoneAvoidProb += pt;
		if (i.stoneAvoidProb > 100) {
			i.stoneAvoidProb = 100;
		}
	}

	private String addMaxAvoidProbEffect_desc(FishStream stream) {
		int pt = stream.readInt();
		return "增加闪避 " + pt;
	}

	private void addMaxAvoidProbEffect_params(FishStream stream, int[] params) {
		int pt = stream.readInt();
		params[6] += pt;
	}

	/**
	 * Changes the move action's speed and refreshes the current action. It also tracks the total
	 * in equipSpeed, and the uninstall handler reverses all three with the negated value.
	 */
	private void addMaxSpeedEffect_install(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.getNormalAction(RoleConst.ST_MOVE).changeSpeed(pt);
		GameContext.actor.curAct.updateSpeed(GameContext.actor);
		GameContext.actor.equipSpeed += pt;
	}

	private void addMaxSpeedEffect_uninstall(FishStream stream) {
		int pt = stream.readInt();
		GameContext.actor.getNormalAction(RoleConst.ST_MOVE).changeSpeed(-pt);
		GameContext.actor.curAct.updateSpeed(GameContext.actor);
		GameContext.actor.equipSpeed -= pt;
	}

	private String addMaxSpeedEffect_desc(FishStream stream) {
		int mp = stream.readInt();
		return "增加速度 " + mp;
	}

	private void clearActorAttackEffect_use() {
		// nothing to clear when the actor has no lasting bad effect
		if (GameContext.actor.keepAttackEffect != null) {
			GameContext.actor.keepAttackEffect.delEffect(GameContext.actor);
		}
		GameContext.actor.keepAttackEffect = null;
	}

	private String clearActorAttackEffect_desc() {
		return "清除主角不良状态";
	}

	/**
	 * The actor holds a single attack effect, so the most recently installed one replaces any
	 * earlier one.
	 */
	private void addActorAttackEffect_install(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		attackEffect.load(stream);
		GameContext.actor.attackEffect = attackEffect;
	}

	/**
	 * Replaces the target's appended records with a single attack-effect record that re-serializes
	 * the loaded effect, so the effect goes with the item through install and save.
	 */
	private void addActorAttackEffect_use(FishStream stream, MyItem myItem) {
		try {
			AttackEffect attackEffect = new AttackEffect();
			attackEffect.load(stream);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream on = new DataOutputStream(out);
			// The length short is written as 0. install and uninstall discard that field and rely
			// on AttackEffect.load to consume the payload.
			on.writeShort(0);
			on.writeShort(ADD_ATTACK_EFFECT_TYPE);
			attackEffect.save(on);

			myItem.extraEffectCnt = 1;
			myItem.extraEffects = out.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads the effect only to move past its payload, then clears whatever attack effect the actor
	 * holds.
	 */
	private void addActorAttackEffect_uninstall(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		attackEffect.load(stream);
		GameContext.actor.attackEffect = null;
	}

	private String addActorAttackEffect_desc(FishStream stream) {
		AttackEffect attackEffect = new AttackEffect();
		attackEffect.load(stream);
		return attackEffect.getDec();
	}

	/**
	 * Looks up a script engine by the UTF name in GameContext.itemScriptHash and runs it once. If
	 * it has not ended, it is kept in GameContext.itemScript.
	 */
	private void addActorScriptEffect_use(FishStream stream) {
		String scriptName = stream.readUTF();
		System.out.println("item:" + item.name + " scriptName = " + scriptName);
		ScriptEngine engine = (ScriptEngine) GameContext.itemScriptHash
				.get(scriptName);
		engine.init();
		engine.execute();
		if (!engine.isEnd()) {
			GameContext.itemScript = engine;
		}
	}

	private String addActorScriptEffect_desc(FishStream stream) {
		stream.readUTF();
		return "";
	}

	/**
	 * Adds the actor's full max HP and max MP to its current values.
	 */
	private void itemRiseEffect_use() {
		GameContext.actor.addHp(GameContext.actor.maxHp);
		GameContext.actor.addMp(GameContext.actor.maxMp);
	}

	private String itemRiseEffect_desc() {
		return "复活主角";
	}

	private void upgradeEffect_install(FishStream stream) {
		doUpgradeEffect(stream, 0);
	}

	/**
	 * Decodes the upgrade record and acts on the current level's block only, skipping the others.
	 * op 0 installs its effects, op 1 uninstalls them, op 2 builds their text, and op 3 builds the
	 * text, spends materials and price, and raises lv.
	 */
	private String doUpgradeEffect(FishStream stream, int op) {
		int curLv = lv;
		int dataCnt = stream.readByte();
		// With 3 blocks and lv 2: block 1 is skipped, block 2 is read, and the loop after the
		// materials skips block 3. Every call consumes the whole record.
		if (curLv >= dataCnt) {
			curLv = dataCnt;
		}
		int ilv;
		for (ilv = 1; ilv < curLv; ilv++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		stream.readShort();
		int price = stream.readShort();
		stream.readByte();
		int effectCnt = stream.readByte();
		StringBuffer buf = new StringBuffer();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int effectLen = stream.readShort();
			// For ops 0 and 1 the effect length is not needed, because the install and uninstall
			// handlers consume their own payload.
			switch (op) {
			case 0:
				installEffect(stream);
				break;
			case 1:
				uninstallEffect(stream);
				break;
			case 2:
			case 3:
				String desc = getEffectDescription(stream, effectLen);
				if (desc != null) {
					buf.append(desc);
					if (ieffect != effectCnt - 1)
						buf.append(" "); // 每个说明中间空一格
				}
				break;
			}
		}
		int upGradeNeedCount = stream.readByte();
		for (int itemIdx = 0; itemIdx < upGradeNeedCount; itemIdx++) {
			short needItemId = stream.readShort();
			int needItemCount = stream.readShort();
			if (op == 3) {
				// 减去需要个数
				GameContext.actor.removeItem(needItemId, needItemCount);
			}
		}
		// Skipping the later blocks leaves the stream just past this record, so the caller's loop
		// continues at the next one.
		for (ilv = curLv + 1; ilv <= dataCnt; ilv++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		// The price comes from the block of the level being left. Reaching the last level also
		// bumps a named counter.
		if (op == 3) {
			GameContext.actor.curSkillCount -= price;
			lv += 1;
			if (lv >= dataCnt) {
				GameContext.addVar("武器防具神品", 1);
			}
		}
		return buf.toString();
	}

	private void upgradeEffect_uninstall(FishStream stream) {
		doUpgradeEffect(stream, 1);
	}

	private String upgradeEffect_desc(FishStream stream) {
		return doUpgradeEffect(stream, 2);
	}

	/**
	 * Adds the current level block's effect values into params, using the same level clamp and
	 * block skipping as doUpgradeEffect.
	 */
	private void upgradeEffect_params(FishStream stream, int[] params) {
		int curLv = lv;
		int dataCnt = stream.readByte();
		if (curLv >= dataCnt) {
			curLv = dataCnt;
		}
		int ilv;
		for (ilv = 1; ilv < curLv; ilv++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
		stream.readShort();
		stream.readShort();
		stream.readByte();
		int effectCnt = stream.readByte();
		StringBuffer buf = new StringBuffer();
		for (int ieffect = 0; ieffect < effectCnt; ieffect++) {
			int effectLen = stream.readShort();
			getEffectParams(stream, params, effectLen);
		}
		int upGradeNeedCount = stream.readByte();
		for (int itemIdx = 0; itemIdx < upGradeNeedCount; itemIdx++) {
			stream.readShort();
			stream.readShort();
		}
		for (ilv = curLv + 1; ilv < dataCnt; ilv++) {
			int dataLen = stream.readShort();
			stream.skip(dataLen);
		}
	}

	/**
	 * Type codes not listed here, such as consumable-only types, stop with a RuntimeException.
	 */
	private void installEffect(FishStream stream) {
		int effectType = stream.readShort();
		System.out.println("effectType=" + effectType);
		switch (effectType) {
		case ADD_HP_LIMIT:
			addMaxHpEffect_install(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_install(stream);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_install(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_install(stream);
			break;
		case ADD_MOVE_SPEED_TYPE:
			addMaxSpeedEffect_install(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_install(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_install(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_install(stream);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_install(stream);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_install(stream);
			break;
		case CHANGE_ACTOR_IMAGE_TYPE:
			changeActorImage_install(stream);
			break;
		case DEFENSE_DAMAGE_PERCENT_TYPE:
			defenseDamagePercent_install(stream);
			break;
		case ADD_HP_PER_SECOND:
			addHpPerSecond(stream);
			break;
		case ADD_MP_PER_SECOND:
			addMpPerSecond(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_install(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_install(stream);
			break;
		default:
			throw new RuntimeException("没有找到这个物品的安装效果:" + item.type + ";效果="
					+ effectType + ";name=" + new String(item.name));
		}
	}

	private void defenseDamagePercent_install(FishStream stream) {
		int defenseDamagePercent = stream.readInt();
		GameContext.actor.defensePercent += defenseDamagePercent;
	}

	/**
	 * Gem version: bonuses go into myItem's stone fields, except max HP/MP, which go to the
	 * actor's append fields, and FILL_MP, which tops up actor MP directly.
	 */
	private void useEffect(FishStream stream, MyItem myItem) {
		int effectType = stream.readShort();
		// The target is stamped with this item's id for every record, including records that leave
		// its stone fields unchanged.
		myItem.stoneID = this.item.id;
		switch (effectType) {
		case FILL_MP:
			GameContext.actor.mp = GameContext.actor.maxMp;
			break;
		case ADD_HP_LIMIT:
			addMaxHpEffect_use(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_use(stream);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_use(stream, myItem);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_use(stream, myItem);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_use(stream, myItem);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_use(stream, myItem);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_use(stream, myItem);
			break;
		case ADD_GOD_ATTACK:
			addGodActorAttack(stream, myItem);
			break;
		case ADD_GEM_TYPE:
			myItem.addMagicWeaponMp(stream.readInt());
			break;
		case ADD_MP_PER_SECOND:
			addMpPerSecondEffect_use(stream, myItem);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_use(stream, myItem);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckEffect_use(stream, myItem);
			break;
		default:
			throw new RuntimeException("没有找到这个物品的使用效果:"
					+ new String(myItem.item.name) + " 效果类型:" + effectType);
		}
	}

	/**
	 * Consumable version: each handler changes the actor or game state directly. Unknown types
	 * throw.
	 */
	private void useEffect(FishStream stream) {
		int effectType = stream.readShort();
		switch (effectType) {
		case CURE_HP:
			cureHpEffect_use(stream);
			break;
		case FILL_HP:
			fillHpEffect_use();
			break;
		case CURE_MP:
			cureMpEffect_use(stream);
			break;
		case FILL_MP:
			fillMpEffect_use();
			break;
		case ADD_HP_LIMIT:
			addMaxHpEffect_use(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_use(stream);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_use(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_use(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_use(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_use(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_use(stream);
			break;
		case CLEAR_BAD_STATUS:
			clearActorAttackEffect_use();
			break;
		case ADD_SCRIPT_TYPE:
			addActorScriptEffect_use(stream);
			break;
		case UP_GRADE_TYPE:
			upGradeType_use(stream);
			break;
		case ITEM_CREATE_ITEM_TYPE:
			itemCreateItem_use(stream);
			break;
		case RISE_ACTOR_TYPE:
			itemRiseEffect_use();
			break;
		case ADD_GOD_WEAPON_HP:
			addGodWeaponHpEffect_use(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_use(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_use(stream);
			break;
		default:
			throw new RuntimeException("没有找到这个物品的使用效果:" + item.type
					+ "; 效果类型=" + effectType);
		}
	}

	/**
	 * Must mirror installEffect type by type, so each install is reversed and each payload is
	 * consumed the same way.
	 */
	private void uninstallEffect(FishStream stream) {
		int effectType = stream.readShort();
		switch (effectType) {
		case ADD_HP_LIMIT:
			addMaxHpEffect_uninstall(stream);
			break;
		case ADD_MP_LIMIT:
			addMaxMpEffect_uninstall(stream);
			break;
		case ADD_ATTACK_LIMIT:
			addMaxApEffect_uninstall(stream);
			break;
		case ADD_DEFENSE_LIMIT:
			addMaxDpEffect_uninstall(stream);
			break;
		case ADD_MOVE_SPEED_TYPE:
			addMaxSpeedEffect_uninstall(stream);
			break;
		case ADD_BIG_ATTACK_PROP_LIMIT:
			addMaxBigAttackProbEffect_uninstall(stream);
			break;
		case ADD_HIT_PROP_LIMIT:
			addMaxHitProbEffect_uninstall(stream);
			break;
		case ADD_AVOID_PROP_LIMIT:
			addMaxAvoidProbEffect_uninstall(stream);
			break;
		case ADD_ATTACK_EFFECT_TYPE:
			addActorAttackEffect_uninstall(stream);
			break;
		case UP_GRADE_TYPE:
			upgradeEffect_uninstall(stream);
			break;
		case CHANGE_ACTOR_IMAGE_TYPE:
			// Reads the image count and skips two bytes per image; the actor's images are left as
			// they are.
			int imgCnt = stream.read();
			stream.skip(imgCnt << 1);
			break;
		case DEFENSE_DAMAGE_PERCENT_TYPE:
			defenseDamagePercent_uninstall(stream);
			break;
		case ADD_HP_PER_SECOND:
			addHpPerSecond_uninstall(stream);
			break;
		case ADD_MP_PER_SECOND:
			addMpPerSecond_uninstall(stream);
			break;
		case ADD_ACTOR_SPIRIT_TYPE:
			addActorSpiritEffect_uninstall(stream);
			break;
		case ADD_ACTOR_LUCKY_TYPE:
			addActorLuckyEffect_uninstall(stream);
			break;
		default:
			throw new RuntimeException("没有找到这个物品的卸载效果:" + item.type);
		}
	}

	private void defenseDamagePercent_uninstall(FishStream stream) {
		int dp = stream.readInt();
		GameContext.actor.defensePercent -= dp;
	}

	/**
	 * Maps a level index 0 to 4 to a fixed int value; every other index gets one shared default.
	 */
	static int getItemColor(int itemLvIndex) {
		int i;
		switch (itemLvIndex) {
		case 0:
			i = 11856577;
			break;
		case 1:
			i = 10218496;
			break;
		case 2:
			i = 1220095;
			break;
		case 3:
			i = 13177599;
			break;
		case 4:
			i = 16682253;
			break;
		default:
			i = 16195869;
		}
		return i;
	}

	/**
	 * Assigns rather than adds, so applying a second god-attack gem replaces the first gem's
	 * value.
	 */
	private void addGodActorAttack(FishStream stream, MyItem myItem) {
		int pt = stream.readInt();

		myItem.stoneAddGod = pt;
	}

	private String addActorGodAttack_desc(FishStream stream) {
		int pt = stream.readInt();
		return "神力恢复增加 " + pt;
	}

	/**
	 * Upgrades this item in place. If it is equipped, it is uninstalled, upgraded, and installed
	 * again, so the actor moves from the old level's bonuses to the new level's.
	 */
	private void upGradeType_use(FishStream stream) {
		int curOffset = stream.offset;
		boolean isEquip = false;
		if (GameContext.actor.isEquip(this.item, this.lv)) {
			isEquip = true;
			GameContext.actor.equipmentItem[this.item.type - 1].uninstall();
			GameContext.actor.equipmentItem[this.item.type - 1] = null;
		}
		// uninstall repositions the shared stream, so the offset of this upgrade record is put
		// back before decoding it. Only the offset is restored, not the data the stream points at.
		stream.offset = curOffset;
		doUpgradeEffect(stream, 3);
		curOffset = stream.offset;
		if (isEquip) {
			GameContext.actor.equipmentItem[this.item.type - 1] = this;
			GameContext.actor.equipmentItem[this.item.type - 1].install();
		}
		// install also moves the shared stream, so the offset just past the record is restored for
		// the loop in use().
		stream.offset = curOffset;
	}

	/**
	 * Accumulates onto the target's gem MP rate, which install adds to the actor.
	 */
	private void addMpPerSecondEffect_use(FishStream stream, MyItem myItem) {
		int pt = stream.readInt();
		myItem.stoneMpPerSecond += pt;
	}

	private String itemAddMpPer_desc(FishStream stream) {
		int addMp = stream.readInt();
		return "每秒回真气 " + addMp;
	}
}
