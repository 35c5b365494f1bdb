/*
 * Models the player character: it derives combat stats from level, equipment, learned skills and
 * percentage bonuses, keeps the inventory and equipment slots, handles input and movement each
 * frame, takes damage and saves or loads its state. The per-frame path is logic(), which
 * regenerates hp, mp and god-weapon mp, counts down cooldowns, drinks potions automatically, reads
 * keys (or the super-attack QTE), moves the actor and starts map event scripts. Any change to an
 * equip*, append*, other* or skill* field needs a later updateBaseData call, because that method
 * rebuilds maxHp, maxMp, ap, dp and the crit and avoid chances from those parts. load(roleFile)
 * must run before logic or any save or load, since it creates acts and attackSkills. saveActorData
 * and readActorData must write and read the same fields in the same order and widths.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Actor extends Role {
	public static String DIE_STR="缘起，缘尽，何时了……||莫非谢无华又要身隔两界不能再续前缘了吗?|执仙剑，诛妖魔|重返修真界|打破因果轮回的枷锁！";
	public static int MAX_HP_CNT = 1000;// 生命最大值：1000
	public static int MAX_MP_CNT = 1000;

	/**
	 * Attribute kind code used by addAttr and getAttrName; kind 10 adds to curStoneCount.
	 */
	static final int STONE = 10;
	/**
	 * Item id looked up by updateAddItem as the item that autoUseGodMpItem uses to refill
	 * godWeaponMp.
	 */
	static final short GOD_ID = 8;
	/**
	 * Cap for godWeaponMp; updateKey only lets the super attack start when the bar is exactly at
	 * this value.
	 */
	static final int MAX_GOD_WEAPON_MP = 100;
	static final int SKILL_COUNT = 11;

	/**
	 * Skill group indices stored in curAttackSkillIndex. Each group owns nine consecutive entries
	 * of needSkillPoint, isLearn, SKILL_NEED_MP, SKILL_COOL_TIME and SKILL_DATA, starting at
	 * group*9.
	 */
	final int SKILL_TIANSHU = 0, SKILL_QINGYUAN = 1, SKILL_XUANTIAN = 2;
	final int SPIRIT_BASE = 2;

	static final int HP_COOL_TIME = 10;

	private int lv = 1;// 玩家等级  
	/**
	 * Recomputed as lv*150*lv by updateActorLv and updateBaseData, so lv 3 needs 1350; addEx
	 * subtracts it from curEx on each level-up.
	 */
	long maxEx = 150;// 玩家升级需要经验,为150*lv*lv
	long curEx;// 玩家当前经验
	int equipHp;// 装备加血
	int equipMp;// 装备加蓝
	int equipAp;// 装备加攻
	int equipDp;// 装备加防
	int equipBigAttackProb;// 装备加暴击率
	int equipHitProb;// 装备加命中率
	int equipAvoidProb;// 装备加闪避率
	public int equipSpeed;// 装备加速
	int equipaddGod;

	/**
	 * Percentage taken off incoming damage in both attacked methods, after defense and the random
	 * spread; it is loaded from saves and not set anywhere else in this class.
	 */
	int defensePercent;// 防御减免率

	/**
	 * The four other* fields are percentage bonuses summed from learned passive skills in
	 * updateSkillData and applied to the base values in updateBaseData; initSkillData zeroes them.
	 */
	private int otherHp;// 百分比加生命
	private int otherMp;// 百分比加真气
	private int otherDp;// 百分比加防
	private int otherAp;// 百分比加攻
	/**
	 * The append* fields are the level-based base stats; updateActorLv grows appendAp and appendDp
	 * on every level and the crit and avoid parts under the rules there.
	 */
	int appendHp = 300;
	int appendMp = 260;
	int appendAp = 25;
	int appendDp = 5;
	int appendBigAttackProb = 10;// 升级加暴击
	int appendHitProb = 20;// 升级加命中
	int appendAvoidProb = 10;// 升级加闪避
	private int skillAddSpeed;

	/**
	 * Percentage added to ap in updateBaseData before otherAp is applied, so the two bonuses
	 * compound.
	 */
	public int skillAp;// 按百分比加技能攻击力
	public int skillAddMagic;// 技能加真气百分比
	int skillSuperAddAp;

	public int smsMemory;
	/**
	 * Extra experience percentage; addEx adds ex*smsEx/100 on top of the base amount.
	 */
	public int smsEx;// 经验加成百分比
	private int smsAnger = -1;

	/**
	 * Mp added every 32 frames by logicSpirit, together with skillSpirit.
	 */
	int spirit;// 定时恢复的真气
	int lucky;// 幸运

	/**
	 * Added to hp and mp every 16 frames by logic while no script is running, not once per real
	 * second.
	 */
	int addHpPerSecond;// 定时加血
	int addMpPerSecond;// 定时加蓝
	int addHpTime;

	private char[] actorAddMessage;// 该变量用于在游戏逻辑中加载弹出对话框,同isHaveMessageBox 变量一起使用.
	private boolean isHaveMessageBox;// 在逻辑中判断是否弹出对话框.

	/**
	 * One speed value per frame of the jump animation, built by doJump; logic reads it by frameId
	 * while status is 6.
	 */
	int[] jumpSpeed; // 跳跃运动数据

	public PaintUnit superCartoon;

	boolean beingAttacked; // 是否被攻击

	/**
	 * Indexed [action group][status]; group 0 is the normal set used by getNormalAction, and
	 * curActGroup picks the set for resetAction.
	 */
	RoleAction[][] acts; // 主角的动画行为，行走和攻击等

	public RoleAction attackEffectsAction; // 主角的冲击波动画

	/**
	 * Item ids that giveBagToActor drops on the map at itemBagX/itemBagY; negative entries stand
	 * for money rather than items.
	 */
	short[] itemBag;
	int itemBagX, itemBagY;

	AttackSkill[] attackSkills;
	AttackSkill[] specialAttackSkills;

	public AttackEffect attackEffect, keepAttackEffect;

	int bigAttackProb; // 暴击率
	int hitProb; // 命中率
	int avoidProb; // 闪避率
	int jumpSideOffset; // 速度变换的距离

	int dp; // 防御力
	int mp; // 真气
	int loseHp; // 受攻击前的血量，显示血条时用

	boolean isDie;

	int maxMp; // 最大真气

	/**
	 * Counts the remaining jump steps; jumpLogic decrements it once per call and compares it with
	 * maxDurationCount to shape the arc.
	 */
	byte durationCount; // 剩余跳跃时间
	byte maxDurationCount; // 最大跳跃时间

	boolean isRunAttack; // 是否正在释放法诀
	boolean isRunSuperAttack; // 是否正在发必杀技
	int skillBigAttackCount;// 天书技能暴击加成
	int skillAvoidProb;
	int skillBigAttackProb;
	int skillFinishSkillAddAp;

	boolean fireKeyPressed; // 发射键是否被按下

	int skillSpirit;
	public AttackSkill curAttackSkill;

	ShadowArray shadows; // 攻击时的残影

	/**
	 * Potions chosen by updateAddItem for automatic use; each is the MyItem held in items, so
	 * changing cnt here changes the bag entry.
	 */
	MyItem addHPItem, addMPItem, addAllGodWeaponMpItem;

	int changeCurCardCount;

	String[] curAttackNpcFromActor; // 与主角有关的Npc名称

	/**
	 * Packed target tile: the high 16 bits hold the tile x and the low 16 bits hold the tile y,
	 * compared with x>>4 and y>>4 in doAnimationEnd.
	 */
	int flyPosition;

	public short[] missions;

	int curLearnIndex;

	/**
	 * Frames left before the key-1 or key-7 skill may fire again; set from SKILL_COOL_TIME in
	 * updateKey and counted down by coolSkill once per frame.
	 */
	int attackSkillCool1Count;
	int attackSkillCool7Count;

	private int attackSkillKeyNum1Index; // 正在使用的法诀根据key1为起始注册
	private int attackSkillKeyNum7Index; // 正在使用的法诀根据key7为起始注册
	private int attackSkillCount;

	int curSkillCount;
	public int curActGroup;

	private int skillOtherAp;

	/**
	 * Frame-based invincibility window: updateSuper clears isSuper once MainCanvas.currentFrame
	 * has advanced superDuration frames past superStartTime.
	 */
	int superStartTime, superDuration;

	/**
	 * Inventory keyed by item id, with one MyItem per id; stackable kinds keep their quantity in
	 * cnt.
	 */
	HashtableShort items;
	boolean isCanJump, isCanFly; // 能否跳跃或飞行
	/**
	 * Equipment slots; removeItem treats item.type - 1 as the slot index of an equippable item,
	 * and setActorLv uses slots 0 and 1.
	 */
	MyItem[] equipmentItem = new MyItem[6];

	public boolean isAddHpOrMp; // 是否播放吃药动画

	boolean isStopKey; // 攻击时键锁定

	int maxAttackSkillCoolCount;
	public boolean isChangeAttackSkillIndex; // 切换了法诀
	boolean isPhysical; // 是否按跳跃或飞行轨迹移动

	private int money = 0;

	MissionManager missionMgr;

	RoleManager roleMgr = null;
	boolean isSuper;
	public boolean isHaveSuperAttack;
	/**
	 * godWeaponMpRefill is the amount still to be added; logic moves it into godWeaponMp two
	 * points per frame, and a value of 0 means no refill is running.
	 */
	int godWeaponMp;
	int godWeaponMpRefill;

	int curStoneCount, curSuperStoneCount;

	/**
	 * -1 means no pointer input; logic resets both after input handling, so a tap is seen for one
	 * frame only.
	 */
	public int pointerX = -1, pointerY = -1;

	/**
	 * Skill-point cost of each isLearn entry, in three groups of nine: slots 0-2 are the key-1
	 * tiers, 3-5 the passives and 6-8 the key-7 tiers.
	 */
	public int[] needSkillPoint = new int[] {
			0, 2, 5, 3, 6, 9, 5, 8, 12,
			0, 2, 5, 3, 6, 9, 5, 8, 12,
			0, 2, 5, 3, 6, 9, 5, 8, 12 };
	/**
	 * One learned flag per needSkillPoint entry; readActorData allocates a fresh array of the same
	 * length before reading.
	 */
	public boolean[] isLearn = new boolean[needSkillPoint.length];

	/**
	 * Passive effect kind per passive slot, indexed by group*3 + slot; updateSkillData maps 0 to
	 * otherAp, 1 to otherDp, 2 to otherMp, 3 to skillBigAttackCount, 4 to otherHp, 5 to
	 * skillAvoidProb, 6 to skillBigAttackProb, 7 to skillOtherAp and 8 to move speed.
	 */
	final byte[] SKILL_TYPE = new byte[] { 
			0, 2, 3, 
			1, 4, 5, 
			6, 7, 8 };

	/**
	 * Mp cost per skill index, charged in updateKey; the passive slots 3-5 of each group cost
	 * nothing.
	 */
	final short[] SKILL_NEED_MP = new short[] { 
			20, 40, 70,
			0, 0, 0,
			80, 100, 120,
			50, 65, 85,
			0, 0, 0,
			80, 100, 120,
			95, 110, 125,
			0, 0, 0, 
			120, 130, 150 };

	/**
	 * Cooldown in logic frames per skill index, copied into attackSkillCool1Count or
	 * attackSkillCool7Count when a skill fires.
	 */
	final byte[] SKILL_COOL_TIME = new byte[] { 
			10, 10, 10, 
			0, 0, 0, 
			30, 30, 30,
			10, 10, 10, 
			0, 0, 0, 
			50, 50, 50,
			20, 20, 20, 
			0, 0, 0, 
			30, 30, 30 };

	/**
	 * Per-index value: for the key skills it is a percentage of ap (200 means double damage),
	 * except indices 9-11, which getSkillAttack uses as flat damage; for passives it is the amount
	 * added under the SKILL_TYPE kind.
	 */
	final int SKILL_DATA[] = new int[] { 
			200, 180, 150,
			10, 10, 50,
			200, 240, 280,
			1000, 1200, 1600, 
			10, 10, 5,
			200, 240, 280,
			200, 250, 300,
			5, 10, 2,
			200, 250, 300 };

	public int curAttackSkillIndex; // 当前使用的法诀组
	public int curStartAttackSkillKey; // 法诀攻击的按键。比如key7, key1
	boolean isDrawSuperKeyCartoon;

	/**
	 * Frames the QTE step waits for input before updateSuperKey ends the super attack.
	 */
	final int NEXT_SUPER_WAIT_MAX_TIME = 30;
	/**
	 * -1 means no QTE wait is running; startSuperAttackSkill and startSuperQte reset it to 0, and
	 * updateSuperKey counts it up.
	 */
	int nextSuperWaitTime = -1;
	int nextSuperWaitKey = -1;

	int curSuperStepIndex; // 当前必杀技的步骤
	/**
	 * Number of super-attack steps; also the number of NpcFiles that loadSuperSkill loads into
	 * superArrowFile.
	 */
	int SUPER_STEPS_CNT = 3;

	/**
	 * Attribute kind codes shared by addAttr and getAttrName.
	 */
	final int EX = 8, MONEY = 9;
	final int MAX_ANGER = 100;
	/**
	 * Initial capacity passed to HashtableShort for the inventory.
	 */
	final int ITEM_CNT = 60;
	int qteCartoonX, qteCartoonY;

	ScriptEngine dieScript;

	ImageManager imgMgr;
	AnimationManager aniMgr;

	public int itemSize() {
		return items.size();
	}

	/**
	 * Unlike loseMoney, adds no spending statistic and has no upper cap.
	 */
	public void addMoney(int m) {
		money += m;
	}

	public void loseMoney(int m) {
		// Adds the amount to the spending counter variable; the balance is not checked here, and
		// isHaveMoney is the check callers can use.
		GameContext.addVar("花费金钱", m);
		money -= m;
	}

	public boolean isHaveMoney(int m) {
		return money >= m;
	}

	public int getMoney() {
		return money;
	}

	/**
	 * Only stores the level; maxEx and the stats change on the next updateBaseData call, and no
	 * level-up growth is applied.
	 */
	public void setLevel(int lv) {
		this.lv = lv;
	}

	public void addLevel(int lv) {
		// Runs updateActorLv once per level so each step applies its own growth and full heal.
		for (int i = 0; i < lv; i++) {
			updateActorLv();
		}
	}

	public int getLevel() {
		return lv;
	}

	/**
	 * Money entries are negative and are paid out in steps of 50: each pass drops one money pickup
	 * and adds 50 until the entry is no longer negative. For example, -120 gives three drops
	 * (-120, -70, -20, then 30). The bag is cleared afterwards so it is dropped only once.
	 */
	public void giveBagToActor() {
		Map map = GameContext.map;
		int count = itemBag == null ? 0 : itemBag.length;
		for (int i = 0; i < count; i++) {
			Item item = GameContext.getItem(itemBag[i]);
			if (item == null) {
				// 给玩家钱了
				while (itemBag[i] < 0) {
					System.out.println("添加地图金钱");
					map.addMapItem(Map.MONEY, itemBagX, itemBagY, 96, 80);
					itemBag[i] += 50;
				}
			} else {
				// 给玩家道具
				System.out.println("添加地图物品:" + item.id);
				map.addMapItem(item.id, itemBagX, itemBagY, item.leftX,
						item.topY);
			}
		}
		itemBag = null;
	}

	/**
	 * Clamps at MAX_GOD_WEAPON_MP; negative amounts are added without a lower bound.
	 */
	public void addGodWeaponMp(int add) {
		godWeaponMp += add;
		if (godWeaponMp >= MAX_GOD_WEAPON_MP) {
			godWeaponMp = MAX_GOD_WEAPON_MP;
		}
	}

	public void fillGodWeaponMp() {
		godWeaponMp = MAX_GOD_WEAPON_MP;
	}

	/**
	 * @serialData Writes out the actor data.
	 */
	public void saveActorData(DataOutputStream out) throws Exception {
		// The learned flags are written without counts, so readActorData depends on attackSkills
		// and specialAttackSkills having the same lengths as when saved, which the role file
		// loaded by load decides.
		int count = attackSkills.length;
		for (int i = 0; i < count; i++) {
			out.writeBoolean(attackSkills[i].learned);
		}

		count = specialAttackSkills.length;
		for (int i = 0; i < count; i++) {
			out.writeBoolean(specialAttackSkills[i].learned);
		}

		count = isLearn.length;
		for (int i = 0; i < count; i++) {
			out.writeBoolean(isLearn[i]);
		}

		out.writeUTF(name);
		out.writeShort(x);
		out.writeShort(y);
		out.writeByte(dir);
		out.writeByte(curSkillCount);
		out.writeBoolean(isHaveSuperAttack);
		out.writeBoolean(ScriptEngine.isCanUseTian);
		out.writeByte(curAttackSkillIndex);
		// Saves the move speed of the current action group, which includes any skillAddSpeed
		// bonus; readActorData relies on this when it rebuilds the skill data.
		out.writeShort(acts[curActGroup][ST_MOVE].getSpeed(0));
		out.writeShort(otherAp);
		out.writeShort(smsMemory);

		out.writeShort(smsEx);
		out.writeShort(smsAnger);
		out.writeShort(spirit);
		out.writeShort(lucky);
		out.writeShort(hp);
		out.writeInt(dp);
		out.writeShort(defensePercent);
		out.writeInt(mp);
		out.writeInt(maxMp);
		out.writeShort(hitProb);
		out.writeShort(bigAttackProb);
		out.writeShort(avoidProb);
		out.writeShort(lv);
		out.writeLong(curEx);
		out.writeShort(equipHp);
		out.writeShort(equipMp);
		out.writeShort(equipAp);
		out.writeShort(equipDp);
		out.writeShort(equipBigAttackProb);
		out.writeShort(equipHitProb);
		out.writeShort(equipAvoidProb);
		out.writeByte(equipSpeed);
		out.writeByte(equipaddGod);
		out.writeShort(appendHp);
		out.writeShort(appendMp);
		out.writeInt(appendAp);
		out.writeInt(appendDp);
		out.writeShort(appendBigAttackProb);
		out.writeShort(appendHitProb);
		out.writeShort(appendAvoidProb);
		out.writeShort(addHpPerSecond);
		out.writeShort(addMpPerSecond);
		out.writeInt(money);
		out.writeByte(skillAddSpeed);

		// Image ids and the bag follow the scalar fields; the four static MyItem counters come
		// last.
		saveImage(out);

		saveBag(out);

		out.writeShort(MyItem.hpLimitTimes);
		out.writeShort(MyItem.mpLimitTimes);
		out.writeShort(MyItem.apLimitTimes);
		out.writeShort(MyItem.dpLimitTimes);
	}

	/**
	 * Looks up the AnimationItem for the current animation id and returns its image ids, or an
	 * empty array when it has none, so saveImage and readImage write and read nothing in that
	 * case.
	 */
	public short[] getCurActorImages() {
		return (((AnimationItem) AnimationManager.getInstance().grpMap
				.get(ani.id)).imgIds == null) ? new short[0]
				: ((AnimationItem) AnimationManager.getInstance().grpMap
						.get(ani.id)).imgIds;
	}

	/**
	 * Handles only levels 99 and 1 and leaves lv unchanged. 99 replaces slot 0 with the super
	 * weapon at item level 9 without putting it into items; 1 empties slots 0 and 1 and equips
	 * item 201, which is also added to the bag. Any other value does nothing.
	 */
	void setActorLv(int lv) {
		if (lv == 99) {
			if (equipmentItem[0] != null) {
				equipmentItem[0].uninstall();
				equipmentItem[0] = null;
			}
			MyItem i = new MyItem(GameContext.getItem((short) Item.SUPER_WEAPON_ID));
			i.lv = 9;
			equipmentItem[0] = i;
			equipmentItem[0].install();

			updateBaseData();
		} else if (lv == 1) {
			if (equipmentItem[0] != null) {
				equipmentItem[0].uninstall();
				equipmentItem[0] = null;
			}
			if (equipmentItem[1] != null) {
				equipmentItem[1].uninstall();
				equipmentItem[1] = null;
			}
			equipmentItem[0] = new MyItem(GameContext.getItem((short) 201));
			equipmentItem[0].install();
			addMyItem(equipmentItem[0]);

			updateBaseData();
		}
	}

	/**
	 * Only fetches the manager singletons and creates the empty inventory; acts, skills and stats
	 * come from a later load(roleFile) call.
	 */
	public Actor() {
		imgMgr = ImageManager.getInstance();
		roleMgr = RoleManager.getInstance();
		aniMgr = AnimationManager.getInstance();
		items = new HashtableShort(ITEM_CNT);

	}

	// 灵气未满且没有在恢复时，自动使用恢复灵气的道具
	private void autoUseGodMpItem() {
		// The refill item is used only when the bar is not full, no refill is already running
		// (godWeaponMpRefill == 0) and the super attack is unlocked.
		if (godWeaponMp != MAX_GOD_WEAPON_MP && addAllGodWeaponMpItem != null
				&& godWeaponMpRefill == 0 && isHaveSuperAttack) {
			// The stack is decremented here after use and removed from items once it reaches 0.
			addAllGodWeaponMpItem.use();
			addAllGodWeaponMpItem.cnt--;

			StringBuffer buf = new StringBuffer();
			buf.append("自动使用").append(addAllGodWeaponMpItem.item.name).append("恢复灵气");
			GameContext.page.showFlashNote(buf.toString().toCharArray());
			if (addAllGodWeaponMpItem.cnt == 0) {
				items.remove(addAllGodWeaponMpItem.getId());
				addAllGodWeaponMpItem = null;
			}
		}
	}

	// 每32帧通过精神恢复真气
	private void logicSpirit() {
		if ((spirit != 0 || skillSpirit != 0)
				&& (MainCanvas.currentFrame & 0x1f) == 0) {
			System.out.println("通过精神恢复真气：" + (spirit + skillSpirit));
			addMp(spirit + skillSpirit);
		}
	}

	private void saveImage(DataOutputStream out) throws Exception {
		short[] curImgs = getCurActorImages();
		int count = curImgs.length;
		for (int i = 0; i < count; i++) {
			out.writeShort(curImgs[i]);
		}
	}

	/**
	 * The bonus is added before the base amount, so ex 100 with smsEx 20 adds 120. The loop allows
	 * several level-ups from one gain, and each pass uses the maxEx that updateActorLv just
	 * raised: at lv 1 (maxEx 150), gaining 500 leaves 350 at lv 2 with maxEx 600.
	 */
	public void addEx(int ex) {
		curEx += (long) ex * smsEx / 100;
		curEx += ex;
		while (curEx >= maxEx) {
			curEx -= maxEx;
			updateActorLv();
		}
	}

	/**
	 * Each level adds one skill point, 10 to appendAp and 5 to appendDp, then refills hp and mp to
	 * the new maxima. The message at levels 40 and 50 is queued and shown later by
	 * addMessageBoxLogic once no script is running.
	 */
	public void updateActorLv() {
		lv++;
		if (lv == 40 || lv == 50) {
			addMessageBox("修为提升，可以继续炼化仙剑离天了！");
		}
		EffortManager.getInstance().addMaxLv(lv);
		curSkillCount++;
		appendAp += 10;
		appendDp += 5;
		// Below level 10, crit and avoid each gain 1. From 10 on, they gain only while both are
		// under 25 and only when lv % (lv/10+1) equals lv/10; for example, lv 15 gains (15 % 2 =
		// 1) while lv 16 does not, and lv 23 gains (23 % 3 = 2).
		if (lv < 10) {

			appendBigAttackProb++;
			appendAvoidProb++;

		} else if (appendBigAttackProb < 25 && appendAvoidProb < 25) {
			int lvCount = lv / 10 + 1;
			if (lv % lvCount == lvCount - 1) {
				appendBigAttackProb++;
				appendAvoidProb++;
			}
		}

		maxEx = lv * 150 * lv;
		GameContext.page.setDrawActorLv();
		updateBaseData();

		// Refill happens after updateBaseData so the new maxima are used; setting loseHp to hp
		// keeps the hp bar from showing a loss.
		hp = maxHp;
		mp = maxMp;
		loseHp = hp;
	}

	/**
	 * Resets a new game: level, stats, bonuses and experience, then gives one each of items 507 to
	 * 527 without the statistics that isFlashEffort would add. It ends with initSkillData and
	 * updateBaseData, which clamp hp and mp to the computed maxima.
	 */
	public void initAllData() {
		lv = 1;
		curAttackSkillIndex = SKILL_TIANSHU;

		otherHp = 0;
		otherMp = 0;
		otherDp = 0;
		otherAp = 0;
		smsMemory = 0;
		smsEx = 0;
		smsAnger = -1;

		hp = 300;
		mp = 260;
		dp = 0;
		maxMp = 300;
		maxHp = 260;
		hitProb = 0;
		bigAttackProb = 0;
		avoidProb = 0;

		curEx = 0;
		maxEx = 150;
		equipHp = 0;
		equipMp = 0;
		equipAp = 0;
		equipDp = 0;
		equipBigAttackProb = 0;
		equipHitProb = 0;
		equipAvoidProb = 0;

		appendAp = 25;
		appendDp = 10;
		appendBigAttackProb = 12;
		appendHitProb = 20;
		appendAvoidProb = 12;

		attackEffect = null;
		curAttackSkill = null;

		isDie = false;
		for (int i = 507; i <= 527; i++) {
			addItem((short) i, 1, false);
		}
		GameContext.clearVar();

		EffortManager.getInstance().initEffortNewGame();
		initSkillData();
		updateBaseData();
	}

	/**
	 * @serialData Read in the actor data
	 */
	public void readActorData(DataInputStream in) throws Exception {
		// Transient combat flags are cleared before reading so a load during a super attack or
		// while dead starts clean.
		isDie = false;
		isSuper = false;
		attackEffect = null;
		int count = attackSkills.length;
		for (int i = 0; i < count; i++) {
			attackSkills[i].learned = in.readBoolean();
		}
		count = specialAttackSkills.length;
		for (int i = 0; i < count; i++) {
			specialAttackSkills[i].learned = in.readBoolean();
		}
		isLearn = new boolean[needSkillPoint.length];
		count = isLearn.length;
		for (int i = 0; i < count; i++) {
			isLearn[i] = in.readBoolean();
		}
		name = in.readUTF();
		// Java evaluates the arguments left to right, so x is read before y, matching the write
		// order.
		setPosition(in.readShort(), in.readShort());
		dir = in.readByte();
		// Unsigned byte reads (& 0xff) give values from 0 to 255 for fields written with
		// writeByte.
		curSkillCount = in.readByte() & 0xff;
		isHaveSuperAttack = in.readBoolean();
		ScriptEngine.isCanUseTian = in.readBoolean();
		curAttackSkillIndex = in.readByte() & 0xff;
		acts[curActGroup][ST_MOVE].setSpeed(in.readShort());
		otherAp = in.readShort();
		smsMemory = in.readShort();

		smsEx = in.readShort();
		smsAnger = in.readShort();
		spirit = in.readShort();
		lucky = in.readShort();
		hp = in.readShort();
		dp = in.readInt();
		defensePercent = in.readShort();
		mp = in.readInt();
		maxMp = in.readInt();
		hitProb = in.readShort();
		bigAttackProb = in.readShort();
		avoidProb = in.readShort();
		lv = in.readShort();
		curEx = in.readLong();
		equipHp = in.readShort();
		equipMp = in.readShort();
		equipAp = in.readShort();
		equipDp = in.readShort();
		equipBigAttackProb = in.readShort();
		equipHitProb = in.readShort();
		equipAvoidProb = in.readShort();
		equipSpeed = in.readByte() & 0xff;
		equipaddGod = in.readByte() & 0xff;
		appendHp = in.readShort();
		appendMp = in.readShort();
		appendAp = in.readInt();
		appendDp = in.readInt();
		appendBigAttackProb = in.readShort();
		appendHitProb = in.readShort();
		appendAvoidProb = in.readShort();

		addHpPerSecond = in.readShort();
		addMpPerSecond = in.readShort();
		money = in.readInt();
		skillAddSpeed = in.readByte();

		readImage(in);
		
		readBag(in);

		MyItem.hpLimitTimes = in.readShort();
		MyItem.mpLimitTimes = in.readShort();
		MyItem.apLimitTimes = in.readShort();
		MyItem.dpLimitTimes = in.readShort();

		// updateSkillData runs initSkillData first, which takes the just-read skillAddSpeed off
		// the saved move speed before reapplying the current bonus, so the bonus is not counted
		// twice. updateBaseData then recomputes dp, maxMp, the crit and avoid chances and clamps
		// hp and mp, overwriting the saved derived values.
		changeDir();
		updateSkillData();
		updateBaseData();

		// Each equipped item is uninstalled and installed again after the stats have been rebuilt.
		for (int i = 0; i < equipmentItem.length; i++) {
			MyItem item = equipmentItem[i];
			if (item != null) {
				item.uninstall();
				item.install();
			}
		}

		curAct.updateSpeed(GameContext.actor);
		// Setting the flag makes the initAttackNpcFile call below reload the projectile files for
		// the restored skill group.
		isChangeAttackSkillIndex = true;
		isDrawSuperKeyCartoon = false;
		isRunSuperAttack = false;
		curSuperStepIndex = 0;
		nextSuperWaitTime = -1;
		initAttackNpcFile();
	}

	/**
	 * Reads one id per current image slot; only ids that differ from the loaded animation cause
	 * the old image to be released and the saved one to be fetched into the inherited imgs array.
	 */
	private void readImage(DataInputStream in) throws Exception {
		short[] curImgs = getCurActorImages();
		int count = curImgs.length;
		for (int i = 0; i < count; i++) {
			int id = in.readShort();
			if (id != curImgs[i]) {
				ImageManager.getInstance().removeImage(curImgs[i]);
				imgs[i] = ImageManager.getInstance().getImage((short) (id));
				curImgs[i] = (short) id;
			}
		}
	}

	/**
	 * Writes a short item count, each item's own data, then one present flag per equipment slot
	 * followed by that item's id.
	 */
	public void saveBag(DataOutputStream out) throws Exception {
		int itemSize = itemSize();
		out.writeShort(itemSize);
		for (int i = 0; i < itemSize; i++) {
			MyItem item = (MyItem) items.value(i);
			item.save(out);
		}
		int count = equipmentItem.length;
		for (int i = 0; i < count; i++) {
			if (equipmentItem[i] == null) {
				out.writeBoolean(false);
			} else {
				out.writeBoolean(true);
				out.writeShort(equipmentItem[i].item.id);
			}
		}
	}

	/**
	 * Equipment slots are resolved by id against the bag just read, so an equipped item must also
	 * be in items; an id that is not found leaves its slot null.
	 */
	public void readBag(DataInputStream in) throws Exception {
		items.clear();

		// 初始化玩家背包
		int itemSize = in.readShort();
		for (int i = 0; i < itemSize; i++) {
			MyItem item = new MyItem();
			item.load(in);
			items.put(item.getId(), item);
		}
		int count = equipmentItem.length;
		for (int i = 0; i < count; i++) {
			equipmentItem[i] = null;
			if (in.readBoolean()) {
				short id = in.readShort();
				equipmentItem[i] = getMyItemFromId(id);
			}
		}

	}

	/**
	 * Kind codes match getAttrName, but only 0, 1, EX, MONEY, STONE and 11 change anything here. A
	 * negative money amount is also counted as spending. updateBaseData runs for every kind, so
	 * added hp is clamped to maxHp.
	 */
	public void addAttr(int attrKind, int data) {
		switch (attrKind) {
		case 0:
			hp += data;
			break;
		case 1:
			appendDp += data;
			break;
		case EX:
			GameContext.actor.addEx(data);
			break;
		case MONEY:
			if (data < 0) {
				GameContext.addVar("花费金钱", -data);
			}
			money += data;
			break;
		case STONE:
			curStoneCount += data;
			break;
		case 11:
			curSkillCount += data;
			break;
		default:
			break;
		}
		updateBaseData();
	}

	public String getAttrName(int attrKind) {
		String s = null;
		switch (attrKind) {
		case 0:
			s = "生命";
			break;
		case 1:
			s = "防御力";
			break;
		case 2:
			s = "攻击力";
			break;
		case 3:
			s = "怒气";
			break;
		case 5:
			s = "暴击";
			break;
		case 6:
			s = "命中";
			break;
		case 7:
			s = "闪避";
			break;
		case EX:
			s = "经验";
			break;
		case MONEY:
			s = "金钱";
			break;
		case STONE:
			s = "精铁";
			break;
		case 11:
			s = "真元";
			break;
		default:
			s = "不知道";
			break;
		}
		return s;
	}

	/**
	 * ap compounds its two bonuses: equipAp 50 + appendAp 25 = 75, skillAp 20 makes 90, and
	 * otherAp 10 makes 99. hp and mp are clamped to the new maxima, and loseHp is synced with hp.
	 * hitProb is not recomputed here.
	 */
	public void updateBaseData() {
		maxEx = lv * 150 * lv;
		maxHp = equipHp + appendHp;
		maxMp = equipMp + appendMp;

		maxHp += maxHp * otherHp / 100;
		maxMp += maxMp * otherMp / 100;
		loseHp = hp = hp > maxHp ? maxHp : hp;
		mp = mp > maxMp ? maxMp : mp;

		ap = equipAp + appendAp;
		ap += ap * skillAp / 100;

		dp = equipDp + appendDp;
		dp += dp * otherDp / 100;

		ap += ap * otherAp / 100;

		bigAttackProb = equipBigAttackProb + appendBigAttackProb
				+ skillBigAttackProb;
		avoidProb = equipAvoidProb + appendAvoidProb + skillAvoidProb;

	}

	/**
	 * @serialData Load the role data from file
	 */
	public void load(String roleFile) {
		// The role file holds a short that is skipped, attribute pairs, action groups, an optional
		// attack-effect action, two skill lists separated by one byte and a list of attack-kind
		// names. Any exception is only printed, leaving the actor partly loaded.
		try {
			DataInputStream dataIn = roleMgr.openFile(roleFile);
			dataIn.readShort();

			readAttrs(dataIn);
			readActions(dataIn);

			dir = 1;
			// changeAction can only run after readActions has filled acts.
			changeAction();

			readSkills(dataIn);
			readAttackKinds(dataIn);

			dataIn.close();
			updateBaseData();

			readSuperCartoon();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void readSuperCartoon() {
		superCartoon = new PaintUnit();
		// Animation 84 is the effect painted around the actor while isSuper is set.
		AnimationManager.getInstance().getAnimation((short) 84, superCartoon);
		superCartoon.initFrame();
	}

	private void readActions(DataInputStream dataIn) throws IOException {
		// read() returns one unsigned byte, so up to 255 groups and up to 255 actions per group.
		int actsCnt = dataIn.read();
		acts = new RoleAction[actsCnt][];
		for (int index = 0; index < actsCnt; index++) {
			int actCnt = dataIn.read() & 0xff;
			acts[index] = new RoleAction[actCnt];
			for (int iact = 0; iact < actCnt; iact++) {
				acts[index][iact] = RoleAction.loadAction(dataIn);
			}
		}

		boolean haveAttackEffect = dataIn.readBoolean();
		if (haveAttackEffect) {
			attackEffectsAction = RoleAction.loadAction(dataIn);
		}

	}

	private void readAttrs(DataInputStream dataIn) throws IOException {
		// A short count followed by (type, value) short pairs; each pair is handed to readAttr.
		int attrCnt = dataIn.readShort();
		for (int iattr = 0; iattr < attrCnt; iattr++) {
			int attrType = dataIn.readShort();
			readAttr(dataIn, attrType);
		}
	}

	private void readAttr(DataInputStream dataIn, int attrType)
			throws IOException {
		// Types 0 and 3 also set the matching maximum. Only types 0-3 and 5-7 read a value; any
		// other type reads no bytes.
		switch (attrType) {
		case 0:
			hp = dataIn.readShort();
			maxHp = hp;
			break;
		case 1:
			dp = dataIn.readShort();
			break;
		case 2:
			ap = dataIn.readShort();
			break;

		case 3:
			mp = dataIn.readShort();
			maxMp = mp;
			break;
		case 5:
			bigAttackProb = dataIn.readShort();
			break;
		case 6:
			hitProb = dataIn.readShort();
			break;
		case 7:
			avoidProb = dataIn.readShort();
			break;
		default:
			break;
		}
	}

	private void readSkills(DataInputStream dataIn) throws IOException {
		attackSkills = loadAttackSkills(dataIn);
		dataIn.readByte(); // 跳过两组技能之间的一个字节
		specialAttackSkills = loadAttackSkills(dataIn);
	}

	private AttackSkill[] loadAttackSkills(DataInputStream dataIn)
			throws IOException {
		// Each skill's id is its position in the list being loaded, so attackSkills[3] has id 3.
		int count = dataIn.readByte() & 0xff;

		AttackSkill[] skills = new AttackSkill[count];
		for (int iskill = 0; iskill < count; iskill++) {
			AttackSkill skill = new AttackSkill();
			skill.load(dataIn);
			skill.id = iskill;
			skills[iskill] = skill;
		}
		return skills;
	}

	private void readAttackKinds(DataInputStream dataIn) throws IOException {
		// Reads a byte count and that many UTF strings into a local array.
		int count = dataIn.readByte() & 0xff;
		String[] attackKinds = new String[count];
		for (int index = 0; index < count; index++) {
			attackKinds[index] = dataIn.readUTF();
		}

	}

	/**
	 * Clamps only at maxHp; negative amounts lower hp without a floor.
	 */
	public void addHp(int hp) {
		this.hp += hp;
		if (this.hp >= maxHp) {
			this.hp = maxHp;
		}
	}

	private void autoUseMpItemForSkill(int needMp) {
		// Drinks one potion per call and then calls itself, so potions are used one at a time
		// until mp reaches needMp or none are left. When a stack empties, updateAddItem picks the
		// next potion kind for the following round.
		if (mp < needMp && addMPItem != null && addMPItem.cnt > 0) {
			addMPItem.use();
			addMPItem.cnt--;

			StringBuffer buf = new StringBuffer();
			buf.append("自动使用").append(addMPItem.item.name).append("恢复真气");
			GameContext.page.showFlashNote(buf.toString().toCharArray());

			if (addMPItem.cnt == 0) {
				items.remove(addMPItem.getId());
				addMPItem = null;
				updateAddItem();
			}
			autoUseMpItemForSkill(needMp);
			GameContext.page.setAllRoleTips();
			MissionManager.getInstance().update();
		}
	}

	private void autoUseMpItem() {
		// Only outside scripts, and only below a third of maxMp; the recursive call keeps drinking
		// until mp is at least maxMp/3 or no potion remains. With maxMp 300, drinking stops at 100
		// or more.
		if ((GameContext.script == null || GameContext.script.isEnd())
				&& mp < maxMp / 3 && addMPItem != null && addMPItem.cnt > 0) {
			addMPItem.use();
			addMPItem.cnt--;

			StringBuffer buf = new StringBuffer();
			buf.append("自动使用").append(addMPItem.item.name).append("恢复真气");
			GameContext.page.showFlashNote(buf.toString().toCharArray());
			if (addMPItem.cnt == 0) {
				items.remove(addMPItem.getId());
				addMPItem = null;
				updateAddItem();
			}
			autoUseMpItem();
			GameContext.page.setAllRoleTips();
			MissionManager.getInstance().update();
		}
	}

	/**
	 * 增加真气，无敌状态下不扣真气.
	 */
	public void addMp(int mp) {
		// Gains always apply; costs are ignored while invincible. The result is clamped to
		// 0..maxMp.
		if (mp >= 0 || !isSuper) {
			this.mp += mp;
			if (this.mp >= maxMp) {
				this.mp = maxMp;
			}
			if (this.mp <= 0) {
				this.mp = 0;
			}
		}
	}

	public void fillAllHp() {
		hp = maxHp;
	}

	public void fillAllMp() {
		mp = maxMp;
	}

	public void updateBoat() {
		// The boat role is fetched once when boarding and dropped when the global boat flag
		// clears.
		if (RoleManager.isUpBoat && boatRole == null) {
			boatRole = roleMgr.getBoat(this);
		} else if (!RoleManager.isUpBoat) {
			boatRole = null;
		}
	}

	/**
	 * Always uses action group 0, whatever curActGroup is.
	 */
	public RoleAction getNormalAction(int state) {
		return acts[0][state];
	}

	public void resetAction() {
		curAct = acts[curActGroup][status];
	}

	/**
	 * Runs once per frame while visible. Dying goes through setActorDie. Otherwise the order is:
	 * queued message, regeneration, cooldowns, potions, status effects, input, movement and
	 * finally map events.
	 */
	public void logic() {
		if (!visible)
			return;
		if (hp <= 0) {
			setActorDie();

		} else {
			addMessageBoxLogic();
			isDie = false;

			// The mask 0xf makes this run on every 16th frame.
			if ((MainCanvas.currentFrame & 0xf) == 0
					&& (GameContext.script == null || GameContext.script
							.isEnd())) {
				addHp(addHpPerSecond);
				addMp(addMpPerSecond);
			}
			// Refill transfers 2 points per frame; a refill of 100 takes 50 frames.
			if (godWeaponMpRefill != 0) {
				addGodWeaponMp(2);
				godWeaponMpRefill -= 2;
			}
			coolSkill();
			logicSpirit();
			autoUseHpItem();
			autoUseMpItem();
			autoUseGodMpItem();
			updateKeepAttackEffect();
			// Called every frame but reloads files only when isChangeAttackSkillIndex is set.
			initAttackNpcFile();

			// While a dialogue is open, input, movement and map events are skipped for this frame.
			if (GameContext.page.isTalk || GameContext.page.isSelectTalk) {
				return;
			}

			if (isRunSuperAttack) {
				updateSuperKey();
			} else if (!GameContext.page.observerMode && !isStopKey) {
				updateKey();
			}

			// Pointer input is consumed once input handling is done.
			pointerX = -1;
			pointerY = -1;
			// Status 6 is the jump set by doJump; during it the per-frame speed comes from
			// jumpSpeed instead of the action's speed.
			if (curAct != null && status != 6) {
				try {
					curAct.updateSpeed(this);
				} catch (Exception ex) {
					System.out.println("当前动作:" + curAct.aniId);
					System.out
							.println("主角动画:" + ", " + actId + ", " + frameId);
					ex.printStackTrace();
				}
			} else {
				speed = 0;
				jumpLogic();
				if (frameId < jumpSpeed.length) {
					speed = jumpSpeed[frameId];
				}
			}

			updateBoat();
			if (haveMoveTask) {
				updateMoveTask(false, false);
				GameContext.page.updateCameraByActor();
			} else if (haveMoveLine) {
				curAct.updateSpeed(this);
				updateMoveLineTask(false, false);
				GameContext.page.updateCameraByActor();
			} else {
				updatePosition();
			}

			if (isOnBoat()) {
				if (!GameContext.page.movieMode) {
					boatRole.isScriptStop = true;
				}
			}

			// 更新无敌状态的持续时间
			updateSuper();

			// Map events trigger only when no script is running; the boat position is used while
			// on board. Attack NPCs listed in curAttackNpcFromActor are removed before the event
			// starts.
			if (GameContext.script == null || GameContext.script.isEnd()) {
				if (isOnBoat()) {
					boatRole.isScriptStop = false;
				}

				int scriptX = x, scriptY = y;
				if (isOnBoat()) {
					scriptX = boatRole.x;
					scriptY = boatRole.y;
				}
				ScriptEngine s = GameContext.map.getEvent(scriptX, scriptY);
				if (s != null) {
					if (curAttackNpcFromActor != null) {
						for (int index = 0; index < curAttackNpcFromActor.length; index++) {
							Npc n = roleMgr
									.getNpc(curAttackNpcFromActor[index]);
							if (n != null) {
								n.removeMatrix();
								roleMgr.removeNpc(n);
							}
						}
					}
					curAttackNpcFromActor = null;
					s.init();
					GameContext.script = s;

					// The event runs its first step at once and is dropped again if it finishes
					// within that call.
					s.execute();
					if (GameContext.script.isEnd()) {
						GameContext.script = null;
					}
				}
			}
		}
	}

	/**
	 * Runs the status effect taken from an attacker, and keeps the actor's own attack effect
	 * marked alive.
	 */
	private void updateKeepAttackEffect() {
		if (keepAttackEffect != null) {
			keepAttackEffect.logic(this);
		}
		if (attackEffect != null) {
			attackEffect.isLive = true;
		}
	}

	/**
	 * Jump and fly moves use the physical offset form and skip the canMove check; a blocked normal
	 * move returns before the map move and before the jump and fly flags are refreshed.
	 */
	private void updatePosition() {
		if (speed != 0 || isOnBoat()) {
			if (isPhysical) {
				resetNextPosition(dir, speed, jumpSideOffset);
			} else {
				resetNextPosition(this, dir, speed);
			}

			if (!isPhysical) {
				if (!roleMgr.canMove(this, nextX, nextY)) {
					if (x != nextX || y != nextY) {
						GameContext.groundMat.updateUnit(this, nextX, nextY);
					}
					return;
				}
				GameContext.map.moveRole(this, dir, x, y, nextX, nextY, false,
						false);
			} else {
				GameContext.groundMat.updateUnit(this, nextX, nextY);
			}
			// These flags come from the tile just reached; updateKey starts a jump or flight on
			// the next frame when they are set.
			isCanJump = GameContext.map.isCanJump() && !isOnBoat();
			isCanFly = GameContext.map.isCanFly();
			GameContext.page.updateCameraByActor();
		}
	}

	/**
	 * Hurt, status 5 and jump return to standing. Flight (status 9) repeats until the tile
	 * position matches flyPosition. Other non-attack actions loop. A skill attack ends after one
	 * play, and a normal attack continues its combo while key 5 or 14 is held or the fire key was
	 * pressed.
	 */
	void doAnimationEnd() {
		if (status == ST_HURT || status == 5 || status == 6) {
			status = ST_STAND;
			changeAction();
			isStopKey = false;
			isPhysical = false;
			isCanJump = false;
		} else if (status == 9) {
			// flyPosition packs the target tile x in bits 16-31 and the tile y in bits 0-15,
			// compared with pixel coordinates shifted down by 4 (16-pixel tiles).
			if (((x >> 4) == ((flyPosition >> 16) & 0xffff))
					&& ((y >> 4) == (flyPosition & 0xffff))) {
				status = ST_STAND;
				changeAction();
				isPhysical = false;
				isCanFly = false;
			} else {
				resetFrame();
			}
		} else if (status != ST_ATTACK) { // 除攻击外的任何动作都要重启循环动作。
			resetFrame();
		} else {
			if (isRunAttack) {
				isRunAttack = false;
				status = ST_STAND;
				changeAction();
				isStopKey = false;
				isPhysical = false;
				isCanJump = false;
			} else if (!isRunSuperAttack) {
				KeyManager keyMgr = GameContext.page.keyMgr;
				if ((!keyMgr.isPressed(5) && !keyMgr.isPressed(14))
						&& !fireKeyPressed) {
					endAttack();
				} else {
					fireKeyPressed = false;
					curActionIndex++;

					// The combo index wraps over the action's animation count; getAttackPoint
					// doubles damage when this index is 3.
					if (curActionIndex >= curAct.aniCnt) {
						curActionIndex = 0;
					}
					actId = curAct.getAnimation(dir, curActionIndex);
					resetFrame();
					curAct.updateSpeed(this);
				}
			}
		}
	}

	private void endAttack() {
		if (shadows != null) {
			shadows.clear();
		}
		if (curAttackSkill != null) {
			curAttackSkill.endSkillEffort();
			curAttackSkill = null;
		}
		curActionIndex = 0;
		GameContext.page.setEffort(0);
		status = ST_STAND;
		changeAction();
		isStopKey = false;
	}

	/**
	 * Counts visible, unhidden, non-helper enemies within 48 px along each axis and within 16 px
	 * across it. Index 0 is above, 1 below, 2 left and 3 right. The actor turns only when none are
	 * in front and some are elsewhere.
	 */
	private void reviseActorAttackNpcDirection() {
		byte[] dirNpcCount = new byte[4];
		boolean isHaveNpc = false;
		int index = 0;
		for (int cnt = roleMgr.npcMap.size(); index < cnt; index++) {
			Npc curNpc = roleMgr.npcs[index];
			if (curNpc.enemy && curNpc.visible && !curNpc.isHide
					&& !curNpc.isHelper) {
				int disX = curNpc.x - x;
				int disY = curNpc.y - y;

				boolean isSameCol = (Math.abs(disX) <= 16) ? true
						: false;
				boolean isSameRow = (Math.abs(disY) <= 16) ? true
						: false;

				if (disX <= 0 && (disX >= -48) && (isSameRow)) {
					dirNpcCount[2]++;
					isHaveNpc = true;
				} else if (disX >= 0 && (disX <= 48) && (isSameRow)) {
					dirNpcCount[3]++;
					isHaveNpc = true;
				} else if (disY <= 0 && (disY >= -48) && (isSameCol)) {
					dirNpcCount[0]++;
					isHaveNpc = true;
				} else if (disY >= 0 && (disY <= 48) && (isSameCol)) {
					dirNpcCount[1]++;
					isHaveNpc = true;
				}
			}
		}

		if (dirNpcCount[dir] == 0 && isHaveNpc) {
			int dirIndex = -1;
			int npcCount = 0;

			// A strict greater-than keeps the lowest direction index when counts tie.
			for (index = 0; index < dirNpcCount.length; index++) {
				if (dirNpcCount[index] > npcCount) {
					npcCount = dirNpcCount[index];
					dirIndex = index;
				}
			}
			if (dirIndex != dir) {
				dir = dirIndex;
				changeDir();
			}
		}
	}

	private void jumpLogic() {
		int[] speedHeightUp = new int[] { -5, -10, -20 };
		int[] speedHeightDown = new int[] { 5, 10, 20 };

		// Half the jump is floor(max/2), minus one when max is odd, capped at 3. For max 6 the
		// half is 3: steps 0-2 rise by -5, -10, -20, step 3 is level, and steps 4-6 (durationCount
		// 2, 1, 0) fall by 20, 10, 5. Only sideways jumps (dir 2 or 3) get this vertical arc.
		int halfDurationCount = maxDurationCount >> 1;
		if ((maxDurationCount & 1) == 1) {
			halfDurationCount--;
		}
		if (halfDurationCount >= speedHeightUp.length) {
			halfDurationCount = speedHeightUp.length;
		}

		int curDuration = maxDurationCount - durationCount;
		jumpSideOffset = 0;
		int actorDir = GameContext.actor.dir;
		if ((actorDir == 2)
				|| (actorDir == 3)) {
			if (curDuration < halfDurationCount) {
				jumpSideOffset = speedHeightUp[curDuration];
			} else if ((durationCount < halfDurationCount) && durationCount >= 0) {
				jumpSideOffset = speedHeightDown[durationCount];
			}
		}

		// Holds the animation in frames 1-3 while at least 3 steps remain, then moves to frames 2
		// and 3 for the landing.
		if (frameId == 3) {
			if (durationCount >= 3) {
				frameId = 1;
			} else if (durationCount == 2) {
				frameId = 2;
			} else if (durationCount == 1) {
				frameId = 3;
			}
		}
		durationCount--;
	}

	private void doJump() {
		int length = GameContext.map.getJumpLength();
		status = 6;
		resetAction();
		resetAnimation(true);
		initFrame();
		curAct.getSpeed(dir);
		curAct.updateSpeed(this);

		final int newSpeed = 10;
		// The jump is split into steps of 10 px; length 45 gives 4 steps and jumpSpeed [10, 10,
		// 10, 10, 5]. The jump animation must have at least five frames (lastFrame) for these
		// writes.
		durationCount = (byte) (length / newSpeed);
		maxDurationCount = durationCount;
		jumpSpeed = new int[lastFrame];
		jumpSpeed[0] = newSpeed;
		jumpSpeed[1] = newSpeed;
		jumpSpeed[2] = newSpeed;
		jumpSpeed[3] = newSpeed;
		jumpSpeed[4] = length % newSpeed;
		speed = jumpSpeed[0];
		isPhysical = true;
	}

	public void changeActGroup(int kind) {
		if (curActGroup != kind) {
			curActGroup = kind;
			changeAction();
			imgReady = false;
			changeAction();
		}
	}

	public boolean isActorAttack() {
		return ((curActGroup == 0) && status == ST_ATTACK);
	}

	/**
	 * Skips input during menus, jump, flight, status 5 or while hidden. Skills and the super
	 * attack are only read in group 0 outside scene mode and while attacking, hurt, moving or
	 * standing.
	 */
	private void updateKey() {
		KeyManager keyMgr = null;
		if (GameContext.page.menuView.effortDrawName != null
				|| status == 6 || status == 9
				|| (status == 5) || !visible)
			return;
		keyMgr = GameContext.page.keyMgr;
		if (GameContext.actor.curActGroup == 0
				&& !GameContext.page.sceneMode
				&& (status == ST_ATTACK || status == ST_HURT || status == ST_MOVE || status == ST_STAND)) {
			boolean isPressed1 = keyMgr.isPressed(1);
			boolean isPressed7 = keyMgr.isPressed(7);

			if (isPressed1 || isPressed7) {
				if (curAttackSkillIndex == SKILL_TIANSHU && !ScriptEngine.isCanUseTian) {
					GameContext.page.dlg.showMessageBox("目前不能使用天书法诀");
					return;
				}
				// Refuses when neither skill slot is learned, when the pressed slot is not
				// learned, or when the pressed key is still cooling down.
				if ((!isLearn[attackSkillKeyNum7Index] && !isLearn[attackSkillKeyNum1Index])
						|| (!isLearn[attackSkillKeyNum7Index] && isPressed7)
						|| (!isLearn[attackSkillKeyNum1Index] && isPressed1)
						|| (isPressed1 && attackSkillCool1Count != 0)
						|| (isPressed7 && attackSkillCool7Count != 0)) {
					return;
				}

				// Before refusing for lack of mp, autoUseMpItemForSkill may use up mp potions
				// automatically. Its result is checked again afterwards.
				if (SKILL_NEED_MP[attackSkillKeyNum7Index] > mp && isPressed7) {
					autoUseMpItemForSkill(SKILL_NEED_MP[attackSkillKeyNum7Index]);
					if (SKILL_NEED_MP[attackSkillKeyNum7Index] > mp) {
						GameContext.page.dlg.showMessageBox("真气不足");
						return;
					}
				}
				if (SKILL_NEED_MP[attackSkillKeyNum1Index] > mp && isPressed1) {
					autoUseMpItemForSkill(SKILL_NEED_MP[attackSkillKeyNum1Index]);
					if (SKILL_NEED_MP[attackSkillKeyNum1Index] > mp) {
						GameContext.page.dlg.showMessageBox("真气不足");
						return;
					}
				}

				// Key 7 wins when both keys are down; the mp cost below is chosen the same way.
				curStartAttackSkillKey = keyMgr.isPressed(7) ? 7 : 1;

				// mp is lowered directly rather than through addMp, so the cost also applies while
				// invincible.
				mp -= isPressed7 ? SKILL_NEED_MP[attackSkillKeyNum7Index]
						: SKILL_NEED_MP[attackSkillKeyNum1Index];
				if (isPressed1) {
					attackSkillCool1Count = SKILL_COOL_TIME[attackSkillKeyNum1Index];
				} else {
					attackSkillCool7Count = SKILL_COOL_TIME[attackSkillKeyNum7Index];
				}

				startBigAttackSkill(); // 释放法诀动画

				keyMgr.resetKey();
				keyMgr.resetKeyIm();
				return;
			} else if (keyMgr.isPressed(9) && isHaveSuperAttack) {
				if (godWeaponMp < MAX_GOD_WEAPON_MP) {
					if (GameContext.version == 2
							&& !Sms.allStory) {
						GameContext.page.dlg.showMessageBox("灵气不足无法发动必杀技。");
					} else {
						if (godWeaponMpRefill == 0) {
							GameContext.page.dlg.btnBoxOp = 116;
							GameContext.page.dlg
									.showButtonBox("灵气不足，是否购买神仙茶补充灵气？"
											.toCharArray());
						} else if (godWeaponMpRefill != 0) {
							GameContext.page.dlg.showMessageBox("灵气正在恢复");
						}
					}
					return;
				} else {
					godWeaponMp = 0;
					runSuperAttack();
				}
				keyMgr.resetKey();
				keyMgr.resetKeyIm();
				return;
			}
		}

		// Key 3 cycles the skill group 0 to 1 to 2 and back to 0. Leaving group 0 requires item
		// 126, and group 1 returns to 0 without item 127. Switching is blocked while either skill
		// cools down.
		if (keyMgr.isPressed(3)) {
			if (isRunSuperAttack) {
				return;
			}
			if (attackSkillCool1Count != 0 || attackSkillCool7Count != 0) {
				GameContext.page.dlg.showMessageBox("法诀冷却中，无法切换技能。");
				return;
			} else {
				if (curAttackSkillIndex == SKILL_TIANSHU
						&& !haveItem((short) 126, 1)) {
					GameContext.page.dlg.showMessageBox("还未得到青元秘籍，无法切换技能。");
					return;
				} else if (curAttackSkillIndex == SKILL_QINGYUAN
						&& !haveItem((short) 127, 1)) {
					curAttackSkillIndex = SKILL_TIANSHU;
				} else {
					curAttackSkillIndex++;
				}

				isChangeAttackSkillIndex = true;
				GameContext.page.menuView.startChange = 1;
				if (curAttackSkillIndex > 2) {
					curAttackSkillIndex = SKILL_TIANSHU;
				}
				updateSkillData();
				updateBaseData();
			}
		}

		// Starting a normal attack first turns the actor toward nearby enemies and clears the
		// after-images from the previous attack.
		if ((keyMgr.isPressed(5) || keyMgr.isPressed(14)) && status != ST_ATTACK
				&& !GameContext.page.sceneMode) { // key5
			fireKeyPressed = false;
			status = ST_ATTACK;
			changeAction();
			reviseActorAttackNpcDirection();
			if (shadows == null) {
				shadows = new ShadowArray(3);
			}
			shadows.clear();
		} else if (status != ST_ATTACK && status != ST_HURT) {
			// Jump and flight start as soon as the tile allows them, without a key press.
			if (status != 6 && isCanJump) { // 是否可以跳跃
				doJump();
			} else if (status != 9 && isCanFly) {
				flyPosition = GameContext.map.getFlyPosition();
				status = 9;
				resetAction();
				resetAnimation(true);
				initFrame();
				curAct.getSpeed(dir);
				curAct.updateSpeed(this);
				isPhysical = true;
			} else if (keyMgr.isPressed(11)
					|| keyMgr.isPressed(2)) {
				// Keys 2/11 move up, 8/13 down, 4/10 left and 6/12 right, giving dir 0 to 3 in
				// that order.
				changeStatusAndDir(ST_MOVE, 0);
			} else if (keyMgr.isPressed(13)
					|| keyMgr.isPressed(8)) {
				changeStatusAndDir(ST_MOVE, 1);
			} else if (keyMgr.isPressed(10)
					|| keyMgr.isPressed(4)) {
				changeStatusAndDir(ST_MOVE, 2);
			} else if (keyMgr.isPressed(12)
					|| keyMgr.isPressed(6)) {
				changeStatusAndDir(ST_MOVE, 3);
			} else if (status == ST_STAND) {
				// Standing with no direction key pressed clears any buffered key state.
				keyMgr.resetKey();
				keyMgr.resetKeyIm();
			} else if (!(keyMgr.isPressed(11)
					|| keyMgr.isPressed(2)
					|| keyMgr.isPressed(13)
					|| keyMgr.isPressed(8)
					|| keyMgr.isPressed(10)
					|| keyMgr.isPressed(4)
					|| keyMgr.isPressed(12) || keyMgr
						.isPressed(6))) {
				status = ST_STAND;
				changeAction();
				keyMgr.resetKey();
				keyMgr.resetKeyIm();
			}
		}
	}

	/**
	 * Half-size of the QTE hit box: a tap counts inside a 50 x 50 square centred on the target
	 * cartoon.
	 */
	final int KEY_R = 25;

	/**
	 * Waits until startSuperQte shows the target. A timeout past NEXT_SUPER_WAIT_MAX_TIME ends the
	 * attack. No input keeps waiting, the right key or a tap inside the target advances to the
	 * next step, and any other input ends the attack.
	 */
	private void updateSuperKey() {
		if (!isDrawSuperKeyCartoon)
			return;
		nextSuperWaitTime++;
		if (nextSuperWaitTime < 0)
			return;

		if (nextSuperWaitTime > NEXT_SUPER_WAIT_MAX_TIME) {
			doSuperAttackEnd();
		} else if (((GameContext.page.keyMgr.keyFlag == 0)
				&& (pointerX == -1 || pointerY == -1))
				|| isQteKeyRight(nextSuperWaitKey)) {
			// 没有任何输入时继续等待
			if (GameContext.page.keyMgr.keyFlag != 0 || pointerX != -1
					|| pointerY != -1) {
				// Reached only with actual input, which here means the right key or a tap on the
				// target.
				runQteSuperAttack();
			}
		} else {
			doSuperAttackEnd();
		}
	}

	private boolean isQteKeyRight(int key) {
		return (GameContext.page.keyMgr.isPressed(key) || GameContext.point(
				pointerX, pointerY, qteCartoonX - KEY_R, qteCartoonY - KEY_R,
				KEY_R << 1, KEY_R << 1));
	}

	/**
	 * Removes the projectile NPC of the last step (named superSkill + step-1), then clears every
	 * super-attack flag and restores the keypad and normal lighting.
	 */
	private void doSuperAttackEnd() {
		GameContext.page.keyMgr.resetKey();

		GameContext.page.keyMgr.resetKeyIm();

		Npc npc = roleMgr.getNpc("superSkill" + (curSuperStepIndex - 1));
		if (npc != null) {
			npc.removeMatrix();
			npc.visible = false;
			roleMgr.removeNpc(npc);
		}

		status = ST_STAND;
		changeAction();
		isRunSuperAttack = false;
		isStopKey = false;
		isSuper = false;
		nextSuperWaitKey = -1;
		nextSuperWaitTime = -1;
		curSuperStepIndex = 0;
		isPhysical = false;
		isCanJump = false;
		GameContext.page.isLightAction = false;
		GameContext.page.menuView.keypadDraw = true;
		isDrawSuperKeyCartoon = false;
	}

	/**
	 * The first step plays attackSkills[3]'s animation and picks a random QTE key from 0 to 9; the
	 * key cartoon's action id is that key + 10.
	 */
	public void runSuperAttack() {
		GameContext.addVar("发必杀技", 1);
		isRunSuperAttack = true;
		isStopKey = true;
		isSuper = true;
		isDrawSuperKeyCartoon = false;
		nextSuperWaitKey = GameContext.getRand(0, 9);
		GameContext.page.superKeyCartoon.actId = (short) (nextSuperWaitKey + 10);
		GameContext.page.superKeyCartoon.resetFrame();
		curAttackSkill = attackSkills[3];
		status = ST_ATTACK;
		curAttackSkill.startSkillEffort();
		curAct = curAttackSkill.act;
		resetAnimation(true);
		curAct.updateSpeed(this);
	}

	/**
	 * Each successful QTE removes the previous step's NPC, picks a new random key and spawns the
	 * next step's projectile.
	 */
	public void runQteSuperAttack() {
		GameContext.page.keyMgr.resetKey();
		GameContext.page.keyMgr.resetKeyIm();

		Npc npc = roleMgr.getNpc("superSkill" + (curSuperStepIndex - 1));
		if (npc != null) {
			npc.removeMatrix();
			npc.visible = false;
			roleMgr.removeNpc(npc);
		}

		isRunSuperAttack = true;
		isStopKey = true;
		isSuper = true;
		isDrawSuperKeyCartoon = false;
		nextSuperWaitKey = GameContext.getRand(0, 9);
		GameContext.page.superKeyCartoon.actId = (short) (nextSuperWaitKey + 10);
		GameContext.page.superKeyCartoon.resetFrame();
		startSuperAttackSkill();
	}

	public void startSuperAttackSkill() {
		// Zero starts the wait timer and hides the actor in paint while the step runs.
		nextSuperWaitTime = 0;

		Npc npc = new Npc();
		npc.setFlash(false);
		npc.file = GameContext.page.superArrowFile[curSuperStepIndex];
		npc.name = "superSkill" + curSuperStepIndex;
		npc.dir = dir;
		// Each step's projectile deals triple the actor's ap and is placed 55 px below the screen
		// centre in map coordinates.
		npc.ap = ap * 3;
		npc.status = ST_STAND;
		npc.changeAction();
		npc.changeDir();

		npc.setPosition((Page.SCREEN_WIDTH >> 1) + GameContext.page.offsetX,
				(Page.SCREEN_HEIGHT >> 1) + 55 + GameContext.page.offsetY);

		roleMgr.addNpc(npc);
		GameContext.page.menuView.keypadDraw = false;
	}

	/**
	 * Advances one step per call; reaching SUPER_STEPS_CNT ends the attack. Otherwise the target
	 * is placed at random in the middle half of the screen, so a 240-wide screen gives x from 60
	 * to 180.
	 */
	public void startSuperQte() {
		if (GameContext.script == null || GameContext.script.isEnd()) {

			if (isDrawSuperKeyCartoon)
				return;

			curSuperStepIndex++;
			if (curSuperStepIndex == SUPER_STEPS_CNT) {
				doSuperAttackEnd();
			} else {
				isDrawSuperKeyCartoon = true;
				qteCartoonX = GameContext.getRand(Page.SCREEN_WIDTH >> 2,
						Page.SCREEN_WIDTH - (Page.SCREEN_WIDTH >> 2));
				qteCartoonY = GameContext.getRand(Page.SCREEN_HEIGHT >> 2,
						Page.SCREEN_HEIGHT - (Page.SCREEN_HEIGHT >> 2));
				GameContext.page.superKeyCartoon.x = qteCartoonX;
				GameContext.page.superKeyCartoon.y = qteCartoonY;
				nextSuperWaitTime = 0;
			}
		}
	}

	/**
	 * Group 0 spawns nothing here. Other groups spawn one projectile NPC whose damage comes from
	 * getSkillAttack and whose position depends on group, key and facing. Group 1 with key 7 adds
	 * a second NPC loaded from role78.dat, 26 px below the actor.
	 */
	private void startAttackOther() {
		if (curAttackSkillIndex < 1) {
			return;
		}
		int attackAp;
		if (curStartAttackSkillKey == 7) {
			attackAp = getSkillAttack(attackSkillKeyNum7Index);
		} else {
			attackAp = getSkillAttack(attackSkillKeyNum1Index);
		}
		Npc npc = new Npc();
		npc.setFlash(false);
		npc.file = ((curStartAttackSkillKey == 7) ? GameContext.page.attackNpcFileKeyNum7
				: GameContext.page.attackNpcFileKeyNum1);
		npc.name = ("attackSkill" + GameContext.getRand(0, 1000));
		npc.dir = dir;
		npc.ap = attackAp;
		npc.status = ST_STAND;
		npc.changeAction();
		npc.changeDir();
		npc.setFlash(false);

		if ((curAttackSkillIndex == SKILL_QINGYUAN)
				&& (curStartAttackSkillKey == 1)) {
			switch (dir) {
			case 0:
				npc.setPosition(x, y - 60);
				break;
			case 1:
				npc.setPosition(x, y + 50);
				break;
			case 2:
				npc.setPosition(x - 60, y - 15);
				break;
			case 3:
				npc.setPosition(x + 60, y - 15);
			}
		} else if ((curAttackSkillIndex == SKILL_QINGYUAN)
				&& (curStartAttackSkillKey == 7)) {
			npc.setPosition(x, y - 30);
		} else if ((curAttackSkillIndex == SKILL_XUANTIAN)
				&& (curStartAttackSkillKey == 1)) {
			npc.setPosition(x, y);
		} else if ((curAttackSkillIndex == SKILL_XUANTIAN)
				&& (curStartAttackSkillKey == 7)) {
			if (dir == 1)
				npc.setPosition(x, y - 60);
			else {
				npc.setPosition(x, y);
			}
		}
		roleMgr.addNpc(npc);

		if ((curAttackSkillIndex == SKILL_QINGYUAN)
				&& (curStartAttackSkillKey == 7)) {
			final int roleId = 78;
			Npc npc1 = new Npc();
			NpcFile file = new NpcFile();
			file.load("role" + roleId + ".dat");
			npc1.file = file;

			npc1.setFlash(false);
			npc1.name = "attackSkill" + GameContext.getRand(0, 1000);
			npc1.dir = dir;
			npc1.ap = attackAp;
			npc1.status = ST_STAND;
			npc1.changeAction();
			npc1.changeDir();
			npc1.setPosition(x, y + 26);

			roleMgr.addNpc(npc1);
		}
	}

	public void startAttack() {
		int attackAp;
		if (curStartAttackSkillKey == 7) {
			// Damage is a percentage of ap: ap 100 with SKILL_DATA 200 and skillOtherAp 0 gives
			// 200.
			attackAp = ap
					* (SKILL_DATA[attackSkillKeyNum7Index] + skillOtherAp)
					/ 100;
		} else {
			attackAp = ap
					* (SKILL_DATA[attackSkillKeyNum1Index] + skillOtherAp)
					/ 100;
		}
		Npc npc = new Npc();
		npc.setFlash(false);
		npc.file = ((curStartAttackSkillKey == 7) ? GameContext.page.attackNpcFileKeyNum7
				: GameContext.page.attackNpcFileKeyNum1);
		npc.name = ("attackSkill" + GameContext.getRand(0, 1000));
		npc.dir = dir;
		npc.ap = attackAp;
		npc.status = ST_STAND;

		npc.changeAction();
		npc.changeDir();
		npc.setFlash(false);
		// With group 0 and key 1, the number of extra projectiles follows the highest learned
		// tier: 2, 4 or 7. The top tier places eight projectiles one pixel off the actor facing
		// the eight directions, using two different NPC files.
		if ((curAttackSkillIndex == SKILL_TIANSHU)
				&& (curStartAttackSkillKey == 1)) {
			int cnt = 0;

			if (isLearn[2]) {
				cnt = 7;
			} else if (isLearn[1]) {
				cnt = 4;
			} else if (isLearn[0]) {
				cnt = 2;
			}
			Npc n[] = new Npc[cnt];
			for (int index = 0; index < cnt; index++) {
				n[index] = new Npc();

				n[index].name = (npc.name + index);
				n[index].file = npc.file;
				n[index].dir = dir;
				n[index].ap = attackAp;
				n[index].status = ST_STAND;
				n[index].changeAction();
				n[index].changeDir();
				n[index].setFlash(false);
				roleMgr.addNpc(n[index]);
			}
			if (isLearn[2]) {
				npc.setPosition(x, y - 1);
				npc.file = GameContext.page.attackNpcFileKeyNum132;
				npc.dir = 0;
				npc.status = ST_STAND;
				npc.changeAction();
				npc.changeDir();

				n[1].setPosition(x, y + 1);
				n[1].file = GameContext.page.attackNpcFileKeyNum132;
				n[1].dir = 1;
				n[1].status = ST_STAND;
				n[1].changeAction();
				n[1].changeDir();

				n[5].setPosition(x - 1, y);
				n[5].file = GameContext.page.attackNpcFileKeyNum132;
				n[5].dir = 2;
				n[5].status = ST_STAND;
				n[5].changeAction();
				n[5].changeDir();

				n[6].setPosition(x + 1, y);
				n[6].file = GameContext.page.attackNpcFileKeyNum132;
				n[6].dir = 3;
				n[6].status = ST_STAND;
				n[6].changeAction();
				n[6].changeDir();

				n[0].setPosition(x + 1, y + 1);
				n[0].file = GameContext.page.attackNpcFileKeyNum131;
				n[0].dir = 1;
				n[0].status = ST_STAND;
				n[0].changeAction();
				n[0].changeDir();

				n[2].setPosition(x - 1, y - 1);
				n[2].file = GameContext.page.attackNpcFileKeyNum131;
				n[2].dir = 0;
				n[2].status = ST_STAND;
				n[2].changeAction();
				n[2].changeDir();

				n[3].setPosition(x + 1, y - 1);
				n[3].file = GameContext.page.attackNpcFileKeyNum131;
				n[3].dir = 3;
				n[3].status = ST_STAND;
				n[3].changeAction();
				n[3].changeDir();

				n[4].setPosition(x - 1, y + 1);
				n[4].file = GameContext.page.attackNpcFileKeyNum131;
				n[4].dir = 2;
				n[4].status = ST_STAND;
				n[4].changeAction();
				n[4].changeDir();
			} else if (isLearn[1]) {
				switch (dir) {
				case 0:
					npc.setPosition(x, y - 50);
					n[0].setPosition(x - 40, y - 10);
					n[1].setPosition(x + 40, y - 10);

					n[2].setPosition(x - 30, y + 40);
					n[3].setPosition(x + 30, y + 40);
					break;
				case 1:
					npc.setPosition(x, y + 50);
					n[0].setPosition(x - 40, y + 10);
					n[1].setPosition(x + 40, y + 10);

					n[2].setPosition(x + 30, y - 40);
					n[3].setPosition(x - 30, y - 40);
					break;
				case 2:
					npc.setPosition(x - 50, y);
					n[0].setPosition(x - 10, y - 40);
					n[1].setPosition(x - 10, y + 40);

					n[2].setPosition(x + 40, y - 30);
					n[3].setPosition(x + 40, y + 30);
					break;
				case 3:
					npc.setPosition(x + 50, y);
					n[0].setPosition(x + 10, y - 40);
					n[1].setPosition(x + 10, y + 40);

					n[2].setPosition(x - 40, y - 30);
					n[3].setPosition(x - 40, y + 30);
				}
			} else if (isLearn[0]) {
				switch (dir) {
				case 0:
					npc.setPosition(x, y - 40);
					n[0].setPosition(x - 40, y + 30);
					n[1].setPosition(x + 40, y + 30);
					break;
				case 1:
					npc.setPosition(x, y + 40);
					n[0].setPosition(x - 40, y - 30);
					n[1].setPosition(x + 40, y - 30);
					break;
				case 2:
					npc.setPosition(x - 40, y);
					n[0].setPosition(x + 30, y - 40);
					n[1].setPosition(x + 30, y + 40);
					break;
				case 3:
					npc.setPosition(x + 40, y);
					n[0].setPosition(x - 30, y - 40);
					n[1].setPosition(x - 30, y + 40);
				}
			}

		} else if ((curAttackSkillIndex == SKILL_TIANSHU)
				&& (curStartAttackSkillKey == 7)) {
			// With group 0 and key 7, the projectile starts 20 px beyond the screen edge opposite
			// the facing, so facing up (dir 0) starts it below the bottom edge.
			switch (dir) {
			case 0:
				npc.setPosition(x, GameContext.page.offsetY
						+ Page.SCREEN_HEIGHT + 20);
				break;
			case 1:
				npc.setPosition(x, GameContext.page.offsetY - 20);
				break;
			case 2:
				npc.setPosition(GameContext.page.offsetX + Page.SCREEN_WIDTH
						+ 20, y);
				break;
			case 3:
				npc.setPosition(GameContext.page.offsetX - 20, y);
			}
		}
		roleMgr.addNpc(npc);
	}

	public void startBigAttackSkill() {
		// The animation comes from attackSkills[0], except group 1 key 1 uses [2] and group 2 key
		// 1 uses [1]. isRunAttack makes doAnimationEnd return to standing after one play.
		if (curAttackSkillIndex >= 0) {
			curAttackSkill = attackSkills[0];
			if ((curAttackSkillIndex == SKILL_QINGYUAN)
					&& (curStartAttackSkillKey == 1)) {
				curAttackSkill = attackSkills[2];
			} else if ((curAttackSkillIndex == SKILL_XUANTIAN)
					&& (curStartAttackSkillKey == 1)) {
				curAttackSkill = attackSkills[1];
			}
			isRunAttack = true;
			isStopKey = true;
			status = ST_ATTACK;
			curAttackSkill.startSkillEffort();
			curAct = curAttackSkill.act;
			resetAnimation(true);
			curAct.updateSpeed(this);

			startAttackOther();
		}
	}

	public void initAttackNpcFile() {
		// Projectile files are swapped only after a group change or a newly learned skill. Only
		// group 0 loads the 131 and 132 files used by its top key-1 tier.
		if (isChangeAttackSkillIndex) {
			isChangeAttackSkillIndex = false;
			GameContext.page.releaseAttackNpcFile();
			if (curAttackSkillIndex == SKILL_TIANSHU) {
				GameContext.page.attackNpcFileKeyNum7 = roleMgr
						.getNpcFile("role75.dat");
				GameContext.page.attackNpcFileKeyNum1 = roleMgr
						.getNpcFile("role74.dat");
				GameContext.page.attackNpcFileKeyNum131 = roleMgr
						.getNpcFile("role108.dat");
				GameContext.page.attackNpcFileKeyNum132 = roleMgr
						.getNpcFile("role109.dat");
			} else if (curAttackSkillIndex == SKILL_QINGYUAN) {
				GameContext.page.attackNpcFileKeyNum7 = roleMgr
						.getNpcFile("role76.dat");
				GameContext.page.attackNpcFileKeyNum1 = roleMgr
						.getNpcFile("role35.dat");
			} else if (curAttackSkillIndex == SKILL_XUANTIAN) {
				GameContext.page.attackNpcFileKeyNum7 = roleMgr
						.getNpcFile("role77.dat");
				GameContext.page.attackNpcFileKeyNum1 = roleMgr
						.getNpcFile("role34.dat");
			}
		}
	}

	private void changeStatusAndDir(int status, int dir) {
		// Calling changeAction only on a change keeps a held direction key from restarting the
		// walk animation each frame.
		if ((this.status != status) || (this.dir != dir)) {
			this.status = status;
			this.dir = dir;
			changeAction();
		}
	}

	/**
	 * While attacking, the after-images (shadows) are drawn under the current frame.
	 */
	public void paintAnimation(Graphics g, int offsetX, int offsetY) {
		if (status == ST_ATTACK && shadows != null) {
			shadows.paint(g, this, offsetX, offsetY);
		}
		super.paintAnimation(g, offsetX, offsetY);
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
		// A status effect is drawn even while the actor is hidden.
		if (keepAttackEffect != null) {
			keepAttackEffect.draw(g, this);
		}

		if (!visible)
			return;
		// During a QTE wait (nextSuperWaitTime above -1) the actor is not drawn.
		if (isRunSuperAttack) {
			if (nextSuperWaitTime > -1)
				return;
		}

		paintAnimation(g, offsetX, offsetY);
		// The potion animation plays to its end and then resets. The early return skips the
		// invincibility cartoon for that one frame.
		if (GameContext.page.addCartoon != null && isAddHpOrMp) {
			GameContext.page.addCartoon.x = x;
			GameContext.page.addCartoon.y = y;
			GameContext.page.addCartoon.paintAnimation(g, offsetX, offsetY);
			if (GameContext.page.addCartoon.isEndAnimation()) {
				isAddHpOrMp = false;
				GameContext.page.addCartoon.resetFrame();
				return;
			}
			GameContext.page.addCartoon.playNextFrame();
		}
		if (superCartoon != null && isSuper) {
			superCartoon.x = x;
			superCartoon.y = y + 30;
			superCartoon.paintAnimation(g, offsetX, offsetY);
			if (superCartoon.isEndAnimation()) {
				superCartoon.resetFrame();
			} else {
				superCartoon.playNextFrame();
			}
		}
	}

	public void keyPressed(int keyCode) {
		if (isStopKey) {
			return;
		}
		// 53 is the key code of the '5' key; -5 is also handled as the confirm key.
		switch (keyCode) {
		case -5:// 确定
		case 53:
			doKeypressedScript();
			break;
		default:
			break;
		}
	}

	private void doKeypressedScript() {
		// Confirm first talks to the nearest NPC with a script, then opens the nearest chest;
		// otherwise it flags the fire key so doAnimationEnd continues the attack combo.
		if (GameContext.page.checkingTalkNpc || GameContext.page.openBoxStatus
				|| (GameContext.script != null && !GameContext.script.isEnd())) {
			return;
		}
		ScriptEngine e = roleMgr.getScriptFromCloseNpc();
		if (e != null) {
			GameContext.page.checkingTalkNpc = true;
			GameContext.script = e;
			GameContext.page.keyMgr.resetKey();
			GameContext.page.keyMgr.resetKeyIm();
		} else {
			ChestBox chestBox = roleMgr.getCloseChest();
			if (chestBox != null) {
				e = chestBox.getAi();
				if (e != null) {
					GameContext.page.openBoxStatus = true;
					e.init();
					GameContext.script = e;
					GameContext.page.curBox = chestBox;
					GameContext.page.keyMgr.resetKey();
					GameContext.page.keyMgr.resetKeyIm();
					return;
				}
			}
			if (!fireKeyPressed) {
				fireKeyPressed = true;
			}
		}
	}

	public void keyReleased(int keyCode) {
		if (isStopKey || GameContext.page.checkingTalkNpc) {
			return;
		}

		if (GameContext.page.openBoxStatus) {

		}
	}

	/**
	 * @param npc
	 *            Npc :Attacked by npc
	 */

	public void attacked(Npc npc) {
		// A status effect on the attacker is moved onto the actor: the actor keeps a clone and the
		// attacker's effect is cleared.
		if (isSuper) {
			return;
		}
		if (npc.attackEffect != null) {
			System.out.println("攻击到了主角");
			keepAttackEffect = npc.attackEffect.clone();
			npc.attackEffect = null;
		}
		if (attackEffect != null) {
			attackEffect.logicPassive(npc);
		}

		beingAttacked = true;
		// Unless attacking, the actor turns to face the attacker: dir 0 and 1 swap, and dir 2 and
		// 3 swap.
		if (status != ST_ATTACK) {
			if ((npc.dir == 0) || (npc.dir == 2)) {
				dir = (npc.dir + 1);
			} else {
				dir = (npc.dir - 1);
			}
		}
		int curLoseHp = npc.getAttackPoint();
		System.out.println(npc.name + ":攻击力 = " + curLoseHp);
		int curAvoid = GameContext.getRand(0, 100);
		// The dodge chance is avoidProb/5 + 10 percent; avoidProb 50 gives 20%, and a dodge takes
		// no damage. A hit deals attack minus dp, then a spread of up to ±10%, then minus
		// defensePercent.
		if (avoidProb / 5 + 10 <= curAvoid) {
			curLoseHp -= this.dp;
			System.out.println("主角防御力 = " + dp);
			int spread = GameContext.getRand(-50, 50);
			// A random spread of up to ±10% on the damage left after defense. For example, 200
			// damage with spread 50 gives 200 + 200*50/500 = 220.
			curLoseHp += curLoseHp * spread / 500;
			curLoseHp -= curLoseHp * defensePercent / 100;
			System.out.println("主角防御率 = " + defensePercent);

			// A negative result becomes 1, while a result of exactly 0 stays 0.
			if (curLoseHp < 0) {
				curLoseHp = 1;
			}
			System.out.println("主角损失生命:" + curLoseHp);
			System.out.println("主角当前血量:" + hp);
			loseHp = hp;
			// Masking with 0xffffff keeps only the low 24 bits of the damage, so the amount taken
			// off is never negative and never above 16777215, even when the value carries a
			// high-bit flag like the one Actor.getAttackPoint sets.
			hp -= (curLoseHp & 0xffffff);
			System.out.println("主角受攻击之后血量：" + hp);
			autoUseHpItem();
			System.out.println("主角补充生命之后血量：" + hp);
			if (hp <= 0) {
				setActorDie();
			} else {
				// A hit that does not kill ends any running skill effect. The hurt animation
				// (status 5 for a flying attacker) plays only outside skill and super attacks.
				if (curAttackSkill != null) {
					curAttackSkill.endSkillEffort();
					curAttackSkill = null;
				}
				if (!isRunAttack && !isRunSuperAttack) {
					System.out.println("npc" + npc.name + "攻击完毕");
					GameContext.page.setEffort(0);
					if (npc.getFly()) {
						status = 5;
						changeAction();
					} else {
						status = ST_HURT;
						changeAction();
					}
				}
			}
		}
	}

	/**
	 * Drinks while hp is under half of maxHp, one potion per recursive call, until hp reaches half
	 * or no potion remains. loseHp is raised so the bar never shows a negative loss.
	 */
	public void autoUseHpItem() {
		if (addHPItem != null && hp < maxHp >> 1) {
			addHPItem.use();
			addHPItem.cnt--;
			if (loseHp < hp) {
				loseHp = hp;
			}

			StringBuffer buf = new StringBuffer();
			buf.append("自动使用").append(addHPItem.item.name).append("恢复生命");
			GameContext.page.showFlashNote(buf.toString().toCharArray());
			if (addHPItem.cnt == 0) {
				items.remove(addHPItem.getId());
				addHPItem = null;
				updateAddItem();
			}
			isAddHpOrMp = true;// 执行吃药动画
			autoUseHpItem();
			GameContext.page.setAllRoleTips();
			MissionManager.getInstance().update();
		}
	}

	public void updateAddItem() {
		// Preference order: hp item 2 before 0, mp item 1 before 3, and the god-weapon item
		// GOD_ID.
		addHPItem = null;
		addMPItem = null;
		addAllGodWeaponMpItem = null;
		short[] addHpId = new short[] { 2, 0 };
		int index = 0;
		for (int count = addHpId.length; index < count; index++) {
			MyItem item = getMyItemFromId(addHpId[index]);
			if (item != null) {
				addHPItem = item;
				GameContext.page.showFirstItem();
				break;
			}
		}
		short[] addMpId = new short[] { 1, 3 };
		index = 0;
		for (int count = addHpId.length; index < count; index++) {
			MyItem item = getMyItemFromId(addMpId[index]);
			if (item != null) {
				addMPItem = item;
				GameContext.page.showFirstItem();
				break;
			}
		}
		addAllGodWeaponMpItem = getMyItemFromId(GOD_ID);
	}

	/**
	 * @param arrow
	 *            Arrow :Attacked by arrow
	 */
	public void attacked(Arrow arrow) {
		// An arrow that has already hit is ignored unless its file is full-screen. isAttack is set
		// before the invincibility check, so an invincible actor still uses the arrow up.
		if (arrow.isAttack && !arrow.file.isFullScreenAttack)
			return;
		arrow.isAttack = true;
		if (isSuper)
			return;
		arrow.attackEndLogic(this);

		beingAttacked = true;
		if (status != ST_ATTACK) {
			if ((arrow.dir == 0) || (arrow.dir == 2))
				dir = (arrow.dir + 1);
			else {
				dir = (arrow.dir - 1);
			}
		}
		int curLoseHp = arrow.getAttackPoint();

		System.out.println("投掷物id=" + arrow.ani.id + "；投掷物攻击力="
				+ arrow.ap);

		int curAvoid = GameContext.getRand(0, 100);
		// Same dodge formula as for NPC attacks; here a dodge returns before the spread and
		// defense are applied.
		if (avoidProb / 5 + 10 > curAvoid) {
			System.out.println("闪避了投掷物攻击");
			return;
		}

		int spread = GameContext.getRand(-50, 50);
		curLoseHp -= dp;
		curLoseHp += curLoseHp * spread / 500;
		curLoseHp -= curLoseHp * defensePercent / 100;
		if (curLoseHp < 0) {
			curLoseHp = 1;
		}
		System.out.println(name + "损失生命:" + curLoseHp);
		loseHp = hp;// 显示血条的时候用
		hp -= (curLoseHp & 0xffffff);
		autoUseHpItem();
		if (hp <= 0) {
			setActorDie();
		} else {
			if (curAttackSkill != null) {
				curAttackSkill.endSkillEffort();
				curAttackSkill = null;
			}
			if (!isRunAttack && !isRunSuperAttack) {
				System.out.println("arrow攻击完毕");
				GameContext.page.setEffort(0);
				status = ST_HURT;
				changeAction();
			}
		}
	}

	private void setActorDie() {
		// A pending dieScript saves the actor once: hp is set to 1, the script runs and then is
		// cleared. Otherwise isDie makes sure the revive dialog (btnBoxOp 109) opens only once,
		// after any running script is ended.
		if (dieScript != null) {
			hp = 1;
			dieScript.init();
			GameContext.script = dieScript;

			dieScript = null;
			GameContext.script.execute();
		} else if (!isDie) {
			hp = 0;
			isDie = true;
			if (GameContext.script != null) {
				GameContext.script.setEnd();
			}
			GameContext.page.observerMode = false;
			GameContext.script = null;
			GameContext.page.script = null;
			GameContext.page.dlg.btnBoxOp = 109;
			if (GameContext.version == 2
					&& !Sms.allStory) {
				GameContext.page.dlg.showButtonBox("您还未开启关卡，是否免费原地复活？"
						.toCharArray());
			} else {
				GameContext.page.dlg.showButtonBox(StringManager.getInstance()
						.getString((short) 132));
			}
		}

	}

	private void updateSuper() {
		// Invincibility is timed in frames, counted from the frame where setActorSuper was
		// called; during the super attack it lasts until doSuperAttackEnd.
		if (isSuper && !isRunSuperAttack) {
			if (MainCanvas.currentFrame - this.superStartTime >= this.superDuration) {
				isSuper = false;
				superStartTime = 0;
				superDuration = 0;
			}
		}
	}

	/**
	 * time is counted in logic frames from the current frame; any lasting status effect is
	 * removed.
	 */
	public void setActorSuper(int time) {
		isSuper = true;
		superCartoon.initFrame();
		superStartTime = MainCanvas.currentFrame;
		superDuration = time;
		GameContext.actor.visible = true;

		if (GameContext.actor.keepAttackEffect != null) {
			GameContext.actor.keepAttackEffect.delEffect(GameContext.actor);
			GameContext.actor.keepAttackEffect = null;
		}
	}

	public void addMyItem(MyItem i) {
		// A non-stackable item replaces any entry with the same id. A stackable one adds exactly 1
		// to an existing stack, whatever i.cnt holds.
		if (!i.canStack()) {
			items.put(i.getId(), i);
			if (i.item.type == Item.ARMOR) {
				GameContext.addVar("获得防具", 1);
			}
			if (i.item.type == Item.WEAPON) {
				GameContext.addVar("获得武器", 1);
			}
			if (i.item.type == Item.ADD_GEM) {
				GameContext.addVar("升级材料", 1);
			}
		} else {
			MyItem item = (MyItem) items.get(i.getId());
			if (item != null) {
				item.cnt++;
			} else {
				items.put(i.getId(), i);
				updateAddItem();
			}
		}
	}

	public void addItem(short itemId, boolean isFlashEffort) {
		addItem(itemId, 1, isFlashEffort);
	}

	public void addItem(short itemId, int itemCount, boolean isFlashEffort) {
		Item item = GameContext.getItem(itemId);
		if (item != null) {
			if (item.type == Item.ADD_GEM && isFlashEffort) {
				GameContext.addVar("升级材料", itemCount);
			}
			MyItem i = (MyItem) items.get(itemId);
			// Stackable items add itemCount to the stack. A non-stackable item is added once only
			// when absent, and itemCount is ignored for it.
			if (MyItem.canStack(item.type)) {
				if (i == null) {
					i = new MyItem(itemId);
					i.cnt = itemCount;
					items.put(itemId, i);
					updateAddItem();
				} else {
					i.cnt += itemCount;
				}
			} else if (i == null) {
				if (item.type == Item.WEAPON && isFlashEffort) {
					GameContext.addVar("获得武器", 1);
				}
				if (item.type == Item.ARMOR && isFlashEffort) {
					GameContext.addVar("获得防具", 1);
				}
				items.put(itemId, new MyItem(item));
			}
		}
	}

	/**
	 * True when an item with this id is equipped and, for upgradable items, its level is at least
	 * itemLv.
	 */
	public boolean isEquip(Item item, int itemLv) {
		if (item != null) {
			int size = equipmentItem.length;
			for (int index = 0; index < size; index++) {
				MyItem equipItem = equipmentItem[index];
				if (equipItem != null) {
					if (equipItem.item.id == item.id) {
						if (equipItem.canUpgrade()) {
							if (equipItem.lv >= itemLv) {
								return true;
							}
						} else {
							return true;
						}
						return false;

					}
				}
			}
			return false;
		}
		return false;
	}

	public MyItem getMyItemFromId(short itemId) {
		return (MyItem) items.get(itemId);
	}

	public int getItemCount(short itemId) {
		MyItem item = (MyItem) items.get(itemId);
		return item == null ? 0 : item.cnt;
	}

	public boolean haveItem(short itemId, int itemCount) {
		MyItem item = (MyItem) items.get(itemId);
		return item != null && item.cnt >= itemCount;
	}

	/**
	 * Two passes over the bag: the first counts stackable items and the second fills an exact-size
	 * array. Returns null rather than an empty array when there are none.
	 */
	public MyItem[] getOverPositionItems() {
		int itemSize = itemSize();
		int itemCnt = 0;
		int i;
		for (i = 0; i < itemSize; i++) {
			MyItem item = (MyItem) items.value(i);
			if (item.canStack()) {
				itemCnt++;
			}
		}

		MyItem[] commonItems;
		if (itemCnt == 0) {
			commonItems = null;
		} else {
			commonItems = new MyItem[itemCnt];
			i = 0;
			int itemIdx = 0;
			for (; i < itemSize; i++) {
				MyItem item = (MyItem) items.value(i);
				if (item.canStack()) {
					commonItems[itemIdx] = item;
					itemIdx++;
				}
			}
		}
		return commonItems;
	}

	/**
	 * Same two-pass pattern as getOverPositionItems, selecting items that canSale allows; null
	 * when none qualify.
	 */
	public MyItem[] getCanSaleItems() {
		int itemSize = itemSize();
		int itemCnt = 0;
		int i;
		for (i = 0; i < itemSize; i++) {
			MyItem item = (MyItem) items.value(i);
			if (item.canSale()) {
				itemCnt++;
			}
		}

		MyItem[] commonItems;
		if (itemCnt == 0) {
			commonItems = null;
		} else {
			commonItems = new MyItem[itemCnt];
			i = 0;
			int itemIdx = 0;
			for (; i < itemSize; i++) {
				MyItem item = (MyItem) items.value(i);
				if (item.canSale()) {
					commonItems[itemIdx] = item;
					itemIdx++;
				}
			}
		}
		return commonItems;
	}

	public void removeItem(short itemId, int itemCount) {
		// 持有物品424时不删除物品400
		if (itemId == 400 && haveItem((short) 424, 1)) {
			return;
		}
		MyItem i = (MyItem) items.get(itemId);
		if (i == null) {
			System.out.println("ERROR:删除一个不在背包中的物品: Id:"
					+ itemId
					+ " count:"
					+ itemCount);
		} else if (i.canStack()) {
			// A stack is removed once its count reaches 0 or less.
			i.cnt -= itemCount;
			if (i.cnt <= 0) {
				items.remove(itemId);
			}
		} else {
			// An equipped non-stackable item is uninstalled from slot type - 1 before removal, and
			// the weapon and armor counters are lowered.
			if (i.item.isCanEquip() && equipmentItem[(i.item.type - 1)] != null) {
				if (equipmentItem[(i.item.type - 1)].item.id == itemId) {
					equipmentItem[(i.item.type - 1)].uninstall();
					equipmentItem[(i.item.type - 1)] = null;
				}
			}
			if (i.item.type == Item.WEAPON) {
				GameContext.setVar("获得武器",
						GameContext.getVar("获得武器") - 1);
			}
			if (i.item.type == Item.ARMOR) {
				GameContext.setVar("获得防具",
						GameContext.getVar("获得防具") - 1);
			}
			items.remove(itemId);
		}
	}

	/**
	 * The fourth hit of a combo (index 3) doubles ap. A crit, with chance bigAttackProb/5 + 10
	 * percent, is flagged in the sign bit, which the receiver can test and mask off.
	 */
	public int getAttackPoint() {
		int curAp = ap;
		if (curActionIndex == 3) {
			curAp = ap << 1;
		}
		if (GameContext.getRand(0, 100) < bigAttackProb / 5 + 10) {
			curAp |= 0x80000000;
		}
		return curAp;
	}

	public void removeItem(short itemId) {
		removeItem(itemId, 1);
	}

	public MyItem[] getItemFromActor(int itemType) {
		// Filters by type into a bag-sized buffer, then copies the matches into an exact-size
		// array, which may be empty.
		MyItem[] item = new MyItem[itemSize()];
		int itemIndex = 0;
		for (int index = 0, cnt = itemSize(); index < cnt; index++) {
			MyItem i = (MyItem) items.value(index);
			if (i.item.type == itemType) {
				item[itemIndex] = i;
				itemIndex++;
			}
		}
		MyItem[] i = new MyItem[itemIndex];
		System.arraycopy(item, 0, i, 0, itemIndex);
		return i;
	}

	public boolean isAttackActor() {
		return curActGroup != 1;
	}

	void setCurLearnIndex(int i) {
		curLearnIndex = i;
	}

	/**
	 * Set curLearnIndex with setCurLearnIndex first; the points are subtracted here without a
	 * balance check.
	 */
	void learnCurSkill() {
		isChangeAttackSkillIndex = true;
		isLearn[curLearnIndex] = true;
		curSkillCount -= needSkillPoint[curLearnIndex];
		updateSkillData();
		updateBaseData();
	}

	/**
	 * Unlocks entry 0 without spending points and counts it in the two skill statistics.
	 */
	public void learnFirstSkill() {
		GameContext.addVar("天书技能", 1);
		GameContext.addVar("所有技能", 1);
		isChangeAttackSkillIndex = true;
		isLearn[0] = true;
		updateSkillData();
		updateBaseData();
	}

	/**
	 * Clears every skill-derived bonus and takes any speed bonus back off the normal move action,
	 * so updateSkillData can reapply the bonuses from scratch without stacking.
	 */
	private void initSkillData() {
		otherAp = 0;
		otherDp = 0;
		skillOtherAp = 0;
		skillBigAttackProb = 0;
		otherHp = 0;
		otherMp = 0;
		skillAvoidProb = 0;
		skillBigAttackCount = 0;
		skillSpirit = 0;
		if (skillAddSpeed != 0) {
			GameContext.actor.getNormalAction(ST_MOVE).changeSpeed(
					-skillAddSpeed);
			skillAddSpeed = 0;
		}
		loadSuperSkill();
	}

	public final void updateSkillData() {
		initSkillData();

		// The Tianshu group gives no key skills or passives until the script flag allows it; key
		// indices then keep their previous values.
		if (curAttackSkillIndex == SKILL_TIANSHU && !ScriptEngine.isCanUseTian) {
			return;
		}

		// Each key picks its highest learned tier, or tier 1 when none is learned. For group 1,
		// key 1 checks 9-11 and key 7 checks 15-17; with 9 and 10 learned, key 1 uses index 10.
		int start1 = curAttackSkillIndex * 3 * 3;
		attackSkillKeyNum1Index = start1;
		int start7 = curAttackSkillIndex * 3 * 3 + 6;
		attackSkillKeyNum7Index = start7;
		int index;

		for (index = 0; index < 3; index++) {
			if (isLearn[start1]) {
				attackSkillKeyNum1Index = start1;
			}
			if (isLearn[start7]) {
				attackSkillKeyNum7Index = start7;
			}
			start1++;
			start7++;
		}

		for (index = 0; index < 3; index++) {
			// Passive slots sit at group*9 + 3..5, while their kind comes from SKILL_TYPE[group*3
			// + slot].
			int allIndex = curAttackSkillIndex * 3 * 3 + 3 + index;
			if (isLearn[allIndex]) {
				switch (SKILL_TYPE[(curAttackSkillIndex * 3 + index)]) {
				case 0:
					otherAp += SKILL_DATA[allIndex];
					break;
				case 1:
					otherDp += SKILL_DATA[allIndex];
					break;
				case 2:
					otherMp += SKILL_DATA[allIndex];
					break;
				case 3:
					skillBigAttackCount += SKILL_DATA[allIndex];
					break;
				case 4:
					otherHp += SKILL_DATA[allIndex];
					break;
				case 5:
					skillAvoidProb += SKILL_DATA[allIndex];
					break;
				case 6:
					skillBigAttackProb += SKILL_DATA[allIndex];
					break;
				case 7:
					skillOtherAp = SKILL_DATA[allIndex];
					break;
				case 8:
					skillAddSpeed = SKILL_DATA[allIndex];
					GameContext.actor.getNormalAction(ST_MOVE)
							.changeSpeed(skillAddSpeed);
					break;
				case 9:
					skillSpirit += SKILL_DATA[allIndex];
					break;
				default:
					break;
				}
			}
		}

		loadSuperSkill();
	}

	public void loadSuperSkill() {
		// Loads role104 to role106 and the QTE key animation 129 once, and only after the super
		// attack is unlocked.
		if (isHaveSuperAttack && GameContext.page.superArrowFile == null) {
			GameContext.page.superArrowFile = new NpcFile[SUPER_STEPS_CNT];
			for (int index = 0; index < SUPER_STEPS_CNT; index++) {
				GameContext.page.superArrowFile[index] = new NpcFile();
				GameContext.page.superArrowFile[index].load("role"
						+ (index + 104) + ".dat");
				GameContext.page.superArrowFile[index].id = (short) (index + 104);
			}
			GameContext.page.superKeyCartoon = new PaintUnit();
			aniMgr.getAnimation((short) 129,
					GameContext.page.superKeyCartoon);
		}
	}

	public int getKey1CoolTime() {
		return SKILL_COOL_TIME[attackSkillKeyNum1Index];
	}

	public int getKey7CoolTime() {
		return SKILL_COOL_TIME[attackSkillKeyNum7Index];
	}

	/**
	 * Indices 9-11 are flat damage (1000, 1200, 1600); other indices are a percentage of ap, so ap
	 * 150 at index 18 (200) gives 300.
	 */
	private int getSkillAttack(int index) {
		return (index >= 9 && index < 12) ? SKILL_DATA[index] : ap
				* SKILL_DATA[index] / 100;
	}

	private void coolSkill() {
		// Called once per logic frame, so a cooldown of 30 lasts 30 frames.
		if (attackSkillCool1Count > 0) {
			attackSkillCool1Count--;
		}
		if (attackSkillCool7Count > 0) {
			attackSkillCool7Count--;
		}
	}

	private void addMessageBoxLogic() {
		// The queued message waits until no script object is set, then shows once.
		if (isHaveMessageBox) {
			if (GameContext.script == null) {
				isHaveMessageBox = false;
				GameContext.page.dlg.showMessageBox(actorAddMessage);
			}
		}
	}

	private void addMessageBox(String str) {
		isHaveMessageBox = true;
		actorAddMessage = str.toCharArray();
	}
}
