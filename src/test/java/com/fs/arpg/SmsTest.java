package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** The SMS shop as the game joins it: every charge goes to the billing stand-in, which never pays. */
public class SmsTest {
	GamePage page;
	Sms sms;

	@Before
	public void setUp() {
		page = Phone.newGame();
		sms = GameContext.sms;
	}

	@Test
	public void theListOpensOnHashAndMoves() {
		// Key 35 is '#'.
		page.keyPressed(35);
		assertTrue(sms.showingList);
		// The paint only has to run without throwing.
		page.paint(Phone.screen);
		page.keyPressed(-2);
		assertEquals(1, sms.itemIdx);
		page.keyPressed(-1);
		page.keyPressed(-1);
		// Down from row 0 to row 1, then up twice: from row 0 the list wraps to row 6.
		assertEquals(6, sms.itemIdx);
		page.keyPressed(-7);
		assertFalse(sms.isShowing());
	}

	@Test
	public void rowZeroOpensTheSuperStore() {
		page.keyPressed(35);
		page.keyPressed(-5);
		assertFalse(sms.showingList);
		assertTrue(page.menuView.isShowStore);
		assertTrue(page.menuView.isSuperStore);
		page.paint(Phone.screen);
	}

	@Test
	public void aTappedChargeEndsUnpaidWithTheListStillOpen() throws Exception {
		Actor actor = GameContext.actor;
		int skills = actor.curSkillCount;
		page.keyPressed(35);
		page.keyPressed(-2);
		// the list's 确定 button: row 1 asks request 3 (真元)
		page.pointerPressed(20, 310);
		page.pointerReleased(20, 310);
		assertTrue(sms.showingList);
		for (int i = 0; i < 20 && !sms.showingNote; i++) {
			// a frame, and time for the billing answer to come
			Phone.frame(1);
			// The billing answer comes about 100 ms later on its own thread, so 20 waits of 20 ms
			// leave room for it.
			Thread.sleep(20);
		}
		assertTrue(sms.showingNote);
		assertEquals(new String(StringManager.getInstance().getString((short) 102)), new String(sms.note));
		// An unpaid charge adds no 真元.
		assertEquals(skills, actor.curSkillCount);
		page.keyPressed(-5);
		assertFalse(sms.showingNote);
		assertTrue(sms.showingList);
		assertFalse(Sms.allStory || Sms.needNotKey || Sms.doubleExp || Sms.doubleMoney);
		// With true the store is made if it is missing. No records means nothing unpaid was saved.
		RecordStore rs = RecordStore.openRecordStore(sms.RMS_NAME, true);
		assertEquals(0, rs.getNumRecords());
		rs.closeRecordStore();
	}

	@Test
	public void theChargeScriptGoesOnUnpaid() throws Exception {
		GameContext.script = new ScriptEngine("charge");
		GameContext.script.init();
		int notes = 0;
		for (int i = 0; i < 200 && GameContext.script != null; i++) {
			// a frame, and time for the billing answer to come
			Phone.frame(1);
			Thread.sleep(20);
			if (sms.showingNote) {
				notes++;
				page.keyPressed(-5);
			} else if (page.isTalk) {
				page.keyPressed(-5);
			}
		}
		assertNull(GameContext.script);
		// request 0 reminds the script at once; request 5 after its failure note
		assertEquals(1, notes);
		assertNull(sms.observer);
		assertEquals(0, GameContext.getVar("计费成功"));
		assertEquals("机缘未到，下次再说。", new String(page.talkChs));
	}
}
