/*
 * Each test starts from a fresh new-game achievement state on the phone's page, with a MenuView
 * attached so that EffortManager.update has a banner to fill. Experience, the menu's keys and the
 * shared EffortManager singleton carry a test from a counted gain to the finished flag, the points
 * total and what the menu draws.
 */
package com.fs.arpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

/**
 * Achievements (/efforts) reached from what the game counts and announced by the menu's banner.
 */
public class EffortTest {
	EffortManager efforts;
	GamePage page;

	@Before
	public void setUp() {
		page = Phone.page();
		page.menuView = new MenuView(page, page.dlg, page.keyMgr);
		efforts = EffortManager.getInstance();
		efforts.initEffortNewGame();
	}

	/**
	 * A linear search over allEffortName that fails with the missing name, so a renamed
	 * achievement breaks the test clearly instead of indexing -1.
	 */
	private int indexOf(String name) {
		for (int i = 0; i < efforts.allEffortName.length; i++) {
			if (name.equals(efforts.allEffortName[i])) {
				return i;
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void aLevelUpReachesAnAchievementAndTheBannerShowsIt() {
		// An update before any gain must leave the banner empty, so the announcement after
		// addEx(150) comes from that experience alone.
		efforts.update();
		assertNull(page.menuView.effortDrawName);
		GameContext.actor.addEx(150);
		efforts.update();
		int i = indexOf("初窥门径");
		assertTrue(efforts.allEffortFinish[i]);
		// Only one achievement is reached, so the total equals that one entry's points.
		assertEquals(efforts.allEffortPoints[i], efforts.totalEffortPoints);
		assertArrayEquals(new String[] { "初窥门径" }, page.menuView.effortDrawName);
		assertEquals("2", efforts.getCodeStr()[2]);
		// After the banner is cleared, a further update must not set it again: a finished
		// achievement is announced once.
		page.menuView.effortDrawName = null;
		efforts.update();
		assertNull(page.menuView.effortDrawName);
	}

	/** The tab lists categories 0-3 (成长, 收集, 任务, 行动); 4 (记录) draws the records instead. */
	@Test
	public void everyAchievementStandsInOneOfTheTabsLists() {
		// The four tab lists together must hold exactly as many entries as there are achievement
		// names.
		int listed = 0;
		for (int cat = 0; cat < 4; cat++) {
			listed += efforts.getCurSelectEffortArray(cat).length;
		}
		assertEquals(efforts.allEffortName.length, listed);
		int[] action = efforts.getCurSelectEffortArray(3);
		int[] collect = efforts.getCurSelectEffortArray(1);
		assertEquals(indexOf("斩妖除魔"), action[action.length - 1]);
		assertEquals(indexOf("小有积蓄"), collect[collect.length - 1]);
	}

	/** The 成就 tab (the system tab's third row) draws what the selected achievement asks. */
	@Test
	public void theAchievementTabShowsTheSelectedOnesDescription() {
		page = Phone.newGame();
		// A key sequence that, by the doc comment above, must end on the 成就 tab with 初窥门径
		// selected; a change to the menu's layout means changing this array.
		int[] keys = { -6, -4, -4, -4, -4, -4, -4, -5, -2, -2, -5 };
		for (int k = 0; k < keys.length; k++) {
			page.keyPressed(keys[k]);
		}
		int i = indexOf("初窥门径");
		Image screen = Image.createImage(480, 320);
		int[] shown = new int[480 * 320];
		int[] bare = new int[480 * 320];
		page.menuView.drawMenu(screen.getGraphics());
		screen.getRGB(shown, 0, 480, 0, 0, 480, 320);
		String dec = efforts.allEffortDec[i];
		// Blanking only this description and redrawing on a fresh image isolates its pixels;
		// restoring it right after keeps the shared singleton intact for other tests.
		efforts.allEffortDec[i] = "";
		screen = Image.createImage(480, 320);
		page.menuView.drawMenu(screen.getGraphics());
		efforts.allEffortDec[i] = dec;
		screen.getRGB(bare, 0, 480, 0, 0, 480, 320);
		assertFalse(Arrays.equals(shown, bare));
	}
}
