package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The NPCs of the current map, by name and in order (npcs[0..npcMap.size()-1]), their logic and
 * their fights with the actor, and the NPC files (loaded once).
 */
public class RoleManager {
	/** How far in front of the actor an NPC or a chest is talked to, and how far to the side. */
	static final int REACH = 40, SIDE = 20;

	static RoleManager instance;
	/** The actor is on a boat (set by scripts). */
	public static boolean isUpBoat;
	/**
	 * Only the first npcMap.size() slots are used, in the order added; the map and the array must
	 * change together.
	 */
	public Npc[] npcs = new Npc[16];
	public Hashtable npcMap = new Hashtable();
	/** The boss fighting the actor (from its first attack until it leaves). */
	public Npc boss;

	Hashtable files = new Hashtable();
	/** Counts the actor's attack animations: each hits an NPC once. */
	int attackMark;
	/**
	 * Starts at -1 so the actor's first action counts as a new attack.
	 */
	short actorActId = -1;
	int actorFrame;
	Npc[] work = new Npc[16];
	Rect box = new Rect(), body = new Rect(), actorBox = new Rect(), actorBody = new Rect();

	public static RoleManager getInstance() {
		if (instance == null) {
			instance = new RoleManager();
		}
		return instance;
	}

	public DataInputStream openFile(String roleFile) throws IOException {
		return Util.open("/role/" + roleFile);
	}

	public NpcFile getNpcFile(String roleFile) {
		NpcFile file = (NpcFile) files.get(roleFile);
		if (file == null) {
			file = new NpcFile();
			file.load(roleFile);
			files.put(roleFile, file);
		}
		return file;
	}

	/**
	 * Adds the NPC where it stands now (its home); one of the same name leaves first.
	 */
	public void addNpc(Npc npc) {
		Npc old = (Npc) npcMap.get(npc.name);
		if (old != null) {
			old.removeMatrix();
			removeNpc(old);
		}
		npc.homeX = npc.x;
		npc.homeY = npc.y;
		// Read after the old NPC has left, so the new one goes at the end; a full array doubles,
		// 16 to 32.
		int size = npcMap.size();
		if (size == npcs.length) {
			Npc[] bigger = new Npc[size << 1];
			System.arraycopy(npcs, 0, bigger, 0, size);
			npcs = bigger;
		}
		npcs[size] = npc;
		npcMap.put(npc.name, npc);
	}

	public void removeNpc(Npc npc) {
		// The count is taken before the map shrinks, since the shift below needs the old count.
		int size = npcMap.size();
		npcMap.remove(npc.name);
		for (int i = 0; i < size; i++) {
			if (npcs[i] == npc) {
				// Shifting keeps the order of the rest, and the freed last slot is nulled.
				System.arraycopy(npcs, i + 1, npcs, i, size - i - 1);
				npcs[size - 1] = null;
				break;
			}
		}
		if (boss == npc) {
			boss = null;
		}
	}

	public Npc getNpc(String name) {
		return (Npc) npcMap.get(name);
	}

	/**
	 * false when the role is carried (on a boat): it is then put at its next place as it is,
	 * without the map's walk check.
	 */
	public boolean canMove(Role role, int x, int y) {
		return !role.isOnBoat();
	}

	/** The boat nearest to the role. */
	public Npc getBoat(Role role) {
		Npc boat = null;
		int best = Integer.MAX_VALUE;
		// Manhattan distance; with strict <, the highest index wins a tie.
		for (int i = npcMap.size() - 1; i >= 0; i--) {
			Npc npc = npcs[i];
			int d = Math.abs(npc.x - role.x) + Math.abs(npc.y - role.y);
			if (npc.file.npcKindType == RoleConst.KIND_BOAT && d < best) {
				boat = npc;
				best = d;
			}
		}
		return boat;
	}

	/** The chest in front of the actor, or null. */
	public ChestBox getCloseChest() {
		ChestBox[] chests = GameContext.map.chests;
		for (int i = 0; i < chests.length; i++) {
			if (isInFront(chests[i].x, chests[i].y)) {
				return chests[i];
			}
		}
		return null;
	}

	/**
	 * The script of the NPC in front of the actor, ready to run from its start; null when none.
	 */
	public ScriptEngine getScriptFromCloseNpc() {
		// Goes from the last added, so the newest NPC wins when several are in front.
		for (int i = npcMap.size() - 1; i >= 0; i--) {
			Npc npc = npcs[i];
			if (npc.script != null && npc.visible && !npc.isHide && isInFront(npc.x, npc.y)) {
				npc.script.init();
				return npc.script;
			}
		}
		return null;
	}

	/** Whether (px, py) is within reach in front of the actor. */
	boolean isInFront(int px, int py) {
		Actor actor = GameContext.actor;
		// ahead is the distance along the facing direction, and side the distance across it.
		// Facing right, a point 30 right and 10 down gives ahead 30 and side 10, which is in
		// reach.
		int ahead = (px - actor.x) * RoleConst.DIR_X[actor.dir] + (py - actor.y)
				* RoleConst.DIR_Y[actor.dir];
		int side = actor.dir < 2 ? px - actor.x : py - actor.y;
		return ahead >= 0 && ahead <= REACH && Math.abs(side) <= SIDE;
	}

	/**
	 * One frame of every NPC (logic, then animation), then the fights: the actor's attack hits
	 * each enemy its attack box meets once an attack animation; the actor's projectiles (NPCs
	 * that are no enemy and have ap) hit each enemy they meet once; an enemy's attack box and an
	 * Arrow hurt the actor, except in a jump (6) or a flight (9), which end where they land.
	 */
	public void update() {
		// Goes over a copy, since logic can add NPCs (arrows) or remove them.
		int size = snapshot();
		for (int i = 0; i < size; i++) {
			work[i].logic();
			work[i].update();
		}

		Actor actor = GameContext.actor;
		// A new action, or a frame number that went back, starts a new attack animation. Bumping
		// the mark lets each enemy be hit once more.
		if (actor.actId != actorActId || actor.frameId < actorFrame) {
			attackMark++;
		}
		actorActId = actor.actId;
		actorFrame = actor.frameId;
		boolean actorAttacks = actor.visible && actor.isActorAttack();
		boolean actorHit = actor.visible && actor.hp > 0 && actor.status != 6 && actor.status != 9;
		actor.getAttackBox(actorBox);
		actorBox.offset(actor.x, actor.y);
		actor.getBodyBox(actorBody);
		actorBody.offset(actor.x, actor.y);

		// Taken again, because the logic above may have changed the list.
		size = snapshot();
		for (int i = 0; i < size; i++) {
			Npc npc = work[i];
			if (!npc.visible) {
				continue;
			}
			if (npc instanceof Arrow) {
				getHitBox(npc, box);
				if (actorHit && box.testIntersect(actorBody)) {
					actor.attacked((Arrow) npc);
				}
			} else if (npc.enemy) {
				npc.getBodyBox(body);
				body.offset(npc.x, npc.y);
				if (actorAttacks && npc.hitMark != attackMark && actorBox.testIntersect(body)) {
					npc.hitMark = attackMark;
					int count = actor.getAttackPoint();
					// Damage is in the low 24 bits. 0x80000032 is crit 50, doubled to 100, then dp
					// is subtracted; the result is never below 1.
					int damage = count & 0xffffff;
					// Bit 31 is the crit flag.
					if (count < 0) {
						damage <<= 1;
					}
					damage -= npc.file.dp;
					npc.hurt(damage < 1 ? 1 : damage);
				}
				// attackHit limits an NPC to one hit on the actor per attack.
				if (npc.status == Role.ST_ATTACK && !npc.attackHit && actorHit) {
					npc.getAttackBox(box);
					box.offset(npc.x, npc.y);
					if (box.testIntersect(actorBody)) {
						npc.attackHit = true;
						actor.attacked(npc);
					}
				}
			} else if (npc.ap > 0) {
				projectileHits(npc, size);
			}
		}
	}

	/** Copies the NPCs into work (they may leave while it is gone through); their count. */
	private int snapshot() {
		int size = npcMap.size();
		if (work.length < size) {
			// Grows to the array's length, which is never below the count.
			work = new Npc[npcs.length];
		}
		System.arraycopy(npcs, 0, work, 0, size);
		return size;
	}

	/** The projectile hurts the enemies it meets, each once. */
	private void projectileHits(Npc npc, int size) {
		getHitBox(npc, box);
		for (int k = 0; k < size; k++) {
			Npc e = work[k];
			if (e.enemy && e.visible && (npc.hits == null || !npc.hits.contains(e))) {
				e.getBodyBox(body);
				body.offset(e.x, e.y);
				if (box.testIntersect(body)) {
					if (npc.hits == null) {
						npc.hits = new Vector();
					}
					npc.hits.addElement(e);
					e.hurt(npc.ap);
				}
			}
		}
	}

	/** The attack box of the unit's frame, or its body box when it has none, on the map. */
	private static void getHitBox(PaintUnit unit, Rect r) {
		unit.getAttackBox(r);
		if (r.isEmpty()) {
			unit.getBodyBox(r);
		}
		r.offset(unit.x, unit.y);
	}

	/** Drops every NPC, when the map changes. */
	public void clear() {
		// The loaded NPC files in files are kept.
		npcMap.clear();
		npcs = new Npc[16];
		boss = null;
		isUpBoat = false;
	}
}
