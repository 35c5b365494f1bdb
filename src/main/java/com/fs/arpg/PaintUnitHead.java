/*
 * Singly linked list node that places one PaintUnit at a y position.
 */
package com.fs.arpg;

public class PaintUnitHead {
	PaintUnit child;
	PaintUnitHead next;
	/**该unit在container中的y坐标*/
	int y;
	
}
