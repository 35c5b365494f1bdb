package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * An animation: actions made of frames. A frame draws pieces of the unit's images around an
 * anchor point and carries a body box and an attack box, both relative to that anchor.
 */
public class Animation {
	public short id;
	/**
	 * [action][frame]: body box x, y, w, h; attack box x, y, w, h; then 8 shorts a piece: image
	 * index, source x, y, w, h, transform, offset x, y of its top left from the anchor.
	 */
	short[][][] frames;

	/**
	 * Reads the actions: short actCount, and per action short frameCount, and per frame
	 * short n followed by the frame's n shorts.
	 */
	void load(DataInputStream in) throws IOException {
		frames = new short[in.readShort()][][];
		for (int a = 0; a < frames.length; a++) {
			frames[a] = new short[in.readShort()][];
			for (int f = 0; f < frames[a].length; f++) {
				// Each frame's length is stored ahead of it, so frames of one action may hold
				// different numbers of pieces.
				short[] data = new short[in.readShort()];
				for (int i = 0; i < data.length; i++) {
					data[i] = in.readShort();
				}
				frames[a][f] = data;
			}
		}
	}

	public int getFrameCount(int actId) {
		return frames[actId].length;
	}

	/**
	 * Draws frame of action actId with its anchor at (x, y), from the images of unit.
	 */
	public void drawFrame(Graphics g, int actId, int frame, int x, int y, PaintUnit unit) {
		short[] f = frames[actId][frame];
		// Pieces start after the eight box shorts and take eight shorts each, so a frame of 24
		// shorts draws two pieces, from indexes 8 and 16.
		for (int i = 8; i < f.length; i += 8) {
			g.drawRegion(unit.imgs[f[i]], f[i + 1], f[i + 2], f[i + 3], f[i + 4], f[i + 5],
					x + f[i + 6], y + f[i + 7], Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Puts the body box (box 0) or the attack box (box 1) of a frame, relative to the anchor,
	 * into r; a frame without that box gives an empty r.
	 */
	void getBox(int actId, int frame, int box, Rect r) {
		short[] f = frames[actId][frame];
		// Each box is four shorts, so box 0 starts at index 0 and box 1 at index 4.
		box <<= 2;
		r.set(f[box], f[box + 1], f[box + 2], f[box + 3]);
	}
}
