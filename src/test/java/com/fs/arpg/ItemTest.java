package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * The item jobs as a player does them in the menu, with the items of /items: use a potion, equip,
 * refine (炼化), craft from a blueprint and enchant (淬炼); also buying and selling in the shop,
 * and learning a 法诀.
 */
public class ItemTest {
	GamePage page;
	MenuView menu;
	Actor actor;

	@Before
	public void setUp() {
		// a new game (level 1, the start sword 201 worn) whose start script is over
		page = Phone.newGame();
		menu = page.menuView;
		actor = GameContext.actor;
	}

	private void keys(int key, int times) {
		for (int i = 0; i < times; i++) {
			page.keyPressed(key);
		}
	}

	/**
	 * Opens the menu's bag on a category (0 装备, 1 物品) and steps to its item at index; the bag
	 * lists gear in the order it was got, so the worn 201 comes first.
	 */
	private void openBag(int category, int index) {
		// -6 opens the menu, -4 steps right and -5 enters. One tab right is the bag; category
		// steps pick its list and index steps pick its item.
		page.keyPressed(-6);
		page.keyPressed(-4);
		page.keyPressed(-5);
		keys(-4, category);
		page.keyPressed(-5);
		keys(-4, index);
	}

	/** Opens the selected item's pop menu and fires its row. */
	private void pop(int row) {
		// -5 opens the pop menu, -2 steps down to the row and -5 fires it.
		page.keyPressed(-5);
		keys(-2, row);
		page.keyPressed(-5);
	}

	@Test
	public void usingAPotionFromTheBagHeals() {
		actor.addItem((short) 0, 2, false);
		actor.hp = 50;
		openBag(1, 0);
		pop(0);
		// With 2 potions held and hp 50, one potion is used and heals 200.
		assertEquals(250, actor.hp);
		assertEquals(1, actor.getItemCount((short) 0));
		// The 生命回复 count goes up once per use.
		assertEquals(1, GameContext.getVar("生命回复"));
	}

	/** A potion's pop menu has two rows; a tap below them picks none. */
	@Test
	public void aTapBelowThePopMenuPicksNoRow() {
		actor.addItem((short) 0, 2, false);
		openBag(1, 0);
		page.keyPressed(-5);
		// The menu is drawn first so the tap meets the pop menu as shown.
		menu.drawMenu(Image.createImage(480, 320).getGraphics());
		// Rows are 21 pixels high, so this tap lands 5 pixels into a third row, which a potion's
		// menu lacks.
		page.pointerPressed(menu.POINT_POP_MENU_X + 2, menu.POINT_POP_MENU_Y + 2 * 21 + 5);
		assertEquals(0, menu.popMenuItemIdx);
	}

	@Test
	public void equippingArmourAddsItsDefenceAndLife() {
		actor.addItem((short) 207, false);
		int dp = actor.dp;
		int maxHp = actor.maxHp;
		// The armour is at index 1 because the worn 201 comes first.
		openBag(0, 1);
		pop(0);
		assertSame(actor.getMyItemFromId((short) 207), actor.equipmentItem[1]);
		// The armour 207 adds 10 defence and 60 life.
		assertEquals(dp + 10, actor.dp);
		assertEquals(maxHp + 60, actor.maxHp);
	}

	@Test
	public void refiningTheWornSwordRaisesItsLevelAndAttack() {
		// Two 34s and 1 真元 are what this refine takes; all of them are spent.
		actor.addItem((short) 34, 2, false);
		actor.curSkillCount = 1;
		int ap = actor.ap;
		openBag(0, 0);
		pop(1);
		menu.drawMenu(Image.createImage(480, 320).getGraphics());
		page.keyPressed(-5);
		page.keyPressed(-6);
		assertEquals(2, actor.equipmentItem[0].lv);
		// Level 2 adds 5 attack.
		assertEquals(ap + 5, actor.ap);
		assertEquals(0, actor.getItemCount((short) 34));
		assertEquals(0, actor.curSkillCount);
	}

	@Test
	public void craftingFromABlueprintMakesTheSwordAndUsesUpTheBlueprint() {
		// The blueprint 500 asks for three 34s, one 35 and 2 真元, all spent on the sword 202.
		actor.addItem((short) 500, false);
		actor.addItem((short) 34, 3, false);
		actor.addItem((short) 35, 1, false);
		actor.curSkillCount = 2;
		page.keyPressed(-6);
		// Three tabs right is the refinery.
		keys(-4, 3);
		// the refinery's types: 仙剑, then 装备, whose list holds the worn 201, then the blueprint
		page.keyPressed(-5);
		page.keyPressed(-4);
		page.keyPressed(-5);
		page.keyPressed(-4);
		page.keyPressed(-5);
		page.keyPressed(-6);
		assertEquals(1, actor.getItemCount((short) 202));
		assertNull(actor.getMyItemFromId((short) 500));
		assertEquals(0, actor.getItemCount((short) 34));
		assertEquals(0, actor.getItemCount((short) 35));
		assertEquals(0, actor.curSkillCount);
	}

	/** The stone is the last 物品, so the bag's category is empty afterwards (doEnchantOk). */
	@Test
	public void enchantingTheWornSwordAddsTheStonesShareOfItsAttack() {
		actor.addItem((short) 402, 1, false);
		int ap = actor.ap;
		openBag(1, 0);
		pop(0);
		// a tap on an empty slot of the gear row is no item
		menu.drawMenu(Image.createImage(480, 320).getGraphics());
		// Slots are 26 pixels apart from x 30, so this tap is 5 pixels into the fourth slot.
		page.pointerPressed(menu.AndroidOffsetX + 30 + 3 * 26 + 5, 70);
		page.keyPressed(-5);
		page.keyPressed(-6);
		assertEquals(402, actor.equipmentItem[0].stoneID);
		// The stone 402 adds 2 attack to the sword.
		assertEquals(ap + 2, actor.ap);
		assertEquals(0, actor.getItemCount((short) 402));
		// With the bag's 物品 list empty, the menu ends on tab 1.
		assertEquals(1, menu.curTab);
	}

	/** A second enchant replaces the first stone's 神力 bonus, as it does its attack. */
	@Test
	public void reEnchantingTheSwordDropsTheFormerStonesGodBonus() {
		int god = actor.equipaddGod;
		actor.addItem((short) 401, 1, false);
		openBag(1, 0);
		pop(0);
		page.keyPressed(-5);
		page.keyPressed(-6);
		// The stone 401 gives 2 神力.
		assertEquals(god + 2, actor.equipaddGod);
		actor.addItem((short) 402, 1, false);
		// Return is pressed until the menu is shut, at most 5 times.
		for (int i = 0; i < 5 && page.showMenu; i++) {
			page.keyPressed(-7);
		}
		openBag(1, 0);
		pop(0);
		page.keyPressed(-5);
		page.keyPressed(-6);
		assertEquals(402, actor.equipmentItem[0].stoneID);
		// 402 brings no 神力, so 401's 2 are gone.
		assertEquals(god, actor.equipaddGod);
	}

	/**
	 * Mission 2's award pays a 锐金符 and asks to enchant at once; OK opens the enchant tab on the
	 * gear, the worn sword first, then the armour 207 the player holds.
	 */
	private void openAwardEnchant() {
		actor.addItem((short) 207, false);
		MissionManager.getInstance().acceptMission(2);
		GameContext.addVar("山妖甲", 1);
		GameContext.addVar("山妖乙", 1);
		GameContext.addVar("山妖丙", 1);
		MissionManager.getInstance().update();
		// OK runs through the award's talk until the box with op 118 asks to enchant; the left
		// soft key accepts.
		for (int i = 0; i < 10 && page.dlg.btnBoxOp != 118; i++) {
			page.keyPressed(-5);
		}
		page.keyPressed(-6);
		assertEquals(8, menu.curTab);
	}

	/** A refusal there keeps the tab and the award; the enchant itself ends both. */
	@Test
	public void onlyTheEnchantItselfEndsTheAwardsEnchantTab() {
		openAwardEnchant();
		// The armour is chosen and refused, which keeps the tab and the pending award.
		page.keyPressed(-4);
		page.keyPressed(-5);
		page.keyPressed(-5);
		assertTrue(page.showMenu);
		assertEquals(8, menu.curTab);
		assertSame(MissionManager.getInstance().getMission(2), page.curFinishMission);
		// Back on the sword, the enchant goes through, which closes the menu and ends the award.
		page.keyPressed(-3);
		page.keyPressed(-5);
		page.keyPressed(-6);
		page.keyPressed(-5);
		assertEquals(402, actor.equipmentItem[0].stoneID);
		assertNull(page.curFinishMission);
		assertFalse(page.showMenu);
	}

	/** Backing out of it ends the award and sets the bag up as entering it does. */
	@Test
	public void backingOutOfTheAwardsEnchantTabLeadsToTheBag() {
		openAwardEnchant();
		// Return from the enchant tab lands on the bag, tab 1.
		page.keyPressed(-7);
		assertEquals(1, menu.curTab);
		assertNull(page.curFinishMission);
		// into 装备, whose first item is the worn sword, and on to refine it
		page.keyPressed(-5);
		pop(1);
		assertEquals(3, menu.curTab);
	}

	/** The luck record after 216's upgrade record is read at its place (MyItem.doUpgradeEffect). */
	@Test
	public void equippingGearReadsTheRecordAfterItsUpgradeRecord() {
		actor.setLevel(12);
		actor.addItem((short) 216, false);
		int lucky = actor.lucky;
		openBag(0, 1);
		pop(0);
		assertSame(actor.getMyItemFromId((short) 216), actor.equipmentItem[2]);
		// 216 adds 5 luck.
		assertEquals(lucky + 5, actor.lucky);
	}

	/**
	 * The refinery splits gear's description into name/value pairs: 206 has 每秒回真气, 212 伤害减免
	 * and 218 每秒回生命 among its level's effects.
	 */
	@Test
	public void theRefineryDescribesEveryEffectOfTheGear() {
		actor.addItem((short) 206, false);
		actor.addItem((short) 212, false);
		actor.addItem((short) 218, false);
		// Bag indices 1-3 come after the worn 201. Reaching tab 3 means each description was read
		// through, and three Returns back out.
		for (int i = 1; i <= 3; i++) {
			openBag(0, i);
			pop(1);
			assertEquals(3, menu.curTab);
			keys(-7, 3);
		}
	}

	/** Refining worn boots takes the old level's speed off before the new level's goes on. */
	@Test
	public void refiningWornBootsKeepsOnlyTheNewLevelsSpeed() {
		// The boots 220 add 2 speed at level 1 and 3 at level 2, so a total of 3 rather than 5
		// shows the old bonus was taken off.
		actor.setLevel(2);
		actor.addItem((short) 220, false);
		actor.addItem((short) 35, 2, false);
		actor.curSkillCount = 1;
		RoleAction walk = actor.getNormalAction(1);
		int speed = walk.getSpeed(0);
		openBag(0, 1);
		pop(0);
		assertEquals(speed + 2, walk.getSpeed(0));
		// The bag is still on the boots, so this refines them.
		pop(1);
		page.keyPressed(-5);
		page.keyPressed(-6);
		assertEquals(2, actor.equipmentItem[4].lv);
		assertEquals(speed + 3, walk.getSpeed(0));
	}

	/**
	 * With all 18 gear held, the last opens the refinery's 装备 row on its third page: a tap on an
	 * empty slot there is no item; the right arrow, tapped where it is drawn, wraps to the first,
	 * which a tap then refines.
	 */
	@Test
	public void theRefineryRowTakesTapsOnItsSlotsAndArrow() {
		// 202 to 218 plus the worn 201 make 18 items, so index 17 is the last.
		for (short id = 202; id <= 218; id++) {
			actor.addItem(id, false);
		}
		openBag(0, 17);
		pop(1);
		Image screen = Image.createImage(480, 320);
		menu.drawMenu(screen.getGraphics());
		int x = menu.AndroidOffsetX;
		// This tap is 5 pixels into the seventh slot, which is empty on this page.
		page.pointerPressed(x + 30 + 6 * 26 + 5, 95);
		assertFalse(page.dlg.isAvailable());
		// the right arrow is drawn as the left one is, at the row's other end
		int[] arrows = new int[2];
		// The left arrow's pixel at x 20 and the right one's at x 220 must match in colour.
		screen.getRGB(arrows, 0, 1, x + 20, 95, 1, 1);
		screen.getRGB(arrows, 1, 1, x + 220, 95, 1, 1);
		assertEquals(arrows[0], arrows[1]);
		// A tap 7 pixels into the arrow at x 213 wraps the row, and a tap on the first slot then
		// opens the refine box.
		page.pointerPressed(x + 213 + 7, 95);
		page.pointerPressed(x + 30 + 5, 95);
		assertTrue(page.dlg.isAvailable());
	}

	/** Without the materials the refinery offers a forced refine for double 真元, its cost highlighted. */
	@Test
	public void aForcedRefinePaysDoubleAndHighlightsTheCost() {
		actor.curSkillCount = 2;
		openBag(0, 0);
		pop(1);
		page.keyPressed(-5);
		Dialog dlg = page.dlg;
		// This is all of the dialog's text; the character at "2点" must carry the highlight colour.
		String text = new String(dlg.chars, 0, dlg.lineEnds[dlg.lineCnt - 1]);
		assertEquals(Dialog.HI_COLOR, dlg.colors[text.indexOf("2点")]);
		page.keyPressed(-6);
		assertEquals(2, actor.equipmentItem[0].lv);
		assertEquals(0, actor.curSkillCount);
	}

	/**
	 * The merchant's shop script opens the store on its first row, the potion 0: a count box sets
	 * how many to buy; the sale tab sells a stack for a quarter of the price each.
	 */
	@Test
	public void theShopBuysForPriceTimesCountRefusesTooLittleMoneyAndBuysBack() {
		GameContext.script = new ScriptEngine("shop");
		for (int i = 0; i < 5 && !menu.isShowStore; i++) {
			Phone.frame(1);
			page.keyPressed(-5);
		}
		int price = GameContext.getItem((short) 0).getPrice();
		// The money is one short of three potions' price, so buying three is refused.
		actor.addMoney(3 * price - 1);
		int money = actor.getMoney();
		int potions = actor.getItemCount((short) 0);
		// into the list, the count box, 3 potions, buy
		page.keyPressed(-5);
		page.keyPressed(-5);
		// Two steps right set the count to 3.
		keys(-4, 2);
		page.keyPressed(-5);
		assertEquals(money, actor.getMoney());
		assertEquals(potions, actor.getItemCount((short) 0));
		// no to buying gold, then the count box again, for 2
		page.keyPressed(-7);
		page.keyPressed(-5);
		// One step right sets the count to 2.
		page.keyPressed(-4);
		page.keyPressed(-5);
		assertEquals(money - 2 * price, actor.getMoney());
		assertEquals(potions + 2, actor.getItemCount((short) 0));
		// the note closed, the sale tab: its list, the whole stack, yes
		page.keyPressed(-5);
		page.keyPressed(-7);
		page.keyPressed(-4);
		keys(-5, 4);
		// Each potion sells for price >> 2, a quarter rounded down; a price of 30 gives 7.
		assertEquals(money - 2 * price + (potions + 2) * (price >> 2), actor.getMoney());
		assertEquals(0, actor.getItemCount((short) 0));
	}

	/** In the 法诀 tab, 天书's second skill needs the first and 2 真元. */
	@Test
	public void learningASkillSpendsItsZhenyuanAndIsRefusedWithTooLittle() {
		// learnFirstSkill meets the second skill's need for the first.
		actor.learnFirstSkill();
		actor.curSkillCount = 1;
		page.keyPressed(-6);
		keys(-4, 2);
		// into the tab and its grid, on to the second skill, learn, close the note
		keys(-5, 2);
		page.keyPressed(-4);
		page.keyPressed(-5);
		page.keyPressed(-5);
		// 1 真元 is too little, so the learning is refused and nothing is spent.
		assertFalse(actor.isLearn[1]);
		assertEquals(1, actor.curSkillCount);
		// With 3 真元, learning spends 2 and leaves 1.
		actor.curSkillCount = 3;
		keys(-5, 2);
		assertTrue(actor.isLearn[1]);
		assertEquals(1, actor.curSkillCount);
	}

	/** The 法诀 tab's middle row holds three passives, each drawn with its own icon. */
	@Test
	public void theSkillGridDrawsEachSlotsOwnIcon() {
		page.keyPressed(-6);
		keys(-4, 2);
		page.keyPressed(-5);
		Image screen = Image.createImage(480, 320);
		menu.drawMenu(screen.getGraphics());
		// The first passive's icon is at x offset + 83 and y 93; the second is 53 pixels to the
		// right.
		int x = menu.AndroidOffsetX + 83;
		int[] first = new int[400];
		int[] second = new int[400];
		screen.getRGB(first, 0, 20, x, 93, 20, 20);
		screen.getRGB(second, 0, 20, x + 53, 93, 20, 20);
		assertFalse(Arrays.equals(first, second));
	}
}
