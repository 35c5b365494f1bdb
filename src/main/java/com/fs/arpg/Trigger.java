package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A rule of an NPC: when all its conditions hold (isAvailable), its actions run in turn, one a
 * few frames long (startAction, updateAction each frame until checkActionEnd, then doActionEnd).
 * A boss's trigger may have a cooldown before it can be picked again.
 */
public class Trigger {
	/**
	 * Conditions: the actor within value pixels on both axes; hp below value percent. Any other
	 * kind always holds.
	 */
	static final int IF_NEAR = 1, IF_HP_BELOW = 2;
	/**
	 * Actions: stand (time), wander in the file's rectangle (time), walk up to the actor (time,
	 * reach), attack (its action, the effect it leaves), shoot an Arrow (role file number), move
	 * the NPC or the actor to a place (MovePositionActionParam), fly straight on (time, speed,
	 * side step; a projectile leaves the map after it).
	 */
	static final int DO_STAND = 0, DO_WANDER = 1, DO_CHASE = 2, DO_ATTACK = 3, DO_SHOOT = 4,
			DO_MOVE = 5, DO_FLY = 6;

	/** The cooldown the trigger just started sets, read by NpcFile. */
	public static int coldTime;
	/**
	 * Gives each arrow its own name, since addNpc drops any NPC with the same name.
	 */
	static int arrowCount;

	/** One entry per action: its action (attack), its MovePositionActionParam (move), or null. */
	public Object[] acts;
	int[] condKinds, condValues;
	int cold;
	int[] actKinds;
	/** Three values per action. */
	int[] actValues;
	AttackEffect[] actEffects;

	/**
	 * Reads: byte n, n x (byte condition, short value); short cooldown (frames, 0 none); byte
	 * actions, and per action byte kind then: stand, wander: short time; chase: short time, short
	 * reach; attack: RoleAction, boolean hasEffect, [AttackEffect payload]; shoot: short role file
	 * number; move: MovePositionActionParam; fly: short time, short speed, short side step.
	 */
	public void load(DataInputStream in) throws IOException {
		int n = in.readByte();
		condKinds = new int[n];
		condValues = new int[n];
		for (int i = 0; i < n; i++) {
			condKinds[i] = in.readByte();
			condValues[i] = in.readShort();
		}
		cold = in.readShort();
		n = in.readByte();
		acts = new Object[n];
		actKinds = new int[n];
		// Three slots an action; kinds that read fewer values leave the rest 0.
		actValues = new int[n * 3];
		actEffects = new AttackEffect[n];
		for (int i = 0; i < n; i++) {
			int kind = actKinds[i] = in.readByte();
			switch (kind) {
			case DO_ATTACK:
				acts[i] = RoleAction.loadAction(in);
				if (in.readBoolean()) {
					// The effect is a fixed AttackEffect.SIZE bytes, read whole and parsed on its
					// own stream, so the main stream moves exactly SIZE bytes.
					byte[] data = new byte[AttackEffect.SIZE];
					in.readFully(data);
					actEffects[i] = new AttackEffect();
					actEffects[i].load(new FishStream(data));
				}
				break;
			case DO_MOVE:
				MovePositionActionParam param = new MovePositionActionParam();
				param.load(in);
				acts[i] = param;
				break;
			default:
				// Fly reads 3 shorts and chase 2; stand, wander, shoot and any other kind read 1.
				int values = kind == DO_FLY ? 3 : (kind == DO_CHASE ? 2 : 1);
				for (int k = 0; k < values; k++) {
					actValues[i * 3 + k] = in.readShort();
				}
			}
		}
	}

	public boolean isAvailable(Npc npc) {
		Actor actor = GameContext.actor;
		for (int i = 0; i < condKinds.length; i++) {
			int value = condValues[i];
			switch (condKinds[i]) {
			case IF_NEAR:
				// An invisible actor is never near.
				if (!actor.visible || Math.abs(actor.x - npc.x) > value
						|| Math.abs(actor.y - npc.y) > value) {
					return false;
				}
				break;
			case IF_HP_BELOW:
				// Percent check without division: hp 29, maxHp 100 and value 30 give 2900 < 3000,
				// so the condition holds.
				if (npc.hp * 100 >= npc.maxHp * value) {
					return false;
				}
				break;
			}
		}
		return true;
	}

	public void startAction(Npc npc) {
		int i = npc.trigActIdx;
		npc.actType = actKinds[i];
		npc.triggerActionStartTime = MainCanvas.currentFrame;
		// Only the trigger's first action sets the cooldown.
		if (i == 0) {
			coldTime = cold;
		}
		switch (actKinds[i]) {
		case DO_STAND:
			stand(npc);
			break;
		case DO_WANDER:
			pickWanderTarget(npc);
			break;
		case DO_ATTACK:
			engage(npc);
			npc.faceActor();
			npc.status = Role.ST_ATTACK;
			npc.curAct = (RoleAction) acts[i];
			npc.resetAnimation(true);
			npc.curAct.updateSpeed(npc);
			npc.attackHit = false;
			if (actEffects[i] != null) {
				// A clone, so each attack has its own effect state.
				npc.attackEffect = actEffects[i].clone();
			}
			break;
		case DO_SHOOT:
			engage(npc);
			npc.faceActor();
			Arrow arrow = new Arrow();
			arrow.file = RoleManager.getInstance().getNpcFile("role" + actValues[i * 3] + ".dat");
			arrow.name = "arrow" + arrowCount++;
			arrow.dir = npc.dir;
			arrow.ap = npc.ap;
			// The action is chosen after file and dir are set. addNpc then takes the set position
			// as the arrow's home.
			arrow.changeAction();
			arrow.setPosition(npc.x, npc.y);
			RoleManager.getInstance().addNpc(arrow);
			break;
		case DO_MOVE:
			MovePositionActionParam param = (MovePositionActionParam) acts[i];
			(param.isActor ? (Role) GameContext.actor : npc).setMoveTask(param.posX, param.posY,
					param.time);
			break;
		}
	}

	public void updateAction(Npc npc) {
		int i = npc.trigActIdx;
		switch (actKinds[i]) {
		case DO_WANDER:
			if (npc.walkTo(npc.targetX, npc.targetY)) {
				// There, or blocked: it stands for the rest of the action.
				npc.targetX = npc.x;
				npc.targetY = npc.y;
				stand(npc);
			}
			break;
		case DO_CHASE:
			Actor actor = GameContext.actor;
			int reach = actValues[i * 3 + 1];
			int dx = npc.x - actor.x, dy = npc.y - actor.y;
			// Up to the actor's side the NPC is on, reach pixels away.
			if (Math.abs(dx) >= Math.abs(dy)) {
				// Ties go horizontal. An NPC 50 right of the actor with reach 20 aims at the
				// actor's x plus 20.
				npc.targetX = actor.x + (dx < 0 ? -reach : reach);
				npc.targetY = actor.y;
			} else {
				npc.targetX = actor.x;
				npc.targetY = actor.y + (dy < 0 ? -reach : reach);
			}
			// The target is reset to the NPC's place so checkActionEnd sees the walk as finished.
			if (npc.walkTo(npc.targetX, npc.targetY)) {
				npc.targetX = npc.x;
				npc.targetY = npc.y;
			}
			break;
		case DO_FLY:
			int speed = actValues[i * 3 + 1], side = actValues[i * 3 + 2];
			int d = npc.dir;
			// side is across the heading; a positive side moves to the heading's left on screen,
			// so facing right it moves up.
			npc.setPosition(npc.x + Role.DIR_X[d] * speed + Role.DIR_Y[d] * side, npc.y
					+ Role.DIR_Y[d] * speed - Role.DIR_X[d] * side);
			break;
		}
	}

	public boolean checkActionEnd(Npc npc) {
		int i = npc.trigActIdx;
		// Frames since startAction.
		int time = MainCanvas.currentFrame - npc.triggerActionStartTime;
		switch (actKinds[i]) {
		case DO_CHASE:
			return time >= actValues[i * 3]
					|| (npc.x == npc.targetX && npc.y == npc.targetY);
		case DO_ATTACK:
			// Ends early when something else changed the status, such as a hurt.
			return npc.status != Role.ST_ATTACK || npc.isEndAnimation();
		case DO_SHOOT:
			// Shooting lasts one frame.
			return true;
		case DO_MOVE:
			MovePositionActionParam param = (MovePositionActionParam) acts[i];
			return !(param.isActor ? (Role) GameContext.actor : npc).haveMoveTask;
		default:
			// Stand, wander and fly end by the time in their first value.
			return time >= actValues[i * 3];
		}
	}

	public void doActionEnd(Npc npc) {
		int i = npc.trigActIdx;
		switch (actKinds[i]) {
		case DO_CHASE:
			npc.faceActor();
			stand(npc);
			break;
		case DO_ATTACK:
			if (npc.status == Role.ST_ATTACK) {
				// Only an NPC still attacking stands, so a status set meanwhile is kept.
				stand(npc);
			}
			break;
		case DO_FLY:
			// The flier leaves the map after its flight.
			npc.remove();
			break;
		}
	}

	/** A boss that attacks is the one being fought. */
	private static void engage(Npc npc) {
		if (npc.file.boss) {
			RoleManager.getInstance().boss = npc;
		}
	}

	private static void stand(Npc npc) {
		if (npc.status != Role.ST_STAND) {
			npc.status = Role.ST_STAND;
			npc.changeAction();
		}
	}

	/** A place in the file's rectangle around the NPC's home. */
	private static void pickWanderTarget(Npc npc) {
		NpcFile file = npc.file;
		npc.targetX = npc.homeX + file.moveX + GameContext.getRand(0, file.moveWidth);
		npc.targetY = npc.homeY + file.moveY + GameContext.getRand(0, file.moveHeight);
	}

	/**
	 * Whether the boss's trigger trigIdx is still cooling down.
	 */
	public static boolean haveColdTime(Npc npc, int trigIdx) {
		return npc.coldEnds != null
				&& MainCanvas.currentFrame - GameContext.page.startAttackTime < npc.coldEnds[trigIdx];
	}

	/**
	 * Trigger trigIdx of the boss may run again coldTime frames after now (frames since
	 * GamePage.startAttackTime).
	 */
	public static void addColdTime(Npc npc, int trigIdx, int now, int coldTime) {
		if (npc.coldEnds == null) {
			// Made once, one end per trigger of the file.
			npc.coldEnds = new int[npc.file.trigs.length];
		}
		npc.coldEnds[trigIdx] = now + coldTime;
	}
}
