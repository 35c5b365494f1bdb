package com.fs.arpg;

/**
 * A projectile an enemy shoots at the actor (Trigger's shoot action); its file's triggers fly it.
 */
public class Arrow extends Npc {
	/** It has hit the actor. */
	public boolean isAttack;

	/** After its hit the arrow leaves, unless its file's attack goes on. */
	public void attackEndLogic(Role role) {
		// On a full-screen attack the arrow stays on the map after hitting.
		if (!file.isFullScreenAttack) {
			remove();
		}
	}
}
