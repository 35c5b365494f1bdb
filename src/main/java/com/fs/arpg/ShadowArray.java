package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * The after-images of the attacking actor: the places and frames of its last few paints.
 */
public class ShadowArray {
	int[] xs, ys;
	short[] acts;
	int[] frames;
	/** How many are kept, and where the next one goes. */
	int count, next;

	/**
	 * n must be above 0, since the ring index is taken modulo n.
	 */
	public ShadowArray(int n) {
		xs = new int[n];
		ys = new int[n];
		acts = new short[n];
		frames = new int[n];
	}

	public void clear() {
		count = 0;
		next = 0;
	}

	/**
	 * Draws the kept after-images of unit, oldest first, then keeps its present place and frame.
	 */
	public void paint(Graphics g, PaintUnit unit, int offsetX, int offsetY) {
		int n = xs.length;
		for (int i = count; i > 0; i--) {
			// Oldest first: with n 4, next 1 and count 3, k runs 2, 3, 0.
			int k = (next - i + n) % n;
			unit.ani.drawFrame(g, acts[k], frames[k], xs[k] - offsetX, ys[k] - offsetY, unit);
		}
		// Stored after drawing, so the present frame is never drawn as its own shadow.
		xs[next] = unit.x;
		ys[next] = unit.y;
		acts[next] = unit.actId;
		frames[next] = unit.frameId;
		next = (next + 1) % n;
		if (count < n) {
			count++;
		}
	}
}
