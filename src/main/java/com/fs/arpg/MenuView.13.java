package com.fs.arpg;

import javax.microedition.lcdui.Image;

public class MenuView implements PageSize{

	Image imgGodWeapon;
    private MyItem[] bagItems;
    private MyItem curMenuItem;
    private int curSkillIndex;
    public int curSkillKindType;
    Image imgMenuBtn;
    private boolean isSelectItemTitle;
    boolean isSelectSkillItem;
    private boolean isSelectSkillType;
    boolean mainMissionFocus;
    int mainMissionIdx;
    int mainMissionStartIdx;
    private int menuItemSelect;
    private int menuItemStartRow;
    private int menuItemTitleSelect;
    int popMenuItemIdx;
    int selectMissionIdx;
    boolean showPopMenu;
    private char[] skillEx;
    int subMenu;
    boolean subMissionFocus;
    int subMissionIdx;
    int subMissionStartIdx;
    int curTab;
    int[] systemMenuItems;
    int systemMenuIdx;
    private MyItem[] refineryBag;
    private boolean isSelectRefineryType;
    private int refineryTypeSelectIdx;
    private int refineryBagIdx;
    private int refineryBagStartIdx;
    public boolean isPlayingRefinery;
    int AndroidOffsetX;
    int keyPadCode;
    int POINT_POP_MENU_X;
    int POINT_POP_MENU_Y;
    int POINT_POP_MENU_W;
    int POINT_POP_MENU_CNT;
    public int startChange;

	/**
	 * Routes a touch to the handler of the current tab. Tab values with no case here, such as 0, 5
	 * and 7, ignore touches.
	 */
	private final void doTabPoint(int x, int y) {
		switch (curTab) {
		case 1:
			doArmorTabPoint(x, y);
            break;
		case 2:
			doSkillTabPoint(x, y);
            break;
		case 4:
			doMissionTabPoint(x, y);
            break;
		case 6:
			doSystemTabPoint(x, y);
            break;
		case 3:
			doRefinaryTabPoint(x, y);
            break;
		case 8:
			doEnchantTabPoint(x, y);
            break;
        }
    }

	/**
	 * Skill tab touches have two modes. Before a skill type is chosen, the touch picks one of
	 * three type buttons. After that, it picks a cell in a 3x3 skill grid or the description bar.
	 */
	private void doSkillTabPoint(int x, int y) {
        if(!isSelectSkillType) {
            int itemW = imgMenuBtn.getWidth();
            int itemH = imgMenuBtn.getHeight() + 4;
            int itemY = Page.SCREEN_HEIGHT - itemH;
            if(GameContext.point(x, y, (Page.SCREEN_WIDTH-itemW)>> 1,itemY, itemW, itemH))
                GameContext.page.addKey(-5,0);
            final int offset = AndroidOffsetX + 12;
            // The type buttons are stacked 65 px apart, each 30x41. Touching the type that is
            // already current enters the grid. Touching another type switches to it and resets the
            // selection to skill 0.
            for(int i = 0;i <= 2;i ++) {
                if(GameContext.point(x,y,offset,64+i*65,30,41)) {
                    if(curSkillKindType == i) {
                        isSelectSkillType = true;
                    } else {
                        curSkillKindType = i;
                        curSkillIndex = 0;
                        initCurSkill(curSkillIndex);
                    }
                    return;
                }
            }
            return;
        }
        final int offset = AndroidOffsetX + 80;
        if(GameContext.point(x, y, offset, 150, 132, 28)) {
            isSelectSkillItem = true;
            skillEx = new StringBuffer("当秘籍的所有技能全部学会之后就可以得到这件装备图纸。").toString().toCharArray();
            return;
        }
        int itemIndex = -1;
        final int skillOffset = AndroidOffsetX + 79;
        // The grid is 3x3 with cells 53 px apart horizontally and 30 px apart vertically. Only the
        // first 28 px of each step counts as a hit, so touches in the gaps do nothing. For
        // example, x = skillOffset+60 gives col 1 and hits, since 60 <= 53+28. x = skillOffset+90
        // also gives col 1 but returns, since 90 > 81.
        if(GameContext.point(x, y, skillOffset, 60, 159, 90)) {
            final int offsetX = 53;
            final int offsetY = 30;
            int col = (x - skillOffset) / offsetX;
            // Clamping keeps a touch on the far right or bottom edge of the area inside the third
            // column or row.
            if(col > 2)
                col = 2;
            if(x > (skillOffset + offsetX*col + 28))
                return;
            int row = (y - 60) / offsetY;
            if(row > 2)
                row = 2;
            if(y > (60 + offsetY*row + 28))
                return;
            itemIndex = row*3+col;
        }
        if(itemIndex != -1) {
            if(isSelectSkillItem)
                isSelectSkillItem = false;
            // A second touch on the skill that is already selected acts as the fire key. A touch
            // on a different skill only moves the selection.
            if(itemIndex == curSkillIndex)
                GameContext.page.keyPressed(-5);
            else {
                curSkillIndex = itemIndex;
                initCurSkill(curSkillIndex);
            }
        }
    }

    /**
     * Touches are ignored while the refinery animation plays. Type 0 has no bag row to touch.
     */
    private void doRefinaryTabPoint(int x, int y) {
        if(isPlayingRefinery)
            return;
        if(isSelectRefineryType) {
			final int offsetX = AndroidOffsetX + 19;
			for (int i = 0, cnt = 3; i < cnt; i++) {
				if (GameContext.point(x, y, offsetX + i * 75, 50, 56, 21)) {
					// Re-touching the current type leaves type selection only once refineryBag
					// exists. Otherwise the type is prepared again.
					if (refineryTypeSelectIdx == i && refineryBag != null) {
                        isSelectRefineryType = false;
                        return;
                    }
					refineryTypeSelectIdx = i;
					prepareRefinery(refineryTypeSelectIdx);
					return;
                }
            }
            return;
        }

		if (refineryTypeSelectIdx == 0)
            return;

		final int offsetX = AndroidOffsetX + 14;
		if (GameContext.point(x, y, offsetX, 88, 15, 15)) {
			GameContext.page.keyPressed(-3);
		}
		else if (GameContext.point(x, y, 213, 88, 15, 15)) {
			GameContext.page.keyPressed(-4);
        } else {
            int itemIndex = -1;
			final int itemX = AndroidOffsetX + 30;
			// The bag row holds 7 slots, each 26 px wide, starting at itemX. The slot number is
			// relative to refineryBagStartIdx, so the absolute index is start+slot. For example, x
			// = itemX+60 gives slot 2.
			if (GameContext.point(x, y, itemX, 82, 182, 26)) {
				itemIndex = (x - itemX) / 26;
				if (itemIndex > 6)
                    itemIndex = 6;
            }
            if (itemIndex != -1) {
				if (itemIndex == (refineryBagIdx - refineryBagStartIdx))
                    GameContext.page.keyPressed(-5);
                else {
                    refineryBagIdx = refineryBagStartIdx+itemIndex;
                    initRefineryData(refineryBag[refineryBagIdx]);
                }
            }
        }
    }

    /**
     * Uses the same slot layout as the refinery bag row, placed 22 px higher. Touching the
     * selected slot fires, and touching another slot loads its enchant description.
     */
    private void doEnchantTabPoint(int x, int y) {
        final int offsetX = AndroidOffsetX + 14;
        if(GameContext.point(x,y,offsetX,66, 15, 15)) {
            GameContext.page.keyPressed(-3);
        }
        else if(GameContext.point(x,y,AndroidOffsetX+213,66,15,15)) {
            GameContext.page.keyPressed(-4);
        }else {
            int itemIndex = -1;
            final int itemX = AndroidOffsetX + 30;
			if (GameContext.point(x, y, itemX, 60, 182, 26)) {
				itemIndex = (x - itemX) / 26;
				if (itemIndex > 6)
                    itemIndex = 6;
            }
            if (itemIndex != -1) {
				if (itemIndex == (refineryBagIdx - refineryBagStartIdx))
                    GameContext.page.keyPressed(-5);
                else {
                    refineryBagIdx = refineryBagStartIdx+itemIndex;
					initEnchantDec(refineryBag[refineryBagIdx]);
                }
            }
        }
    }

	private final void doArmorTabPoint(int x, int y) {
        if(showPopMenu)
            doPopMenuPoint(x,y);
        else {
            if(isSelectItemTitle) {
                menuItemSelect = 0;
				final int offsetX = AndroidOffsetX + 19;
				for (int i = 0, cnt = 3; i < cnt; i++) {
					if (GameContext.point(x, y, offsetX + i * 75, 50, 56, 21)) {
						// Touching the current title again enters the item grid, but only when the
						// bag is not empty. Otherwise the title just reloads its items.
						if (menuItemTitleSelect == i && bagItems.length != 0) {
                            isSelectItemTitle = false;
                            initItemsInMenu(menuItemTitleSelect);
                            curMenuItem = bagItems[menuItemSelect];
                            return;
                        }
						menuItemTitleSelect = i;
						initItemsInMenu(menuItemTitleSelect);
						return;
                    }
                }
                return;
            }
            // The bag grid is 5 columns of 23 px by 8 rows of 24 px, starting at y = 86. Row 0 on
            // screen is menuItemStartRow, so the index is menuItemStartRow*5 + row*5 + col.
            // Touches outside the grid or past the last item are ignored.
            if(bagItems.length != 0) {
                final int offsetX = AndroidOffsetX + 9;
                final int startIdx = menuItemStartRow*5;
                x -= offsetX;
                y -= 86;
                int indexX = x/23;
                int indexY = y/24;
                if(x < 0 || y < 0 || indexX < 0 || indexX >= 5 || indexY < 0 || indexY >= 8)
                    return;
                int selecItemBuf = startIdx+indexY*5+indexX;
                if(selecItemBuf < bagItems.length) {
					// The first touch selects an item. A second touch on the same item opens its
					// pop menu.
					if (menuItemSelect != selecItemBuf) {
                        menuItemSelect = selecItemBuf;
                        curMenuItem = bagItems[menuItemSelect];
                    } else
                        preparePopMenu(curMenuItem);
                }
            }
        }
    }

    /**
     * Pop menu rows are 21 px high starting at POINT_POP_MENU_Y. Touching the highlighted row
     * fires, and touching another row moves the highlight.
     */
    public final void doPopMenuPoint(int x,int y) {
        int selIdx = -1;
        if(GameContext.point(x, y, POINT_POP_MENU_X, POINT_POP_MENU_Y, POINT_POP_MENU_W, POINT_POP_MENU_CNT*21)) {
            selIdx = ((y - POINT_POP_MENU_Y)/21);
            if(selIdx >= POINT_POP_MENU_CNT-1)
                selIdx = POINT_POP_MENU_CNT-1;
        }
        if(selIdx != -1) {
			if (selIdx == popMenuItemIdx)
                GameContext.page.keyPressed(-5);
            else
                popMenuItemIdx = selIdx;
        }
    }

	/**
	 * When neither mission list has focus, the screen is split into two bands. The main band is
	 * 130 px tall from y = 40, and the sub band is 135 px below it.
	 */
	private final void doMissionTabPoint(int x, int y) {
		if (mainMissionFocus)
            doMainMissionPoint(x,y);
		else if (subMissionFocus)
            doSubMissionPoint(x,y);
        else {
            int startY = 40;
            int idx = -1;
            int itemH = 90;
            if(GameContext.point(x, y, 0, startY, 240, itemH+40))
                idx = 0;
            else if(GameContext.point(x, y, 0, startY+itemH+40, 240, itemH+45))
                idx = 1;
            if(idx != -1) {
				if (idx == selectMissionIdx)
                    GameContext.page.keyPressed(-5);
                else
                    selectMissionIdx = idx;
            }
        }
    }

    /**
     * The two 13x13 buttons send up and down, 66 px apart. The list shows 4 rows of 22 px, and a
     * row index is offset by mainMissionStartIdx.
     */
    private final void doMainMissionPoint(int x,int y) {
        final int offsetX = AndroidOffsetX + 217;
        if(GameContext.point(x, y, offsetX, 66, 13, 13)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 66 + 66, 13, 13)) {
            GameContext.page.keyPressed(-2);
        } else {
            int selIdx = -1;
            int startY = 68;
            final int itemX = AndroidOffsetX + 13;
			if (GameContext.point(x, y, itemX, startY, 204, 88)) {
				selIdx = (y - startY) / 22;
				if (selIdx >= 3)
                    selIdx = 3;
            }
            if(selIdx != -1) {
                if(selIdx == (mainMissionIdx-mainMissionStartIdx))
                    GameContext.page.keyPressed(-5);
                else
                    mainMissionIdx = mainMissionStartIdx+selIdx;
            }
        }
    }

    /**
     * Same layout as the main mission list, shifted down to y = 198 and 200.
     */
    private final void doSubMissionPoint(int x,int y) {
        final int offsetX = AndroidOffsetX + 217;
        if(GameContext.point(x, y, offsetX, 198, 13, 13)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 198 + 66, 13, 13)) {
            GameContext.page.keyPressed(-2);
        } else {
            int selIdx = -1;
            int startY = 200;
            final int itemX = AndroidOffsetX + 13;
			if (GameContext.point(x, y, itemX, startY, 204, 88)) {
				selIdx = (y - startY) / 22;
				if (selIdx >= 3)
                    selIdx = 3;
            }
            if(selIdx != -1) {
                if(selIdx == (subMissionIdx-subMissionStartIdx))
                    GameContext.page.keyPressed(-5);
                else
                    subMissionIdx = subMissionStartIdx+selIdx;
            }
        }
    }

    private final void doMapTabPoint(int x,int y) {
        final int menuH = 249;
        /* 按两条对角线把地图区域分成上下左右四块 */
        if(GameContext.point(x, y, 0, 40, Page.SCREEN_WIDTH, menuH)) {
            // Compares the touch with the two diagonals of the map rectangle to choose up, right,
            // left or down. For example, near the top centre, x = SCREEN_WIDTH/2 and y = 50, the
            // point lies above both lines and gives up (-1).
            if(x >= (Page.SCREEN_WIDTH*y)/menuH && y <= ((Page.SCREEN_WIDTH-x)*menuH)/Page.SCREEN_WIDTH+40)
                GameContext.page.addKey(-1,0);
            else if(x >= (Page.SCREEN_WIDTH*y)/menuH)
                GameContext.page.addKey(-4,0);
            else if(x < (Page.SCREEN_WIDTH*y)/menuH && y <= ((Page.SCREEN_WIDTH-x)*menuH)/Page.SCREEN_WIDTH+40)
                GameContext.page.addKey(-3,0);
            else
                GameContext.page.addKey(-2,0);
        }
    }

	private final void doSystemTabPoint(int x, int y) {
		switch (subMenu) {
		case 0:
			doSystemListPoint(x, y);
            break;
		case 3:
			doReturnButtonsPoint(x, y);
            break;
		case 4:
			doGameHelpPoint(x, y);
            break;
        }
    }

	/**
	 * Rows are 36 px apart from y = 60, and the bottom 8 px of each row is dead space. The touch
	 * area covers lastIdx rows, and the index is clamped to lastIdx-1, so only items 0 to
	 * lastIdx-1 respond to touch.
	 */
	private final void doSystemListPoint(int x, int y) {
        final int itemW = 146;
        final int itemH = 32+4;
        final int lastIdx = systemMenuItems.length-1;
        final int startY = 60;
        final int itemX = (Page.SCREEN_WIDTH-itemW)>>1;
        int selIdx = -1;
		if (GameContext.point(x, y, itemX, startY, itemW, 36 * lastIdx)) {
			selIdx = (y - startY) / itemH;
			if (selIdx >= (lastIdx - 1))
                selIdx = (lastIdx-1);
			if (y > (selIdx * 36 + startY + 28))
                return;
        }
        if(selIdx != -1) {
			// Touching the highlighted entry runs it. Touching another entry only highlights it.
			if (selIdx == systemMenuIdx)
                doSystemKeyFire();
            else
                systemMenuIdx = selIdx;
        }
    }

    private final void doGameHelpPoint(int x,int y) {
        final int itemW = 16;
        final int itemH = 16;
        final int offsetX = AndroidOffsetX + 222;
        if(GameContext.point(x, y, offsetX, 55, itemW, itemH)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 258, itemW, itemH)) {
            GameContext.page.keyPressed(-2);
        }
    }

    Image imgKeypadFireBack;
    boolean keypadDraw;
    public int keypadDrawFrame;

    /**
     * Returns true when the touch was used by the on-screen keypad. Touches are ignored until the
     * keypad has been drawn for at least 3 frames.
     */
    public boolean doKeyPadPoint(int x,int y) {
        if(!keypadDraw || keypadDrawFrame < 3)
            return false;
        // The fire button is a square (image width + 10) centred 55 px from the right and bottom
        // edges. It is tested before the direction pad.
        final int w = imgKeypadFireBack.getWidth()+10;
        final int fireX = Page.SCREEN_WIDTH - 55 - (w>>1);
        final int fireY = Page.SCREEN_HEIGHT - 55 - (w>>1);
		if (GameContext.point(x, y, fireX, fireY, w, w)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-5,0);
			keyPadCode = 14;
            return true;
        }
        final int keypadY = Page.SCREEN_HEIGHT - 72 - 80;
		if (!GameContext.point(x, y, 10, keypadY, 160, 160)) {
            return false;
        }
        /* 按两条对角线划分方向键区域 */
        if(x-10 >= (y-keypadY) && 170-x >= (y-keypadY)) {
            keyMgr.resetKey();
			GameContext.page.addKey(-1,0);
			keyPadCode = 11;
        }else
        if(x-10 >= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-4,0);
			keyPadCode = 12;
        }else
        if(x-10 < (y-keypadY) && 170-x >= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-3,0);
			keyPadCode = 10;
        }else
        if(x-10 <= (y-keypadY) && 170-x <= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-2,0);
			keyPadCode = 13;
        }
        return true;
    }

    Image imgSkillFrame;
    Image imgSkillBig;

    public int changeSkillCode;
    Image imgChangeSkill;

	/**
	 * Action buttons on the right side of the screen. Touches are ignored while the actor's keys
	 * are stopped or a skill change is in progress.
	 */
	public final void doActorAndroidPoint(int x, int y) {
		if (GameContext.actor.isStopKey || startChange == 1)
            return;
        int keyX = Page.SCREEN_WIDTH-50;
        int keyY = Page.SCREEN_HEIGHT-145;
        int w = imgGodWeapon.getWidth();
        int h = imgGodWeapon.getHeight();
        if(GameContext.point(x, y,keyX,keyY, w, h)) {
            GameContext.page.addKey(57,0);
            return;
        }
        keyX = 153;
        keyY = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5+7;
        // Both skill buttons use the big skill image's height for width and height. The second
        // button sits one frame width plus 5 px further left.
        w = imgSkillBig.getHeight();
        h = imgSkillBig.getHeight();
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            GameContext.page.addKey(49,0);
            return;
        }
        keyX += imgSkillFrame.getWidth() + 5;
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            GameContext.page.addKey(55,0);
            return;
        }
        /* 转换技能 */
        keyX = 140;
        keyY = Page.SCREEN_HEIGHT-140;
        w = imgChangeSkill.getWidth();
        h = w;
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            // changeSkillCode is reset before key 51 is queued, so the change starts from code 0.
            changeSkillCode = 0;
            GameContext.page.addKey(51,0);
            return;
        }
    }

    /**
     * Fixed-position buttons are tested first. Then a 30x60 box around the actor on screen is
     * tested as fire. Any other touch becomes a direction, chosen by the screen diagonals.
     */
    public final void doActorPoint(int x, int y) {
        if(GameContext.actor.isStopKey)
            return;
        int keyX = 40;
        int keyY = -15+15;
        int w = 31;
        int h = 24;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(57,0);
            return;
        }
        keyX = 190+10;
        keyY = 231;
        w = 20;
        h = 20;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(49,0);
            return;
        }
        keyY += 23;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(55,0);
            return;
        }
        keyX += 20;
        w = 20;
        h = 50;
        keyY = 228;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            changeSkillCode = 0;
            GameContext.page.addKey(51,0);
            return;
        }
        /* person pos */
		if (GameContext.actor != null) {
            keyX = GameContext.actor.x - GameContext.page.offsetX - 15;
            keyY = GameContext.actor.y - GameContext.page.offsetY - 52;
            w = 30;
            h = 60;
            if(GameContext.point(x, y, keyX, keyY, w, h)) {
                GameContext.page.addKey(-5,0);
                return;
            }
        }

		if (GameContext.point(x, y, 0, 0, Page.SCREEN_WIDTH,
                (Page.SCREEN_HEIGHT)-0)) {
			if (x >= (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0)
					&& y <= ((Page.SCREEN_HEIGHT - 0) * (Page.SCREEN_WIDTH - x))
							/ Page.SCREEN_WIDTH + 0)
				GameContext.page.addKey(-1, 0);
			else if (x >= (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0))
				GameContext.page.addKey(-4, 0);
			else if (x < (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0)
					&& y <= ((Page.SCREEN_HEIGHT - 0) * (Page.SCREEN_WIDTH - x))
							/ Page.SCREEN_WIDTH + 0)
				GameContext.page.addKey(-3, 0);
            else
                GameContext.page.addKey(-2,0);
        }
    }
    int curTeachCmd;
    int teachCmdIdx;
    KeyManager keyMgr;
    Dialog dlg;
    int teachPointX, teachPointY, teachPointW, teachPointH;
	boolean teachSuspend;

    /**
     * Touch handling for tutorial steps. It returns false only when the marked rectangle of step
     * 204 is touched, which also advances the step. Every other case returns true.
     */
    public boolean doTeachPoint(int x,int y) {
        switch(curTeachCmd) {
        case 204:
			if (GameContext.point(x, y, teachPointX, teachPointY, teachPointW,
					teachPointH)) {
                curTeachCmd = -1;
                teachSuspend = false;
                teachCmdIdx ++;
                return false;
            }
            break;
        case 8:
            // During step 8, a touch on the bottom strip below y = 253 presses fire.
            if(GameContext.point(x, y, 0, 253, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT-253)) {
                keyMgr.resetKey();
                keyMgr.keyPressed(-5);
            }
            break;
        case 203:
			if (dlg.pointerPressed(x, y)) {
                dlg.closeMessageBox();
                teachSuspend = false;
                teachCmdIdx ++;
            }
            break;
        default:
            return true;
        }
        return true;
    }

}
