package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 菜单界面
 */
public class MenuView implements PageSize {

    private MyItem curMenuItem;
    //炼化特效
    public boolean isPlayingRefinery;
    private MyItem[] bagItems;
    private int menuItemSelect;//格子选中
    private int menuItemTitleSelect;//菜单选中
    private boolean isSelectItemTitle;//菜单的选中， false表示选中格子
    private int menuItemStartRow;
    boolean showPopMenu;//是否显示弹出菜单
    char[] popMenuTxt;
    FishFont font;

    //成就
    private int selectEffortIndex;//选中成就
    private int startEffortIndex;
    private Image imgEffortHeard;
    private Image imgEffortPoint;
    private Image imgEffortNum;
    private Image imgEffortLight;
    private Image imgEffortNumAn;
    private int selectEffortNameIndex;//选中分类
    boolean isSelectName;//是否选中左侧分类栏
    private Image imgMenuIcon;

    //锻剑
    private Image imgEquent;
    private Image imgRefineryLv;
    private PaintUnit swordRefCenser;//火炉
    private Image imgSwordRefLight;
    private PaintUnit swordLitian;
    private PaintUnit swordRefStone;
    private PaintUnit swordRefFire;//火


    //任务相关
    char[] missionCompleteTxt;
    char[] missionNotCompleteTxt;
    char[] missionNoLook;
    char[] missionFail;
    Mission[] mainMissions;
    Mission[] subMissions;
    char[] mainMissionName;
    char[] subMissionName;
    int selectMissionIdx;//选择主线还是支线
    boolean subMissionFocus;
    boolean mainMissionFocus;
    int mainMissionStartIdx;
    int mainMissionIdx;
    int subMissionStartIdx;
    int subMissionIdx;
    Image imgItemBack;

    //地图相关
    int curMissionMapId;//任务所在地图id
    char[] mapPosTitle;
    char[] missionPosTitle;
    short[] mapIds;
    short[] mapXs;
    short[] mapYs;
    char[][] mapNames;
    int mapBlockWidth;
    int mapOffsetX;
    int mapOffsetY;
    int mapBlockHeight;
    short[] mapRelationSrcs;
    short[] mapRelationDsts;
    byte[] mapRelationLines;
    Image imgMissionIcon;
    Image imgActorIcon;
    boolean tabActive;
    char[] noName;
    boolean showMissionDetail;
    //横向坐标偏移
    int AndroidOffsetX;
    Image imgMenuItemSelect2;
    Image imgMenuItemSelect;

    final String[] MENU_ARMOR_STR;

    int[] effortTest;
    boolean showMissionItemAwardDetail;


    /**
     * Draws the mission tab: either the detail view of one mission, or the two scrolling lists
     * with main missions in the upper box and side missions in the lower box.
     */
    private final void drawMissionTab(Graphics g) {
        // When the detail view is open, the two lists and the return buttons are not drawn at all.
        if (showMissionDetail) {
            drawMissionDetail(g);
            if (showMissionItemAwardDetail) {
                drawMissionItemAward(g);
            }
        } else {
            final int MAIN_X = AndroidOffsetX + 10;
            drawLaceBox(g, MAIN_X, 60, 220, 95, 0x00);
            final int X_MARGIN = 12;//左右间隔
            final int Y_MARGIN = 4;
            int my = 68;
            // The clip keeps rows that scroll past the box bottom from spilling out. Each row is
            // 22 pixels high, so the 95-pixel box fits about four rows starting at y 68.
            g.setClip(MAIN_X, 60, 220, 95);
            for (int i = mainMissionStartIdx, size = mainMissions.length; i < size; i++) {
                Mission mainMission = mainMissions[i];
                // The highlight is drawn before the text so that the name stays on top of it. It
                // only shows while the tab has focus and the main list holds the cursor.
                if (tabActive && mainMissionFocus && i == mainMissionIdx) {
                    Util.drawSelectRect(g, MAIN_X + 3, my + Y_MARGIN - 3, 203, 18, 0xffd173);
                }
                g.setColor(0xf2e8c4);
                // The name is shown for a mission that is available, finished or failed. Any other
                // mission shows the noName text in red.
                if (mainMission.available || mainMission.isFinish() || mainMission.isFail) {
                    // Colour order matters: a finished mission that is no longer available is
                    // drawn blue, and available overrides it with green.
                    if (!mainMission.available && mainMission.isFinish()) {
                        g.setColor(0x158eff);
                    }
                    if (mainMission.available) {
                        g.setColor(0xb0fe14);
                    }
                    font.drawChars(g, mainMission.name, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                } else {
                    g.setColor(0xed3900);
                    font.drawChars(g, noName, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                }
                // The status defaults to complete and later checks override it, so a failed
                // mission always ends as missionFail, whatever else is true.
                char[] statusTxt = missionCompleteTxt;
                if (!mainMission.available && !mainMission.isFinish()) {
                    statusTxt = missionNoLook;
                }
                if (mainMission.available && !mainMission.isFinish()) {
                    statusTxt = missionNotCompleteTxt;
                }
                if (mainMission.isFail) {
                    statusTxt = missionFail;
                }
                int txtWidth = font.charsWidth(statusTxt);
                // The status text is right-aligned to the box edge, less the margin and another 12
                // pixels for the progress bar.
                font.drawChars(g, statusTxt, MAIN_X + 220 - X_MARGIN - txtWidth - 12, my + Y_MARGIN + 1);
                my += 22;
            }
            // The clip must be reset to the full screen before the progress bar and the lower box,
            // or they would be cut to the upper box.
            g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
            final int PROGRESS_HEIGHT = 75;
            int progressX = AndroidOffsetX + 220;
            int progressY = 68;
            // The bar position comes from the cursor index over the list length, not from the
            // scroll start.
            font.drawProgressBar(g, progressX, progressY, PROGRESS_HEIGHT, mainMissionIdx, mainMissions.length);
            drawLaceBox(g, MAIN_X, 192, 220, 95, 0x00);
            // Side missions may be null, and then the lower box is drawn empty. Main missions are
            // read with no null check.
            if (subMissions != null) {
                g.setClip(MAIN_X, 192, 220, 95);
                my = 200;
                for (int i = subMissionStartIdx, size = subMissions.length; i < size; i++) {
                    Mission subMission = subMissions[i];
                    if (tabActive && subMissionFocus && i == subMissionIdx) {
                        // This highlight starts at MAIN_X, while the main list starts it at MAIN_X
                        // + 3.
                        Util.drawSelectRect(g, MAIN_X, my + Y_MARGIN - 3, 203, 18, 0xffd173);
                    }
                    g.setColor(0xf2e8c4);
                    if (subMission.available || subMission.isFinish() || subMission.isFail) {
                        if (!subMission.available && subMission.isFinish()) {
                            g.setColor(0x158eff);
                        }
                        if (subMission.available) {
                            g.setColor(0xb0fe14);
                        }
                        font.drawChars(g, subMission.name, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                    } else {
                        g.setColor(0xed3900);
                        font.drawChars(g, noName, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                    }
                    // For side missions, "not complete" is set from isFinish alone, so an
                    // unfinished mission shows it even when it is not available, until the next
                    // check replaces it.
                    char[] statusTxt = missionCompleteTxt;
                    if (!subMission.isFinish()) {
                        statusTxt = missionNotCompleteTxt;
                    }
                    if (!subMission.available && !subMission.isFinish()) {
                        statusTxt = missionNoLook;
                    }
                    if (subMission.isFail) {
                        statusTxt = missionFail;
                    }
                    int txtWidth = font.charsWidth(statusTxt);
                    // This uses a right inset of 15, where the main list uses 12.
                    font.drawChars(g, statusTxt, MAIN_X + 220 - X_MARGIN - txtWidth - 15, my + Y_MARGIN + 1);
                    my += 22;
                }
                g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
                progressY = 200;
                font.drawProgressBar(g, progressX, progressY, PROGRESS_HEIGHT, subMissionIdx, subMissions.length);
            }
            g.setColor(0xe55d2b);
            font.drawChars(g, mainMissionName, MAIN_X + 10, 45);
            g.setColor(0xec9a1c);
            font.drawChars(g, subMissionName, MAIN_X + 10, 177);

            // The icon marks which list is picked when the tab has focus but neither list has
            // entered item focus. selectMissionIdx 0 means main and 1 means side.
            if (!mainMissionFocus && !subMissionFocus && tabActive) {
                g.setColor(0xffd173);
                if (selectMissionIdx == 0) {
                    g.drawImage(imgMenuIcon, MAIN_X + 45, 50, 0x00);
                }
                if (selectMissionIdx == 1) {
                    g.drawImage(imgMenuIcon, MAIN_X + 45, 182, 0x00);
                }
            }
            drawReturnButtons(g);
        }
    }

    /**
     * Draws the equipment tab: three title buttons, a 5x8 bag grid, money, and the details of the
     * current item.
     */
    private final void drawArmorTab(Graphics g) {
        final int TITLE_X = AndroidOffsetX + 15;
        int titleCnt = 3;
        g.setColor(0x2055ae);
        for (int index = 0; index < titleCnt; index++) {
            drawMenuTitleBack(g, index * 75 + TITLE_X, 46, 64);
            if (index == menuItemTitleSelect) {
                // The selected title uses imgMenuItemSelect while the cursor is on the titles, and
                // imgMenuItemSelect2 while the cursor is in the grid.
                g.drawImage(isSelectItemTitle ? imgMenuItemSelect : imgMenuItemSelect2, index * 75 + TITLE_X + 8, 55, 0x00);
            }
            // Anchor 0x11 is HCENTER|TOP, so the label is centred on the select image width.
            font.drawString(g, MENU_ARMOR_STR[index], index * 75 + TITLE_X + 8 + (imgMenuItemSelect.getWidth() >> 1), 54, 0x11);
        }
        final int ITEM_BOX_X = AndroidOffsetX + 7;
        drawLaceBox(g, ITEM_BOX_X, 83, 120, 200, 0x00);
        final int BOX_X = ITEM_BOX_X + 3;//加边框
        int focusX = 0;//选中格子的x
        int focusY = 0;//选中格子的y
        // i is the absolute bag index. The first visible slot is menuItemStartRow * 5, and i goes
        // up once per cell, including empty cells. Example: start row 2 shows items 10 to 49.
        for (int i = menuItemStartRow * 5, rowIndex = 0; rowIndex < 8; rowIndex++) {
            for (int colIndex = 0; colIndex < 5; colIndex++) {
                int paintX = BOX_X + colIndex * 23;
                int paintY = rowIndex * 24 + 89;
                g.drawImage(imgItemBack, paintX, paintY, 0x00);
                // Cells past the end of the bag, or every cell when the bag is null, show only the
                // background tile.
                if (bagItems != null && i < bagItems.length) {
                    MyItem itemBuffer = bagItems[i];
                    itemBuffer.item.paintIcon(g, paintX + 2, paintY + 2);
                    // The equipment slot is item.type - 1, so equippable types must start at 1.
                    // The mark shows only when the equipped item has the same id.
                    if (itemBuffer.item.isCanEquip() && GameContext.actor.equipmentItem[itemBuffer.item.type - 1] != null &&
                            GameContext.actor.equipmentItem[itemBuffer.item.type - 1].item.id == itemBuffer.item.id) {
                        g.drawImage(imgEquent, paintX + imgItemBack.getWidth() - 2,
                                paintY + imgItemBack.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    //个数
                    if (itemBuffer.cnt > 1) {
                        int cntStrLen = 1;
                        // Counts of 10 and above get a two-digit backing. Counts of 100 or more
                        // would still get only two digits of width.
                        if (itemBuffer.cnt / 10 >= 1) {
                            cntStrLen = 2;
                        }
                        // imgEffortNumAn holds ten digit glyphs side by side. Each digit's width
                        // is the image width / 10, plus 1 pixel of spacing.
                        int bakX = (imgEffortNumAn.getWidth() / 10 + 1) * cntStrLen;
                        g.setColor(0x00);
                        g.fillRect(paintX + 18 - bakX, paintY + 11, bakX, imgEffortNumAn.getHeight() + 2);
                        Util.drawNumbersAlignRight(g, itemBuffer.cnt, imgEffortNumAn, imgEffortNumAn.getWidth() / 10, 0x00, paintX + 18, paintY + 12);
                    }
                }
                // The cell position is saved so that the pop-up menu can open next to the focused
                // cell later.
                if (!isSelectItemTitle && i == menuItemSelect) {
                    focusX = paintX;
                    focusY = paintY;
                    g.setColor(0xeeff35);
                    g.drawRect(paintX + 1, paintY + 1, imgItemBack.getWidth() - 3, imgItemBack.getHeight() - 3);
                }
                i++;
            }
        }
        final int MONEY_X = AndroidOffsetX + 100;
        drawMenuMoney(g, MONEY_X, 305);
        if (curMenuItem == null) {
            drawReturnButtons(g);
        } else {
            final int EX_X = AndroidOffsetX + 140;
            drawItemInMenu(g, curMenuItem, EX_X, 83, 150, 128);
            if (tabActive) {
                // When title 2 is selected, the pop-up menu is never drawn.
                if (menuItemTitleSelect == 2) {
                    drawReturnButtons(g);
                    return;
                }
                // The pop-up uses the focus position from the grid loop. If the selected cell is
                // not visible, that position stays 0,0.
                if (showPopMenu) {
                    drawPopMenu(g, popMenuTxt, focusX + 15, focusY + 8);
                }
            }
            drawReturnButtons(g);
        }
    }

    /**
     * Draws the world map: links between maps, then map blocks scrolled by mapOffsetX/Y, moved
     * down 45 pixels below the header.
     */
    private final void drawMapTab(Graphics g) {
        // The clip leaves out the 45-pixel header and the 35-pixel footer.
        g.setClip(0, 45, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT - 45 - 35);
        g.setColor(0x686949);
        for (int i = 0, size = mapRelationSrcs.length; i < size; i++) {
            final int srcId = mapRelationSrcs[i];
            final int dstId = mapRelationDsts[i];
            // The relation arrays hold indexes into mapXs/mapYs, not map ids.
            final int x1 = mapXs[srcId] - mapOffsetX;
            final int y1 = mapYs[srcId] - mapOffsetY + 45;
            final int x2 = mapXs[dstId] - mapOffsetX;
            final int y2 = mapYs[dstId] - mapOffsetY + 45;
            // Line style 0 is a straight line. Style 1 goes horizontal first from the upper end.
            // Style 2 goes vertical first from the upper end. Any other value draws nothing.
            switch (mapRelationLines[i]) {
                case 0:
                    g.drawLine(x1, y1, x2, y2);
                    break;
                case 1:
                    if (y1 < y2) {
                        g.drawLine(x1, y1, x2, y1);
                        g.drawLine(x2, y1, x2, y2);
                    } else {
                        g.drawLine(x1, y1, x1, y2);
                        g.drawLine(x1, y2, x2, y2);
                    }
                    break;
                case 2:
                    if (y1 < y2) {
                        g.drawLine(x1, y1, x1, y2);
                        g.drawLine(x1, y2, x2, y2);
                    } else {
                        g.drawLine(x1, y1, x2, y1);
                        g.drawLine(x2, y1, x2, y2);
                    }
                    break;
            }
        }
        final int BLOCK_WIDTH = mapBlockWidth;
        final int BLOCK_HEIGHT = mapBlockHeight;
        final int HALF_WIDTH = BLOCK_WIDTH >> 1;
        final int HALF_HEIGHT = BLOCK_HEIGHT >> 1;
        final int curMapId = GameContext.map.id;

        for (int i = 0, size = mapIds.length; i < size; i++) {
            Image icon = null;
            final int id = mapIds[i];
            // Map coordinates are block centres, so half the block size is taken off to get the
            // top-left corner.
            final int x = mapXs[i] - HALF_WIDTH;
            final int y = mapYs[i] - HALF_HEIGHT;
            final int leftX = x - mapOffsetX;
            final int topY = y - mapOffsetY;
            final int rightX = leftX + BLOCK_WIDTH;
            final int bottomY = topY + BLOCK_HEIGHT;
            //规划到窗口显示的区域才显示
            if (rightX >= 0 && bottomY >= 0 && leftX <= Page.SCREEN_WIDTH && topY <= Page.SCREEN_HEIGHT) {
                if (id == curMapId) {
                    icon = imgActorIcon;
                    g.setColor(0xd5ff6f);
                } else {
                    g.setColor(0x3d212f);
                }
                g.fillRect(leftX, topY + 45, BLOCK_WIDTH, BLOCK_HEIGHT);
                g.setColor(0x686949);
                g.drawRect(leftX, topY + 45, BLOCK_WIDTH, BLOCK_HEIGHT);
                if (id == curMapId) {
                    g.setColor(0x692c00);
                } else {
                    g.setColor(0xccd103);
                }
                char[] name = mapNames[i];
                int nameLen = name.length;
                // Names shorter than three characters take one centred line. Longer names are
                // split after the third character into two centred lines.
                if (nameLen < 3) {
                    int txtWidth = font.charsWidth(name);
                    // Shift binds weaker than minus, so this is (BLOCK_WIDTH - txtWidth) / 2.
                    int txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, mapNames[i], txtX, topY + 14 + 45);
                } else {
                    int txtWidth = font.charsWidth(name, 0, 3);
                    int txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, name, 0, 3, txtX, topY + 2 + 45);
                    txtWidth = font.charsWidth(name, 3, nameLen - 3);
                    txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, name, 3, nameLen - 3, txtX, topY + 16 + 45);
                }

                // When the player and the mission are on the same map, the two icons are drawn
                // side by side. Otherwise, whichever one applies is drawn at a single position.
                if (icon != null && id == curMissionMapId) {
                    g.drawImage(icon, leftX + BLOCK_WIDTH - 15, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(imgMissionIcon, leftX + BLOCK_WIDTH - 4, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    if (icon == null && id == curMissionMapId) {
                        icon = imgMissionIcon;
                    }
                    if (icon != null) {
                        g.drawImage(icon, leftX + BLOCK_WIDTH - 7, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }
        g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
        int SHOW_X = AndroidOffsetX + 63;
        int SHOW_Y = Page.SCREEN_HEIGHT - 20;
        g.setColor(0xCDD100);
        g.drawImage(imgActorIcon, SHOW_X - 18, SHOW_Y - 3, 0x00);
        font.drawChars(g, mapPosTitle, SHOW_X, SHOW_Y);
        SHOW_X = AndroidOffsetX + 150;
        g.drawImage(imgMissionIcon, SHOW_X - 11, SHOW_Y - 2, 0x00);
        font.drawChars(g, missionPosTitle, SHOW_X, SHOW_Y);
        // Both branches do the same thing.
        if (!tabActive) {
            drawReturnButtons(g);
        } else {
            drawReturnButtons(g);
        }
    }


    /**
     * Draws the achievements tab: five category labels on the left, a total points count, and a
     * scrolling list of up to six achievements.
     */
    private void drawEffortTab(Graphics g) {
        final int SKILL_BOX_X = AndroidOffsetX + 69;
        int SKILL_BOX_WIDTH = 170;
        // With no achievements in the category, the box widens to 210 and only the code block
        // below is drawn.
        if (effortTest == null || effortTest.length == 0) {
            SKILL_BOX_WIDTH = 210;
        }
        drawLaceBox(g, SKILL_BOX_X - 4, 42, SKILL_BOX_WIDTH, 240, -1);
        // imgEffortLight stacks two row backgrounds: the top half for finished, the bottom half
        // for unfinished.
        final int EACH_HEIGHT = imgEffortLight.getHeight() >> 1;
        final int NAME_X = AndroidOffsetX + 15;
        int proLineColor = 0x313236;
        int proRectColor = 0x3e3f43;
        //成就分类
        String[] effortName = new String[]{"\u6210\u957f", "\u6536\u96c6", "\u4efb\u52a1", "\u884c\u52a8", "\u8bb0\u5f55"};
        for (int index = 0, cnt = effortName.length; index < cnt; index++) {
            int y = index * 20 + 50;
            boolean isSelect = false;
            if (selectEffortNameIndex == index) {
                // The highlight colours apply only while the tab has focus. The side images follow
                // the selection either way.
                isSelect = true && tabActive;
            }
            g.setColor(isSelect ? 0x5d2c63 : 0x1d2d4e);
            g.fillRect(NAME_X, y, 30, 15);
            if (selectEffortNameIndex == index) {
                g.drawImage(imgEffortPoint, NAME_X + 4, y, Graphics.TOP | Graphics.RIGHT);
                Util.drawRegion(g, imgEffortPoint, 0, 0, imgEffortPoint.getWidth(), imgEffortPoint.getHeight(), 2, NAME_X + 30 - 4, y, 0);
            } else {
                g.drawImage(imgEffortHeard, NAME_X + 12, y, Graphics.TOP | Graphics.RIGHT);
                Util.drawRegion(g, imgEffortHeard, 0, 0, imgEffortHeard.getWidth(), imgEffortHeard.getHeight(), 2, NAME_X + 30 - 12, y, 0);
            }
            g.setColor(isSelect ? 0xfeffff : 0x5573a5);
            FishFont.getInstance().drawString(g, effortName[index], NAME_X, y, 0);
        }
        // The bar colours light up only when focus is in the list rather than on the categories.
        if (!isSelectName || !tabActive) {
            if (tabActive) {
                proLineColor = 0xc49454;
                proRectColor = 0xf1dd7c;
            }
        }
        drawReturnButtons(g);
        //成就点数
        final int WORD_X = NAME_X - 80;
        g.setColor(0xe2a018);
        FishFont.getInstance().drawString(g, "\u6210\u5c31\u70b9", WORD_X, 50, 0);//成就点
        g.setColor(0xfdf1a5);
        FishFont.getInstance().drawString(g, "" + EffortManager.getInstance().allEffortCount, WORD_X, FishFont.getInstance().getHeight() + 50, 0);
        if (effortTest == null || effortTest.length == 0) {
            drawCode(g);
            return;
        }
        int disHeight = 2;
        final int nameX = AndroidOffsetX + 148;
        final int NUM_WIDTH = imgEffortNum.getWidth() / 10;
        for (int index = startEffortIndex, cnt = index + 6; index < cnt; index++) {
            if (index >= effortTest.length) {
                break;
            }
            int idx = index - startEffortIndex;
            // effortTest holds indexes into EffortManager's arrays, not the row order.
            boolean isFinish = EffortManager.getInstance().allEffortFinish[effortTest[index]];
            g.setColor(isFinish ? 0xE0A018 : 0x2F354D);
            int y = (EACH_HEIGHT + disHeight) * idx + 55;
            int effortBackWidth = imgEffortLight.getWidth();
            int effortBackHeight = imgEffortLight.getHeight() >> 1;
            if (isFinish) {
                Util.drawClipImage(g, imgEffortLight, SKILL_BOX_X, y + 1, 0, 0, effortBackWidth, effortBackHeight);
            } else {
                Util.drawClipImage(g, imgEffortLight, SKILL_BOX_X, y + 1, 0, effortBackHeight, effortBackWidth, effortBackHeight);
            }
            g.setColor(isFinish ? 0xdef54b : 0xb8b8b8);
            FishFont.getInstance().drawString(g, EffortManager.getInstance().allEffortName[effortTest[index]],
                    nameX, y + 4, 0x11);
            int point = EffortManager.getInstance().allEffortPoints[effortTest[index]];
            Image img = imgEffortNum;
            if (!isFinish) {
                img = imgEffortNumAn;
            }
            // A value of exactly 100 is moved 2 pixels right.
            Util.drawNumbersAlignRight(g, point, img, NUM_WIDTH, 0x00, SKILL_BOX_X + 153 - 9 + (point == 100 ? 2 : 0), y + 11);
            if (index == selectEffortIndex && !isSelectName) {
                g.drawImage(imgMenuIcon, SKILL_BOX_X + 153, y + EACH_HEIGHT, 0x28);
            }
        }
        FishFont.getInstance().drawProgressBar(g, SKILL_BOX_X + SKILL_BOX_WIDTH - 15, 52, (EACH_HEIGHT + disHeight) * 6, selectEffortIndex, effortTest.length, proLineColor, 0x404f66, proRectColor);
        // selectEffortIndex must be a valid index into effortTest. The empty case has already
        // returned above.
        EffortManager.getInstance().getEffortDec(effortTest[selectEffortIndex]);
    }


    /**
     * The drawing order sets the layering: furnace, light, sword, stone, then the fire or the
     * refining effect on top.
     */
    private void drawRefinerySword(Graphics g) {
        int WORD_X = AndroidOffsetX + 74;
        //绘制火炉
        swordRefCenser.paint(g, 0, 0);
        swordRefCenser.update();
        //绘制光效
        g.drawImage(imgSwordRefLight, Page.SCREEN_WIDTH >> 1, 168, 0x28);
        // Transform 2 mirrors the light horizontally. It is anchored to the left of centre, facing
        // the right half drawn above.
        Util.drawRegion(g, imgSwordRefLight, 0, 0, imgSwordRefLight.getWidth(), imgSwordRefLight.getHeight(), 2, Page.SCREEN_WIDTH >> 1, 168, Graphics.LEFT | Graphics.BOTTOM);
        swordLitian.paint(g, 0, 0);
        swordLitian.update();
        swordRefStone.paint(g, 0, 0);
        swordRefStone.update();
        // The idle fire is hidden while refining plays.
        if (isPlayingRefinery) {
            //文字说明
            drawRefineryDec(g, WORD_X, 254, 60);
            drawRefinerySwordPlaying(g);
        } else {
            swordRefFire.paint(g, 0, 0);
            swordRefFire.update();
            //文字说明
            drawRefineryDec(g, WORD_X, 254, 60);
        }
    }

    //还未获得仙剑时
    private void drawRefinerySwordNull(Graphics g) {
        swordRefCenser.paint(g, 0, 0);
        swordRefCenser.update();
        swordRefStone.paint(g, 0, 0);
        swordRefStone.update();
        int LV_X = AndroidOffsetX + 19;
        int logTextY = 115;
        int IMG_LV_WIDTH = imgRefineryLv.getWidth();
        // imgRefineryLv stacks four frames. Only frame 0 is drawn, nine times, 20 pixels apart.
        int IMG_LV_HEIGHT = imgRefineryLv.getHeight() / 4;
        for (int lvIdx = 0; lvIdx < 9; lvIdx++) {
            Util.drawClipImage(g, imgRefineryLv, LV_X, logTextY + lvIdx * 20, 0, 0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
        }
        int WORD_X = AndroidOffsetX + 74;
        g.setColor(0x61ccec);
        font.drawString(g, "\u8fd8\u672a\u83b7\u5f97\u4ed9\u5251", WORD_X, 263, 0x00);
    }


}
