package com.fs.arpg;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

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
		efforts.update();
		assertNull(page.menuView.effortDrawName);
		GameContext.actor.addEx(150);
		efforts.update();
		int i = indexOf("初窥门径");
		assertTrue(efforts.allEffortFinish[i]);
		assertEquals(efforts.allEffortPoints[i], efforts.allEffortCount);
		assertArrayEquals(new String[] { "初窥门径" }, page.menuView.effortDrawName);
		assertEquals("2", efforts.getCodeStr()[2]);
		page.menuView.effortDrawName = null;
		efforts.update();
		assertNull(page.menuView.effortDrawName);
	}

	@Test
	public void aSavedGameKeepsTheAchievements() throws Exception {
		GameContext.setVar("主线任务", 1);
		efforts.update();
		int count = efforts.allEffortCount;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		efforts.save(new DataOutputStream(bytes));
		efforts.initEffortNewGame();
		assertFalse(efforts.allEffortFinish[indexOf("初出茅庐")]);
		efforts.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertTrue(efforts.allEffortFinish[indexOf("初出茅庐")]);
		assertEquals(count, efforts.allEffortCount);
	}
}
