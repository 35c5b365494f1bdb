package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;

public class MapTest {
	GamePage page;
	Actor actor;

	@Before
	public void setUp() {
		page = Phone.newGame();
		actor = GameContext.actor;
	}

	/** Walks with the key held until the actor is on map id. */
	void walkTo(int keyCode, int id) {
		page.keyPressed(keyCode);
		// There are at most 30 frames, so a missing exit fails on the map id.
		for (int i = 0; i < 30 && GameContext.map.id != id; i++) {
			page.update();
		}
		page.keyReleased(keyCode);
	}

	/** Runs frames until the running script is over. */
	void runScript() {
		for (int i = 0; i < 50 && GameContext.script != null; i++) {
			page.update();
			if (page.isTalk || page.dlg.isAvailable()) {
				page.keyPressed(-5);
			}
		}
		assertNull(GameContext.script);
	}

	@Test
	public void theActorStopsAtAWall() {
		// map 0's west edge is rock (tile column 0)
		actor.setPosition(40, 100);
		// Held left for 20 frames, the actor moves but gets no nearer than x 16.
		Phone.hold(-3, 20);
		assertTrue(actor.x < 40);
		assertTrue(actor.x >= 16);
	}

	@Test
	public void aDropIsPickedUpByWalkingOntoIt() {
		int money = actor.getMoney();
		int potions = actor.getItemCount((short) 0);
		// The bag holds item 0 and -100, which the pickup counts as 100 money.
		actor.itemBag = new short[] { 0, -100 };
		actor.itemBagX = actor.x + 80;
		actor.itemBagY = actor.y;
		actor.giveBagToActor();
		// From 80 pixels away, nothing is picked up yet.
		page.update();
		assertEquals(money, actor.getMoney());
		Phone.hold(-4, 30);
		// Walking right scrolled the map.
		assertTrue(page.offsetX > 0);
		assertEquals(money + 100, actor.getMoney());
		assertEquals(potions + 1, actor.getItemCount((short) 0));
	}

	@Test
	public void aChestOpensOnce() {
		// the chest stands at (100, 300); the actor faces it from below
		actor.setPosition(100, 320);
		actor.dir = 0;
		int money = actor.getMoney();
		page.keyPressed(-5);
		assertTrue(page.openBoxStatus);
		runScript();
		int got = actor.getMoney();
		assertTrue(got > money);
		// A second OK on the opened chest gives nothing.
		page.keyPressed(-5);
		runScript();
		assertEquals(got, actor.getMoney());
	}

	/** The boss's first arrow meets the actor in mid-jump; the jump still lands. */
	@Test
	public void theChasmIsJumpedAndTheRiverFlown() {
		Map.enterMap(1, 266, 300);
		// A fixed seed makes the boss's shots the same on each run.
		GameContext.random = new Random(3);
		RoleManager.getInstance().getNpc("妖族护法").setPosition(400, 265);
		Phone.frame(8);
		Phone.hold(-4, 16);
		// landed past the chasm (tile columns 18-19)
		assertTrue(actor.x >= 320);
		actor.setPosition(730, 450);
		Phone.hold(-3, 70);
		// flown over the river to tile column 30, then walked on
		assertTrue(actor.x < 496);
	}

	@Test
	public void theExitsJoinTheTwoMaps() {
		actor.setPosition(600, 240);
		walkTo(-4, 1);
		// The east exit lands at (40, 320), and the west exit leads back to (600, 240).
		assertEquals(40, actor.x);
		assertEquals(320, actor.y);
		// Map 1 is entered with its 8 NPCs.
		assertEquals(8, RoleManager.getInstance().npcMap.size());
		walkTo(-3, 0);
		assertEquals(600, actor.x);
		assertEquals(240, actor.y);
	}
}
