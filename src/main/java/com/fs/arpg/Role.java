package com.fs.arpg;

/**
 * What the actor and the NPCs share: a place on the map, a direction, a status that picks the
 * action played (resetAction), fighting values, and the moves a script or a trigger gives.
 */
public class Role extends PaintUnit implements RoleConst {
	public String name;
	/** Where the role goes this frame. */
	public int nextX, nextY;
	/** 0 up, 1 down, 2 left, 3 right. */
	public int dir;
	public int status = ST_STAND;
	public int hp, maxHp, ap;
	/** Pixels a frame, from the current action. */
	public int speed;
	public RoleAction curAct;
	/** Which of the current action's animations plays (a combo's step). */
	public int curActionIndex;
	public boolean visible = true;
	/** A move to (moveToX, moveToY) in moveTime frames, or at the role's own speed. */
	public boolean haveMoveTask, haveMoveLine;
	public Npc boatRole;

	int moveFromX, moveFromY, moveToX, moveToY, moveTime, moveFrame;

	/** One frame of the role's logic. */
	public void logic() {
	}

	/** Picks curAct for the status. */
	public void resetAction() {
	}

	/**
	 * Starts the action of the status from its first frame, with its speed.
	 */
	public void changeAction() {
		// The order matters. The status picks curAct, the animation comes from curAct, and so does
		// the speed.
		resetAction();
		resetAnimation(true);
		curAct.updateSpeed(this);
	}

	/**
	 * Plays the current animation of the action for the new direction.
	 */
	public void changeDir() {
		actId = curAct.getAnimation(dir, curActionIndex);
		resetFrame();
		curAct.updateSpeed(this);
	}

	/**
	 * Starts curAct's first animation from its first frame; with reload, the animation curAct
	 * names is fetched first (a role whose actions draw from more than one).
	 */
	public void resetAnimation(boolean reload) {
		if (reload) {
			AnimationManager.getInstance().getAnimation(curAct.aniId, this);
		}
		curActionIndex = 0;
		actId = curAct.getAnimation(dir, 0);
		initFrame();
	}

	/**
	 * Moves to the next frame; at the last one doAnimationEnd decides what follows.
	 */
	public void updateAnimation() {
		if (isEndAnimation()) {
			doAnimationEnd();
		} else {
			playNextFrame();
		}
	}

	/** The animation ended: by default it plays again. */
	void doAnimationEnd() {
		resetFrame();
	}

	/**
	 * Plays the next frame; a frame's effect goes to GamePage.setEffort as it starts.
	 */
	public void update() {
		if (!visible) {
			return;
		}
		int frame = frameId;
		updateAnimation();
		// The effect fires only when the frame changes, so a held last frame does not repeat it.
		if (frame != frameId) {
			int effect = curAct.getEffect(curActionIndex, frameId);
			if (effect >= 0) {
				GameContext.page.setEffort(effect);
			}
		}
	}

	public void setPosition(int x, int y) {
		GameContext.groundMat.updateUnit(this, x, y);
	}

	public void updatePaintMatrix() {
		GameContext.groundMat.updateUnit(this, x, y);
	}

	/**
	 * The place r goes to this frame: speed pixels in dir from r's place; on a boat, the boat's
	 * place (just in front of it, so the role is painted over it).
	 */
	public void resetNextPosition(Role r, int dir, int speed) {
		if (r.isOnBoat()) {
			nextX = r.boatRole.x;
			// One pixel lower than the boat, so the ground matrix paints the role after the boat.
			nextY = r.boatRole.y + 1;
		} else {
			nextX = r.x + DIR_X[dir] * speed;
			nextY = r.y + DIR_Y[dir] * speed;
		}
	}

	/**
	 * The place along a path (a jump): speed pixels in dir, and sideOffset pixels across it (down
	 * for left/right, right for up/down; negative the other way).
	 */
	public void resetNextPosition(int dir, int speed, int sideOffset) {
		// Squaring drops the sign, so sideOffset points the same way whether dir is left or right,
		// or up or down.
		nextX = x + DIR_X[dir] * speed + DIR_Y[dir] * DIR_Y[dir] * sideOffset;
		nextY = y + DIR_Y[dir] * speed + DIR_X[dir] * DIR_X[dir] * sideOffset;
	}

	/**
	 * Moves the role to (posX, posY) in time frames, or at its own walk speed when time is 0 or
	 * less; haveMoveTask (haveMoveLine) stays true until it is there.
	 */
	public void setMoveTask(int posX, int posY, int time) {
		moveToX = posX;
		moveToY = posY;
		// A time of 0 or less means a move at the role's own speed, not a timed move.
		if (time > 0) {
			moveFromX = x;
			moveFromY = y;
			moveTime = time;
			moveFrame = 0;
			haveMoveTask = true;
		} else {
			haveMoveLine = true;
		}
	}

	/**
	 * One frame of the timed move: the place is start + (target - start) * frames / time. Unless
	 * keepAction, the role walks while it moves and stands once there; unless keepDir, it faces
	 * the way it goes.
	 */
	public void updateMoveTask(boolean keepAction, boolean keepDir) {
		moveFrame++;
		// Multiplying before dividing keeps the steps from rounding to 0. Going from 0 to 100 in 4
		// frames gives 25, 50, 75, 100, and the last frame lands exactly on the target.
		moveStep(moveFromX + (moveToX - moveFromX) * moveFrame / moveTime, moveFromY
				+ (moveToY - moveFromY) * moveFrame / moveTime, keepAction, keepDir);
		if (moveFrame >= moveTime) {
			haveMoveTask = false;
			moveEnd(keepAction);
		}
	}

	/**
	 * One frame of the move at the role's speed: along the axis with the longer way left first.
	 */
	public void updateMoveLineTask(boolean keepAction, boolean keepDir) {
		if (!keepAction && status != ST_MOVE) {
			status = ST_MOVE;
			changeAction();
		}
		int dx = moveToX - x, dy = moveToY - y;
		if (Math.abs(dx) >= Math.abs(dy)) {
			// Only one axis moves per frame, clamped to speed so the role never passes the target.
			dx = dx < -speed ? -speed : (dx > speed ? speed : dx);
			dy = 0;
		} else {
			dy = dy < -speed ? -speed : (dy > speed ? speed : dy);
			dx = 0;
		}
		moveStep(x + dx, y + dy, keepAction, keepDir);
		if (x == moveToX && y == moveToY) {
			haveMoveLine = false;
			moveEnd(keepAction);
		}
	}

	private void moveStep(int nx, int ny, boolean keepAction, boolean keepDir) {
		int dx = nx - x, dy = ny - y;
		// The direction is changed before the status, and changeAction then restarts from the new
		// direction.
		if (!keepDir && (dx != 0 || dy != 0)) {
			int d = getDir(dx, dy);
			if (d != dir) {
				dir = d;
				changeDir();
			}
		}
		if (!keepAction && status != ST_MOVE) {
			status = ST_MOVE;
			changeAction();
		}
		setPosition(nx, ny);
	}

	private void moveEnd(boolean keepAction) {
		if (!keepAction) {
			status = ST_STAND;
			changeAction();
		}
	}

	public boolean isOnBoat() {
		return boatRole != null;
	}

	/** The direction of the way (dx, dy), along the longer axis. */
	static int getDir(int dx, int dy) {
		// A tie goes to the horizontal axis. (0, 0) gives 3, right.
		return Math.abs(dx) >= Math.abs(dy) ? (dx < 0 ? 2 : 3) : (dy < 0 ? 0 : 1);
	}
}
