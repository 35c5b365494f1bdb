package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

/**
 * The actor and the NPCs on map 1 as the game runs them, a frame at a time.
 */
public class RoleTest {
	GamePage page;
	Actor actor;
	RoleManager roles;

	@Before
	public void setUp() {
		page = Phone.newGame();
		actor = GameContext.actor;
		roles = RoleManager.getInstance();
		Map.enterMap(1, 40, 320);
		// dodges, crits and drops come out the same on every run
		GameContext.random = new Random(3);
	}

	/** Puts the actor at (x, y) facing dir, the camera on it. */
	void place(int x, int y, int dir) {
		actor.setPosition(x, y);
		actor.dir = dir;
		actor.changeDir();
		page.updateCameraByActor();
	}

	@Test
	public void theDigitKeysWalkAndTheActorFacesItsWay() {
		place(100, 320, 3);
		// Key 56 held for 5 frames: dir 1, y from 320 to 350, which is 6 px a frame. Key 52 then
		// sets dir 2 and moves x from 100 to 70.
		Phone.hold(56, 5);
		assertEquals(1, actor.dir);
		assertEquals(350, actor.y);
		Phone.hold(52, 5);
		assertEquals(2, actor.dir);
		assertEquals(70, actor.x);
	}

	/** The on-screen pad takes taps once it has shown for three frames; (150, 200) is its right. */
	@Test
	public void aTapHeldOnTheKeypadWalksTheActorAndLettingGoStopsHim() {
		place(100, 320, 2);
		Phone.frame(3);
		page.pointerPressed(150, 200);
		Phone.frame(5);
		// Five frames at 6 px each: x goes from 100 to 130.
		assertEquals(130, actor.x);
		page.pointerReleased(150, 200);
		Phone.frame(5);
		assertEquals(130, actor.x);
	}

	@Test
	public void theComboHurtsAMonsterOnceASwingAndItHitsBack() {
		Npc monster = roles.getNpc("山妖甲");
		place(monster.x - 26, monster.y, 3);
		page.keyPressed(53);
		Phone.frame(3);
		// one swing of the combo: the monster's dp 5 comes off the actor's attack, doubled on a crit
		int hurt = monster.maxHp - monster.hp;
		assertTrue(hurt == actor.ap - 5 || hurt == 2 * actor.ap - 5);
		// A frame later the same swing must not hurt the monster again.
		Phone.frame(1);
		assertEquals(monster.maxHp - hurt, monster.hp);
		page.keyReleased(53);
		// Capped at 100 frames while waiting for the monster's blow.
		for (int i = 0; i < 100 && actor.hp == actor.maxHp; i++) {
			Phone.frame(1);
		}
		assertEquals(Actor.ST_HURT, actor.status);
	}

	@Test
	public void aDeadMonsterCountsForItsNameLevelsTheActorUpAndDrops() {
		Npc monster = roles.getNpc("山妖乙");
		monster.hp = 1;
		// The kill levels the actor up. 59 left over from maxEx - 1 means the kill was worth 60.
		actor.curEx = actor.maxEx - 1;
		place(monster.x - 26, monster.y, 3);
		Phone.hold(53, 3);
		assertEquals(1, GameContext.getVar("山妖乙"));
		assertEquals(2, actor.getLevel());
		assertEquals(59, actor.curEx);
		Phone.frame(10);
		// After 10 frames the dead monster is gone from the manager and no longer drawn.
		assertNull(roles.getNpc("山妖乙"));
		assertFalse(monster.visible);
		// its 妖丹 (dropped always) lies where it fell
		place(monster.x, monster.y, 3);
		Phone.frame(1);
		assertEquals(1, actor.getItemCount((short) 115));
	}

	@Test
	public void key1CastsTheFirstSkillWhoseProjectilesHurtEachEnemyOnce() {
		ScriptEngine.isCanUseTian = true;
		actor.learnFirstSkill();
		Npc monster = roles.getNpc("山妖甲");
		place(monster.x - 60, monster.y, 3);
		// The skill's three balls are added as NPCs and removed once they have flown.
		int npcs = roles.npcMap.size();
		Phone.hold(49, 5);
		assertEquals(npcs + 3, roles.npcMap.size());
		// The first skill costs 20 mp.
		assertEquals(actor.maxMp - 20, actor.mp);
		Phone.frame(12);
		// three balls flew past it; the one in line hit it once, for twice the actor's ap
		assertEquals(npcs, roles.npcMap.size());
		assertEquals(monster.maxHp - 2 * actor.ap, monster.hp);
	}

	@Test
	public void key3ChangesTheSkillGroupOnlyWithItsBookFromTheShop() {
		ScriptEngine.isCanUseTian = true;
		// Without the book, key 51 leaves the group at index 0 and opens a box, which -5 then
		// closes.
		Phone.hold(51, 1);
		assertEquals(0, actor.curAttackSkillIndex);
		assertTrue(page.dlg.isAvailable());
		page.keyPressed(-5);
		// the merchant sells the book, his twelfth item: into the list, a row down, five right
		actor.addMoney(GameContext.getItem((short) 126).getPrice());
		GameContext.script = new ScriptEngine("shop");
		for (int i = 0; i < 5 && !page.menuView.isShowStore; i++) {
			Phone.frame(1);
			page.keyPressed(-5);
		}
		// The list starts at item 1, so 1 + 6 + 5 = 12 means six items to a row. The three -5
		// presses buy and confirm, and the two -7 presses leave the store.
		int[] keys = { -5, -2, -4, -4, -4, -4, -4, -5, -5, -5, -7, -7 };
		for (int i = 0; i < keys.length; i++) {
			page.keyPressed(keys[i]);
		}
		assertEquals(1, actor.getItemCount((short) 126));
		for (int i = 0; i < 5 && GameContext.script != null; i++) {
			Phone.frame(1);
			page.keyPressed(-5);
		}
		// the banner of 一掷千金 (500 spent) holds the keys until it is gone
		for (int i = 0; i < 200 && page.menuView.effortDrawName != null; i++) {
			Phone.frame(1);
		}
		Phone.hold(51, 1);
		assertEquals(1, actor.curAttackSkillIndex);
		Phone.frame(1);
		// After the change, key 7's attack uses role76.dat.
		assertSame(roles.getNpcFile("role76.dat"), page.attackNpcFileKeyNum7);
	}

	@Test
	public void theSuperAttackRunsItsKeyPromptsWhileNothingHurtsTheActor() {
		actor.isHaveSuperAttack = true;
		actor.loadSuperSkill();
		actor.fillGodWeaponMp();
		Npc boss = roles.getNpc("妖族护法");
		place(boss.x - 30, boss.y, 3);
		Phone.hold(57, 1);
		int hp = actor.hp;
		int ap = actor.ap;
		for (int qte = 1; qte < 3; qte++) {
			for (int i = 0; i < 20 && actor.curSuperStepIndex < qte; i++) {
				Phone.frame(1);
			}
			assertTrue(actor.isDrawSuperKeyCartoon);
			// a tap, let go before the frame runs
			page.keyPressed(48 + actor.nextSuperWaitKey);
			page.keyReleased(48 + actor.nextSuperWaitKey);
			Phone.frame(1);
			assertNotNull(roles.getNpc("superSkill" + qte));
		}
		Phone.frame(10);
		assertFalse(actor.isRunSuperAttack);
		assertNull(roles.getNpc("superSkill2"));
		// each of the three steps hits every enemy on the screen once, for three times the ap
		assertEquals(boss.maxHp - 9 * ap, boss.hp);
		assertEquals(hp, actor.hp);
	}

	@Test
	public void theBoatCarriesTheActorOverTheRiver() {
		Npc boat = roles.getNpc("船");
		place(600, 320, 3);
		page.keyPressed(-5);
		int carried = 0;
		for (int i = 0; i < 60 && actor.x < 696; i++) {
			Phone.frame(1);
			if (page.isTalk) {
				page.keyPressed(-5);
			}
			if (actor.isOnBoat()) {
				assertSame(boat, actor.boatRole);
				// While carried, the actor stays one pixel below the boat's y.
				assertEquals(boat.y + 1, actor.y);
				carried++;
			}
		}
		// on the boat over the water (x 608-671), then landed on the far bank by boat_off
		assertTrue(carried > 20);
		assertEquals(696, actor.x);
		assertNull(actor.boatRole);
	}

	@Test
	public void atNoHpLeftTheReviveBoxOpens() {
		Npc monster = roles.getNpc("山妖甲");
		place(monster.x - 26, monster.y, 3);
		actor.hp = 1;
		Phone.frame(30);
		assertTrue(actor.hp <= 0);
		assertTrue(page.dlg.isAvailable());
		// Box op 109 is the revive box.
		assertEquals(109, page.dlg.btnBoxOp);
	}

	@Test
	public void theBossShootsAgainOnlyAfterItsCooldownAndItsArrowsHurt() {
		Npc boss = roles.getNpc("妖族护法");
		place(boss.x - 150, boss.y, 3);
		int hp = actor.hp;
		// arrowCount is static and not reset between tests, so only its increase is checked.
		int arrows = Trigger.arrowCount;
		// a save is refused only once the boss fights (MenuView reads RoleManager.boss)
		assertNull(roles.boss);
		Phone.frame(1);
		assertSame(boss, roles.boss);
		Phone.frame(24);
		// the first arrow has flown the 150 px before the boss came near
		assertTrue(actor.hp < hp);
		Phone.frame(30);
		// A new arrow every 30 frames, no sooner.
		assertEquals(arrows + 1, Trigger.arrowCount);
		Phone.frame(30);
		assertEquals(arrows + 2, Trigger.arrowCount);
	}

	@Test
	public void theBossHitPoisonsTheActorForAWhile() {
		Npc boss = roles.getNpc("妖族护法");
		place(boss.x - 34, boss.y, 3);
		for (int i = 0; i < 100 && actor.keepAttackEffect == null; i++) {
			Phone.frame(1);
		}
		assertNull(boss.attackEffect);
		// away from the boss, the poison takes 5 hp every 16 frames until its 100 frames are over
		place(40, 320, 3);
		int hp = actor.hp;
		Phone.frame(16);
		assertEquals(hp - 5, actor.hp);
		Phone.frame(100);
		assertNull(actor.keepAttackEffect);
		// Thirty hp is six ticks of 5.
		assertEquals(hp - 30, actor.hp);
	}

	@Test
	public void gearWithThornsHurtsTheMonsterThatHitsTheActor() {
		Item armour = new Item();
		armour.type = Item.ARMOR;
		// one effect record: length 7, type 12 (ADD_ATTACK_EFFECT_TYPE), payload thorns 20
		armour.effects = new byte[] { 0, 1, 0, 7, 0, 12, 1, 0, 20, 0, 0 };
		new MyItem(armour).install();
		assertEquals("反震 20", actor.attackEffect.getDec());
		Npc monster = roles.getNpc("山妖甲");
		place(monster.x - 26, monster.y, 3);
		for (int i = 0; i < 100 && actor.hp == actor.maxHp; i++) {
			Phone.frame(1);
		}
		// The actor never swings, so all 20 hp lost come from the thorns.
		assertEquals(monster.maxHp - 20, monster.hp);
	}
}
