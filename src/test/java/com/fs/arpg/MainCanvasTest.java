/*
 * Checks the page stack that MainCanvas keeps: bootstrap puts the main menu on top, pause pushes a
 * PausePage that a key pops, and the main menu's second row either exits or loads. Which one
 * depends on whether the record store holds a saved game.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class MainCanvasTest {
	MainCanvas canvas;

	@Before
	public void setUp() {
		Phone.start();
		canvas = new MainCanvas(null);
		canvas.bootstrap();
	}

	@Test
	public void startShowsTheMainMenuOnTop() {
		assertTrue(MainCanvas.getTopPage() instanceof MainMenuPage);
	}

	@Test
	public void aKeyOnThePausePageReturnsToThePageBelow() {
		Page menu = MainCanvas.getTopPage();
		// The same menu instance must be on top after the key, so the pause page only sat above
		// it.
		canvas.pause();
		assertTrue(MainCanvas.getTopPage() instanceof PausePage);
		canvas.keyPressed(-5);
		assertSame(menu, MainCanvas.getTopPage());
	}

	/** The second row is 退出 without a saved game, 读取游戏 with one. */
	@Test
	public void theMainMenuLoadsOnlyASavedGameAndExitEndsTheMidlet() throws Exception {
		// Deleting the record store makes sure no save exists; a not-found exception already means
		// that, so it is ignored.
		try {
			RecordStore.deleteRecordStore(GameContext.RMS_NAME);
		} catch (RecordStoreNotFoundException e) {
		}
		GameMidlet midlet = new GameMidlet();
		canvas = midlet.canvas;
		// Down then OK picks the second row, which without a save ends the MIDlet.
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		// the emulator has let the ended MIDlet go
		MIDlet now = MIDletBridge.getCurrentMIDlet();
		Phone.midlet();
		assertNotSame(midlet, now);

		// A save on map 1 is made, the canvas is booted again, and the same two keys must now load
		// it.
		Phone.newGame();
		Map.enterMap(1, 40, 320);
		GameContext.page.saveGame();
		canvas.bootstrap();
		canvas.keyPressed(-2);
		canvas.keyPressed(-5);
		assertTrue(MainCanvas.getTopPage() instanceof GamePage);
		assertEquals(1, GameContext.map.id);
	}
}
