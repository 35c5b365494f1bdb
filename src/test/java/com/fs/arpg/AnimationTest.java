package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class AnimationTest {
	@Before
	public void setUp() {
		Phone.start();
	}

	@Test
	public void everyAnimationTheCodeNamesDrawsEachFrame() {
		short[] ids = { 12, 13, 42, 56, 77, 84, 92, 101, 107, 122, 128, 129, 135, 146, 147 };
		Graphics g = Image.createImage(480, 320).getGraphics();
		for (int i = 0; i < ids.length; i++) {
			PaintUnit u = new PaintUnit();
			AnimationManager.getInstance().getAnimation(ids[i], u);
			for (short act = 0; act < u.ani.frames.length; act++) {
				u.actId = act;
				u.initFrame();
				do {
					u.paint(g, 0, 0);
					u.playNextFrame();
				} while (u.frameId < u.lastFrame);
			}
		}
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
		fire.playNextFrame();
		assertEquals(fire.lastFrame, fire.frameId);
		assertEquals(frames, fire.ani.getFrameCount(2));
		fire.update();
		assertEquals(0, fire.frameId);
	}
}
