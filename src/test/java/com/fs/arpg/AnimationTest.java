/*
 * Checks PaintUnit animation handling. Each test loads an animation into a unit through the
 * AnimationManager singleton, sets actId and calls initFrame, and only then reads the unit's boxes
 * or steps its frames; Phone.start() runs first in setUp.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest {
	@Before
	public void setUp() {
		Phone.start();
	}

	@Test
	public void theBossBoxIsRelativeToItsPlaceAsFlyGameOffsetsIt() {
		PaintUnit boss = new PaintUnit();
		AnimationManager.getInstance().getAnimation((short) 77, boss);
		boss.actId = 7;
		boss.initFrame();
		boss.x = 240;
		boss.y = 80;
		Rect body = new Rect();
		boss.getBodyBox(body);
		// getBodyBox fills the box relative to the unit's own point, so it is moved by the unit's
		// position before the point test.
		body.offset(240, 80);
		assertTrue(body.pointIn(240, 80));
		boss.getAttackBox(body);
		assertFalse(body.isEmpty());
	}

	@Test
	public void playNextFrameStopsAtTheEndAndUpdateLoops() {
		PaintUnit fire = new PaintUnit();
		AnimationManager.getInstance().getAnimation((short) 13, fire);
		fire.actId = 2;
		fire.initFrame();
		int frames = 1;
		while (!fire.isEndAnimation()) {
			fire.playNextFrame();
			frames++;
		}
		// One step past the end must hold lastFrame, while update wraps the act back to frame 0.
		fire.playNextFrame();
		assertEquals(fire.lastFrame, fire.frameId);
		assertEquals(frames, fire.ani.getFrameCount(2));
		fire.update();
		assertEquals(0, fire.frameId);
	}
}
