package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A drawable unit: a place, an animation, the action of it that plays (actId) and the frame shown.
 */
public class PaintUnit {
	public int x, y;
	public short actId;
	public Animation ani;
	public int frameId;
	/** The index of the last frame of the action. */
	public int lastFrame;
	/** The images ani draws, in the order of its AnimationItem.imgIds. */
	public Image[] imgs;
	public boolean imgReady;

	/**
	 * Moves to the next frame, and back to the first after the last.
	 */
	public void update() {
		// Loops back to the start, unlike playNextFrame, which holds the last frame.
		if (frameId < lastFrame) {
			frameId++;
		} else {
			frameId = 0;
		}
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
		paintAnimation(g, offsetX, offsetY);
	}

	/**
	 * Draws the current frame at (x - offsetX, y - offsetY): the offset is the camera's.
	 */
	public void paintAnimation(Graphics g, int offsetX, int offsetY) {
		ani.drawFrame(g, actId, frameId, x - offsetX, y - offsetY, this);
	}

	/**
	 * Gets the images back if they were released, and starts action actId from its first frame.
	 */
	public void initFrame() {
		if (!imgReady) {
			AnimationManager.getInstance().getAnimation(ani.id, this);
		}
		resetFrame();
	}

	/**
	 * Starts action actId from its first frame.
	 */
	public void resetFrame() {
		frameId = 0;
		// A one-frame action has lastFrame 0, so it is at its end at once.
		lastFrame = ani.getFrameCount(actId) - 1;
	}

	/**
	 * Moves to the next frame and stays on the last one.
	 */
	public void playNextFrame() {
		if (frameId < lastFrame) {
			frameId++;
		}
	}

	public boolean isEndAnimation() {
		// Using >= means an action with no frames (lastFrame -1) counts as ended too.
		return frameId >= lastFrame;
	}

	/**
	 * The body box of the current frame, relative to (x, y): callers add the place they draw at.
	 */
	public void getBodyBox(Rect r) {
		ani.getBox(actId, frameId, 0, r);
	}

	/**
	 * The attack box of the current frame, relative to (x, y); empty when the frame hits nothing.
	 */
	public void getAttackBox(Rect r) {
		ani.getBox(actId, frameId, 1, r);
	}

	/**
	 * Takes the unit's images out of the ImageManager's cache. The unit keeps them, so it still
	 * draws if it is painted once more (the key game paints after its end releases them); the
	 * next getAnimation or initFrame gets them again.
	 */
	public void releaseImages() {
		if (imgs != null) {
			for (int i = 0; i < imgs.length; i++) {
				ImageManager.getInstance().removeImage(imgs[i]);
			}
		}
		// Cleared even when imgs is null, so the next initFrame asks AnimationManager again.
		imgReady = false;
	}
}
