/*
 * Drives both mini-games as a player meets them: a named script is run frame by frame until the
 * page raises isKeyGame or isFlyGame. The test then feeds keys or frames until the page drops the
 * flag. The outcome is checked in GameContext's variables, in the cleared GameContext.keyGame or
 * flyGame, and in the talk the script shows afterwards.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The fly game and the key game, started by the world's scripts and hosted by the game page. */
public class FlyKeyGameTest {
	GamePage page;
	Actor actor;

	@Before
	public void setUp() {
		page = Phone.newGame();
		actor = GameContext.actor;
		// 仙鹤 takes the actor up once mission 5 is handed in, whose award 离天 the actor wears
		MissionManager.getInstance().getMission(5).isDone = true;
		// The weapon in slot 0 is uninstalled, replaced, installed, and then updateBaseData is
		// called, so the actor's derived stats are recomputed with item 200 worn.
		actor.equipmentItem[0].uninstall();
		actor.equipmentItem[0] = new MyItem(GameContext.getItem((short) 200));
		actor.equipmentItem[0].install();
		actor.updateBaseData();
	}

	/** Runs the NPC's script, closing its talks, until a mini-game is on or the script ends. */
	void talkTo(String script) {
		GameContext.script = new ScriptEngine(script);
		GameContext.script.init();
		// At most 20 frames; pressing OK on each talk lets the script move on, and the loop stops
		// as soon as a game flag is set or GameContext.script is cleared.
		for (int i = 0; i < 20 && !page.isFlyGame && !page.isKeyGame && GameContext.script != null; i++) {
			Phone.frame(1);
			if (page.isTalk) {
				page.keyPressed(-5);
			}
		}
	}

	/**
	 * The text the page is showing, used to check the line the script says after a game.
	 */
	String talk() {
		return new String(page.talkChs);
	}

	@Test
	public void theKeyGameIsWonWithTheShownDigitsInTime() {
		talkTo("keygame");
		PressedKeyGame game = GameContext.keyGame;
		assertTrue(page.isKeyGame);
		// Each keyData row gives the digit at index 1 (sent as the character '0' + digit) and the
		// time from startTime at index 2.
		for (int i = 0; i < game.keyData.length; i++) {
			// now is key i's time
			game.startTime = System.currentTimeMillis() - game.keyData[i][2];
			page.keyPressed('0' + game.keyData[i][1]);
			Phone.frame(1);
			page.keyReleased('0' + game.keyData[i][1]);
		}
		Phone.frame(1);
		assertFalse(page.isKeyGame);
		assertNull(GameContext.keyGame);
		assertEquals(1, GameContext.getVar("游戏结束"));
		assertEquals("好眼力！", talk());
	}

	@Test
	public void aWrongDigitInTimeLosesTheKeyGame() {
		talkTo("keygame");
		PressedKeyGame game = GameContext.keyGame;
		game.startTime = System.currentTimeMillis() - game.keyData[0][2];
		// (digit + 1) % 10 is always a different digit; 9 wraps to 0.
		page.keyPressed('0' + (game.keyData[0][1] + 1) % 10);
		Phone.frame(1);
		assertFalse(page.isKeyGame);
		assertEquals(0, GameContext.getVar("游戏结束"));
		assertEquals("还需多加练习。", talk());
	}

	@Test
	public void theKnivesDieAndTheWinGoesBackToTheScript() {
		// With this attack and life, the actor kills every knife and survives within the
		// 5000-frame cap.
		actor.ap = 1000;
		actor.hp = actor.maxHp = 100000;
		talkTo("fly");
		FlyGame fly = GameContext.flyGame;
		assertTrue(page.isFlyGame);
		for (int i = 0; i < 5000 && page.isFlyGame; i++) {
			Phone.frame(1);
		}
		assertEquals(15, fly.killCount);
		assertNull(GameContext.flyGame);
		assertEquals(1, GameContext.getVar("仙鹤试炼"));
		assertEquals("好身手！这一回的试炼你已过了。", talk());
	}

	@Test
	public void theBossDiesAtZeroHpThroughItsDeathAnimation() {
		MissionManager.getInstance().acceptMission(6);
		GameContext.setVar("仙鹤次数", 1);
		// the boss has 60000 hp and a hit takes ap - 50
		actor.ap = 60050;
		talkTo("fly");
		FlyGame fly = GameContext.flyGame;
		assertTrue(fly.isHaveBoss);
		for (int i = 0; i < 50 && fly.bossState == fly.BOSS_FLY_STATE; i++) {
			Phone.frame(1);
		}
		assertEquals(fly.BOSS_DEAD_STATE, fly.bossState);
		int frames = 0;
		for (; frames < 50 && page.isFlyGame; frames++) {
			Phone.frame(1);
		}
		// At least five frames must pass after the boss dies before the game closes, so its death
		// animation is played rather than skipped.
		assertTrue(frames >= 5);
		assertFalse(page.isFlyGame);
		assertEquals("好身手！这一回的试炼你已过了。", talk());
	}

	@Test
	public void aPaidReviveAskedInTheFlyGameEndsTheGame() throws Exception {
		// With no attack and 1 hp, the actor soon dies and the fly game's revive dialog (btnBoxOp
		// 109) comes up.
		actor.ap = 0;
		actor.hp = 1;
		talkTo("fly");
		FlyGame fly = GameContext.flyGame;
		for (int i = 0; i < 1000 && !fly.dlg.isAvailable(); i++) {
			Phone.frame(1);
		}
		assertEquals(109, fly.dlg.btnBoxOp);
		// The left soft key asks for the paid revive; the game must still end, with 复活一次 left at
		// 0.
		page.keyPressed(-6);
		for (int i = 0; i < 20 && !page.isGameOver; i++) {
			Phone.frame(1);
			Thread.sleep(20);
		}
		assertTrue(page.isGameOver);
		assertTrue(actor.hp <= 0);
		assertEquals(0, GameContext.getVar("复活一次"));
	}
}
