package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A skill of the actor (a 法诀, the super attack, a special skill): the action it plays and
 * whether the screen lights up while it runs.
 */
public class AttackSkill {
	public int id;
	public boolean learned;
	public RoleAction act;
	boolean light;

	/**
	 * Reads: boolean learned, the action (RoleAction.loadAction), boolean light.
	 */
	public void load(DataInputStream in) throws IOException {
		// The light flag comes after the action's own bytes.
		learned = in.readBoolean();
		act = RoleAction.loadAction(in);
		light = in.readBoolean();
	}

	/**
	 * Only skills marked light touch the flag, and endSkillEffort clears it for the same skills,
	 * so each start needs its end.
	 */
	public void startSkillEffort() {
		if (light) {
			GameContext.page.isLightAction = true;
		}
	}

	public void endSkillEffort() {
		if (light) {
			GameContext.page.isLightAction = false;
		}
	}
}
