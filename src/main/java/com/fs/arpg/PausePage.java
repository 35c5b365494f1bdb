/*
 * Full-screen pause page that clears the screen with color 0, draws string 3 in white at (130,
 * 280), and removes itself on any key press.
 */
package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**暂停状态*/
public class PausePage extends Page {

	char[] msg;

	
	public PausePage() {
		super();
		fullScreen = true;
		msg = StringManager.getInstance().getString((short) 3);
	}

	public void paint(Graphics g) {
		Util.clearScreen(g, 0);
		g.setColor(0xffffff);
		Util.drawTextAlignCenter(g, msg, 130, 280);
	}

	public void keyPressed(int keyCode) {
		toNextPage();
	}

	 private void toNextPage() {
	     MainCanvas.removePage();
	 }

}
