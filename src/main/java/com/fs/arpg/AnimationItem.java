package com.fs.arpg;

/**
 * An animation loaded once, with the ids of the images it draws. The ids are kept in step with
 * the images the actor wears (MyItem's CHANGE_ACTOR_IMAGE swaps them).
 */
public class AnimationItem {
	public Animation ani;
	/**
	 * One id for each image index that a piece's first short names.
	 */
	public short[] imgIds;
}
