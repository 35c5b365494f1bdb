/*
 * Checks that missions accepted through MissionManager pay out only once what they count is met.
 * Each test changes the game variables or items a mission watches, then calls finish, which runs
 * update and closes award boxes until page.curFinishMission is null. setUp gives every test a new
 * page and actor and reinitialised missions, so money, level and mission state start fresh.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/**
 * The world's missions (/missions) accepted, completed by what the game counts, and paid through
 * the page's award boxes.
 */
public class MissionTest {
	GamePage page;
	Actor actor;
	MissionManager mgr;

	@Before
	public void setUp() {
		page = Phone.page();
		actor = GameContext.actor;
		mgr = MissionManager.getInstance();
		// Missions are reinitialised each test, so missions accepted, completed or failed in one
		// test do not carry into the next.
		mgr.initMissions();
	}

	/** Updates the missions, then closes each award box as the player would, refusing 淬炼. */
	private void finish() {
		mgr.update();
		// The cap of 20 boxes stops a box that never clears from looping forever; the assertNull
		// below then fails instead.
		for (int i = 0; i < 20 && page.curFinishMission != null; i++) {
			if (page.dlg.btnBoxOp == 118) {
				page.doReturnButtonFire();
			} else {
				page.dlg.btnBoxOp = 0;
				page.doOkButtonFire();
			}
		}
		assertNull(page.curFinishMission);
	}

	private void assertHandedIn(int id) {
		Mission m = mgr.getMission(id);
		// Handed in means no longer available, finished and not failed; a mission that is merely
		// done but still available does not pass.
		assertTrue(!m.available && m.isFinish() && !m.isFail);
	}

	@Test
	public void chatMissionPaysMoneyAndExperience() {
		mgr.acceptMission(1);
		// With 见商人 unset this update pays nothing, as the money check after it shows.
		finish();
		assertEquals(0, actor.getMoney());
		GameContext.setVar("见商人", 1);
		finish();
		assertHandedIn(1);
		assertEquals(100, actor.getMoney());
		assertEquals(2, actor.getLevel());
		assertEquals(1, GameContext.getVar("主线任务"));
	}

	@Test
	public void killMissionPaysOnceWithItsStone() {
		mgr.acceptMission(2);
		GameContext.addVar("山妖甲", 1);
		GameContext.addVar("山妖乙", 1);
		finish();
		// Two of the three named kills leave the mission open.
		assertTrue(mgr.getMission(2).available);
		GameContext.addVar("山妖丙", 1);
		finish();
		assertHandedIn(2);
		assertEquals(200, actor.getMoney());
		assertEquals(1, actor.getItemCount((short) 402));
		assertEquals(1, GameContext.getVar("任务"));
	}

	@Test
	public void trueItemMissionTakesTheItemsAndPaysZhenyuan() {
		mgr.acceptMission(3);
		actor.addItem((short) 115, 3, true);
		int zhenyuan = actor.curSkillCount;
		finish();
		finish();
		assertHandedIn(3);
		assertEquals(0, actor.getItemCount((short) 115));
		// 2 真元 from the award, 1 from the level its 400 experience gives
		assertEquals(2, actor.getLevel());
		assertEquals(zhenyuan + 3, actor.curSkillCount);
	}

	/** More than 127 held count as held too. */
	@Test
	public void trueItemMissionIsDoneWithMoreThan127Held() {
		mgr.acceptMission(3);
		actor.addItem((short) 115, 130, true);
		finish();
		finish();
		assertHandedIn(3);
	}

	@Test
	public void moveMissionIsDoneOnReachingThePlace() {
		mgr.acceptMission(4);
		GameContext.setVar("到达山顶", 1);
		finish();
		assertHandedIn(4);
		assertEquals(300, actor.getMoney());
	}

	@Test
	public void combinedMissionWaitsForEveryPart() {
		mgr.acceptMission(5);
		GameContext.addVar("妖族护法", 1);
		finish();
		assertTrue(mgr.getMission(5).available);
		GameContext.setVar("见老道", 1);
		finish();
		assertHandedIn(5);
		assertEquals(500, actor.getMoney());
		// Three of item 0 come from this mission's award.
		assertEquals(3, actor.getItemCount((short) 0));
	}

	@Test
	public void aFailedMissionPaysNothing() {
		mgr.acceptMission(7);
		// The mission is failed before its 送信老道 variable is set, so the later update neither pays
		// it nor counts it into 任务.
		mgr.failMission(7);
		GameContext.setVar("送信老道", 1);
		finish();
		Mission m = mgr.getMission(7);
		assertTrue(m.isFail && !m.available);
		assertEquals(0, GameContext.getVar("任务"));
	}
}
