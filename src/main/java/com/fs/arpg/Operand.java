/*
 * Contract for script operands that load from a FishStream and evaluate to an int, together with
 * the operand type codes 0 to 10.
 */
package com.fs.arpg;

public interface Operand {
	public static final int VALUE_OP = 0;
	public static final int CHECK_ATTR = 10;
	public static final int GET_VAR_OP = 1;
	public static final int COND_OP = 2;
	public static final int HAS_MISSION = 3;
	public static final int MISSION_COMPLETE = 4;
	public static final int MISSION_FINISH = 5;
	public static final int HAS_ITEM = 6;
	public static final int HAS_MONEY = 7;
	public static final int MISSION_FAIL = 8;
	public static final int GET_ACTOR_LV = 9;
	

	void load(FishStream f);
	int getValue();

}
