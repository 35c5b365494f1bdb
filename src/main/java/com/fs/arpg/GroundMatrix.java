package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

/**
 * The units standing on the map (actor, NPCs, chests) in a list ordered by y, so that a unit
 * lower on the screen is painted over the ones above it.
 */
public class GroundMatrix {
	/** The first node; its unit has the smallest y. */
	PaintUnitHead first;

	/**
	 * Moves the unit to (x, y) and puts it back in y order; a unit not in the list yet is added.
	 */
	public void updateUnit(PaintUnit unit, int x, int y) {
		unit.x = x;
		unit.y = y;
		// Unlinking first reuses the node, so a unit is never in the list twice.
		PaintUnitHead head = unlink(unit);
		if (head == null) {
			head = new PaintUnitHead();
			head.child = unit;
		}
		head.y = y;
		// An equal y goes after the units already there, so standing units keep their order.
		if (first == null || first.y > y) {
			head.next = first;
			first = head;
			return;
		}
		PaintUnitHead h = first;
		while (h.next != null && h.next.y <= y) {
			h = h.next;
		}
		// Linear walk: each move costs up to the length of the list.
		head.next = h.next;
		h.next = head;
	}

	public void removeUnit(PaintUnit unit) {
		unlink(unit);
	}

	/**
	 * Takes the unit's node out of the list; null when the unit is not in it.
	 */
	private PaintUnitHead unlink(PaintUnit unit) {
		PaintUnitHead prev = null;
		for (PaintUnitHead h = first; h != null; prev = h, h = h.next) {
			if (h.child == unit) {
				if (prev == null) {
					first = h.next;
				} else {
					prev.next = h.next;
				}
				// A reused node must carry no stale link into its new place.
				h.next = null;
				return h;
			}
		}
		return null;
	}

	/**
	 * Paints every unit from the top of the map down.
	 */
	public void paint(Graphics g, int offsetX, int offsetY) {
		for (PaintUnitHead h = first; h != null; h = h.next) {
			h.child.paint(g, offsetX, offsetY);
		}
	}
}
