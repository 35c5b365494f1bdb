package com.fs.arpg;

/**
 * Shared by the role data classes: the statuses (which are also the action types of an NPC
 * file), the steps of the directions, and the NPC values the files name by number.
 */
public interface RoleConst {
	/** Role.status; for an NPC also the type NpcFile.getAction takes. */
	int ST_ATTACK = 0, ST_MOVE = 1, ST_STAND = 2, ST_HURT = 4, ST_DIE = 7;

	/** The step of each direction: 0 up, 1 down, 2 left, 3 right. */
	int[] DIR_X = { 0, 0, -1, 1 };
	/**
	 * Up is -1 on y, so y grows down the screen.
	 */
	int[] DIR_Y = { -1, 1, 0, 0 };

	/** NpcFile.npcKindType of a boat (RoleManager.getBoat). */
	int KIND_BOAT = 1;

	/** Hp and ap of an NPC by its file's formulaIndex: 0 no fighter, 1 monster, 2 boss. */
	int[] FORMULA_HP = { 1, 300, 3000 };
	/**
	 * Indexed like FORMULA_HP: a monster gets 300 hp and 30 ap.
	 */
	int[] FORMULA_AP = { 0, 30, 55 };
}
