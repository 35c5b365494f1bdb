package com.fs.arpg;

import javax.microedition.lcdui.Image;

public class MenuView implements PageSize
{

    private MyItem createItem;
    
    private int startEffortIndex;
    private int selectEffortIndex;
    int[] effortTest;
    char[]                          storeItemDesc;
    char[]                          storeItemName;
    short[]                         storeItems;
    short[]                         storeItemsBuffer;
    boolean                         tabActive;
    int                             storeItemIndex;
    int                             storeRow;

    char[]   retTxt;
    char[]   createTxt;
    char[]   setVolTxt;
    char[]   effortTxt;
    char[]   saveGameTxt;
    char[]   loadGameTxt;
    char[]   volumeTxt;
    char[]   missionItemTxt;
    char[]   helpTitleTxt;

    char[]   retMainMenuTxt;
    
    char[]   uploadTxt;
    char[]   savingTxt;
    char[]   equipTxt;
    char[]   helpTxt;
    char[]   learnTxt;
    char[]   takeTxt;
    char[]   cuilianTxt;
    char[]   lianhuaTxt;
    char[]   okTxt;
    char[]   awardTxt;
    char[]   mainMissionTitle;
    char[]   subMissionTitle;
    char[]   missionCompleteTxt;
    char[]   missionNoLook;
    char[]   missionFail;
    char[]   missionNotCompleteTxt;
    char[]   awardMoneyTxt;
    char[]   awardSkillTxt;
    char[]   awardExTxt            ;
    char[]   bigAttackTitle;
    char[]   dpTitle;
    char[]   hpTitle;
    char[]   mpTitle;
    char[]   apTitle;
    char[]   avoidProbTitle;
    private int selectEffortNameIndex;
    boolean  isSelectName;
    char[]   descTitle ;
    char[]   lookTitle ;
    char[]   noName;
    char[]   mainMissionName;
    char[]   subMissionName; 
    private Image                   imgActorGodMp;
    private Image      imgFaZhen;
    Image            imgMissionBack;
    private Image                   imgMenuIcon;
    Image      imgMenuBack;

    Image    imgMask;
    Image    imgActorStateBack;
    private Image                   imgEffort;
    private Image                   imgEffortHeard;
    Image                           imgMenuTitle;
    Image                           imgMenuTitleBackLine;
    Image                           imgMenuTitleBackLR;
    private Image                   imgEffortName;

    private Image                   imgEffortLight;

    private Image                   imgEffortPoint;

    private Image                   imgEffortNum;
    private Image                   imgEffortNumAn;
    Image                           imgMenuWordAn;
    Image                           imgMenuWord;
    Image                           imgMenuWordDown;
    Image                           imgMenuFont;
    Image                           imgMenuFontDown;

    Image                           imgMoney;
    Image                           imgMenuBtn;
    Image                           imgLeaveMenuBtn;
    private Image                   imgLace;
    private Image                   imgLaceLine;

    Image                           imgItemWordBlack;
    Image                           imgMenuItemBack;
    Image                           imgMenuItemSelect;
    Image                           imgMenuItemSelect2;
    Image                           imgItemBack;
    private Image                   imgEquent;
    
    private Image                   imgRefineryLv;
    private Image                   imgRefineryArrow;
    private Image   imgActorStateHpMpStart;
    private Image                   imgSKillShowBack;
    private Image                   imgSKillShowBackAn;
    private Image                   imgSkillQingYuan;
    private Image                   imgSkillXuanTian;
    private Image                   imgSkillTianShu;
    private Image                   imgSKillShow;
    private Image                      imgSkillNo;
    private Image                   imgSkillBack;
    private Image                   imgSkillNameBack1;
    private Image                   imgSkillNameBack2;
    private Image                   imgSkillNameBack3;
    private Image                   imgSkillName;
    private Image   imgSkillNameSelect;
    Image            imgSkillCoolBack;
    private Image                      imgSkillBackPoint;
    private Image                           imgSkillIcon;
    private Image[]                 imgRefineryItem;
    PaintUnit                       imgKey9;

    boolean showInputNumBox;
    int inputItemCntWidth;
    int[]                           popMenuItems;
    private MyItem[]                refineryNeedItem;
    private int[]                   refineryNeedItemCount;
    private int                     refineryPrice;
    private PaintUnit itemRefFire;
    private Image                   imgSwordRefLight;
    private PaintUnit               swordLitian;
    private PaintUnit               swordRefStone;
    private PaintUnit               swordRefFire;
    private PaintUnit               swordRefCenser;

    private Image                   imgRefSuccessWord;

    private int                     playingRefineryCount;

    int curTab;
    private MyItem[]                refineryBag;
    private int                     refineryTypeSelectIdx;
    private int                     refineryBagIdx;
    public boolean                  isPlayingRefinery;
    int                             AndroidOffsetX;
    StringManager                   strMgr;
    Sms                             sms;
    ImageManager                    imgMgr;
    AnimationManager                aniMgr;
    Dialog                          dlg;
    
    public void loadMenuResources() {
        retTxt = strMgr.getString((short) 28);
        createTxt = strMgr.getString((short) 195);
        setVolTxt = strMgr.getString((short) 194);
        saveGameTxt = strMgr.getString((short) 61);
        loadGameTxt = strMgr.getString((short) 62);
        volumeTxt = strMgr.getString((short) 63);
        helpTitleTxt = strMgr.getString((short) 64);
        retMainMenuTxt = strMgr.getString((short) 65);
        effortTxt = strMgr.getString((short) 225);
        uploadTxt = strMgr.getString((short) 226);
        savingTxt = strMgr.getString((short) 68);
        helpTxt = GameContext.helpTxt;

        bigAttackTitle = strMgr.getString((short) 136);

        // roleInfo
        dpTitle = strMgr.getString((short) 137);
        hpTitle = strMgr.getString((short) 133);
        mpTitle = strMgr.getString((short) 134);
        apTitle = strMgr.getString((short) 138);
        avoidProbTitle = strMgr.getString((short) 139);

        lookTitle = strMgr.getString((short) 142);
        okTxt = strMgr.getString((short) 27);
        lianhuaTxt = strMgr.getString((short) 231);
        learnTxt = strMgr.getString((short) 106);
        // takeTxt and equipTxt are both loaded from id 52.
        takeTxt = strMgr.getString((short) 52);
        cuilianTxt = strMgr.getString((short) 50);

        mainMissionTitle = strMgr.getString((short) 56);
        missionItemTxt = strMgr.getString((short) 96);
        subMissionTitle = strMgr.getString((short) 57);
        equipTxt = strMgr.getString((short) 52);
        awardTxt = strMgr.getString((short) 157);
        awardMoneyTxt = strMgr.getString((short) 83);
        awardSkillTxt = strMgr.getString((short) 232);
        awardExTxt = strMgr.getString((short) 135);
        missionCompleteTxt = strMgr.getString((short) 21);
        missionNotCompleteTxt = strMgr.getString((short) 22);
        missionNoLook = strMgr.getString((short) 98);
        missionFail = strMgr.getString((short) 192);
        noName = strMgr.getString((short) 97);
        descTitle = strMgr.getString((short) 146);

        mainMissionName = strMgr.getString((short) 223);
        subMissionName = strMgr.getString((short) 224);
        // The mini map is loaded after all the text, as the last step of loading menu resources.
        loadMiniMap();
    }

    public void loadImages() {
        imgActorStateBack = imgMgr.getImage((short) 16);
        // The mask is a tenth of the screen width plus 2 pixels. For example, a 240-pixel screen
        // gives 26.
        int MASK_WIDTH  = (Page.SCREEN_WIDTH / 10) + 2;
        int MASK_HEIGHT = Page.SCREEN_HEIGHT;
        int TRANSPARENCY    = 65;
        int MASK_COLOR      = 0;
        imgMask = GameContext.createMaskImage(MASK_WIDTH, MASK_HEIGHT, MASK_COLOR, TRANSPARENCY);
        
        imgEffort = imgMgr.getImage((short) 29);
        imgEffortName = imgMgr.getImage((short) 65);
        popMenuItems = new int[6];
        imgMenuBack = imgMgr.getImage((short) 45);
        imgEffortLight = imgMgr.getImage((short) 33);
        imgEffortPoint = imgMgr.getImage((short) 34);
        imgEffortNum = imgMgr.getImage((short) 60);
        imgEffortNumAn = imgMgr.getImage((short) 60);
        imgEquent = imgMgr.getImage((short) 73);
        imgSkillNameBack1 = imgMgr.getImage((short) 20);
        imgSkillNameBack2 = imgMgr.getImage((short) 21);
        imgSkillNameBack3 = imgMgr.getImage((short) 22);
        imgSkillName = imgMgr.getImage((short) 28);
        imgSkillNameSelect = imgMgr.getImage((short) 49);
        imgSkillBack = imgMgr.getImage((short) 24);
        // imgSkillNo matches imgSkillBack pixel for pixel, so it can be drawn over a skill slot to
        // dim it.
        int[] imgBuf = new int[imgSkillBack.getWidth()
                * imgSkillBack.getHeight()];
        // ARGB value with alpha 0x64 (100 of 255) and black colour. It is shared by both overlay
        // images built here.
        int semiBlack = 0x64000000;
        for (int index = 0, cnt = imgBuf.length; index < cnt; index++)
            imgBuf[index] = semiBlack;
        imgSkillNo = Image.createRGBImage(imgBuf, imgSkillBack.getWidth(),
                imgSkillBack.getHeight(), true);
        imgSkillBackPoint = imgMgr.getImage((short) 23);
        imgSkillIcon = imgMgr.getImage((short) 214);
        imgSkillTianShu = imgMgr.getImage((short) 25);
        imgSkillQingYuan = imgMgr.getImage((short) 26);
        imgSkillXuanTian = imgMgr.getImage((short) 27);
        imgSKillShow = imgMgr.getImage((short) 58);
        imgSKillShowBack = imgMgr.getImage((short) 59);
        imgSKillShowBackAn = imgMgr.getImage((short) 230);

        imgEffortHeard = imgMgr.getImage((short) 35);
        imgMenuTitle = imgMgr.getImage((short) 64);
        imgMenuTitleBackLine = imgMgr.getImage((short) 32);
        imgMenuTitleBackLR = imgMgr.getImage((short) 63);
        imgMenuWordAn = imgMgr.getImage((short) 47);
        imgItemWordBlack = imgMgr.getImage((short) 40);
        imgMissionBack = imgMgr.getImage((short) 62);

        imgMenuWord     = imgMgr.getImage((short) 278);
        imgMenuWordDown = imgMgr.getImage((short) 279);
        imgMenuFont = imgMgr.getImage((short) 280);
        imgMenuFontDown = imgMgr.getImage((short) 281);
        int[] imgBack = new int[18 * 18];
        for (int index = 0, cnt = imgBack.length; index < cnt; index++)
            imgBack[index] = semiBlack;
        // The 18x18 semi-black square is drawn as the skill cooldown cover.
        imgSkillCoolBack = Image.createRGBImage(imgBack, 18, 18, true);
        imgMoney = imgMgr.getImage((short) 50);

        imgMenuBtn = imgMgr.getImage((short) 18);
        imgLeaveMenuBtn = imgMgr.getImage((short) 282);

        imgLace = ImageManager.getInstance().getImage((short) 38);
        imgLaceLine = ImageManager.getInstance().getImage((short) 37);
        imgMenuItemBack = imgMgr.getImage((short) 30);
        imgMenuItemSelect = imgMgr.getImage((short) 31);
        imgMenuItemSelect2 = imgMgr.getImage((short) 266);
        imgItemBack = imgMgr.getImage((short) 67);
        imgMenuIcon = imgMgr.getImage((short) 68);
        imgFaZhen = imgMgr.getImage((short) 17);
        imgActorGodMp = imgMgr.getImage((short) 39);
        imgRefineryLv = imgMgr.getImage((short) 51);
        imgRefineryArrow = imgMgr.getImage((short) 69);

        // The four refinery item images are consecutive ids 53 to 56.
        imgRefineryItem = new Image[4];
        for (int index = 0; index < 4; index++)
            imgRefineryItem[index] = imgMgr.getImage((short) (index + 53));
        imgSwordRefLight = imgMgr.getImage((short) 52);
        imgRefSuccessWord = imgMgr.getImage((short) 72);
        swordRefStone = new PaintUnit();
        aniMgr.getAnimation((short) 12, swordRefStone);
        // Animation 12 is centred horizontally. Each unit's actId is set before initFrame so the
        // frame state matches that action.
        swordRefStone.actId = 0;
        swordRefStone.x = Page.SCREEN_WIDTH >> 1;
        swordRefStone.y = 200;
        swordRefStone.initFrame();

        swordLitian = new PaintUnit();
        aniMgr.getAnimation((short) 128, swordLitian);
        swordLitian.actId = 0;
        swordLitian.x = Page.SCREEN_WIDTH >> 1;
        swordLitian.y = 176;
        swordLitian.initFrame();

        // Animation 13 is loaded into three separate units, each with its own actId, so the fire,
        // censer and item fire run independently.
        swordRefFire = new PaintUnit();
        aniMgr.getAnimation((short) 13, swordRefFire);
        swordRefFire.actId = 2;
        swordRefFire.x = Page.SCREEN_WIDTH >> 1;
        swordRefFire.y = 265;
        swordRefFire.initFrame();

        swordRefCenser = new PaintUnit();
        aniMgr.getAnimation((short) 13, swordRefCenser);
        swordRefCenser.actId = 0;
        swordRefCenser.x = Page.SCREEN_WIDTH >> 1;
        swordRefCenser.y = 265;
        swordRefCenser.initFrame();

        itemRefFire = new PaintUnit();
        aniMgr.getAnimation((short) 13, itemRefFire);
        itemRefFire.actId = 1;
        itemRefFire.x = (Page.SCREEN_WIDTH >> 1) - 10;
        itemRefFire.y = 180;
        itemRefFire.initFrame();
        imgActorStateHpMpStart = imgMgr.getImage((short) 61);

        imgKey9 = new PaintUnit();
        aniMgr.getAnimation((short) 146, imgKey9);
        imgKey9.actId = 0;
        imgKey9.initFrame();
        
        loadSkillShowImages();
        loadKeypadImages();
    }


    /**
     * Strong refining requires at least twice refineryPrice in curSkillCount but deducts
     * refineryPrice only once. With a price of 50, the actor needs 100 and is left with 50 less.
     */
    private void doStrongRefineryOk() {
        if (GameContext.actor.curSkillCount < (refineryPrice << 1)) {
            showNotEnoughSkillCount("\u65e0\u6cd5\u70bc\u5316"); 
        } else {
            isPlayingRefinery = true;
            playingRefineryCount = 0;

            // Type 0 restarts the censer, fire and stone animations. Any other type restarts only
            // itemRefFire. Each animation gets its action id before initFrame so it starts from
            // the new action's first frame.
            if (refineryTypeSelectIdx == 0) {
                swordRefCenser.actId = 3;
                swordRefCenser.initFrame();

                swordRefFire.initFrame();
                swordRefStone.actId = 1;
                swordRefStone.initFrame();
            } else {
                itemRefFire.initFrame();
            }

            // Read the bag item before the loop, so the same entry is used afterwards whatever
            // addItem does to the bag.
            MyItem bagItem = refineryBag[refineryBagIdx];

            // Each required item is passed to addItem by id with its matching count from
            // refineryNeedItemCount. The two arrays must be the same length and in the same order.
            for (int index = 0, cnt = refineryNeedItem.length; index < cnt; index++)
                GameContext.actor.addItem(refineryNeedItem[index].item.id,
                        refineryNeedItemCount[index], false);

            GameContext.actor.curSkillCount -= refineryPrice;
            bagItem.use();
            // The bag item is removed only when it is type 10 and the item being created is not
            // type 8. Otherwise use() alone decides what remains of it.
            if (bagItem.item.type == 10 && createItem.item.type != 8)
                GameContext.actor.removeItem(bagItem.getId());
        }
    }

    private final void doEffortTabPoint(int px, int py) {
        if (!isSelectName && effortTest != null)
        doEffortDetailPoint(px, py);
    }

    /**
     * There are five 16-pixel rows starting at y 49 in a band 80 high, giving indices 0 to 4. For
     * example, y 81 gives (81-49)/16 = 2. The clamp keeps the bottom edge at index 4.
     */
    private final void doEffortSubPoint(int px, int py) {
        int pointerIndex = -1;
        if (GameContext.point(px, py, 4, 49, 52, 80)) {
            pointerIndex = (py - 49) / 16;
            if (pointerIndex >= 4)
                pointerIndex = 4;
        }
        if (pointerIndex != -1) {
            // Tapping the row that is already selected acts like the confirm key. This happens
            // only when a list is loaded.
            if (pointerIndex == selectEffortNameIndex && effortTest != null) {
                doEffortTabKey(-5);
            } else {
                selectEffortNameIndex = pointerIndex;
                // Row 4 has no effort list, so effortTest is cleared. A null effortTest also stops
                // doEffortTabPoint from reaching the detail handler.
                if (selectEffortNameIndex == 4)
                    effortTest = null;
                else
                    effortTest = EffortManager.getInstance()
                            .getCurSelectEffortArray(selectEffortNameIndex);
                // A new category always starts scrolled to the top with its first entry selected.
                startEffortIndex = 0;
                selectEffortIndex = 0;
            }
        }
    }

    /**
     * The two 13x13 arrow boxes at x 221 are forwarded as the up and down keys instead of moving
     * the selection here.
     */
    private final void doEffortDetailPoint(int px, int py) {
        if (GameContext.point(px, py, 221, 51, 13, 13))
            GameContext.page.keyPressed(-1);
        else if (GameContext.point(px, py, 221, 185, 13, 13))
            GameContext.page.keyPressed(-2);
        else {
            int pointerIndex = -1;
            int TAB_ITEM_CNT = 6;

            // At most six rows are visible. Shorter lists shrink the hit area, so an empty list
            // gives a zero-height box that no tap can hit.
            if (TAB_ITEM_CNT > effortTest.length)
                TAB_ITEM_CNT = effortTest.length;
            int TAB_ITEM_WIDTH = 149;
            int TAB_ITEM_HEIGHT = 24;
            if (GameContext.point(px, py, 69, 55, TAB_ITEM_WIDTH,
                    TAB_ITEM_CNT * TAB_ITEM_HEIGHT)) {
                // Rows are 24 pixels high from y 55. For example, y 110 gives row 2. The clamp
                // keeps the bottom edge on the last visible row.
                pointerIndex = (py - 55) / TAB_ITEM_HEIGHT;
                if (pointerIndex >= TAB_ITEM_CNT - 1)
                    pointerIndex = TAB_ITEM_CNT - 1;
            }
            if (pointerIndex != -1) {
                // The visible row is offset by startEffortIndex to get the index in the whole
                // list.
                selectEffortIndex = startEffortIndex + pointerIndex;
            }
        }
    }

    /**
     * The return button is always checked first. After that, only one layer gets the tap, in this
     * order: tab bar, sms, number input box, dialog, item grid.
     */
    public final void doStorePoint(int px, int py) {
        doReturnButtonsPoint(px, py);
        if (tabActive == false)
            doStoreTabActivePoint(px, py);
        else if (sms.isShowing())
            sms.pointerPressed(px, py);
        else if (showInputNumBox)
            doInputNumBoxPoint(px, py);
        else if (dlg.isAvailable())
            dlg.pointerPressed(px, py);
        else
            doStoreKeyActivePoint(px, py);
    }

    /**
     * The left tab starts at AndroidOffsetX + 26. The right tab is its mirror, ending the same
     * distance from the right edge. The first tap on a tab switches to it and resets the cursor. A
     * second tap on the current tab gives focus to the grid.
     */
    private final void doStoreTabActivePoint(int px, int py) {
        int TAB_POS = AndroidOffsetX + 26;
        final int BOX_X = TAB_POS;
        if (GameContext.point(px, py, BOX_X, 48, 56, 22)) {
            if (curTab != 9) {
                curTab = 9;
                // The buy tab is rebuilt from storeItemsBuffer. The index, row and cached texts
                // are reset before refreshStoreItem, so the old tab's description is not shown.
                showStore(storeItemsBuffer);
                storeItemIndex = 0;
                storeRow = 0;
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
            } else {
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
                tabActive = true;
            }
        }
        if (GameContext.point(px, py, Page.SCREEN_WIDTH - BOX_X - 56, 48, 56, 22)) {
            if (curTab != 10) {
                curTab = 10;
                showSaleStore();
                storeItemIndex = 0;
                storeRow = 0;
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
            } else {
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
                tabActive = true;
            }
        }
    }

    private final void doInputNumBoxPoint(int px, int py) {
        // The right arrow moves with the width of the count text, 120 plus inputItemCntWidth, so
        // it stays just after the number.
        int ARROW_RIGHT_X = 120 + inputItemCntWidth;
        if (GameContext.point(px, py, 107, 158, 14, 14))
            GameContext.page.keyPressed(-3);
        else if (GameContext.point(px, py, ARROW_RIGHT_X, 158, 14, 14))
            GameContext.page.keyPressed(-4);
    }

    /**
     * The arrow boxes at x 205 queue the up and down keys through addKey instead of calling
     * keyPressed.
     */
    private final void doStoreKeyActivePoint(int px, int py) {
        if (GameContext.point(px, py, 205, 81, 13, 13)) {
            GameContext.page.addKey(-1, 0);
        } else if (GameContext.point(px, py, 205, 174, 13, 13)) {
            GameContext.page.addKey(-2, 0);
        } else {
            // The grid is 6 columns of 30 pixels by 4 rows of 28 pixels, with its origin at (29,
            // 79).
            int dx = px - 29;
            int dy = py - 79;
            int selectCol = dx / 30;
            int selectRow = dy / 28;
            // dx and dy must be checked for negative values. Integer division rounds toward zero,
            // so a tap up to 29 pixels left of the grid would otherwise land in column 0.
            if (dx >= 0 && dy >= 0)
                if (selectCol >= 0 && selectCol < 6)
                    if (selectRow >= 0 && selectRow < 4) {
                        // storeRow is the first visible row, so the index is (storeRow +
                        // selectRow) * 6 + selectCol. For example, storeRow 2, row 1, column 3
                        // gives 21.
                        int storeItemIndexbuf = storeRow * 6 + selectRow * 6
                                + selectCol;
                        // Cells past the end of storeItems are ignored. A tap on the selected cell
                        // sends confirm, and a tap on any other cell only moves the selection.
                        if (storeItemIndexbuf < storeItems.length) {
                            if (storeItemIndex != storeItemIndexbuf) {
                                storeItemIndex = storeItemIndexbuf;
                                refreshStoreItem();
                            } else
                                GameContext.page.addKey(-5, 0);
                        }
                    }
        }
    }


    /**
     * The leave button sits at the right edge, two button heights (each including 4 pixels of
     * padding) down from the top. It sends the same key as the right soft button.
     */
    public boolean doReturnButtonsPoint(int px, int py) {
        int MENU_W = imgLeaveMenuBtn.getWidth();
        int MENU_H = imgLeaveMenuBtn.getHeight() + 4;
        if (GameContext.point(px, py, Page.SCREEN_WIDTH - MENU_W, MENU_H << 1,
                MENU_W, MENU_H)) {
            GameContext.page.addKey(-7, 0);
            return true;
        }
        return false;
    }
    
    /**
     * The soft buttons span the bottom strip. The left one sends -6 and the right one sends -7.
     * The return value tells the caller whether the tap was consumed.
     */
    public final boolean doButtonsPoint(int px, int py) {
        boolean did = false;
        int MENU_W = imgMenuBtn.getWidth();
        int MENU_H = imgMenuBtn.getHeight() + 4;
        int MENU_Y = Page.SCREEN_HEIGHT - MENU_H;
        if (GameContext.point(px, py, 0, MENU_Y, MENU_W, MENU_H)) {
            GameContext.page.addKey(-6, 0);
            did = true;
        } else if (GameContext.point(px, py, Page.SCREEN_WIDTH - MENU_W, MENU_Y,
                MENU_W, MENU_H)) {
            GameContext.page.addKey(-7, 0);
            did = true;
        } 

        return did;
    }

    /**
     * While an item script is running and not finished, taps inside an active tab are dropped.
     */
    public final void doMenuPoint(int px, int py) {
        if (tabActive == false) {
            doTabListPoint(px, py);
        } else if ((GameContext.itemScript == null || GameContext.itemScript
                .isEnd())) {
            doTabPoint(px, py);
        }
    }

    /**
     * The tab strip is 420 pixels wide and centred, with 60-pixel tabs giving indices 0 to 6. For
     * example, on a 480-pixel screen TAB_X is 30, and px 160 gives tab 2. The clamp keeps the
     * right edge on tab 6.
     */
    private final void doTabListPoint(int px, int py) {
        int TAB_X = (Page.SCREEN_WIDTH - 420) >> 1;
        int MENU_H = imgMenuWord.getHeight();
        int pointerIndex = -1;
        if (GameContext.point(px, py, TAB_X, 7, 420, MENU_H)) {
            pointerIndex = (px - TAB_X) / 60;
            if (pointerIndex > 6)
                pointerIndex = 6;
        }
        // The first tap on a tab only highlights it. Tapping the highlighted tab again enters it
        // through doTabSwitch.
        if (pointerIndex == curTab) {
            tabActive = true;
            doTabSwitch();
        } else if (pointerIndex != -1) {
            curTab = pointerIndex;
        }
    }
}
