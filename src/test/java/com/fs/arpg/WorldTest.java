package com.fs.arpg;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The world's data as a new game meets it: a missing resource throws when it is loaded or drawn. */
public class WorldTest {
	@Test
	public void aNewGameLoadsEveryResourceItNames() {
		GamePage page = Phone.newGame();
		// Map 1 and then map 0, with 20 frames each so that what they name is loaded and drawn.
		for (int map = 1; map >= 0; map--) {
			Map.enterMap(map, 200, 240);
			Phone.frame(20);
		}
		// Key -6 opens the menu. For each of seven tabs, -5 opens it, one frame paints it, -7
		// leaves it and -4 moves to the next.
		page.keyPressed(-6);
		for (int tab = 0; tab < 7; tab++) {
			page.keyPressed(-5);
			Phone.frame(1);
			page.keyPressed(-7);
			page.keyPressed(-4);
		}
		// Map 0 was entered last, so the menu must not have changed the map.
		assertEquals(0, GameContext.map.id);
	}
}
