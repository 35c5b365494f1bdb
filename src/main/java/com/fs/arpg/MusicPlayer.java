package com.fs.arpg;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays the music resources /music/&lt;name&gt; (MIDI) through MMAPI, at a sound level the
 * system menu's volume box changes. A phone without MMAPI, or without a control, stays silent.
 */
public class MusicPlayer {
	/** The highest sound level; 0 is silent. */
	public static final int MAX_SOUND_LEVEL = 5;

	static MusicPlayer instance;

	Player player;
	int soundLevel = 3;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/**
	 * Stops what plays and plays /music/name, over and over when loop is true.
	 */
	public void reload(String name, boolean loop) {
		try {
			if (player != null) {
				// The old player is closed first so only one tune plays at a time.
				player.close();
				player = null;
			}
			player = Manager.createPlayer(getClass().getResourceAsStream("/music/" + name),
					"audio/midi");
			player.realize();
			player.prefetch();
			// A loop count of -1 repeats the tune without end.
			player.setLoopCount(loop ? -1 : 1);
			// The volume is set before start so the tune begins at the current level.
			setVolume();
			player.start();
		} catch (Throwable e) {
			// No MMAPI, no MIDI or no such file: the game goes on silent.
			e.printStackTrace();
			player = null;
		}
	}

	public int getSoundLevel() {
		return soundLevel;
	}

	public void upSoundLevel() {
		if (soundLevel < MAX_SOUND_LEVEL) {
			soundLevel++;
			setVolume();
		}
	}

	public void downSoundLevel() {
		if (soundLevel > 0) {
			soundLevel--;
			setVolume();
		}
	}

	private void setVolume() {
		if (player != null) {
			VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
			if (vc != null) {
				// Levels 0 to 5 map onto 0 to 100. Level 3 gives 60.
				vc.setLevel(soundLevel * 100 / MAX_SOUND_LEVEL);
			}
		}
	}
}
