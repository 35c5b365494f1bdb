package com.fs.arpg;

/**
 * A rectangle for hit tests; empty when it has no width or height.
 */
public class Rect {
	public int x, y, width, height;

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean isEmpty() {
		return width <= 0 || height <= 0;
	}

	public void offset(int dx, int dy) {
		x += dx;
		y += dy;
	}

	public boolean pointIn(int px, int py) {
		// The right and bottom edges are outside: x 10 with width 5 holds 10 to 14.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public boolean testIntersect(Rect r) {
		// An empty rectangle hits nothing, and rectangles that only touch at an edge do not
		// intersect.
		return !isEmpty() && !r.isEmpty() && x < r.x + r.width && r.x < x + width
				&& y < r.y + r.height && r.y < y + height;
	}
}
