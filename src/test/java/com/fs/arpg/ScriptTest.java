/*
 * Runs named world scripts through ScriptEngine and checks operand values. The script tests step
 * execute, answer talks and boxes with keys or remind, and then read variables and mission flags.
 * For operands, a test writes an encoded operand to a byte buffer; ScriptOperand.create then reads
 * it back through FishStream, and getValue evaluates it against the current game state.
 */
package com.fs.arpg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;

/**
 * The world's scripts run by ScriptEngine: talks and boxes that wait, conditions, and the values of
 * the conditions' operands.
 */
public class ScriptTest {
	GamePage page;
	Actor actor;
	MissionManager mgr;

	@Before
	public void setUp() {
		Phone.start();
		GameContext.init();
		page = Phone.page();
		actor = GameContext.actor;
		mgr = MissionManager.getInstance();
		mgr.initMissions();
	}

	@Test
	public void talkWaitsForAKeyAndGoesOn() {
		ScriptEngine s = new ScriptEngine("charge");
		// Two execute steps bring the script to its first talk; mission 7 is not yet accepted at
		// that point.
		s.execute();
		s.execute();
		assertEquals("劳烦少侠替我给山中的老道送封信。", new String(page.talkChs));
		assertFalse(mgr.getMission(7).available);
		// Confirming the talk lets the script go on: it accepts mission 7, shows its next line and
		// suspends there waiting again.
		page.keyPressed(-5);
		assertTrue(mgr.getMission(7).available);
		assertEquals("你的真元不足十点，修行尚浅啊。", new String(page.talkChs));
		assertTrue(s.isSuspend);
	}

	@Test
	public void falseConditionSkipsItsCommands() {
		ScriptEngine s = new ScriptEngine("summit");
		// Without mission 4 the condition is false, so the script ends without setting 到达山顶; init
		// rewinds it so the second run sees the accepted mission.
		s.execute();
		assertTrue(s.isEnd());
		assertEquals(0, GameContext.getVar("到达山顶"));
		mgr.acceptMission(4);
		s.init();
		s.execute();
		assertEquals(1, GameContext.getVar("到达山顶"));
	}

	@Test
	public void remindResumesTheItemScriptAfterItsBox() {
		GameContext.itemScriptHash.put("item_scroll", new ScriptEngine("item_scroll"));
		actor.addItem((short) 150, 1, false);
		actor.getMyItemFromId((short) 150).use();
		ScriptEngine s = GameContext.itemScript;
		assertTrue(s.isSuspend && page.dlg.isAvailable());
		assertSame(s, page.waitScript);
		assertEquals(1, actor.getLevel());
		// Answering the box through remind resumes the suspended item script, which then ends with
		// the actor's level raised.
		s.remind(0, 0, null);
		assertTrue(s.isEnd());
		assertTrue(actor.getLevel() > 1);
	}

	/**
	 * Shared by value and op: value reads every byte written so far and then empties buf, so each
	 * operand must be written in full before one value call.
	 */
	ByteArrayOutputStream buf = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(buf);

	/** The value of the operand written to out. */
	private int value() {
		int v = ScriptOperand.create(new FishStream(buf.toByteArray())).getValue();
		buf.reset();
		return v;
	}

	/**
	 * Writes an operand kind and a two-byte id; HAS_ITEM needs its count written as a further
	 * short.
	 */
	private void op(int kind, int id) throws IOException {
		out.writeByte(kind);
		out.writeShort(id);
	}

	@Test
	public void eachOperandKindGivesItsValue() throws IOException {
		out.writeByte(Operand.VALUE_OP);
		out.writeInt(-4);
		assertEquals(-4, value());

		GameContext.setVar("v", 7);
		out.writeByte(Operand.GET_VAR_OP);
		out.writeUTF("v");
		assertEquals(7, value());

		// (v >= 5) and 0
		out.writeByte(Operand.COND_OP);
		// A COND_OP is followed by its operator and then its two operands in prefix order: GE of v
		// (7) and 5 gives 1, and AND of 1 with 0 gives 0.
		out.writeByte(ScriptOperand.AND);
		out.writeByte(Operand.COND_OP);
		out.writeByte(ScriptOperand.GE);
		out.writeByte(Operand.GET_VAR_OP);
		out.writeUTF("v");
		out.writeByte(Operand.VALUE_OP);
		out.writeInt(5);
		out.writeByte(Operand.VALUE_OP);
		out.writeInt(0);
		assertEquals(0, value());

		mgr.acceptMission(1);
		Mission m = mgr.getMission(1);
		op(Operand.HAS_MISSION, 1);
		assertEquals(1, value());
		op(Operand.MISSION_COMPLETE, 1);
		assertEquals(0, value());
		// Setting isDone alone makes MISSION_COMPLETE 1, while MISSION_FINISH stays 0 until
		// available is cleared too.
		m.isDone = true;
		op(Operand.MISSION_COMPLETE, 1);
		assertEquals(1, value());
		op(Operand.MISSION_FINISH, 1);
		assertEquals(0, value());
		m.available = false;
		op(Operand.MISSION_FINISH, 1);
		assertEquals(1, value());
		op(Operand.MISSION_FAIL, 1);
		assertEquals(0, value());
		mgr.acceptMission(7);
		mgr.failMission(7);
		op(Operand.MISSION_FAIL, 7);
		assertEquals(1, value());

		actor.addItem((short) 0, 2, false);
		op(Operand.HAS_ITEM, 0);
		// With two held, asking for 2 gives 1 and asking for 3 gives 0, so HAS_ITEM checks for at
		// least the count.
		out.writeShort(2);
		assertEquals(1, value());
		op(Operand.HAS_ITEM, 0);
		out.writeShort(3);
		assertEquals(0, value());

		actor.addMoney(300);
		out.writeByte(Operand.HAS_MONEY);
		// 300 held against 301 asked gives 0.
		out.writeInt(301);
		assertEquals(0, value());

		out.writeByte(Operand.GET_ACTOR_LV);
		// The actor from Phone.page starts at level 1.
		assertEquals(1, value());

		actor.curSkillCount = 3;
		out.writeByte(Operand.CHECK_ATTR);
		out.writeByte(ScriptOperand.ATTR_SKILL_COUNT);
		assertEquals(3, value());
	}
}
