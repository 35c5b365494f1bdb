/*
 * Starts the game: the constructor publishes the display, this MIDlet and the canvas into
 * GameContext before calling bootstrap(); startApp shows the canvas and pauseApp forwards pausing
 * to it.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Root MIDlet for the game.
 */
public class GameMidlet extends MIDlet {

    private Display disp = Display.getDisplay(this);

    MainCanvas canvas;

    public GameMidlet() {
        GameContext.display = disp;
        GameContext.midlet = this;

        canvas = new MainCanvas(disp);
        GameContext.canvas = canvas;

        canvas.bootstrap();
    }

    public void startApp() {
        disp.setCurrent(canvas);
    }

    public void pauseApp() {
        canvas.pause();
    }
    public void destroyApp(boolean unconditional) {
    }
}
