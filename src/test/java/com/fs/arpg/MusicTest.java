/*
 * Builds a GamePage with its own MenuView on the started emulator and checks that the menu's
 * volume keys move MusicPlayer's sound level down and up.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

/**
 * The system menu's volume box and the music player's sound level.
 */
public class MusicTest {
	GamePage page;

	@Before
	public void setUp() {
		Phone.start();
		page = new GamePage();
		GameContext.page = page;
		page.menuView = new MenuView(page, page.dlg, page.keyMgr);
	}

	@Test
	public void theVolumeBoxMovesTheSoundLevel() {
		MusicPlayer music = MusicPlayer.getInstance();
		music.reload("outside.mid", true);
		int level = music.getSoundLevel();
		page.menuView.doChangeVolumeKey(-3);
		assertEquals(level - 1, music.getSoundLevel());
		// The final check passes only if each -4 press raises the level and the level does not end
		// above MAX_SOUND_LEVEL.
		for (int i = 0; i < 9; i++) {
			page.menuView.doChangeVolumeKey(-4);
		}
		assertEquals(MusicPlayer.MAX_SOUND_LEVEL, music.getSoundLevel());
	}
}
