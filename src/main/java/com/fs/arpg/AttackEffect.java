package com.fs.arpg;

import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A status effect. Poison is left on the actor by an NPC's hit (Actor.keepAttackEffect) and takes
 * value hp every 16 frames for time frames. Thorns come with gear (Actor.attackEffect, item
 * effect 12) and hurt an NPC that hits the actor by value, once a frame.
 */
public class AttackEffect {
	static final int POISON = 0, THORNS = 1;
	/** Bytes of the payload. */
	static final int SIZE = 5;

	/** Poison: running. Thorns: may answer a hit this frame (the actor sets it each frame). */
	public boolean isLive;
	int kind, value, time;
	int startFrame = -1;

	/** Reads the payload: byte kind, short value, short time. */
	public void load(FishStream in) {
		kind = in.readByte();
		value = in.readShort();
		time = in.readShort();
	}

	public void save(DataOutputStream out) throws IOException {
		// Writes the 5 bytes load reads, in the same order.
		out.writeByte(kind);
		out.writeShort(value);
		out.writeShort(time);
	}

	public AttackEffect clone() {
		AttackEffect e = new AttackEffect();
		e.kind = kind;
		e.value = value;
		e.time = time;
		return e;
	}

	/** "name value", as the item menus show an effect. */
	public String getDec() {
		return (kind == POISON ? "中毒 " : "反震 ") + value;
	}

	/**
	 * One frame of poison on the actor; it leaves the actor once its time is over.
	 */
	public void logic(Actor actor) {
		// startFrame -1 means not started. clone leaves it at -1, so each copy counts its own time
		// from its first frame.
		if (startFrame < 0) {
			startFrame = MainCanvas.currentFrame;
			isLive = true;
		}
		// Frames since the first call. Poison hurts at t = 15, 31, 47, 63, so a time of 64 takes
		// value four times.
		int t = MainCanvas.currentFrame - startFrame;
		if (t >= time) {
			delEffect(actor);
			actor.keepAttackEffect = null;
		} else if (kind == POISON && (t & 0xf) == 0xf) {
			actor.hp -= value;
		}
	}

	/** The actor's gear answers npc's hit. */
	public void logicPassive(Npc npc) {
		if (isLive && kind == THORNS && npc.enemy) {
			// Cleared here, so thorns answer at most one hit until the actor sets isLive again.
			isLive = false;
			npc.hurt(value);
		}
	}

	/** Green bubbles over a poisoned actor. */
	public void draw(Graphics g, Actor actor) {
		if (isLive && kind == POISON) {
			int x = actor.x - GameContext.page.offsetX;
			// The bubbles bob by 0 to 7 pixels over an 8-frame cycle.
			int y = actor.y - GameContext.page.offsetY - 48 - (MainCanvas.currentFrame & 7);
			g.setColor(0x40d040);
			g.fillArc(x - 8, y, 6, 6, 0, 360);
			g.fillArc(x + 2, y + 4, 5, 5, 0, 360);
		}
	}

	public void delEffect(Actor actor) {
		isLive = false;
	}
}
