package com.fs.arpg;

/**
 * A script of the game, from /scripts/&lt;name&gt;: short (unused); short command count; then per
 * command short len (the bytes after it: opcode and payload), u1 opcode, payload. execute() runs
 * the commands until one waits or the script ends; a waiting script goes on when reminded (kind 0
 * closed or finished, 100 the shop was left, 200 OK) or, for a teaching, once it is over.
 */
public class ScriptEngine implements Observer {
	static final int END = 0;
	/** UTF text: a message box; waits for it to close. */
	static final int MESSAGE = 1;
	/** UTF name, int value. */
	static final int SET_VAR = 2;
	/** UTF name, int value to add. */
	static final int ADD_VAR = 3;
	/** Operand, short n: skips the next n commands when the operand is 0. */
	static final int IF = 4;
	/** short mission id. */
	static final int ACCEPT_MISSION = 5;
	static final int FAIL_MISSION = 6;
	/** short item id, short count. */
	static final int GIVE_ITEM = 7;
	/** UTF name, UTF text, short face animation, byte expression, boolean face left: waits. */
	static final int TALK = 8;
	/** int money. */
	static final int GIVE_MONEY = 9;
	/** int experience. */
	static final int GIVE_EXP = 10;
	/** short n, n shorts item ids: opens the shop, waits until it is left. */
	static final int SHOP = 11;
	/** byte FlyGame state: waits until the game ends. */
	static final int FLY_GAME = 12;
	/** byte PressedKeyGame type: waits until the game ends. */
	static final int KEY_GAME = 13;
	/** UTF teaching script: waits while MenuView teaches. */
	static final int TEACH = 14;
	/** byte request: waits for the SMS shop's answer. */
	static final int CHARGE = 15;
	/** short map id, short x, short y. */
	static final int ENTER_MAP = 16;
	/**
	 * boolean actor, short frames, short x, short y, UTF NPC name (when not the actor): the role
	 * walks there while the script goes on (a boat stands still while a script runs).
	 */
	static final int MOVE_ROLE = 17;
	/** boolean: whether the 天书 skills may be used. */
	static final int USE_TIAN = 18;
	static final int LEARN_FIRST_SKILL = 19;
	/** Gives the super attack. */
	static final int SUPER_ATTACK = 20;
	/** boolean: on or off the boat. */
	static final int UP_BOAT = 21;

	public static boolean isCanUseTian;
	public boolean isSuspend;

	FishStream stream;
	int start;
	int cmdCount;
	int cmdIdx;
	boolean end;
	/** Inside execute(): a remind then only clears the wait. */
	boolean running;
	boolean teachWait;

	public ScriptEngine(String name) {
		stream = new FishStream(Util.readFully("/scripts/" + name));
		// The first short is read and dropped.
		stream.readShort();
		cmdCount = stream.readShort();
		// The offset of the first command; init() rewinds here.
		start = stream.offset;
		init();
	}

	/** Back to the first command. */
	public void init() {
		stream.offset = start;
		cmdIdx = 0;
		end = false;
		isSuspend = false;
		teachWait = false;
	}

	public boolean isEnd() {
		return end;
	}

	public void setEnd() {
		end = true;
		isSuspend = false;
	}

	public void suspend() {
		isSuspend = true;
	}

	/** The wait is over: the script goes on at once. */
	public void remind(int kind, int id, Object param) {
		isSuspend = false;
		// A remind raised inside execute() only clears the wait, and the running loop goes on.
		// Otherwise the script resumes here.
		if (!running) {
			execute();
		}
	}

	public void execute() {
		// running stops execute() from being entered again while a command is being done.
		if (end || isSuspend || running) {
			return;
		}
		running = true;
		while (!end && !isSuspend && !isWaiting()) {
			// Reaching cmdCount ends the script even without an END command.
			if (cmdIdx >= cmdCount) {
				end = true;
				break;
			}
			// The length is dropped and doCommand reads the payload. Each case must read exactly
			// its payload, or later commands are read out of step.
			stream.readShort();
			int op = stream.read();
			cmdIdx++;
			doCommand(op);
		}
		running = false;
	}

	/** Whether a teaching is still going on. */
	boolean isWaiting() {
		if (teachWait) {
			if (GameContext.page.menuView.teaching) {
				return true;
			}
			teachWait = false;
		}
		return false;
	}

	void doCommand(int op) {
		GamePage page = GameContext.page;
		Actor actor = GameContext.actor;
		switch (op) {
		case END:
			end = true;
			break;
		case MESSAGE:
			// Set before the box opens, so its closing reminds this script.
			page.waitScript = this;
			page.dlg.showMessageBox(stream.readUTF());
			suspend();
			break;
		case SET_VAR:
			GameContext.setVar(stream.readUTF(), stream.readInt());
			break;
		case ADD_VAR:
			GameContext.addVar(stream.readUTF(), stream.readInt());
			break;
		case IF:
			Operand cond = ScriptOperand.create(stream);
			int skip = stream.readShort();
			if (cond.getValue() == 0) {
				for (; skip > 0; skip--) {
					// Each skipped command's length covers its opcode and payload, and it still
					// counts toward cmdCount.
					stream.skip(stream.readShort());
					cmdIdx++;
				}
			}
			break;
		case ACCEPT_MISSION:
			MissionManager.getInstance().acceptMission(stream.readShort());
			break;
		case FAIL_MISSION:
			MissionManager.getInstance().failMission(stream.readShort());
			break;
		case GIVE_ITEM:
			actor.addItem(stream.readShort(), stream.readShort(), true);
			break;
		case TALK:
			page.nameChs = stream.readUTF().toCharArray();
			page.talkChs = stream.readUTF().toCharArray();
			page.talkFaceAniId = stream.readShort();
			page.talkExpressionId = stream.readByte();
			page.isTalkFaceLeft = stream.readBoolean();
			page.waitScript = this;
			page.initTalk();
			suspend();
			break;
		case GIVE_MONEY:
			actor.addMoney(stream.readInt());
			break;
		case GIVE_EXP:
			actor.addEx(stream.readInt());
			break;
		case SHOP:
			short[] items = new short[stream.readShort()];
			for (int i = 0; i < items.length; i++) {
				items[i] = stream.readShort();
			}
			page.script = this;
			// Suspended before the shop opens, so a remind from it clears the wait instead of
			// being overridden by it.
			suspend();
			page.menuView.showStore(items);
			break;
		case FLY_GAME:
			page.script = this;
			suspend();
			GameContext.flyGame = new FlyGame();
			GameContext.flyGame.setGameState(stream.readByte());
			page.isFlyGame = true;
			break;
		case KEY_GAME:
			GameContext.script = this;
			suspend();
			GameContext.keyGame = new PressedKeyGame();
			GameContext.keyGame.init(stream.readByte());
			GameContext.keyGame.setGameState(PressedKeyGame.STATE_GAME);
			page.isKeyGame = true;
			break;
		case TEACH:
			page.menuView.startTeach(stream.readUTF());
			// No suspend here: the loop stops while menuView.teaching holds, and a later execute()
			// goes on once it is clear.
			teachWait = true;
			break;
		case CHARGE:
			GameContext.sms.observer = this;
			suspend();
			GameContext.sms.doChargeRequest(stream.readByte());
			break;
		case ENTER_MAP:
			Map.enterMap(stream.readShort(), stream.readShort(), stream.readShort());
			break;
		case MOVE_ROLE:
			boolean isActor = stream.readBoolean();
			int time = stream.readShort();
			int x = stream.readShort();
			int y = stream.readShort();
			// The name is always read, even for the actor, to keep the stream aligned.
			String name = stream.readUTF();
			Role role = isActor ? (Role) actor : RoleManager.getInstance().getNpc(name);
			role.setMoveTask(x, y, time);
			break;
		case USE_TIAN:
			isCanUseTian = stream.readBoolean();
			break;
		case LEARN_FIRST_SKILL:
			actor.learnFirstSkill();
			break;
		case SUPER_ATTACK:
			actor.isHaveSuperAttack = true;
			actor.loadSuperSkill();
			break;
		case UP_BOAT:
			RoleManager.isUpBoat = stream.readBoolean();
			break;
		}
	}
}
