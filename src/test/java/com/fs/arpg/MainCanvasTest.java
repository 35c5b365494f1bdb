package com.fs.arpg;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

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
		canvas.pause();
		assertTrue(MainCanvas.getTopPage() instanceof PausePage);
		canvas.keyPressed(-5);
		assertSame(menu, MainCanvas.getTopPage());
	}
}
