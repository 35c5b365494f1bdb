package com.fs.arpg;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Static helpers for resources, text and drawing.
 */
public class Util {

	public static InputStream openFile(String name) throws IOException {
		InputStream in = Util.class.getResourceAsStream(name);
		// getResourceAsStream gives null for a missing resource; this turns it into an IOException
		// naming the resource.
		if (in == null) {
			throw new IOException(name);
		}
		return in;
	}

	public static DataInputStream open(String name) throws IOException {
		return new DataInputStream(openFile(name));
	}

	/**
	 * All the bytes of a resource, or null when it cannot be read.
	 */
	public static byte[] readFully(String name) {
		try {
			InputStream in = openFile(name);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			// read gives -1 at the end of the stream.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Data stored encrypted is not read by this build: the call always fails.
	 */
	public static byte[] decryptDataWithMd5(byte[] data) throws IOException {
		throw new IOException("encrypted data is not read");
	}

	/**
	 * Splits s at each separator, with no empty part after a final separator.
	 */
	public static String[] getString(String s, char separator) {
		Vector parts = new Vector();
		int start = 0;
		// "a,b," gives a and b; "a,,b" keeps the empty middle part; "" gives an empty array.
		for (int i = s.indexOf(separator); i >= 0; i = s.indexOf(separator, start)) {
			parts.addElement(s.substring(start, i));
			start = i + 1;
		}
		if (start < s.length()) {
			parts.addElement(s.substring(start));
		}
		String[] res = new String[parts.size()];
		parts.copyInto(res);
		return res;
	}

	/** How many decimal digits num has. */
	public static int getNumberSize(int num) {
		int size = 1;
		// Tests both bounds instead of negating, so Integer.MIN_VALUE works too; -120 gives 3,
		// with no count for the sign.
		while (num >= 10 || num <= -10) {
			num /= 10;
			size++;
		}
		return size;
	}

	public static void clearScreen(Graphics g, int color) {
		g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
		g.setColor(color);
		g.fillRect(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
	}

	public static void drawTextAlignCenter(Graphics g, char[] txt, int x, int y) {
		FishFont.getInstance().drawCharsAlignCenter(g, txt, 0, txt.length, x, y);
	}

	public static void drawRegion(Graphics g, Image img, int sx, int sy, int w, int h,
			int transform, int x, int y, int anchor) {
		g.drawRegion(img, sx, sy, w, h, transform, x, y, anchor);
	}

	/**
	 * Draws the w x h part of img at (srcX, srcY) with its top left at (x, y).
	 */
	public static void drawClipImage(Graphics g, Image img, int x, int y, int srcX, int srcY,
			int w, int h) {
		int cx = g.getClipX(), cy = g.getClipY(), cw = g.getClipWidth(), ch = g.getClipHeight();
		// clipRect intersects the current clip, and the saved clip is put back after drawing.
		g.clipRect(x, y, w, h);
		// Shifted so that (srcX, srcY) of the image lands on (x, y).
		g.drawImage(img, x - srcX, y - srcY, Graphics.LEFT | Graphics.TOP);
		g.setClip(cx, cy, cw, ch);
	}

	/**
	 * Draws num from a strip of ten digit glyphs, each digitW wide, ending at rightX.
	 */
	public static void drawNumbersAlignRight(Graphics g, int num, Image numImg, int digitW,
			int interval, int rightX, int y) {
		int h = numImg.getHeight();
		int x = rightX;
		// do-while draws at least one digit, so 0 shows as 0; 305 is drawn 5, 0, 3 from right to
		// left.
		do {
			x -= digitW;
			drawClipImage(g, numImg, x, y, (num % 10) * digitW, 0, digitW, h);
			x -= interval;
			num /= 10;
		} while (num > 0);
	}

	public static void drawSelectRect(Graphics g, int x, int y, int w, int h, int color) {
		g.setColor(color);
		g.drawRect(x, y, w, h);
		// The second, inner rectangle makes the border 2 pixels thick.
		g.drawRect(x + 1, y + 1, w - 2, h - 2);
	}

	/**
	 * A copy of img where the pixels of colour rgb are transparent.
	 */
	public static Image getImageTransparent(Image img, int rgb) {
		int w = img.getWidth(), h = img.getHeight();
		int[] data = new int[w * h];
		img.getRGB(data, 0, w, 0, 0, w, h);
		for (int i = data.length - 1; i >= 0; i--) {
			// Alpha is ignored when matching; a match becomes 0, which is fully transparent.
			if ((data[i] & 0xffffff) == (rgb & 0xffffff)) {
				data[i] = 0;
			}
		}
		// processAlpha is true so the zeroed pixels come out transparent.
		return Image.createRGBImage(data, w, h, true);
	}
}
