package com.fs.arpg;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A role of the map made from an NpcFile: a villager, a monster, a boat, or a projectile of the
 * actor's skills. Its triggers (NpcFile.updateNpc) drive it; an enemy fights the actor.
 */
public class Npc extends Role {
	public NpcFile file;
	public boolean enemy;
	public boolean isHelper;
	public boolean isHide;
	/** Set while a script holds the NPC (the actor's boat): it does nothing then. */
	public boolean isScriptStop;
	/** The lasting effect its next hit leaves on the actor (Actor.attacked takes it). */
	public AttackEffect attackEffect;
	/** The running trigger (trigIdx) and its action (trigActIdx, of kind actType). */
	public boolean haveTriggerAction;
	public int trigIdx, trigActIdx, actType;
	public int triggerActionStartTime;
	/** Talked to with fire in front of it. */
	public ScriptEngine script;

	/** Where it was put on the map: its file's wander rectangle is relative to it. */
	int homeX, homeY;
	/** A place a trigger action walks to. */
	int targetX, targetY;
	/** The boss's cooldown ends, by trigger (Trigger.addColdTime). */
	int[] coldEnds;
	/** RoleManager's number of the actor's attack that hit it last. */
	int hitMark;
	/** Its attack (status ST_ATTACK) has hit the actor. */
	boolean attackHit;
	/** The NPCs this projectile has hit. */
	Vector hits;
	boolean tip, anTip;
	int flashTime;

	static Rect rect = new Rect();

	public Npc() {
	}

	/**
	 * An NPC of the map standing in direction dir; script "" for none.
	 */
	public Npc(String roleFile, String name, int dir, String script) {
		// file must be set before changeAction, because resetAction reads the action from it.
		file = RoleManager.getInstance().getNpcFile(roleFile);
		this.name = name;
		this.dir = dir;
		// An empty script leaves script null, so there is nothing to talk to.
		if (script.length() > 0) {
			this.script = new ScriptEngine(script);
		}
		enemy = file.enemy;
		// hp and ap come from the shared formula tables, indexed by the file.
		hp = maxHp = FORMULA_HP[file.formulaIndex];
		ap = FORMULA_AP[file.formulaIndex];
		changeAction();
	}

	/** The file's action of the status; statuses without one keep the action set last. */
	public void resetAction() {
		RoleAction act = file.getAction(status);
		if (act != null) {
			curAct = act;
		}
	}

	public void logic() {
		// A hidden or script-held NPC does not even count down its blink.
		if (!visible || isScriptStop) {
			return;
		}
		if (flashTime > 0) {
			flashTime--;
		}
		// A hurt or dying NPC takes no decisions. doAnimationEnd moves it on.
		if (status == ST_HURT || status == ST_DIE) {
			return;
		}
		if (haveMoveTask) {
			updateMoveTask(false, false);
		} else if (haveMoveLine) {
			updateMoveLineTask(false, false);
		} else {
			file.updateNpc(this);
		}
	}

	/**
	 * A hurt or dying NPC moves on; an attack stays on its last frame until its trigger action
	 * ends; anything else plays again.
	 */
	void doAnimationEnd() {
		if (status == ST_DIE) {
			remove();
		} else if (status == ST_HURT) {
			status = ST_STAND;
			changeAction();
		} else if (status != ST_ATTACK) {
			resetFrame();
		}
	}

	/**
	 * Takes damage; at 0 hp it dies: its name's variable grows by one, the actor gets its
	 * experience and its drops fall on the map. A boss and an attacking NPC are not stopped by a
	 * hit.
	 */
	void hurt(int damage) {
		EffortManager.getInstance().addDamage(damage);
		hp -= damage;
		setFlash(true);
		if (hp <= 0) {
			hp = 0;
			// It stops being an enemy and drops its trigger action, so it cannot hurt the actor
			// while its death plays.
			enemy = false;
			haveTriggerAction = false;
			// A variable named after the NPC counts its kills for scripts.
			GameContext.addVar(name, 1);
			EffortManager.getInstance().addKill();
			GameContext.actor.addEx(file.dropExp);
			drop();
			if (file.dieAct != null) {
				status = ST_DIE;
				changeAction();
			} else {
				remove();
			}
		} else if (status != ST_ATTACK && !file.boss && file.hurtAct != null) {
			status = ST_HURT;
			changeAction();
		}
	}

	/**
	 * Money (a negative entry), the stone and each item of the drop table, each with its chance out
	 * of 255, go into the actor's bag, which puts them on the map where the NPC fell.
	 */
	private void drop() {
		short[] items = file.dropItems;
		// Two slots are kept for money and the stone, plus one per 5-short drop entry. 15 shorts
		// give 3 entries and 5 slots.
		short[] bag = new short[2 + items.length / 5];
		int n = 0;
		if (GameContext.getRand(0, 254) < file.dropMoneyProb) {
			// Money is stored negative so the bag can tell it from an item id.
			bag[n++] = (short) -file.dropMoney;
		}
		if (GameContext.getRand(0, 254) < file.dropStoneProb) {
			bag[n++] = (short) file.dropStone;
		}
		for (int i = 0; i < items.length; i += 5) {
			if (GameContext.getRand(0, 254) < items[i + 1]) {
				bag[n++] = items[i];
			}
		}
		if (n > 0) {
			Actor actor = GameContext.actor;
			actor.itemBag = new short[n];
			System.arraycopy(bag, 0, actor.itemBag, 0, n);
			actor.itemBagX = x;
			actor.itemBagY = y;
			actor.giveBagToActor();
		}
	}

	/** Leaves the map. */
	void remove() {
		visible = false;
		removeMatrix();
		RoleManager.getInstance().removeNpc(this);
	}

	/**
	 * Walks a step toward (tx, ty), along the axis with the longer way first, through the map's
	 * walk check; true once there or when the way is blocked.
	 */
	boolean walkTo(int tx, int ty) {
		int dx = tx - x, dy = ty - y;
		if (dx == 0 && dy == 0) {
			return true;
		}
		int d = getDir(dx, dy);
		if (status != ST_MOVE || d != dir) {
			dir = d;
			status = ST_MOVE;
			changeAction();
		}
		// The step never passes the target: with speed 4 and 3 px left, it moves 3.
		int step = Math.min(speed, Math.abs(dx) >= Math.abs(dy) ? Math.abs(dx) : Math.abs(dy));
		int oldX = x, oldY = y;
		GameContext.map.moveRole(this, dir, x, y, x + DIR_X[d] * step, y + DIR_Y[d] * step,
				false, false);
		// The place is unchanged only when the map refused the move.
		return x == oldX && y == oldY;
	}

	/** Turns toward the actor. */
	void faceActor() {
		int dx = GameContext.actor.x - x, dy = GameContext.actor.y - y;
		int d = getDir(dx, dy);
		if (d != dir) {
			dir = d;
			changeDir();
		}
	}

	public void paint(Graphics g, int offsetX, int offsetY) {
		if (!visible || isHide) {
			return;
		}
		// A hit NPC blinks for a few frames.
		if ((flashTime & 1) == 0) {
			paintAnimation(g, offsetX, offsetY);
		}
		getBodyBox(rect);
		int top = y + rect.y - offsetY;
		int px = x - offsetX;
		// The mission markers: the NPC to find (anTip) and the one ready to talk (tip).
		if (anTip || tip) {
			g.setColor(anTip ? 0xffe000 : 0x40ff40);
			// The marker sits just above the top of the body box.
			g.fillTriangle(px - 6, top - 16, px + 6, top - 16, px, top - 6);
		}
	}

	public int getAttackPoint() {
		return ap;
	}

	/** Whether its hit knocks the actor back. */
	public boolean getFly() {
		return file.flying;
	}

	public void removeMatrix() {
		GameContext.groundMat.removeUnit(this);
	}

	public void setFlash(boolean flash) {
		flashTime = flash ? 6 : 0;
	}

	public void setTip(boolean tip) {
		this.tip = tip;
	}

	public void setAnTip(boolean anTip) {
		this.anTip = anTip;
	}
}
