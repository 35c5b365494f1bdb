/*
 * Each test boots a MainCanvas, starts a new game through GamePage.startGame(false) and works on
 * the GamePage that GameContext then holds. Input goes through the page's key and pointer
 * handlers. Frames come from page.update, Phone.frame or bumping MainCanvas.currentFrame, and the
 * tests assert on GameContext, the actor, the menu view and the page stack.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class GamePageTest {
	GamePage page;

	@Before
	public void setUp() {
		Phone.start();
		new MainCanvas(null).bootstrap();
		GamePage.startGame(false);
		page = GameContext.page;
	}

	/** Drops the start script, so the page plays the map alone. */
	void skipStart() {
		// While the script is set, the first update puts up a talk, as the first test shows; tests
		// that press menu keys on the map clear it first.
		page.script = null;
	}

	@Test
	public void aNewGameStartsOnMap0WithTheStartScript() {
		assertSame(page, MainCanvas.getTopPage());
		assertEquals(0, GameContext.map.id);
		assertEquals(200, GameContext.actor.x);
		assertEquals(240, GameContext.actor.y);
		// A single update is enough for the start script to put up its first talk.
		page.update();
		assertTrue(page.isTalk);
	}

	/** The start script, played through, teaches the first 法诀, which is key 1's, not key 7's. */
	@Test
	public void afterTheStartScriptKey7CastsNothing() {
		// Up to 100 update-and-OK rounds play the start script through until page.script is
		// cleared.
		for (int i = 0; i < 100 && page.script != null; i++) {
			page.update();
			page.keyPressed(-5);
		}
		assertNull(page.script);
		Actor actor = GameContext.actor;
		// 55 is the character '7'; mp still at maxMp after five frames shows that nothing was
		// cast.
		page.keyPressed(55);
		for (int i = 0; i < 5; i++) {
			MainCanvas.currentFrame++;
			page.menuView.effortDrawName = null;
			page.update();
		}
		assertEquals(actor.maxMp, actor.mp);
	}

	/**
	 * The start script's teaching, teach1, asks at its third step for OK or the left soft key
	 * (a tap on its box at the bottom left); the next steps open the menu on 人物 and explain it.
	 */
	@Test
	public void theTeachingWaitsForTheKeyItAsksForThenGoesOn() {
		MenuView menu = page.menuView;
		// Runs frames, closing talks, until the teaching reaches command 204.
		for (int i = 0; i < 20 && menu.curTeachCmd != 204; i++) {
			Phone.frame(1);
			if (page.isTalk) {
				page.keyPressed(-5);
			}
		}
		// Neither a tap at the screen's centre nor the right key is what step 204 asks for, so it
		// stays at 204 with the menu shut; only the left soft key moves it to 203 and opens tab 2.
		page.pointerPressed(240, 160);
		page.keyPressed(-4);
		Phone.frame(1);
		assertEquals(204, menu.curTeachCmd);
		assertFalse(page.showMenu);
		page.keyPressed(-6);
		Phone.frame(1);
		assertEquals(203, menu.curTeachCmd);
		assertTrue(page.showMenu);
		assertEquals(2, menu.curTab);
	}

	/** In the second group the HUD draws key 1's slot dark until that group's own skill is learned. */
	@Test
	public void theHudShowsWhetherTheCurrentGroupsSkillIsLearned() {
		skipStart();
		Actor actor = GameContext.actor;
		actor.learnFirstSkill();
		actor.curAttackSkillIndex = 1;
		int[] dark = hud();
		// Setting isLearn[9] must change the slot's pixels, which ties group 1's HUD slot to that
		// flag.
		actor.isLearn[9] = true;
		assertFalse(Arrays.equals(dark, hud()));
	}

	/** The key-1 slot of the HUD, at the bottom right. */
	private int[] hud() {
		Image screen = Image.createImage(480, 320);
		page.menuView.drawMenuInGamePage(screen.getGraphics());
		int[] rgb = new int[400];
		// The frame's top is its height plus 5 up from the bottom, and 7 more reaches into the
		// slot; for example, a 60-pixel frame gives 320 - 60 - 5 + 7 = 262.
		int y = 320 - page.menuView.imgSkillFrame.getHeight() - 5 + 7;
		screen.getRGB(rgb, 0, 20, 480 - 160 + 7, y, 20, 20);
		return rgb;
	}

	@Test
	public void theLeftSoftKeyOpensTheMenuAndReturnClosesIt() {
		skipStart();
		page.keyPressed(-6);
		assertTrue(page.showMenu);
		page.keyPressed(-7);
		assertFalse(page.showMenu);
	}

	@Test
	public void loadingBringsBackWhatWasSavedOnMap1() {
		skipStart();
		Map.enterMap(1, 40, 320);
		Actor actor = GameContext.actor;
		actor.setPosition(100, 330);
		actor.setLevel(5);
		actor.addMoney(1234);
		actor.addItem((short) 0, 3, false);
		MissionManager missions = MissionManager.getInstance();
		missions.acceptMission(2);
		missions.acceptMission(6);
		missions.failMission(6);
		EffortManager efforts = EffortManager.getInstance();
		GameContext.setVar("主线任务", 1);
		efforts.update();
		int points = efforts.totalEffortPoints;
		// With btnBoxOp 10, OK saves, as isHaveRms shows; btnBoxOp 6 below loads.
		page.dlg.btnBoxOp = 10;
		page.doOkButtonFire();
		assertTrue(GameContext.isHaveRms());

		// Money, items, achievements and the map are all changed after saving, so each assertion
		// below proves the load restored it.
		actor.addMoney(500);
		actor.removeItem((short) 0, 3);
		efforts.initEffortNewGame();
		Map.enterMap(0, 200, 240);
		page.dlg.btnBoxOp = 6;
		page.doOkButtonFire();

		// Loading builds a new GamePage, so the actor is read again from GameContext.
		assertNotSame(page, GameContext.page);
		actor = GameContext.actor;
		assertEquals(1, GameContext.map.id);
		assertEquals(100, actor.x);
		assertEquals(330, actor.y);
		assertEquals(5, actor.getLevel());
		assertEquals(1234, actor.getMoney());
		assertEquals(3, actor.getItemCount((short) 0));
		// The new game's potion slot and start sword 201 must survive the round trip as well.
		assertEquals(0, actor.addHPItem.getId());
		assertEquals(201, actor.equipmentItem[0].item.id);
		assertTrue(missions.getMission(2).available);
		assertTrue(missions.getMission(6).isFail);
		assertEquals(1, missions.getMainMissionMapID());
		assertTrue(efforts.allEffortFinish[Arrays.asList(efforts.allEffortName).indexOf("初出茅庐")]);
		assertEquals(points, efforts.totalEffortPoints);
	}

	@Test
	public void theFlyGamesReviveBoxTakesTheKeysFirstAndGameOverLeadsToTheMenu() {
		skipStart();
		// The fly game and its revive box are set up directly, without a script.
		GameContext.flyGame = new FlyGame();
		GameContext.flyGame.setGameState(1);
		page.isFlyGame = true;
		GameContext.flyGame.dlg.btnBoxOp = 109;
		GameContext.flyGame.dlg.showButtonBox("复活?".toCharArray());
		// Return goes to the fly game's dialog rather than the page's menu and refuses the revive,
		// which ends the game.
		page.keyPressed(-7);
		assertTrue(page.isGameOver);
		// Runs OVER_WAIT + 1 updates (i from 0 to OVER_WAIT inclusive) before OK is pressed to
		// leave for the main menu.
		for (int i = 0; i <= GamePage.OVER_WAIT; i++) {
			page.update();
		}
		page.keyPressed(-5);
		assertTrue(MainCanvas.getTopPage() instanceof MainMenuPage);
	}
}
