package com.fs.arpg;

/**
 * A value in a script's condition, of the kind it reads first (u1), then its payload:
 * VALUE_OP int; GET_VAR_OP UTF name; COND_OP u1 op, two operands; HAS_MISSION, MISSION_COMPLETE,
 * MISSION_FINISH, MISSION_FAIL short mission id; HAS_ITEM short item id, short count; HAS_MONEY
 * int; GET_ACTOR_LV nothing; CHECK_ATTR u1 attribute. Yes/no kinds give 1 or 0.
 */
public class ScriptOperand implements Operand {
	/** COND_OP joins: comparisons, then and. */
	static final int EQ = 0, LT = 2, GE = 5, AND = 6;
	/** The CHECK_ATTR attribute of the actor. */
	static final int ATTR_SKILL_COUNT = 4;

	int kind;
	/** The literal, the mission or item id, the money, the join or the attribute. */
	int value;
	int count;
	String name;
	Operand left, right;

	/** Reads an operand of the kind the stream names. */
	static Operand create(FishStream f) {
		ScriptOperand op = new ScriptOperand();
		op.load(f);
		return op;
	}

	public void load(FishStream f) {
		// The kind is one unsigned byte and decides which payload follows.
		kind = f.read();
		switch (kind) {
		case VALUE_OP:
		case HAS_MONEY:
			value = f.readInt();
			break;
		case GET_VAR_OP:
			name = f.readUTF();
			break;
		case COND_OP:
			value = f.read();
			// The left operand is read before the right one, each recursively, so nesting follows
			// stream order.
			left = create(f);
			right = create(f);
			break;
		case HAS_MISSION:
		case MISSION_COMPLETE:
		case MISSION_FINISH:
		case MISSION_FAIL:
			value = f.readShort();
			break;
		case HAS_ITEM:
			value = f.readShort();
			count = f.readShort();
			break;
		case CHECK_ATTR:
			value = f.read();
			break;
		}
	}

	public int getValue() {
		Actor actor = GameContext.actor;
		switch (kind) {
		case VALUE_OP:
			return value;
		case GET_VAR_OP:
			return GameContext.getVar(name);
		case COND_OP:
			return compare() ? 1 : 0;
		case HAS_MISSION:
			return mission().available ? 1 : 0;
		case MISSION_COMPLETE:
			return mission().isFinish() ? 1 : 0;
		case MISSION_FINISH:
			// Handed in: the award took it off the list of accepted missions.
			Mission m = mission();
			return !m.available && !m.isFail && m.isFinish() ? 1 : 0;
		case MISSION_FAIL:
			return mission().isFail ? 1 : 0;
		case HAS_ITEM:
			return actor.haveItem((short) value, count) ? 1 : 0;
		case HAS_MONEY:
			return actor.isHaveMoney(value) ? 1 : 0;
		case GET_ACTOR_LV:
			return actor.getLevel();
		case CHECK_ATTR:
			// Any other attribute gives 0.
			if (value == ATTR_SKILL_COUNT) {
				return actor.curSkillCount;
			}
		}
		// An unknown kind gives 0, which reads as false.
		return 0;
	}

	Mission mission() {
		return MissionManager.getInstance().getMission(value);
	}

	boolean compare() {
		// Both sides are always evaluated, even for AND.
		int a = left.getValue(), b = right.getValue();
		switch (value) {
		case EQ:
			return a == b;
		case LT:
			return a < b;
		case GE:
			return a >= b;
		case AND:
			return a != 0 && b != 0;
		}
		// An unknown join gives false.
		return false;
	}
}
