package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One action of a role (walk, stand, an attack...): the animation it plays, the action of that
 * animation for each direction (aniCnt of them a direction, played in turn by a combo), a speed a
 * direction and the effects that frames hand to GamePage.setEffort.
 */
public class RoleAction {
	/** The NPC action type NpcFile gives it (RoleConst.ST_*). */
	public int type;
	public short aniId;
	/** How many animation actions a direction has. */
	public int aniCnt;
	/** [dir * aniCnt + index]: the action id in the animation. */
	short[] actIds;
	int[] speeds = new int[4];
	/** Triplets: animation index, frame, effect. */
	byte[] effects;

	/**
	 * Reads: boolean present (false: no action, null is returned), short aniId, byte aniCnt, 4 x
	 * aniCnt shorts (the action ids of direction 0 up, 1 down, 2 left, 3 right in turn), 4 shorts
	 * (the speed of each direction), byte n, n x (byte animation index, byte frame, byte effect).
	 */
	public static RoleAction loadAction(DataInputStream in) throws IOException {
		if (!in.readBoolean()) {
			return null;
		}
		RoleAction act = new RoleAction();
		act.aniId = in.readShort();
		act.aniCnt = in.readByte();
		// Four directions of aniCnt ids each; with aniCnt 2 this reads 8 shorts, and direction 3
		// holds slots 6 and 7.
		act.actIds = new short[act.aniCnt << 2];
		for (int i = 0; i < act.actIds.length; i++) {
			act.actIds[i] = in.readShort();
		}
		for (int i = 0; i < 4; i++) {
			act.speeds[i] = in.readShort();
		}
		// Three bytes a triplet, so n effects give 3n bytes, read in one go.
		act.effects = new byte[in.readByte() * 3];
		in.readFully(act.effects);
		return act;
	}

	/**
	 * dir must be 0 to 3; there is no check.
	 */
	public int getSpeed(int dir) {
		return speeds[dir];
	}

	/** Sets the speed of every direction. */
	public void setSpeed(int speed) {
		for (int i = 0; i < 4; i++) {
			speeds[i] = speed;
		}
	}

	/**
	 * Adds to all four speeds without bound, so a negative add can take them below zero.
	 */
	public void changeSpeed(int add) {
		for (int i = 0; i < 4; i++) {
			speeds[i] += add;
		}
	}

	/** Gives the role the speed of its direction. */
	public void updateSpeed(Role role) {
		role.speed = speeds[role.dir];
	}

	public short getAnimation(int dir, int index) {
		// index must stay below aniCnt, or it reads the next direction's ids; dir 2, aniCnt 3,
		// index 1 gives slot 7.
		return actIds[dir * aniCnt + index];
	}

	/**
	 * The effect of a frame of the index-th animation, or -1 when it has none.
	 */
	public int getEffect(int index, int frame) {
		// The first triplet matching both index and frame wins.
		for (int i = 0; i < effects.length; i += 3) {
			if (effects[i] == index && effects[i + 1] == frame) {
				return effects[i + 2];
			}
		}
		return -1;
	}
}
