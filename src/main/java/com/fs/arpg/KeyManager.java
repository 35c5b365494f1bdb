package com.fs.arpg;

/**
 * Key state by logical index: 0-9 the digits, 10 left, 11 up, 12 right, 13 down, 14 fire.
 * keyFlag holds the keys held down; a press is also kept in keyFlagIm until resetKeyIm, so a key
 * pressed and released within one frame is still seen once, and it stays in keyFlag until then.
 */
public class KeyManager {
	public int keyFlag;
	int keyFlagIm;
	/** Keys released in the frame they were pressed in. */
	int keyFlagUp;

	/**
	 * The logical index of a key code, or -1 for a key with none.
	 */
	static int getKeyIndex(int keyCode) {
		// Codes 48 to 57 are the characters '0' to '9'.
		if (keyCode >= 48 && keyCode <= 57) {
			return keyCode - 48;
		}
		switch (keyCode) {
		case -3:
			return 10;
		case -1:
			return 11;
		case -4:
			return 12;
		case -2:
			return 13;
		case -5:
			return 14;
		}
		return -1;
	}

	public void keyPressed(int keyCode) {
		int index = getKeyIndex(keyCode);
		if (index >= 0) {
			keyFlag |= 1 << index;
			keyFlagIm |= 1 << index;
		}
	}

	public void keyReleased(int keyCode) {
		int index = getKeyIndex(keyCode);
		if (index >= 0) {
			// A key released in the frame it was pressed stays down until resetKeyIm, so that
			// frame still sees it.
			if ((keyFlagIm & 1 << index) != 0) {
				keyFlagUp |= 1 << index;
			} else {
				keyFlag &= ~(1 << index);
			}
		}
	}

	public boolean isPressed(int index) {
		return ((keyFlag | keyFlagIm) & (1 << index)) != 0;
	}

	public void resetKey() {
		// keyFlagIm is kept, so a press made this frame still reads as pressed.
		keyFlag = 0;
	}

	public void resetKeyIm() {
		keyFlagIm = 0;
		// Releases held back this frame take effect now.
		keyFlag &= ~keyFlagUp;
		keyFlagUp = 0;
	}
}
