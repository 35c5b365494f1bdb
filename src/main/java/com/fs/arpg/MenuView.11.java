package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuView implements PageSize {
	private int changeSkillCount;

	Image imgChangeSkill;
	Image imgChangeSkillAn;
	Image imgSkillFrame;
	Image imgSkillBig;
	Image imgSKillBIgAN;
	Image imgGodWeapon;
	Image imgSkillCoolBack;
	ImageManager imgMgr;
	KeyManager keyMgr;
	int mapOffsetX;
	int mapOffsetY;
	int miniMapWidth;
	int miniMapHeight;

	/**
	 * This scrolls the mini map 10 pixels per pressed key in each direction, clamped at 0.
	 * Scrolling right or down is only allowed when the map is larger than the screen. The far
	 * limit leaves a 20-pixel margin horizontally and 80 vertically, so a 400-wide map on a 240
	 * screen stops at 180.
	 */
	private final void updateMapTab() {
		if (keyMgr.isPressed(10)
				|| keyMgr.isPressed(4)) {
			mapOffsetX -= 10;
			if (mapOffsetX < 0)
				mapOffsetX = 0;
		}
		if ((keyMgr.isPressed(12) || keyMgr
				.isPressed(6))
				&& miniMapWidth > Page.SCREEN_WIDTH) {
			mapOffsetX += 10;
			if (mapOffsetX > miniMapWidth - Page.SCREEN_WIDTH + 20) {
				mapOffsetX = miniMapWidth - Page.SCREEN_WIDTH + 20;
			}
		}
		if (keyMgr.isPressed(11)
				|| keyMgr.isPressed(2)) {
			mapOffsetY -= 10;
			if (mapOffsetY < 0)
				mapOffsetY = 0;
		}
		if ((keyMgr.isPressed(13) || keyMgr
				.isPressed(8))
				&& miniMapHeight > Page.SCREEN_HEIGHT) {
			mapOffsetY += 10;
			if (mapOffsetY > miniMapHeight - Page.SCREEN_HEIGHT + 80) {
				mapOffsetY = miniMapHeight - Page.SCREEN_HEIGHT + 80;
			}
		}
	}

	private Image imgSkillTianShu;
	private Image imgSkillXuanTian;
	private Image imgSkillQingYuan;
	// tab 选中图片
	Image imgMenuWordAn;
	// tab 没选中图片
	Image imgMenuWord;
	private Image imgEffortLight;
	private Image imgSkillIcon;
	private Image imgStar;
	Image imgMoney;// 金钱图片
	private Image[] imgRefineryItem;
	private Image imgLace;
	Image imgMenuWordDown;
	Image imgMenuFont;
	Image imgMenuFontDown;
	// 主界面背景
	Image imgMenuBack;
	private Image imgEquent;
	// 任务界面背景
	Image imgMissionBack;
	private Image imgSKillShow;
	private Image imgSKillShowBack;
	private Image imgSKillShowBackAn;
	private Image imgEffortPoint;
	// 主任务图片
	Image imgMenuTitle;
	// 属性功能中属性word
	private Image imgEffortHeard;
	// 背包功能中选项修饰界面
	Image imgItemWordBlack;
	// 背包选完中的图片
	Image imgMenuItemBack;
	Image imgMenuItemSelect;
	Image imgMenuItemSelect2;
	Image imgItemBack;
	private Image imgMenuIcon;

	private Image imgFaZhen;

	private Image imgRefineryLv;

	private Image imgRefineryArrow;

	private Image imgSwordRefLight;

	private Image imgRefSuccessWord;

	private PaintUnit swordRefStone;
	private PaintUnit swordLitian;
	private PaintUnit swordRefFire;
	private PaintUnit swordRefCenser;
	private PaintUnit itemRefFire;

	/**
	 * Each field is cleared and its id is removed from the ImageManager so the cached image can be
	 * freed. The PaintUnit fields must be non-null on entry, because they are released and then
	 * nulled here.
	 */
	public void releaseImages() {
		// 释放主界面背景
		imgMenuBack = null;
		imgMgr.removeImage((short) 45);
		// 释放属性特效图片
		imgEffortLight = null;
		imgMgr.removeImage((short) 33);
		// 释放属性选项点图片
		imgEffortPoint = null;
		imgMgr.removeImage((short) 32);
		// 释放装备图片
		imgEquent = null;
		imgMgr.removeImage((short) 73);
		// 释放属性word图片
		imgEffortHeard = null;
		imgMgr.removeImage((short) 48);
		// 主任务图片
		imgMenuTitle = null;
		imgMgr.removeImage((short) 64);
		// 释放tab选中图片
		imgMgr.removeImage((short) 96);
		imgMenuWordAn = null;
		// 释放tab为选中图片
		imgMgr.removeImage((short) 95);
		// 释放背包界面选项修饰黑色图片
		imgItemWordBlack = null;
		imgMgr.removeImage((short) 40);
		imgMgr.removeImage((short) 41);
		// 释放任务背景图片
		imgMissionBack = null;
		imgMgr.removeImage((short) 45);
		imgMenuWord = null;
		imgMgr.removeImage((short) 278);
		imgMenuWordDown = null;
		imgMgr.removeImage((short) 279);
		imgMenuFontDown = null;
		imgMgr.removeImage((short) 281);
		imgMenuFont = null;
		imgMgr.removeImage((short) 280);
		// 释放金钱图片
		imgMoney = null;
		imgMgr.removeImage((short) 50);
		// 释放任务花边图片
		imgLace = null;
		ImageManager.getInstance().removeImage((short) 44);
		// 释放选中背包背景图片
		imgMenuItemBack = null;
		imgMgr.removeImage((short) 30);
		imgMenuItemSelect = null;
		imgMgr.removeImage((short) 31);
		imgMenuItemSelect2 = null;
		imgMgr.removeImage((short) 266);
		imgItemBack = null;
		imgMgr.removeImage((short) 67);
		imgMenuIcon = null;
		imgMgr.removeImage((short) 68);
		imgStar = null;
		imgMgr.removeImage((short) 87);
		imgFaZhen = null;
		imgMgr.removeImage((short) 17);
		imgRefineryLv = null;
		imgMgr.removeImage((short) 51);
		imgRefineryArrow = null;
		imgMgr.removeImage((short) 69);
		imgRefineryItem = null;
		// Ids 53 to 56 are the four entries of imgRefineryItem.
		for (int i = 53; i < 57; i++) {
			imgMgr.removeImage((short) i);
		}
		imgSwordRefLight = null;
		imgMgr.removeImage((short) 52);
		imgRefSuccessWord = null;
		imgMgr.removeImage((short) 72);

		imgMgr.removeImage(imgSkillIcon);
		imgSkillIcon = null;

		imgMgr.removeImage(imgSKillShow);
		imgMgr.removeImage(imgSKillShowBack);
		imgMgr.removeImage(imgSKillShowBackAn);
		imgSKillShow = null;
		imgSKillShowBack = null;
		imgSKillShowBackAn = null;

		imgMgr.removeImage(imgSkillTianShu);
		imgMgr.removeImage(imgSkillXuanTian);
		imgMgr.removeImage(imgSkillQingYuan);
		imgSkillTianShu = null;
		imgSkillXuanTian = null;
		imgSkillQingYuan = null;

		// Each PaintUnit frees its own images before the reference is dropped.
		swordRefStone.releaseImages();
		swordLitian.releaseImages();
		swordRefFire.releaseImages();
		swordRefCenser.releaseImages();
		itemRefFire.releaseImages();

		swordRefStone = null;
		swordLitian = null;
		swordRefFire = null;
		swordRefCenser = null;
		itemRefFire = null;

	}

	int keyPadCode;
	boolean keypadDraw;

	public int keypadDrawFrame;

	Image imgKeypadDir;
	Image imgKeypadDirPressed;
	Image imgKeypadFireBack;
	Image imgKeypadFirePressed;

	public void drawMenuInGamePage(Graphics g) {
		// The skill display is skipped while a script is running, but the virtual keypad is always
		// drawn.
		if (GameContext.script == null) {
			drawSkillShow(g);
		}
		drawKeypad(g);
	}

	void loadKeypadImages() {
		imgKeypadDir = imgMgr.getImage((short) 269);
		imgKeypadDirPressed = imgMgr.getImage((short) 270);
		imgKeypadFirePressed = imgMgr.getImage((short) 268);
		imgKeypadFireBack = imgMgr.getImage((short) 271);
	}

	public void drawKeypad(Graphics g) {
		// 虚拟键盘淡入淡出的帧数
		if (!keypadDraw && keypadDrawFrame > 0) {
			keypadDrawFrame--;
		} else if (keypadDraw && keypadDrawFrame < 3) {
			keypadDrawFrame++;
		}
		if (keypadDrawFrame == 0)
			return;

		int offset;
		// On the middle fade frame (1) both pads are pushed 45 pixels outward, so the direction
		// pad sits at x = 45 instead of 90 and the fire button sits 45 pixels further right.
		// Frames 2 and 3 use the final positions.
		if (keypadDrawFrame == 1) {
			offset = 45;
		} else
			offset = 0;

		int KEYPAD_DIR_X = 90 - offset;
		int KEYPAD_DIR_Y = Page.SCREEN_HEIGHT - 72;
		g.drawImage(imgKeypadDir, KEYPAD_DIR_X
				- (imgKeypadDir.getWidth() >> 1), KEYPAD_DIR_Y
				+ (imgKeypadDir.getHeight() >> 1), Graphics.BOTTOM
				| Graphics.LEFT);

		Image imgDir = imgKeypadDirPressed;
		// The single pressed-arrow image is rotated for each direction, 34 pixels from the pad
		// centre. Codes 10, 12, 11 and 13 are left, right, up and down, as in updateMapTab.
		switch (keyPadCode) {
		case 10:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT270, KEYPAD_DIR_X - 34,
					KEYPAD_DIR_Y - (imgDir.getWidth() >> 1), Graphics.TOP
							| Graphics.RIGHT);
			break;
		case 12:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT90, KEYPAD_DIR_X + 34,
					KEYPAD_DIR_Y - (imgDir.getWidth() >> 1), 0);
			break;
		case 11:
			g.drawImage(imgDir, KEYPAD_DIR_X - (imgDir.getWidth() >> 1),
					KEYPAD_DIR_Y - 34, Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 13:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT180, KEYPAD_DIR_X
					- (imgDir.getWidth() >> 1), KEYPAD_DIR_Y + 34,
					0);
			break;
		}

		int KEYPAD_FIRE_X = Page.SCREEN_WIDTH - 55 + offset;
		int KEYPAD_FIRE_Y = Page.SCREEN_HEIGHT - 55;
		g.drawImage(imgKeypadFireBack, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
				Graphics.VCENTER | Graphics.HCENTER);
		if (keyPadCode == 14) {
			g.drawImage(imgKeypadFirePressed, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
					Graphics.VCENTER | Graphics.HCENTER);
		}

	}

	/**
	 * Touch release on the on-screen pad; it only counts once the fade-in has reached frame 3, so
	 * the pads sit at their unshifted positions. It returns true when the point hit the fire
	 * button or the direction pad.
	 */
	public boolean doKeyPadReleased(int px, int py) {
		boolean valid = false;
		if (keypadDraw && keypadDrawFrame >= 3) {
			// The fire hit box is a square 10 pixels wider than the button image, centred on
			// (SCREEN_WIDTH - 55, SCREEN_HEIGHT - 55), the same centre drawKeypad uses when the
			// offset is 0.
			int KEYPAD_FIRE_W = imgKeypadFireBack.getWidth() + 10;
			int KEYPAD_FIRE_X = Page.SCREEN_WIDTH - 55 - (KEYPAD_FIRE_W >> 1);
			int KEYPAD_FIRE_Y = Page.SCREEN_HEIGHT - 55 - (KEYPAD_FIRE_W >> 1);
			if (GameContext.point(px, py, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
					KEYPAD_FIRE_W, KEYPAD_FIRE_W)) {
				valid = true;
				keyMgr.resetKey();
				GameContext.page.addKey(-5, 1);
			} else {
				// dir pad
				int KEYPAD_DIR_W = 80;
				// The direction pad hit area is a 160x160 square starting at x = 10, so its centre
				// column is x = 90, matching KEYPAD_DIR_X when fully shown.
				int KEYPAD_TOP_Y = Page.SCREEN_HEIGHT - 72 - (KEYPAD_DIR_W);
				if (GameContext.point(px, py, 10, KEYPAD_TOP_Y, 160, 160)) {
					valid = true;
					// The square is split by its two diagonals, comparing the distance from the
					// left edge (px - 10) and from the right edge (170 - px) with the depth below
					// the top (py - KEYPAD_TOP_Y). For example, px = 90 and a depth of 20 gives 80
					// >= 20 and 80 >= 20, which is up.
					if (px - 10 >= py - KEYPAD_TOP_Y
							&& 170 - px >= py - KEYPAD_TOP_Y) {
						// up
						keyMgr.resetKey();
						GameContext.page.addKey(-1, 1);
					} else if (px - 10 >= py - KEYPAD_TOP_Y) {
						// right
						keyMgr.resetKey();
						GameContext.page.addKey(-4, 1);
					} else if (px - 10 < py - KEYPAD_TOP_Y
							&& 170 - px >= py - KEYPAD_TOP_Y) {
						// left
						keyMgr.resetKey();
						GameContext.page.addKey(-3, 1);
					} else if (px - 10 <= py - KEYPAD_TOP_Y
							&& 170 - px <= py - KEYPAD_TOP_Y) {
						// down

						keyMgr.resetKey();
						GameContext.page.addKey(-2, 1);
					}
				}
			}
		}
		return valid;
	}

	private void loadSkillShowImages() {
		imgChangeSkill = imgMgr.getImage((short) 286);
		imgChangeSkillAn = imgMgr.getImage((short) 285);
		imgSkillFrame = imgMgr.getImage((short) 287);
		imgSkillBig = imgMgr.getImage((short) 288);
		imgSKillBIgAN = imgMgr.getImage((short) 289);
		imgGodWeapon = imgMgr.getImage((short) 290);
	}

	int skillFrame1X;
	int skillFrame1Y;
	int skillFrame2X;
	int skillFrame2Y;

	public int startChange;

	public int changeSkillCode;

	/**
	 * This is a three-tick swap animation run once per frame while startChange is nonzero. Over
	 * ticks 1 and 2 frame 1 moves by a net (+5, +10) and frame 2 by (-5, -10). Tick 3 ends it, and
	 * drawSkillShow then snaps both frames back to their rest position.
	 */
	public void changeSkillAction() {
		if (startChange == 0) {
			return;
		}
		changeSkillCount++;
		switch (changeSkillCount) {
		case 1:
			skillFrame1X -= 5;
			skillFrame1Y += 5;
			skillFrame2X += 5;
			skillFrame2Y -= 5;
			break;
		case 2:
			skillFrame1X += 10;
			skillFrame1Y += 5;
			skillFrame2X -= 10;
			skillFrame2Y -= 5;
			break;
		case 3:
			startChange = 0;
			changeSkillCount = 0;
			break;
		}
	}

	private void drawSkillShow(Graphics g) {
		int GOD_X = Page.SCREEN_WIDTH - 50;
		int GOD_Y = Page.SCREEN_HEIGHT - 145;
		int GOD_WIDTH = imgGodWeapon.getWidth();
		int GOD_HEIGHT = imgGodWeapon.getHeight();

		g.drawImage(imgSkillFrame, GOD_X - 7, GOD_Y - 7, 0);
		if (GameContext.actor.isHaveSuperAttack) {
			if (GameContext.actor.godWeaponMp < 100) {
				// The overlay height is proportional to godWeaponMp out of 100. For example, mp 40
				// with a 50-pixel image covers the bottom 20 rows with the dark image. At 100 or
				// more the plain image is drawn alone.
				int curGodHeight = GameContext.actor.godWeaponMp * GOD_HEIGHT
						/ 100;
				g.drawImage(imgGodWeapon, GOD_X, GOD_Y, 0);
				Util.drawClipImage(g, imgSKillBIgAN, GOD_X, GOD_Y + GOD_HEIGHT
						- curGodHeight, 0, GOD_HEIGHT - curGodHeight, GOD_WIDTH,
						curGodHeight);
			} else {
				g.drawImage(imgGodWeapon, GOD_X, GOD_Y, 0);
			}
		}

		if (changeSkillCode == 0) {
			g.drawImage(imgChangeSkill, Page.SCREEN_WIDTH - 140,
					Page.SCREEN_HEIGHT - 140, 0);
		} else {
			g.drawImage(imgChangeSkillAn, Page.SCREEN_WIDTH - 135,
					Page.SCREEN_HEIGHT - 135, 0);
		}
		// While no swap is running the frame positions are reset every draw, so changeSkillAction
		// always starts from the rest position.
		if (startChange == 0) {
			skillFrame1X = Page.SCREEN_WIDTH - 160;
			skillFrame1Y = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5;
			skillFrame2X = Page.SCREEN_WIDTH - 160;
			skillFrame2Y = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5;
		} else {
			g.drawImage(imgSkillFrame, skillFrame2X, skillFrame2Y, 0);
			g.drawImage(imgSkillFrame,
					skillFrame2X - imgSkillFrame.getWidth() - 5, skillFrame2Y,
					0);
		}
		g.drawImage(imgSkillFrame, skillFrame1X, skillFrame1Y, 0);

		g.drawImage(imgSkillFrame,
				skillFrame1X - imgSkillFrame.getWidth() - 5, skillFrame1Y,
				0);

		int skillIndex = 0;

		int curAttackindex = GameContext.actor.curAttackSkillIndex; // 0 1 2
		// 每个技能图片的宽度
		int imgBackWidth = imgSkillBig.getWidth() / 6;
		// 每个技能图片的高度
		int imgBackHeight = imgSkillBig.getHeight();
		// The skill icons are hidden for the whole swap animation while startChange is 1.
		if (startChange != 1) {
			int skillX = Page.SCREEN_WIDTH - 160 + 7;
			int skillY = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5 + 7;
			// When Tian may not be used and index 0 is selected, both slots are drawn from the
			// dark image regardless of what has been learned.
			if ((ScriptEngine.isCanUseTian == false && curAttackindex == 0)) {
				Util.drawClipImage(g, imgSKillBIgAN, skillX, skillY,
						(curAttackindex * 2 + 1) * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
				Util.drawClipImage(g, imgSKillBIgAN, skillX
						- imgSkillFrame.getWidth() - 5, skillY, curAttackindex
						* 2 * imgBackWidth, 0, imgBackWidth, imgBackHeight);
			} else {

				if (GameContext.actor.isLearn[skillIndex]) {

					Util.drawClipImage(g, imgSkillBig, skillX, skillY,
							curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
							imgBackHeight);
				} else {

					Util.drawClipImage(g, imgSkillBig, skillX, skillY,
							curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
							imgBackHeight);
					Util.drawClipImage(g, imgSKillBIgAN, skillX, skillY, 0, 0,
							imgBackWidth, imgBackHeight);
				}
				if (GameContext.actor.isLearn[6]) {
					Util.drawClipImage(g, imgSkillBig, skillX
							- imgSkillFrame.getWidth() - 5, skillY,
							(curAttackindex * 2 + 1) * imgBackWidth, 0,
							imgBackWidth, imgBackHeight);
				} else {
					Util.drawClipImage(g, imgSkillBig, skillX
							- imgSkillFrame.getWidth() - 5, skillY,
							(curAttackindex * 2 + 1) * imgBackWidth, 0,
							imgBackWidth, imgBackHeight);
					Util.drawClipImage(g, imgSKillBIgAN, skillX
							- imgSkillFrame.getWidth() - 5, skillY, 0, 0,
							imgBackWidth, imgBackHeight);
				}
				if (GameContext.actor.attackSkillCool1Count != 0) {
					// The cooldown cover height is count * height / cool time. For example, count
					// 15, height 40 and cool time 30 gives a 20-row cover on the bottom half of
					// the icon.
					int h = GameContext.actor.attackSkillCool1Count
							* imgBackHeight
							/ GameContext.actor.getKey1CoolTime();
					Util.drawClipImage(g, imgSKillBIgAN, skillX, skillY
							+ (imgBackHeight - h), 0, imgBackHeight - h,
							imgBackWidth, h);
				}
				if (GameContext.actor.attackSkillCool7Count != 0) {
					int h = GameContext.actor.attackSkillCool7Count
							* imgBackHeight
							/ GameContext.actor.getKey7CoolTime();
					Util.drawClipImage(g, imgSKillBIgAN, skillX
							- imgSkillFrame.getWidth() - 5, skillY
							+ (imgBackHeight - h), 0, imgBackHeight - h,
							imgBackWidth, h);
				}
			}
		}
	}

	private void drawSkillShow(Graphics g, int x, int y) {
		g.drawImage(imgSKillShow, x, y, 0);

		int skillIndex = 0;

		Image img = null;
		int curAttackindex = GameContext.actor.curAttackSkillIndex; // 0 1 2
		// The learned-flag base is 0, 9 or 18 per attack index, and the second slot of each index
		// reads base + 6.
		if (curAttackindex == 0) {
			img = imgSkillTianShu;
		} else if (curAttackindex == 1) {
			img = imgSkillQingYuan;
			skillIndex = 9;
		} else {
			skillIndex = 18;
			img = imgSkillXuanTian;
		}

		// This image holds two halves side by side, drawn stacked at y + 15 and y + 43.
		int imgWidth = img.getWidth() >> 1;
		int imgHeight = img.getHeight();

		Util.drawClipImage(g, img, x + 3, y + 15, 0, 0, imgWidth, imgHeight);

		Util
				.drawClipImage(g, img, x + 3, y + 43, imgWidth, 0, imgWidth,
						imgHeight);

		// 每个技能图片的宽度
		int imgBackWidth = imgSKillShowBack.getWidth() / 6;
		// 每个技能图片的高度
		int imgBackHeight = imgSKillShowBack.getHeight();
		if ((ScriptEngine.isCanUseTian == false && curAttackindex == 0)) {
			Util.drawClipImage(g, imgSKillShowBackAn, x - 19, y + 40,
					(curAttackindex * 2 + 1) * imgBackWidth, 0, imgBackWidth,
					imgBackHeight);
			Util.drawClipImage(g, imgSKillShowBackAn, x - 19, y + 12,
					curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
					imgBackHeight);
		} else {

			if (GameContext.actor.isLearn[skillIndex]) {

				Util.drawClipImage(g, imgSKillShowBack, x - 19, y + 12,
						curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
			} else {
				Util.drawClipImage(g, imgSKillShowBackAn, x - 19, y + 12,
						curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
			}
			if (GameContext.actor.isLearn[skillIndex + 6]) {
				Util.drawClipImage(g, imgSKillShowBack, x - 19, y + 40,
						(curAttackindex * 2 + 1) * imgBackWidth, 0,
						imgBackWidth, imgBackHeight);
			} else {
				Util.drawClipImage(g, imgSKillShowBackAn, x - 19, y + 40,
						(curAttackindex * 2 + 1) * imgBackWidth, 0,
						imgBackWidth, imgBackHeight);
			}
			// 技能冷却的图片

			if (GameContext.actor.attackSkillCool1Count != 0) {
				int h = GameContext.actor.attackSkillCool1Count * imgBackHeight
						/ GameContext.actor.getKey1CoolTime();
				Util.drawClipImage(g, imgSkillCoolBack, x - 19, y + 12
						+ (imgBackHeight - h), 0, imgBackHeight - h,
						imgBackWidth, h);
			}
			if (GameContext.actor.attackSkillCool7Count != 0) {
				int h = GameContext.actor.attackSkillCool7Count * imgBackHeight
						/ GameContext.actor.getKey7CoolTime();
				Util.drawClipImage(g, imgSkillCoolBack, x - 19, y + 40
						+ (imgBackHeight - h), 0, imgBackHeight - h,
						imgBackWidth, h);
			}
		}
	}
}
