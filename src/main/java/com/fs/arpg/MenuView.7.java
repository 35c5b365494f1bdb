package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuView implements PageSize {
    private MyItem[] refineryBag;
    private boolean isSelectRefineryType = false;
    private int refineryTypeSelectIdx;
    private int refineryBagIdx = 0;
    private int refineryBagStartIdx = 0;
    public boolean isPlayingRefinery = false;
    private int playingRefineryCount;
    private int drawEffortCount;
    private PaintUnit swordRefCenser;
    private PaintUnit swordRefStone;
    private PaintUnit swordLitian;
    private PaintUnit itemRefFire;
    private PaintUnit swordRefFire;
    private MyItem createItem;
    private Image imgRefSuccessWord;
    private Image imgEffort;
    private Image[] imgRefineryItem;
    Image imgMenuTitleBackLR;
    private Image imgEffortNumAn;
    private Image imgRefineryLv;
    private Image imgEquent;
    private Image imgSkillBack;

    int curTab;
    int AndroidOffsetX;
    FishFont font;

    /**
     * Draws the item list, the selected icon, the refining animation while it is playing, and the
     * description.
     */
    private void drawRefineryItem(Graphics g) {
        drawRefineryItemList(g, 84);
        drawRefineryItemIcon(g, 84, refineryBag[refineryBagIdx]);
        if (isPlayingRefinery) {
            drawRefineryItemPlaying(g);
        }
        int WORD_X = AndroidOffsetX + 74;
        drawRefineryDec(g, WORD_X, 213, 84);
    }

    private void drawCode(Graphics g) {
        String[] name = {"最高伤害",
                "最高财富",
                "最高等级",
                "杀死敌人数量",
                "击败巨妖时间",
                "击败虎头狮身兽时间",
                "击败摆渡人时间",
                "击败冥将时间",
                "击败火狐时间",};

        // codeStr is indexed alongside name, so it must have at least 9 entries.
        String[] codeStr = EffortManager.getInstance().getCodeStr();
        int CODE_X = AndroidOffsetX + 69;
        int cnt = name.length;
        for (int index = 0; index < cnt; index++) {
            g.setColor(0x2d5442);
            // Rows are 25 pixels apart, with a 20-pixel bar and a 5-pixel gap. The value is
            // right-aligned to the bar's right edge at 210.
            g.fillRect(CODE_X, 49 + (index * 25), 210, 20);
            g.setColor(0xffe085);
            FishFont.getInstance()
                    .drawString(g, name[index],
                            CODE_X + 6, 49 + (index * 25) + 2, 0);
            FishFont.getInstance()
                    .drawString(g, codeStr[index], CODE_X + 210,
                            49 + (index * 25) + 2,
                            Graphics.RIGHT | Graphics.TOP);
        }
    }

    private void drawRefinerySwordPlaying(Graphics g) {
        int RECT_Y = 83;
        int RECT_W = 26;
        int RECT_X = (Page.SCREEN_WIDTH - RECT_W) >> 1;
        int RECT_H = 104;
        g.setColor(0xffffff);
        // playingRefineryCount is a per-frame step counter: each paint advances it by one, so
        // every case is shown for exactly one frame, except case 1, which holds until the fire
        // animation ends. Case 13 resets the sprites and clears isPlayingRefinery, so the counter
        // must be reset elsewhere before the next run.
        switch (playingRefineryCount) {
        case 0:
        case 3:
        case 5:
        case 12:
            playingRefineryCount++;
            break;
        case 1:
            swordRefFire.paint(g, 0, 0);
            swordRefFire.playNextFrame();
            if (swordRefFire.isEndAnimation()) {
                playingRefineryCount++;
            }
            break;
        case 2:
            for (int index = 0; index < 4; index++) {
                // Streak x is drawn from 0..18 plus 90. The last two of the four streaks shift 42
                // pixels right, so they fall on either side of the blade.
                RECT_X = GameContext.getRand(0, 18) + 90 + 0
                        + AndroidOffsetX;
                if (index >= 2) {
                    RECT_X += 42;
                }
                RECT_Y = GameContext.getRand(0, 12) + 170 - 100;
                // The height is chosen so the streak ends at y 180 minus up to 18. For example,
                // RECT_Y 75 gives 105 minus the random trim.
                RECT_H = (180 - RECT_Y) - GameContext.getRand(0, 18);
                g.drawLine(RECT_X, RECT_Y, RECT_X, RECT_Y + RECT_H);
            }
            playingRefineryCount++;
            break;
        case 4:
            g.fillRect(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
            swordRefStone.actId = 2;
            swordRefStone.initFrame();
            // The sword animation act is chosen as 10 minus the item level, so a level 3 item
            // plays act 7. This assumes lv stays within 0..10, or the act id would go out of
            // range.
            swordLitian.actId = (short) (10 - refineryBag[refineryBagIdx].lv);
            swordLitian.initFrame();
            playingRefineryCount++;
            break;
        case 6:
        case 7:
            // RECT_X/RECT_Y here are the centred defaults set at the top, since no earlier case in
            // the same call changed them. The three darker outline pairs shorten by one pixel
            // each, giving a tapered glow.
            g.fillRect(RECT_X, RECT_Y, RECT_W, RECT_H);
            g.setColor(0xfea698);
            g.drawLine(RECT_X - 1, RECT_Y, RECT_X - 1, 187);
            g.drawLine(RECT_X + RECT_W, RECT_Y, RECT_X + RECT_W, 187);
            g.setColor(0xeb1725);
            g.drawLine(RECT_X - 2, RECT_Y, RECT_X - 2, 186);
            g.drawLine(RECT_X + RECT_W + 1, RECT_Y, RECT_X + RECT_W + 1, 186);
            g.setColor(0x6d050a);
            g.drawLine(RECT_X - 3, RECT_Y, RECT_X - 3, 185);
            g.drawLine(RECT_X + RECT_W + 2, RECT_Y, RECT_X + RECT_W + 2, 185);
            playingRefineryCount++;
            break;
        case 8:
            for (int index = 0; index < 3; index++) {
                RECT_X = GameContext.getRand(0, 44) + 97 + 0
                        + AndroidOffsetX;
                g.drawLine(RECT_X - 1, RECT_Y, RECT_X - 1, 187);
            }
            for (int index = 0; index < 6; index++) {
                RECT_X = GameContext.getRand(0, 46) + 92
                        + AndroidOffsetX;
                RECT_Y = GameContext.getRand(0, 40) + 190 - 54;
                g.fillRoundRect(RECT_X + 0, RECT_Y, 4, 4, 2, 2);
            }
            playingRefineryCount++;
            break;
        case 9:
            g.drawLine(AndroidOffsetX + 104,
                    210 - 55, AndroidOffsetX + 104,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 105,
                    210 - 56, AndroidOffsetX + 105,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 125,
                    210 - 48, AndroidOffsetX + 126,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 126,
                    210 - 47, AndroidOffsetX + 126,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 134,
                    210 - 54, AndroidOffsetX + 134,
                    210 - 23);
            playingRefineryCount++;
            break;
        case 10:
            g.drawLine(AndroidOffsetX + 104, 118,
                    AndroidOffsetX + 104, 150);
            g.drawLine(AndroidOffsetX + 105, 116,
                    AndroidOffsetX + 105, 153);
            g.drawLine(AndroidOffsetX + 125, 111,
                    AndroidOffsetX + 126, 150);
            g.drawLine(AndroidOffsetX + 126, 114,
                    AndroidOffsetX + 126, 151);
            g.drawLine(AndroidOffsetX + 134, 120,
                    AndroidOffsetX + 134, 145);
            for (int index = 0; index < 16; index++) {
                RECT_X = GameContext.getRand(0, 70)
                        + 85
                        + AndroidOffsetX;
                RECT_Y = GameContext.getRand(0, 60) + 180 - 90;
                g.fillRect(RECT_X, RECT_Y, 1, 1);
            }
            playingRefineryCount++;
            break;
        case 11:
            g.drawLine(AndroidOffsetX + 104, 210 - 126,
                    AndroidOffsetX + 104, 210 - 100);
            g.drawLine(AndroidOffsetX + 126, 210 - 123,
                    AndroidOffsetX + 126, 210 - 107);
            g.drawLine(AndroidOffsetX + 134, 210 - 126,
                    AndroidOffsetX + 134, 210 - 101);
            playingRefineryCount++;
            break;
        case 13:
            swordRefCenser.actId = 0;
            swordRefCenser.initFrame();
            swordRefFire.initFrame();
            swordRefStone.actId = 0;
            swordRefStone.initFrame();
            // Refresh the panel data for the upgraded item before the message box reads its new
            // lv.
            initRefineryData(refineryBag[refineryBagIdx]);
            isPlayingRefinery = false;
            StringBuffer str = new StringBuffer();
            str.append("炼化成功，{离天}进阶到")
                    .append(refineryBag[refineryBagIdx].lv).append("级。");
            GameContext.page.dlg.showMessageBox(str.toString());
            break;
        }
    }

    private void drawRefineryNull(Graphics g) {

        drawRefineryItemList(g, 84);
        int ITEM_X = AndroidOffsetX + 200;
        for (int itemIdx = 0; itemIdx < 2; itemIdx++) {
            g.drawImage(imgSkillBack, ITEM_X, 204 - 22 + itemIdx * 45, 0);
        }

        int LV_X = AndroidOffsetX + 19;
        int IMG_LV_WIDTH = imgRefineryLv.getWidth();
        // The level image is a vertical strip of 4 equal frames, and only the first is drawn here.
        int IMG_LV_HEIGHT = imgRefineryLv.getHeight() / 4;
        for (int lvIdx = 0; lvIdx < 3; lvIdx++) {
            Util.drawClipImage(g, imgRefineryLv, LV_X, 150 + lvIdx * 20,
                    0, 0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
        }

        int WORD_X = AndroidOffsetX + 74;
        // Only type 7 items get an icon and name here. Any other type shows the "nothing to
        // refine" text.
        if (refineryBag[refineryBagIdx].item.type == 7) {
            drawRefineryItemIcon(g, 84, refineryBag[refineryBagIdx]);
            font.drawCharsAlignLeft(g, refineryBag[refineryBagIdx].item.name,
                    WORD_X, 84 + 129,
                    90,
                    0x61ccec, 0);
        } else {
            font.drawCharsAlignLeft(g, "没有可炼化的物品".toCharArray(),
                    WORD_X, 84 + 129,
                    90,
                    0x61ccec, 0);
        }

    }

    private void drawRefineryItemIcon(Graphics g, int ITEM_Y,
                                      MyItem refineryItem) {
        int ITEM_X = AndroidOffsetX + 30;
        // The digit image holds 10 equal-width glyphs, so each glyph is one tenth of the width.
        int NUM_W = imgEffortNumAn.getWidth() / 10;
        // At most 7 slots are shown, starting at refineryBagStartIdx, and the loop stops early at
        // the end of the bag.
        for (int index = 0; index < 7; index++) {
            if (refineryBagStartIdx + index >= refineryBag.length) {
                break;
            }
            MyItem itemBuffer = refineryBag[refineryBagStartIdx + index];
            itemBuffer.item.paintIcon(g, index * 26 + ITEM_X + 5, ITEM_Y + 3);
            // The equipped marker is shown only when the actor's slot for this item's type holds
            // the same item id. The slot index is type minus 1.
            if (itemBuffer.item.isCanEquip()
                    && GameContext.actor.equipmentItem[itemBuffer.item.type - 1] != null
                    && (GameContext.actor.equipmentItem[itemBuffer.item.type - 1].item.id == itemBuffer.item.id)) {
                g
                        .drawImage(imgEquent, index * 26 + ITEM_X
                                        + imgSkillBack.getWidth() - 2,
                                ITEM_Y + imgSkillBack.getHeight() - 3,
                                Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (itemBuffer.cnt > 1) {
                Util.drawNumbersAlignRight(g, itemBuffer.cnt, imgEffortNumAn,
                        NUM_W, 0, index * 26 + ITEM_X + imgSkillBack.getWidth()
                                - 2, ITEM_Y + imgSkillBack.getHeight() - 8);
            }
        }
        // The cursor frame is hidden only while choosing a refinery type on tab 3. Its x is
        // relative to the visible window.
        if (!isSelectRefineryType || curTab != 3) {
            g.setColor(0xf6ff66);
            g.drawRect((refineryBagIdx - refineryBagStartIdx) * 26 + ITEM_X
                    + 2, ITEM_Y, 21, 21);
        }

        if (refineryItem.item.id != 0) {
            int RECT_X = AndroidOffsetX + 82;
            // The picture index defaults to type minus 1. Type 7 uses lvIndex, type 10 uses the
            // created item's type, and type 8 uses the last picture. Any result past the array end
            // is clamped to the last picture.
            int itemTypeId = refineryItem.item.type - 1;
            if (itemTypeId == 6) {
                itemTypeId = refineryItem.item.lvIndex;
            } else if (itemTypeId == 9) {
                itemTypeId = createItem.item.type - 1;
            } else if (itemTypeId == 7) {
                itemTypeId = imgRefineryItem.length - 1;
            }
            if (itemTypeId >= imgRefineryItem.length) {
                itemTypeId = imgRefineryItem.length - 1;
            }
            g.drawImage(imgRefineryItem[itemTypeId], RECT_X,
                    30 + 6 * 14, 0);
        }
    }

    /**
     * Draws one frame of the success banner for the current drawEffortCount and returns true once
     * the count passes 29. Frames 1 to 3 grow orange bars, 4 shows the image, 5 draws its frame,
     * and 6 to 29 show the banner with the name. Frame 7 widens the name strip by 30 and raises
     * the word 5 pixels, which gives a pulse effect.
     */
    private boolean isDrawEffortOver(Graphics g, Image imgBack, Image imgWord,
                                     String showName, int BACK_Y, int WORD_Y, int NAME_Y) {
        g.setColor(0xe46d08);
        if (drawEffortCount == 1) {
            g.fillRect(0, BACK_Y + 30, 65, 1);
            g.fillRect(Page.SCREEN_WIDTH - 65, BACK_Y + 30, 65, 1);
        } else if (drawEffortCount == 2) {
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1) - 37, BACK_Y - 9 + 30, 74, 19);
            g.fillRect((Page.SCREEN_WIDTH >> 1) - 11, BACK_Y - 16 + 30, 23, 32);
        } else if (drawEffortCount == 3) {
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1) - 14, BACK_Y - 37 + 30, 28, 75);
        } else if (drawEffortCount == 4) {
            g.drawImage(imgEffort, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
        } else if (drawEffortCount == 5) {
            g.setColor(0xffffff);
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.fillRect(x, BACK_Y, imgEffort.getWidth(), imgEffort.getHeight());
            g.setColor(0x797da0);
            g
                    .fillRect(x - 1, BACK_Y - 1, imgEffort.getWidth() + 2,
                            imgEffort.getHeight() + 2);
            g.setColor(0x494d6b);
            g.fillRect(x - 2, BACK_Y - 2, imgEffort.getWidth() + 4, imgEffort
                    .getHeight() + 4);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount == 6) {
            // The strip width assumes a fixed glyph width per character. For example, 4 characters
            // at 12 pixels gives 48.
            int wordWidth = showName.length() * font.getWordWidth();
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount == 7) {
            int wordWidth = showName.length() * font.getWordWidth() + 30;
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y - 5,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount < 30 && drawEffortCount >= 8) {
            int wordWidth = imgEffort.getWidth() - 4;
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else {
            return true;
        }
        return false;
    }

    private void drawRefineryItemPlaying(Graphics g) {
        int RECT_X = AndroidOffsetX + 82;
        int RECT_W = imgRefineryItem[0].getWidth();
        int RECT_H = imgRefineryItem[0].getHeight();
        g.setColor(0x4dffff);
        // Item-refinery animation, one step per frame. Case 0 and case 10 also zero
        // drawEffortCount, so the banner sequence in case 11 starts from its first frame. Case 9
        // holds until itemRefFire ends.
        switch (playingRefineryCount) {
        case 0:
        case 10:
            playingRefineryCount++;
            drawEffortCount = 0;
            break;
        case 1:
            g.drawLine(Page.SCREEN_WIDTH >> 1, 114, Page.SCREEN_WIDTH >> 1, RECT_H + 114);
            playingRefineryCount++;
            break;
        case 2:
            RECT_W = 14;
            RECT_X = (Page.SCREEN_WIDTH - RECT_W) >> 1;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            playingRefineryCount++;
            break;
        case 3:
            RECT_W = 18;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            for (int index = 0; index < 3; index++) {
                g.fillRect(RECT_X + RECT_W, GameContext.getRand(0, 70) + 114
                                + 4,
                        GameContext.getRand(0, 8) + 15, 1);
            }
            // Moves to the right edge of the item image, inset by the bar width. Later cases reuse
            // this RECT_X only within this call, so each case recomputes from the defaults.
            RECT_X = (imgRefineryItem[0].getWidth() + RECT_X) - RECT_W;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            for (int index = 0; index < 3; index++) {
                RECT_W = GameContext.getRand(0, 8) + 15;
                g.fillRect(RECT_X - RECT_W, GameContext.getRand(0, 70) + 114
                                + 4,
                        RECT_W, 1);
            }
            playingRefineryCount++;
            break;
        case 4:
            g.drawLine(RECT_X, 114, RECT_X, (RECT_H + 114) - 1);
            g.drawLine(RECT_X + RECT_W - 1, 114, RECT_X + RECT_W - 1,
                    (RECT_H + 114) - 1);
            playingRefineryCount++;
            break;
        case 5:
            g.setColor(0xffffff);
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            playingRefineryCount++;
            break;
        case 6:
            g.setColor(0xffffff);
            g.fillRect(RECT_X, (RECT_H >> 2) + 114, RECT_W, RECT_H >> 1);
            g.fillRect(0, ((RECT_H >> 1) + 114) - 10, Page.SCREEN_WIDTH, 20);
            playingRefineryCount++;
            break;
        case 7:
            g.setColor(0xffffff);
            g.fillRect(0, ((RECT_H >> 1) + 114) - 4, Page.SCREEN_WIDTH, 8);
            playingRefineryCount++;
            break;
        case 8:
            g.setColor(0xffffff);
            g.drawLine(0, (RECT_H >> 1) + 114, Page.SCREEN_WIDTH,
                    (RECT_H >> 1) + 114);
            playingRefineryCount++;
            break;
        case 9:
            itemRefFire.paint(g, 0, 0);
            itemRefFire.playNextFrame();
            if (itemRefFire.isEndAnimation()) {
                playingRefineryCount++;
            }
            break;
        case 11:
            // Increment before the call, so the banner sees counts 1..29 and reports done on the
            // first call at 30.
            drawEffortCount++;
            if (isDrawEffortOver(g, imgEffort, imgRefSuccessWord, new String(
                            refineryBag[refineryBagIdx].item.name), 100, 104,
                    100 + 36)) {
                playingRefineryCount++;
            }
            break;
        case 12:
            isPlayingRefinery = false;
            StringBuffer str = new StringBuffer();
            if (refineryBag[refineryBagIdx].item.type == 10) {
                str.append("炼化{").append(createItem.item.name).append("}成功");
            } else {
                str.append("炼化成功，{").append(
                                refineryBag[refineryBagIdx].item.name)
                        .append("}进阶到").append(refineryBag[refineryBagIdx].lv)
                        .append("级。");
            }
            // The bag is rebuilt after refining because the item may have been consumed or
            // changed. refineryBagIdx is then reused against the new array, so the new bag must be
            // at least as long, or this index goes out of range.
            refineryBag = getRefineryItemFromActorBag(refineryTypeSelectIdx);
            if (refineryBag[refineryBagIdx].item.type == 10
                    && createItem.item.type != 8) {
                // When a type 10 item created something other than type 8, the cursor jumps to the
                // created item. If the created item is not found, the index stays unchanged.
                for (int index = 0; index < refineryBag.length; index++) {
                    int itemId = refineryBag[index].item.id;
                    if (itemId == createItem.item.id) {
                        refineryBagIdx = index;
                        break;
                    }
                }
                // Align the visible window to pages of 7 slots. For example, index 9 gives a start
                // of 7.
                refineryBagStartIdx = (refineryBagIdx / 7) * 7;
            }
            initRefineryData(refineryBag[refineryBagIdx]);
            GameContext.page.dlg.showMessageBox(str.toString());
            break;
        }
    }

}
