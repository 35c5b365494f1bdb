package com.fs.arpg;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The page of the game itself: each frame runs the actor, the NPCs, the map, the scripts, the
 * missions and the menu, and paints the map with its units, the HUD, the talk box, the notes, the
 * menu or shop, the SMS screens and the dialog. While a mini-game is on, the page hosts it instead
 * of the map. It answers the dialog's buttons (BoxListener) and the menu's open and close
 * (MenuViewEvent), and saves and loads the game in the record store.
 */
public class GamePage extends Page implements BoxListener, MenuViewEvent {
	/** status while the game is played, and once it is over (0 while it is being set up). */
	static final int PLAY = 2, OVER = 3;
	/** The animation of addCartoon, the glow of a potion taken. */
	static final short ADD_CARTOON_ANI = 147;
	/** The hero's name (Actor.DIE_STR names him), saved with the actor. */
	static final String ACTOR_NAME = "谢无华";
	/** Frames a flash note stays, and how many show at once. */
	static final int NOTE_TIME = 30, NOTE_CNT = 4;
	/** Frames the level-up note stays. */
	static final int LV_TIME = 30;
	/** Frames of the game-over text before a key goes back to the main menu. */
	static final int OVER_WAIT = 15;
	/** The talk box's height. */
	static final int TALK_H = 96;

	public Dialog dlg = new Dialog();
	public KeyManager keyMgr = new KeyManager();
	public MenuView menuView;
	/** The script the page runs besides GameContext.script: the start script, a shop's, a fly game's. */
	public ScriptEngine script;
	public Sms sms;
	/** The mission whose awards are being shown, one message box each. */
	public Mission curFinishMission;
	public ChestBox curBox;
	/** The camera: the map point at the screen's top left. */
	public int offsetX, offsetY;
	/** 0 while setting up, PLAY or OVER. */
	public int status;
	/** The frame the game started, from which boss triggers time their cooldowns. */
	public long startAttackTime;
	/**
	 * Key events waiting for the next frame (touch sends them through addKey): each non-zero entry
	 * is flag << 16 | key code, flag 0 a press and 1 a release. A new array drops those waiting.
	 */
	public int[] keyCodes = new int[100];

	/** The glow over the actor when a potion is taken (Actor paints it). */
	public PaintUnit addCartoon;
	/** The key to press in a super attack's QTE step (Actor loads it, the page paints it). */
	public PaintUnit superKeyCartoon;
	public NpcFile attackNpcFileKeyNum1, attackNpcFileKeyNum7, attackNpcFileKeyNum131,
			attackNpcFileKeyNum132;
	public NpcFile[] superArrowFile;

	public boolean showMenu;
	public boolean isFlyGame, isKeyGame, isGameOver;
	public boolean isTalk, isSelectTalk, isTalkFaceLeft;
	public boolean checkingTalkNpc, openBoxStatus;
	public boolean observerMode, sceneMode, movieMode, isLightAction;

	/** The script waiting for the talk box or a dialog box to close. */
	public ScriptEngine waitScript;

	public char[] nameChs, talkChs;
	public short talkFaceAniId, talkExpressionId;
	PaintUnit talkFace = new PaintUnit();

	char[][] notes = new char[NOTE_CNT][];
	int[] noteTimes = new int[NOTE_CNT];
	int noteCnt;
	int lvTime;
	String[] overLines;
	int overTime;
	/** A light white veil over the map while an action's light flash is on. */
	Image lightMask;

	public GamePage() {
		fullScreen = true;
		sms = GameContext.sms;
		dlg.lsnr = this;
		menuView = new MenuView(this, dlg, keyMgr);
		menuView.loadImages();
		menuView.loadMenuResources();
		menuView.initAllSkillData();
		addCartoon = new PaintUnit();
		AnimationManager.getInstance().getAnimation(ADD_CARTOON_ANI, addCartoon);
		addCartoon.initFrame();
		lightMask = GameContext.createMaskImage(SCREEN_WIDTH, SCREEN_HEIGHT, 0xffffff, 80);
	}

	/** Leaves the main menu for a new game, or for the saved one when load is true. */
	public static void startGame(boolean load) {
		// A load from the in-game dialog runs through here too, so the last game's scripts and
		// mini-games are dropped before the new page starts.
		GameContext.script = null;
		GameContext.itemScript = null;
		GameContext.flyGame = null;
		GameContext.keyGame = null;
		GamePage page = new GamePage();
		GameContext.page = page;
		// The new page replaces the top page (the main menu, or the game page when loading), so
		// pages never pile up.
		MainCanvas.removePage();
		MainCanvas.pushPage(page);

		// The actor must exist before loadGame, which reads into GameContext.actor.
		Actor actor = new Actor();
		GameContext.actor = actor;
		actor.load("role0.dat");
		actor.initAllData();
		if (load) {
			page.loadGame();
		} else {
			actor.name = ACTOR_NAME;
			ScriptEngine.isCanUseTian = false;
			actor.setActorLv(1);
			MissionManager.getInstance().initMissions();
			Map.enterMap(0, 200, 240);
			page.script = new ScriptEngine("start");
		}
		// PLAY is set last, once the actor, the map and the scripts are in place.
		page.startAttackTime = MainCanvas.currentFrame;
		page.status = PLAY;
	}

	/**
	 * Leaves the game for the main menu.
	 */
	public static void returnMainMenu() {
		MainCanvas.removePage();
		MainCanvas.pushPage(new MainMenuPage());
	}

	/**
	 * Writes the game in one record: the map id, the actor, the missions, the game variables and
	 * the achievements.
	 */
	void saveGame() {
		// endSaving always runs, because every failure is caught before it.
		menuView.startSaving();
		String note = "保存成功";
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(GameContext.map.id);
			GameContext.actor.saveActorData(out);
			MissionManager.getInstance().saveMissions(out);
			GameContext.saveVars(out);
			EffortManager.getInstance().save(out);
			byte[] data = bytes.toByteArray();
			RecordStore rs = RecordStore.openRecordStore(GameContext.RMS_NAME, true);
			// The first record added to a store gets id 1, so later saves overwrite that record
			// and there is only ever one save.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
			note = "保存失败";
		}
		menuView.endSaving();
		dlg.showMessageBox(note);
	}

	/**
	 * Reads the saved game back in the order saveGame wrote it, then enters its map where the
	 * actor stood.
	 */
	void loadGame() {
		try {
			// With create false, a store that was never saved makes this throw, and nothing is
			// loaded.
			RecordStore rs = RecordStore.openRecordStore(GameContext.RMS_NAME, false);
			byte[] data = rs.getRecord(1);
			rs.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			// The reads must stay in the order and types saveGame writes. Any failure stops the
			// reading there, and the map is entered only when everything was read.
			int mapId = in.readInt();
			Actor actor = GameContext.actor;
			actor.readActorData(in);
			// The potions used by themselves are chosen from the loaded bag.
			actor.updateAddItem();
			MissionManager.getInstance().readMissions(in);
			GameContext.readVars(in);
			EffortManager.getInstance().read(in);
			Map.enterMap(mapId, actor.x, actor.y);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One frame: the key events touch sent, then a mini-game when one is on; otherwise the menu
	 * and teaching, and, unless the menu, the shop, the SMS screens or a dialog hold the game, the
	 * actor, the NPCs, the map, the scripts, the missions and the achievements.
	 */
	public void update() {
		// Only overTime counts after game over; keyPressed waits until it passes OVER_WAIT.
		if (isGameOver) {
			overTime++;
			return;
		}
		// Queued touch keys go first, so this frame's logic sees them.
		doKeyCodes();
		if (isFlyGame) {
			// The fly game plays in paint; once it is over its images go and the map comes back.
			if (GameContext.flyGame.isStartGame) {
				return;
			}
			isFlyGame = false;
			GameContext.flyGame.removeImage();
			GameContext.flyGame = null;
		}
		if (isKeyGame) {
			GameContext.keyGame.logic();
			return;
		}
		// A tap on the talk box during teaching comes as the fire key (MenuView.doTeachPoint).
		if (isTalk && keyMgr.isPressed(14)) {
			endTalk();
		}
		menuView.updateTeach();
		menuView.updateMenu();
		menuView.changeSkillAction();
		// The dialog runs even while the game below is held.
		if (dlg.isAvailable()) {
			dlg.update();
		}
		updateNotes();
		// The map, the actor and the scripts stand still while the menu, the shop, the SMS screens
		// or a dialog are open.
		if (!(showMenu || menuView.isShowStore || sms.isShowing() || dlg.isAvailable())) {
			Actor actor = GameContext.actor;
			actor.logic();
			actor.update();
			RoleManager.getInstance().update();
			GameContext.map.update();
			runScripts();
			MissionManager.getInstance().update();
			EffortManager.getInstance().update();
		}
		// Presses are seen for this one frame only; releases held back by KeyManager take effect
		// here.
		keyMgr.resetKeyIm();
	}

	/**
	 * Runs the key events addKey queued, in order, through keyPressed and keyReleased.
	 */
	void doKeyCodes() {
		// addKey fills the first free slot, so queued events are contiguous and the first zero
		// ends the run.
		for (int i = 0; i < keyCodes.length && keyCodes[i] != 0; i++) {
			int k = keyCodes[i];
			keyCodes[i] = 0;
			// For example, addKey(-5, 1) stores 0x1fffb. The top half gives flag 1, and (short)
			// sign-extends 0xfffb back to -5.
			if ((k >> 16) == 0) {
				keyPressed((short) k);
			} else {
				keyReleased((short) k);
			}
		}
	}

	/**
	 * Runs GameContext.script (an NPC's talk, a chest's or a map event's) and the page's script
	 * until each waits or ends; an ended one is dropped.
	 */
	void runScripts() {
		ScriptEngine s = GameContext.script;
		if (s != null) {
			if (!s.isSuspend) {
				s.execute();
			}
			if (s.isEnd()) {
				// A script may have replaced GameContext.script while it ran; only the one that
				// ended is cleared.
				if (GameContext.script == s) {
					GameContext.script = null;
				}
				checkingTalkNpc = false;
				openBoxStatus = false;
			}
		}
		s = script;
		// When the page's script is GameContext.script, it has already run this frame and does not
		// run twice.
		if (s != null && s != GameContext.script) {
			if (!s.isSuspend) {
				s.execute();
			}
			if (s.isEnd() && script == s) {
				script = null;
			}
		}
	}

	/**
	 * The flash notes and the level-up note count down.
	 */
	void updateNotes() {
		for (int i = 0; i < noteCnt; i++) {
			noteTimes[i]--;
		}
		// Every note gets the same NOTE_TIME and is appended, so the oldest is always at 0 and
		// expires first.
		while (noteCnt > 0 && noteTimes[0] <= 0) {
			dropNote();
		}
		if (lvTime > 0) {
			lvTime--;
		}
	}

	/** Drops the oldest flash note. */
	void dropNote() {
		// Precondition: noteCnt > 0. Entries shift down one, and the freed last slot is nulled.
		System.arraycopy(notes, 1, notes, 0, NOTE_CNT - 1);
		System.arraycopy(noteTimes, 1, noteTimes, 0, NOTE_CNT - 1);
		notes[--noteCnt] = null;
	}

	public void paint(Graphics g) {
		g.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if (isGameOver) {
			drawGameOver(g);
			return;
		}
		// The fly game paints the whole screen itself, so nothing is cleared first.
		if (isFlyGame) {
			GameContext.flyGame.paint(g);
		} else if (isKeyGame) {
			Util.clearScreen(g, 0);
			GameContext.keyGame.paint(g);
		} else {
			Util.clearScreen(g, 0);
			GameContext.map.paint(g, offsetX, offsetY);
			if (GameContext.actor.isDrawSuperKeyCartoon) {
				// The QTE key stands at a place on the screen, not on the map.
				superKeyCartoon.paintAnimation(g, 0, 0);
				// The QTE key animation loops for as long as the actor asks for it.
				if (superKeyCartoon.isEndAnimation()) {
					superKeyCartoon.resetFrame();
				} else {
					superKeyCartoon.playNextFrame();
				}
			}
			if (isLightAction) {
				g.drawImage(lightMask, 0, 0, Graphics.LEFT | Graphics.TOP);
			}
			menuView.drawActorState(g, 0, 0);
			menuView.drawMenuInGamePage(g);
			menuView.drawGameTip(g);
		}
		if (menuView.isShowStore) {
			menuView.drawStore(g);
		} else if (showMenu) {
			menuView.drawMenu(g);
		}
		if (isTalk) {
			drawTalk(g);
		}
		menuView.drawTeach(g);
		drawNotes(g);
		menuView.drawEffortName(g);
		// The SMS screens are not painted over the fly game.
		if (!isFlyGame && sms.isShowing()) {
			sms.paint(g);
		}
		// The dialog is painted last, over everything else.
		if (dlg.isAvailable()) {
			dlg.paint(g);
		}
	}

	/**
	 * The talk box at the bottom: the face on its side, the name and the text beside it.
	 */
	void drawTalk(Graphics g) {
		FishFont font = FishFont.getInstance();
		int x = 4, y = SCREEN_HEIGHT - TALK_H - 4, w = SCREEN_WIDTH - 8;
		Dialog.drawBoxFrame(g, x, y, w, TALK_H);
		int textX = x + 14, textW = w - 28;
		if (talkFaceAniId >= 0) {
			// The face stands 60 px in from its side and takes 120 px of the text width; the text
			// shifts right only when the face is on the left.
			talkFace.x = isTalkFaceLeft ? x + 60 : x + w - 60;
			talkFace.y = y + TALK_H - 6;
			talkFace.paint(g, 0, 0);
			talkFace.update();
			textW -= 120;
			if (isTalkFaceLeft) {
				textX += 120;
			}
		}
		font.drawChars(g, nameChs, 0, nameChs.length, textX, y + 10, 0xffcc00, 0);
		g.setColor(0xffffff);
		font.drawCharsAlignLeft(g, talkChs, textX, y + 14 + font.getHeight(), textW);
	}

	/**
	 * The flash notes rising at the top, and the level-up note.
	 */
	void drawNotes(Graphics g) {
		FishFont font = FishFont.getInstance();
		int h = font.getHeight() + 4;
		for (int i = 0; i < noteCnt; i++) {
			char[] note = notes[i];
			// A note rises one pixel every two frames. For example, 10 frames after it appears,
			// note 1 stands at 70 + h - 5.
			int y = 70 + i * h - ((NOTE_TIME - noteTimes[i]) >> 1);
			font.drawChars(g, note, 0, note.length, (SCREEN_WIDTH - font.charsWidth(note)) >> 1,
					y, 0xffff00, 0);
		}
		if (lvTime > 0) {
			font.drawString(g, "等级提升 " + GameContext.actor.getLevel(), SCREEN_WIDTH >> 1,
					(SCREEN_HEIGHT >> 1) - 60 - ((LV_TIME - lvTime) >> 1), Graphics.HCENTER,
					0xffd070, 0x602000);
		}
	}

	/**
	 * The game-over text on black, a line for each '|'.
	 */
	void drawGameOver(Graphics g) {
		Util.clearScreen(g, 0);
		FishFont font = FishFont.getInstance();
		int w = SCREEN_WIDTH - 80;
		int y = SCREEN_HEIGHT;
		for (int i = 0; i < overLines.length; i++) {
			y -= font.getCharsHeight(overLines[i].toCharArray(), w);
		}
		y >>= 1;
		g.setColor(0xffffff);
		for (int i = 0; i < overLines.length; i++) {
			y += font.drawCharsAlignLeft(g, overLines[i].toCharArray(), 40, y, w);
		}
	}

	/**
	 * Keys go, in turn, to: the fly game (with its own dialog) when it is on, the SMS screens,
	 * teaching, the dialog, the talk box, the shop, the menu, the key game; then -6 opens the menu,
	 * '#' the SMS list, and any other key goes to the actor.
	 */
	public void keyPressed(int keyCode) {
		if (isGameOver) {
			if (overTime > OVER_WAIT) {
				returnMainMenu();
			}
			return;
		}
		// While the fly game has a dialog open, keys fall through to the dialog below.
		if (isFlyGame && !dlg.isAvailable()) {
			GameContext.flyGame.keyPressed(keyCode);
			return;
		}
		if (sms.isShowing()) {
			sms.keyPressed(keyCode);
			return;
		}
		if (menuView.teaching && menuView.doTeachKey(keyCode)) {
			return;
		}
		if (dlg.isAvailable()) {
			dlg.keyPressed(keyCode);
			return;
		}
		if (isTalk) {
			// Fire, the left soft key or '5' closes the talk box; other keys are swallowed.
			if (keyCode == -5 || keyCode == -6 || keyCode == 53) {
				endTalk();
			}
			return;
		}
		if (menuView.isShowStore) {
			menuView.doStoreKey(keyCode);
			return;
		}
		if (showMenu) {
			// The map tab scrolls while keys are held.
			keyMgr.keyPressed(keyCode);
			menuView.doMenuKey(keyCode);
			return;
		}
		if (isKeyGame) {
			GameContext.keyGame.keyPressed(keyCode);
			return;
		}
		if (keyCode == -6) {
			openMenu();
			return;
		}
		if (keyCode == 35) {
			sms.show();
			return;
		}
		keyMgr.keyPressed(keyCode);
		GameContext.actor.keyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		if (isFlyGame) {
			GameContext.flyGame.keyReleased(keyCode);
		} else if (isKeyGame) {
			GameContext.keyGame.keyReleased(keyCode);
		}
		// Releases always reach the key state and the actor, whatever holds the presses, so no key
		// stays down after a mini-game or the menu.
		keyMgr.keyReleased(keyCode);
		GameContext.actor.keyReleased(keyCode);
	}

	/**
	 * Taps go in the order keys do, to MenuView's touch handlers; on the game itself to the
	 * on-screen keypad and the skill buttons, or, with the keypad hidden, to the actor's touch
	 * handler. The actor also keeps the point for a QTE step.
	 */
	public void pointerPressed(int x, int y) {
		if (isGameOver) {
			// After game over, a tap counts as the fire key.
			keyPressed(-5);
			return;
		}
		if (isFlyGame && !dlg.isAvailable()) {
			GameContext.flyGame.pointerPressed(x, y);
			return;
		}
		if (isKeyGame) {
			GameContext.keyGame.pointerPressed(x, y);
			return;
		}
		if (sms.isShowing()) {
			sms.pointerPressed(x, y);
			return;
		}
		if (menuView.teaching && menuView.doTeachPoint(x, y)) {
			return;
		}
		if (dlg.isAvailable()) {
			dlg.pointerPressed(x, y);
			return;
		}
		if (isTalk) {
			endTalk();
			return;
		}
		if (menuView.isShowStore) {
			menuView.doStorePoint(x, y);
			return;
		}
		if (showMenu) {
			if (!menuView.doReturnButtonsPoint(x, y) && !menuView.doButtonsPoint(x, y)) {
				menuView.doMenuPoint(x, y);
			}
			return;
		}
		// The tap point is kept before the keypad handles it, for the QTE step.
		GameContext.actor.pointerX = x;
		GameContext.actor.pointerY = y;
		if (menuView.keypadDraw) {
			if (!menuView.doKeyPadPoint(x, y)) {
				menuView.doActorAndroidPoint(x, y);
			}
		} else {
			menuView.doActorPoint(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		if (isFlyGame) {
			GameContext.flyGame.pointerReleased(x, y);
			return;
		}
		if (isKeyGame) {
			GameContext.keyGame.pointerReleased(x, y);
			return;
		}
		if (sms.isShowing()) {
			sms.pointerReleased(x, y);
			return;
		}
		// A finger lifted off the keypad lets go of whatever it held.
		if (!menuView.doKeyPadReleased(x, y)) {
			keyMgr.resetKey();
		}
		// After any release, no keypad key is held.
		menuView.keyPadCode = -1;
	}

	/**
	 * Queues a key event for the next frame: flag 0 a press, 1 a release.
	 */
	public void addKey(int keyCode, int flag) {
		for (int i = 0; i < keyCodes.length; i++) {
			if (keyCodes[i] == 0) {
				// The & 0xffff keeps a negative key code in the low 16 bits. When the queue is
				// full, the event is dropped.
				keyCodes[i] = flag << 16 | keyCode & 0xffff;
				return;
			}
		}
	}

	/**
	 * Shows the talk box with nameChs, talkChs and the face talkFaceAniId (none when negative) in
	 * its expression talkExpressionId.
	 */
	public void initTalk() {
		isTalk = true;
		// Keys held when the talk opens are let go, so they do not act behind the box or after it.
		keyMgr.resetKey();
		keyMgr.resetKeyIm();
		if (talkFaceAniId >= 0) {
			AnimationManager.getInstance().getAnimation(talkFaceAniId, talkFace);
			talkFace.actId = talkExpressionId;
			talkFace.initFrame();
		}
	}

	/**
	 * Closes the talk box: a teaching talk lets the teaching go on, a script's talk its script.
	 */
	void endTalk() {
		isTalk = false;
		keyMgr.resetKey();
		keyMgr.resetKeyIm();
		// Teaching command 8 waits for the talk to close; closing it moves teaching to its next
		// command instead of waking a script.
		if (menuView.teaching && menuView.curTeachCmd == 8 && menuView.teachSuspend) {
			menuView.teachSuspend = false;
			menuView.teachCmdIdx++;
		} else {
			remindWaitScript();
		}
	}

	/**
	 * Lets the script waiting for the talk box or a dialog box go on; it may wait again at once.
	 */
	void remindWaitScript() {
		if (waitScript != null) {
			ScriptEngine s = waitScript;
			// waitScript is cleared before remind, so the script can wait again during remind.
			waitScript = null;
			s.remind(0, 0, null);
		}
	}

	/**
	 * Drops the actor's skill projectile files before it loads those of another skill group.
	 */
	public void releaseAttackNpcFile() {
		attackNpcFileKeyNum1 = null;
		attackNpcFileKeyNum7 = null;
		attackNpcFileKeyNum131 = null;
		attackNpcFileKeyNum132 = null;
	}

	/**
	 * Clears every NPC's mission marks; the missions' update sets those still wanted again.
	 */
	public void setAllRoleTips() {
		RoleManager roleMgr = RoleManager.getInstance();
		for (int i = roleMgr.npcMap.size() - 1; i >= 0; i--) {
			roleMgr.npcs[i].setTip(false);
			roleMgr.npcs[i].setAnTip(false);
		}
	}

	/** Shows the level-up note. */
	public void setDrawActorLv() {
		lvTime = LV_TIME;
	}

	/**
	 * The effect of an action's frame (RoleAction.getEffect): 0 the attack is over, 1 the 法诀 of
	 * group 0 casts its projectiles, 2 the first super-attack step, 3 the QTE prompt, 4 the light
	 * flash.
	 */
	public void setEffort(int effect) {
		Actor actor = GameContext.actor;
		switch (effect) {
		case 0:
			isLightAction = false;
			break;
		case 1:
			if (actor.curAttackSkillIndex == 0) {
				actor.startAttack();
			}
			break;
		case 2:
			actor.startSuperAttackSkill();
			break;
		case 3:
			actor.startSuperQte();
			break;
		case 4:
			isLightAction = true;
			break;
		}
	}

	/**
	 * Shows the text on black ('|' breaks lines), then a key goes back to the main menu.
	 */
	public void setGameOver(String txt) {
		isGameOver = true;
		status = OVER;
		overLines = Util.getString(txt, '|');
		overTime = 0;
	}

	/**
	 * A potion has become the one used by itself; the status bar (MenuView.drawActorState) shows
	 * it from actor.addHPItem and addMPItem each frame, so nothing is kept here.
	 */
	public void showFirstItem() {
	}

	/** A note rising at the top of the screen for a while. */
	public void showFlashNote(char[] note) {
		if (noteCnt == NOTE_CNT) {
			dropNote();
		}
		notes[noteCnt] = note;
		noteTimes[noteCnt++] = NOTE_TIME;
	}

	/**
	 * The camera centres the actor, kept within the map.
	 */
	public void updateCameraByActor() {
		Map map = GameContext.map;
		int x = GameContext.actor.x - (SCREEN_WIDTH >> 1);
		int y = GameContext.actor.y - (SCREEN_HEIGHT >> 1);
		// Clamping to the far edge comes before clamping to 0. On a map narrower than the screen
		// (say 200 against 240), x ends at 0 and the map sits at the left.
		if (x > map.width - SCREEN_WIDTH) {
			x = map.width - SCREEN_WIDTH;
		}
		if (y > map.height - SCREEN_HEIGHT) {
			y = map.height - SCREEN_HEIGHT;
		}
		offsetX = x < 0 ? 0 : x;
		offsetY = y < 0 ? 0 : y;
	}

	/**
	 * OK on the dialog: a message box closed (a mission's award goes on, or a waiting script),
	 * 10 save, 6 load, 109 buy a revive, 116 buy 神仙茶, 118 enchant the mission's award now; the
	 * menu's questions go to the menu.
	 */
	public void doOkButtonFire() {
		switch (dlg.btnBoxOp) {
		// A plain message box was closed.
		case 0:
			// a refusal in the award's enchant tab (8) leaves the tab open and the award running
			if (curFinishMission != null && !(showMenu && menuView.curTab == 8)) {
				showMissionAward(200);
			} else if (!isTalk) {
				remindWaitScript();
			}
			break;
		case 10:
			saveGame();
			break;
		case 6:
			// Loading builds a new page and actor; this page is dropped.
			startGame(true);
			break;
		case 109:
			sms.doChargeRequest(2);
			break;
		case 116:
			sms.doChargeRequest(4);
			break;
		case 118:
			showMissionAward(200);
			break;
		default:
			menuView.doOkButtonFire();
			break;
		}
	}

	/**
	 * Return on the dialog: 118 declines the enchant, 109 the revive (the game is over); any other
	 * question lets a waiting script go on.
	 */
	public void doReturnButtonFire() {
		switch (dlg.btnBoxOp) {
		case 118:
			// Declining passes 400 where taking the enchant passes 200.
			showMissionAward(400);
			break;
		case 109:
			setGameOver(Actor.DIE_STR);
			break;
		default:
			if (!isTalk) {
				remindWaitScript();
			}
			break;
		}
	}

	/**
	 * The finished mission shows its next award; after the last the page's script goes on.
	 */
	void showMissionAward(int evt) {
		if (curFinishMission.isShowEnd(evt)) {
			curFinishMission = null;
			if (script != null) {
				// The page's script waited for the awards to finish showing.
				script.remind(0, 0, null);
			}
		}
	}

	public ScriptEngine getScript() {
		return script;
	}

	/** Closes the menu; the keypad shows again. */
	public void closeMenu() {
		showMenu = false;
		menuView.keypadDraw = true;
	}

	public void openMenu() {
		showMenu = true;
		menuView.openMenu();
	}

	public void keyMenuEvent(int keyValue, int navType, Object para) {
	}
}
