package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView implements PageSize {

    private int menuItemTitleSelect;
    int[] popMenuItems;
    int popMenuWidth;
    int popMenuHeight;
    private MyItem curMenuItem;

    int popMenuItemCnt;
    int popMenuItemIdx;
    boolean showPopMenu;
    char[] popMenuTxt;
    char[] popMenuTitle;
    boolean tabActive;
    int curTab;
    int subMenu;
    char[] lookTitle;
    Image imgItemBack;
    boolean isHaveItemAward;

    private final void drawButtons(Graphics g, char[] left, char[] right, char[] title) {
        final int TOP_Y = Page.SCREEN_HEIGHT - 16 - 6;
        if (left != null) {
            g.drawImage(imgMenuBtn, 2, Page.SCREEN_HEIGHT - 2, Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, left, 9, TOP_Y, 0x4f9e89, 0);
        }
        if (right != null) {
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(),
                    imgMenuBtn.getHeight(), 2, Page.SCREEN_WIDTH - 2, Page.SCREEN_HEIGHT - 2,
                    Graphics.RIGHT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, right, Page.SCREEN_WIDTH - 35, TOP_Y, 0x4f9e89, 0);
        }
        if (title != null) {
            // As in the other button calls, ">>" binds after "-", so the x is (SCREEN_WIDTH -
            // button width) / 2 and the title button sits centred at the bottom edge.
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(),
                    imgMenuBtn.getHeight(), 2, Page.SCREEN_WIDTH - imgMenuBtn.getWidth() >> 1, Page.SCREEN_HEIGHT - 2,
                    Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, title, (Page.SCREEN_WIDTH >> 1) - 13, TOP_Y, 0x4f9e89, 0);
        }

    }

    public void drawButtons(Graphics g, char[] left, char[] right) {
        final int TOP_Y = Page.SCREEN_HEIGHT - 16 - 6;
        if (left != null) {
            g.drawImage(imgMenuBtn, 2, Page.SCREEN_HEIGHT - 2, Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, left, 9, TOP_Y, 0x4f9e89, 0);
        }
        if (right != null) {
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(), imgMenuBtn.getHeight(),
                    2, Page.SCREEN_WIDTH - 2, Page.SCREEN_HEIGHT - 2,
                    Graphics.RIGHT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, right, Page.SCREEN_WIDTH - 35, TOP_Y, 0x4f9e89, 0);
        }
    }

    int POINT_POP_MENU_X;
    int POINT_POP_MENU_Y;
    int POINT_POP_MENU_W;
    int POINT_POP_MENU_CNT;

    public final void drawPopMenu(Graphics g) {
        // Centres the pop-up box on screen: ">>" binds looser than "-", so this is (SCREEN_WIDTH -
        // popMenuWidth) / 2; the draw call then shifts it 8 pixels left.
        final int LEFT_X = Page.SCREEN_WIDTH - popMenuWidth >> 1;
        final int TOP_Y = Page.SCREEN_HEIGHT - popMenuHeight >> 1;
        drawPopMenu(g, popMenuTxt, LEFT_X - 8, TOP_Y);
    }

    private final void drawPopMenu(Graphics g, char[] menu, int x, int y) {
        if (menu != null) {
            final int BORDER = 4;
            final int TXT_WIDTH = popMenuWidth;
            final int BOX_WIDTH = TXT_WIDTH + (BORDER << 1);
            final int BOX_HEIGHT = popMenuHeight + 6;
            // If the box would run past the right edge, it moves left by its own width plus 5
            // pixels; a box wider than the screen can still start at a negative x.
            if (x + BOX_WIDTH > Page.SCREEN_WIDTH) {
                x -= BOX_WIDTH + 5;
            }
            g.setColor(0x6f7257);
            g.fillRect(x, y, BOX_WIDTH, BOX_HEIGHT);
            g.setColor(0x9ef91e);
            g.drawLine(x, y - 1, x + BOX_WIDTH - 1, y - 1);
            g.drawLine(x, y + BOX_HEIGHT, x + BOX_WIDTH - 1, y + BOX_HEIGHT);
            g.drawLine(x - 1, y, x - 1, y + BOX_HEIGHT - 1);
            g.drawLine(x + BOX_WIDTH, y, x + BOX_WIDTH, y + BOX_HEIGHT - 1);
            // Starts text one pixel inside the border; a title uses 18 pixels before the first
            // item.
            int itemY = y + (BORDER - 1);

            if (popMenuTitle != null) {
                font.drawChars(g, popMenuTitle, x + BORDER + 1, itemY);
                itemY += 18;
            }
            final int BASE_X = x + BORDER;
            // Records where items start and how wide the rows are, with the item count taken as
            // the character length of the text, for use outside this method.
            POINT_POP_MENU_X = BASE_X;
            POINT_POP_MENU_Y = itemY;
            POINT_POP_MENU_W = BOX_WIDTH - (BORDER << 1);
            POINT_POP_MENU_CNT = menu.length;
            // menu items are separated by spaces
            for (int ich = 0, size = menu.length, itemIdx = 0; ich < size; ich++, itemY += 20 + 1, itemIdx++) {
                int itemLen = 0;
                // Measures the item from ich up to the next space or the end of the text; two
                // spaces in a row give an empty item that still takes a row and an index.
                for (int i = ich; i < menu.length; i++, itemLen++) {
                    if (menu[i] == ' ') {
                        break;
                    }
                }
                if (itemIdx == popMenuItemIdx) {
                    g.setColor(0x2e3025);
                    g.fillRect(x, itemY - 1, BOX_WIDTH, 18);
                    g.setColor(0xfefefe);
                } else {
                    g.setColor(0xe6dc18);
                }
                int itemWidth = font.charsWidth(menu, ich, itemLen);
                // Centres the item text inside the text area: ">>" binds after "-", so the offset
                // is (popMenuWidth - itemWidth) / 2.
                font.drawChars(g, menu, ich, itemLen, x + BORDER + 1 + (
                        popMenuWidth - itemWidth >> 1), itemY);
                ich += itemLen;
            }
        }
    }

    public final void doPopMenuKey(int type) {
        switch (type) {
            case -6:
            case -5:
            case 53:
                doPopMenuFire();
                break;
            case -1:
            case 50:
                // Up and down stop at the first and last item instead of wrapping.
                if (popMenuItemIdx > 0) {
                    popMenuItemIdx--;
                }
                break;
            case -2:
            case 56:
                if (popMenuItemIdx < popMenuItemCnt - 1) {
                    popMenuItemIdx++;
                }
                break;
            case -7:
                showPopMenu = false;
                popMenuTxt = null;
        }
    }
    private boolean enforceArmorIsArmor;

    private final void doPopMenuFire() {
        if (curMenuItem != null) {
            final Actor actor = GameContext.actor;
            final MyItem[] equips = actor.equipmentItem;
            final int itemType = curMenuItem.getType();
            final short itemId = curMenuItem.getId();

            // The highlighted row is mapped to an action code through popMenuItems, so the order
            // of that array must match the order of the items in popMenuTxt.
            switch (popMenuItems[popMenuItemIdx]) {
                case 0: {
                    if (menuItemTitleSelect == 0) {
                        enforceArmorIsArmor = true;
                    } else if (menuItemTitleSelect == 1) {
                        enforceArmorIsArmor = false;
                    }
                    // prepareEnforce is called twice, and the enchant tab opens only when both
                    // calls return a non-empty array; otherwise a message box is shown and the
                    // method returns without closing the pop-up.
                    if (prepareEnforce(enforceArmorIsArmor) != null && prepareEnforce(enforceArmorIsArmor).length != 0) {
                        curTab = 8;
                        break;
                    } else {
                        dlg.showMessageBox("没有符箓，无法淬炼");
                        return;
                    }
                }
                case 2: {

                    System.out.println("安装物品类型:" + itemType);
                    if (itemType >= 5) {
                        System.out.println("安装物品名称:" + new String(curMenuItem.item.name));
                    }
                    // Equipment slots are indexed by item type minus one, so a type of 0 or one
                    // past the array length throws here.
                    MyItem equipItem = equips[itemType - 1];
                    if (equipItem == curMenuItem) {
                        break;
                    } else if (curMenuItem.item.lvIndex > (GameContext.actor.getLevel())) {
                        StringBuffer str = new StringBuffer();
                        str.append(curMenuItem.item.name).append("需要等级").append(curMenuItem.item.lvIndex).append("您当前等级").append(GameContext.actor.getLevel());
                        str.append("，等级不够无法装备。");
                        dlg.showMessageBox(str.toString().toCharArray());
                        break;
                    }

                    // The old item in the slot is uninstalled before the new one is installed, so
                    // its bonuses are removed before the new ones apply; base data is then
                    // recomputed from the result.
                    if (equipItem != null) {
                        equipItem.uninstall();
                    }
                    curMenuItem.install();
                    equips[itemType - 1] = curMenuItem;
                    actor.updateBaseData();
                    break;
                }
                case 3: {

                    showRefinery(curMenuItem.item.id);
                    break;
                }
                case 5: {
                    // The item is removed from the actor before its effect runs; the dependent
                    // views, tips and mission progress are then refreshed in this order.
                    actor.removeItem(curMenuItem.getId());
                    curMenuItem.use();
                    if (MyItem.isAddItem(itemId)) {
                        actor.updateAddItem();
                    }
                    updateItemAfterUse(menuItemTitleSelect);
                    GameContext.page.setAllRoleTips();
                    MissionManager.getInstance().update();
                    break;

                }
            }
            // Reached after every action other than the failed enchant check, so one confirm
            // closes the menu.
            showPopMenu = false;
        }
    }

    private void doAttrTabKey(int type) {
        switch (type) {
            case -7:
                tabActive = false;
                break;
        }
    }

    FishFont font;
    private Image imgLace;
    private Image imgLaceLine;
    Image imgMenuBtn;
    Image imgMoney;

    private void drawItemInMenu(Graphics g, MyItem curMenuItem, int EX_X, int EX_Y, int EX_WIDTH, int EX_HEIGHT) {
        final int WORD_X = EX_X + 6;
        int WORD_Y = EX_Y + 11;
        String[] exStr = Util.getString(curMenuItem.getEffectsDescription(), ' ');
        if (exStr != null) {
            // Each line shows one name/value pair, so the rows are half the string count plus four
            // for the name, item level, use level and enchant lines; with 6 strings the box grows
            // to at least 7 * 20 + 6 = 146 pixels.
            int rowCnt = (exStr.length >> 1) + 4;
            if (EX_HEIGHT <= rowCnt * 20) {
                EX_HEIGHT = rowCnt * 20 + 6;
            }
        }
        drawLaceBox(g, EX_X, EX_Y, EX_WIDTH, EX_HEIGHT, 0x080822);
        g.setColor(MyItem.getItemColor(curMenuItem.item.itemLvIndex));
        font.drawChars(g, curMenuItem.item.name, WORD_X, WORD_Y);
        WORD_Y += 20;
        // Only types 1 through 6 show stat lines; type 0 and types from 7 up show their scrolling
        // description instead.
        if (curMenuItem.item.type < 7 && curMenuItem.item.type != 0) {
            // effect descriptions come as name/value pairs
            if (exStr != null) {
                // Reads strings two at a time, so an odd count makes exStr[index + 1] run past the
                // end of the array.
                for (int cnt = exStr.length, index = 0; index < cnt; index += 2) {
                    g.setColor(0xff8d11);
                    font.drawString(g, exStr[index], WORD_X, WORD_Y, 0);
                    g.setColor(0xd80401);
                    font.drawString(g, exStr[index + 1], WORD_X + font.charsWidth(exStr[index]), WORD_Y, 0);
                    WORD_Y += 20;
                }
            }


            g.setColor(0xff8d11);
            font.drawString(g, "物品等级", WORD_X, WORD_Y, 0);
            g.setColor(curMenuItem.item.getNameColor());
            font.drawString(g, curMenuItem.item.itemLvIndex(), WORD_X + 70, WORD_Y, 0);
            WORD_Y += 20;
            g.setColor(0xff8d11);
            font.drawString(g, "使用等级", WORD_X, WORD_Y, 0);
            g.setColor(0xe4ff72);
            font.drawString(g, "" + curMenuItem.item.lvIndex, WORD_X + 70, WORD_Y, 0);
            WORD_Y += 20;
            if (menuItemTitleSelect == 0) {
                // Enchant info is shown only on the first title tab and never for type 3.
                if (curMenuItem.item.type != 3) {

                    g.setColor(0xff8d11);
                    font.drawString(g, "淬炼", WORD_X, WORD_Y, 0);
                    g.setColor(0xe4ff72);
                    if (!curMenuItem.isHaveOtherData()) {
                        font.drawString(g, "无", font.charsWidth("淬炼 ") + WORD_X - 4, WORD_Y, 0);
                    } else {
                        g.setColor(MyItem.getItemColor(GameContext.getItem(curMenuItem.stoneID).itemLvIndex));
                        font.drawChars(g, GameContext.getItem(curMenuItem.stoneID).name, font.charsWidth("淬炼 ") + WORD_X - 4, WORD_Y, Graphics.LEFT | Graphics.TOP);
                    }

                }
            }
        } else {
            g.setColor(0xe4ff72);
            font.drawCharsScollAlignLeft(g, curMenuItem.item.description, WORD_X, WORD_Y, EX_WIDTH - 5, EX_HEIGHT - 40, 1);
        }
    }

    int mainMissionIdx;
    Mission[] mainMissions;
    int mainMissionStartIdx;
    int subMissionIdx;
    Mission[] subMissions;
    int subMissionStartIdx;
    boolean mainMissionFocus;
    boolean showMissionDetail;
    Mission detailMission;
    char[] descTitle;
    char[] awardTxt;
    char[] awardMoneyTxt;
    char[] awardExTxt;
    char[] awardSkillTxt;
    char[] apTitle;
    boolean showMissionItemAwardDetail;
    char[] armorItemDesc1;

    char[] armorItemDesc2;

    char[] retTxt;

    char[] mainMissionTitle;

    char[] subMissionTitle;
    char[] actorName;
    char[] actorLvTxt;

    char[] dpTitle;
    char[] retMainMenuTxt;

    char[] saveGameTxt;
    char[] loadGameTxt;
    char[] volumeTxt;
    char[] helpTitleTxt;
    char[] effortTxt;

    int helpHeight;
    int helpOffsetY;

    StringManager strMgr;

    Dialog dlg;

    private final void drawMenuMoney(Graphics g) {
        drawMenuMoney(g, 303);
    }

    private final void drawMenuMoney(Graphics g, int moneyY) {
        g.setColor(0xfaf1a2);

        final int MONEY_X = Page.SCREEN_WIDTH >> 1;

        drawMenuMoney(g, MONEY_X, moneyY);
    }

    private final void drawMenuMoney(Graphics g, int moneyX, int moneyY) {
        g.setColor(0xfaf1a2);

        font.drawNumberAlignLeft(g, GameContext.actor.getMoney(), moneyX, moneyY);
        g.drawImage(imgMoney, moneyX - 25, moneyY, 0);
    }

    private final void doGameHelpKey(int type) {
        switch (type) {
            case 50:
            case -1:
                // Scrolling works only when the help text is taller than 170 pixels; each step is
                // 21 pixels, kept between 0 and helpHeight - 42.
                if (helpHeight > 170) {
                    helpOffsetY -= 21;
                    if (helpOffsetY < 0) {
                        helpOffsetY = 0;
                    }
                }
                break;
            case 56:
            case -2:
                if (helpHeight > 170) {
                    helpOffsetY += 21;
                    if (helpOffsetY >= helpHeight - 42) {
                        helpOffsetY = helpHeight - 42;
                    }
                }
                break;
            case -7:
                subMenu = 0;
        }
    }

    private final char[] getSystemMenuItem(int index) {
        char[] result;
        switch (index) {
            case 0:
                result = saveGameTxt;
                break;
            case 1:
                result = loadGameTxt;
                break;
            case 2:
                result = effortTxt;
                break;
            case 3:
                result = volumeTxt;
                break;
            case 4:
                result = helpTitleTxt;
                break;
            // Indices 5 and 6 both give the return-to-main-menu text; any other index gives null.
            case 5:
                result = retMainMenuTxt;
                break;
            case 6:
                result = retMainMenuTxt;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    private void drawMissionItemAward(Graphics g) {
        int dic = 5;
        final int AWARD_Y = Page.SCREEN_HEIGHT >> 1;
        final int TXT_WIDTH = Page.SCREEN_WIDTH - 100;

        int height = font.getCharsHeight(armorItemDesc2, TXT_WIDTH);

        drawLaceBox(g, 45, AWARD_Y - dic, TXT_WIDTH + (dic << 1), font.getHeight() + height + 2 + (dic << 1), 0);
        StringBuffer str = new StringBuffer();


        str.append(armorItemDesc1);
        g.setColor(0xf8eaab);

        font.drawString(g, str.toString(), Page.SCREEN_WIDTH >> 1, AWARD_Y, Graphics.TOP | Graphics.HCENTER);
        font.drawCharsAlignLeft(g, armorItemDesc2, 50, AWARD_Y + font.getHeight() + 2, TXT_WIDTH);

    }

    private final void drawMissionDetail(Graphics g) {
        g.setColor(0x998e4c);
        int TXT_X = 28;
        drawLaceBox(g, 14, 45, 200, 164, 0);

        int titleClr = 0xff6122;
        char[] titleTxt = subMissionTitle;
        if (detailMission.isMain) {
            titleClr = 0xff6122;
            titleTxt = mainMissionTitle;
        }
        g.setColor(titleClr);

        font.drawChars(g, titleTxt, TXT_X, 48);
        g.setColor(0x0de9ab);

        font.drawChars(g, detailMission.name, 68, 49);
        g.setColor(0xf5ffbc);

        font.drawChars(g, descTitle, TXT_X, 67);
        int desH = 127 - detailMission.getDesHeight(190);
        g.setColor(0xf5ffbc);
        int height = font.drawCharsScollAlignLeft(g, detailMission.desc, TXT_X, 82, 190, desH, 1);
        g.setColor(0x0ee9a9);
        detailMission.drawDescription(g, TXT_X, 82 + height, 190);
        final int AWARD_TOP_Y_START = 57;

        int AWARD_TOP_Y = AWARD_TOP_Y_START;
        TXT_X = 228;
        drawLaceBox(g, 220, AWARD_TOP_Y, 120, 152, 0);
        g.setColor(0xff6221);
        font.drawChars(g, awardTxt, TXT_X, 45);

        final int BASE_X = TXT_X;
        int[] missionAward = detailMission.missionAward;
        isHaveItemAward = false;
        for (int index = 0, count = missionAward.length; index < count; index++) {
            StringBuffer buf = new StringBuffer();
            // award type is kept in the high byte
            int awardType = (missionAward[index] >> 24) & 0xff;
            switch (awardType) {
                case 0:
                    g.setColor(0xf8c917);
                    buf.append(awardMoneyTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
                case 1:
                    g.setColor(0x168eff);
                    buf.append(awardExTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
                case 2:
                    g.setColor(0x0ee9a9);
                    isHaveItemAward = true;
                    short itemId = (short) ((missionAward[index] >> 8) & 0xffff);
                    int itemCnt = missionAward[index] & 0xff;
                    Item item = GameContext.getItem(itemId);

                    // Keeps the texts of the item award for the pop-up drawn by
                    // drawMissionItemAward; with several item awards, the last one wins.
                    armorItemDesc1 = item.name;
                    if (item.type == 1 || item.type == 2) {
                        StringBuffer itemBuffer = new StringBuffer();
                        if (item.type == 1) {
                            itemBuffer.append(apTitle);
                            // getParams(1) gives attack at index 0 and defence at index 1, used
                            // for types 1 and 2.
                            itemBuffer.append((new MyItem(item)).getParams(1)[0]);

                        } else {
                            itemBuffer.append(dpTitle);
                            itemBuffer.append((new MyItem(item)).getParams(1)[1]);
                        }

                        armorItemDesc2 = itemBuffer.toString().toCharArray();

                    } else {
                        armorItemDesc2 = item.description;
                    }
                    g.drawImage(imgItemBack, BASE_X, AWARD_TOP_Y, 0);
                    StringBuffer str = new StringBuffer();
                    str.append(item.name).append(" ").append('X').append(itemCnt);

                    item.paintIcon(g, 230, AWARD_TOP_Y+1);
                     font.drawChars(g, str.toString().toCharArray(),  imgItemBack.getWidth() + 230, AWARD_TOP_Y + 3);
                    break;
                case 3:
                    g.setColor(0xf8c917);
                    buf.append(awardSkillTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
            }

            // Every award row moves down one item-back image height plus one, whatever its type.
            AWARD_TOP_Y += imgItemBack.getHeight() + 1;
        }
        // With an item award and its detail hidden, a look button is offered as well as return.
        if (isHaveItemAward && !showMissionItemAwardDetail) {
            drawButtons(g, lookTitle, retTxt, null);
        } else {
            drawReturnButtons(g);
        }
    }

    private final void prepareSubMission() {
        mainMissions = MissionManager.getInstance().getMainMission();
        mainMissionIdx = 0;
        mainMissionStartIdx = 0;
        // The main-mission cursor starts on the first available mission, or stays at 0 if none is
        // available.
        for (int index = 0, count = mainMissions.length; index < count; index++) {
            if (mainMissions[index].available) {
                mainMissionStartIdx = index;
                mainMissionIdx = index;
                break;
            }
        }
        final int maxPageItems = 4;
        // Moves the start back so a page of four rows stays full near the end of the list; with
        // fewer than four missions the start becomes negative.
        if (mainMissionStartIdx >= mainMissions.length - maxPageItems + 1) {
            mainMissionStartIdx = mainMissions.length - maxPageItems;
        }
        subMissions = MissionManager.getInstance().getSubMissions();
        subMissionStartIdx = 0;
        subMissionIdx = 0;
        showMissionDetail = false;
        mainMissionFocus = false;
    }

    private final void updateActorAttrs() {
        final Actor actor = GameContext.actor;

        actorName = actor.name.toCharArray();
        StringBuffer buf = new StringBuffer();
        strMgr.copyString((short) 35, buf);
        buf.append(':');
        buf.append(actor.getLevel());
        actorLvTxt = buf.toString().toCharArray();
    }

    private void drawAttrItemBack(Graphics g, int x, int y, int width) {
        g.setColor(0x141414);
        g.fillRect(x + 5, y, width - 10, 20);
        g.setColor(0);
        g.drawLine(x + 5, y + 1, x + width - 5, y + 1);
        g.drawLine(x + 5, y + 18, x + width - 5, y + 18);
        g.setColor(0x414040);
        g.drawLine(x + 5, y, x + width - 5, y);
        g.drawLine(x + 5, y + 19, x + width - 5, y + 19);
        // The lace line image is centred on the top and bottom edges of the row, and the lace
        // image is drawn flipped on the right end.
        g.drawImage(imgLaceLine, (width >> 1) + x - (imgLaceLine.getWidth() >> 1), y, 0);
        g.drawImage(imgLaceLine, (width >> 1) + x - (imgLaceLine.getWidth() >> 1), y + 19, 0);
        g.drawImage(imgLace, x, y - 3, 0);
        Util.drawRegion(g, imgLace, 0, 0, imgLace.getWidth(), imgLace.getHeight(), 2, x + width, y - 3, Graphics.RIGHT | Graphics.TOP);

    }

    /**
     * Key input goes to the handler for the current tab; tab 8 is the enchant tab opened from the
     * pop-up menu, and unknown tabs ignore the key.
     */
    private final void doTabKey(int type) {
        switch (curTab) {
            case 0:
                doAttrTabKey(type);
                break;
            case 1:
                doArmorTabKey(type);
                break;
            case 2:
                doSkillTabKey(type);
                break;
            case 3:
                doRefineryTabKey(type);
                break;
            case 4:
                doMissionTabKey(type);
                break;
            case 5:
                doMapTabKey(type);
                break;
            case 6:
                doSystemTabKey(type);
                break;
            case 7:
                doEffortTabKey(type);
                break;
            case 8:
                doEnchantTabKey(type);
                break;
        }
    }
}
