package com.fs.arpg;

import java.io.DataInputStream;
import javax.microedition.lcdui.Image;

/**
 * Menu/tab view.
 */
public class MenuView implements PageSize {

    private MyItem[] refineryNeedItem;
    private MyItem createItem;
    private int refineryNeedCnt;
    private int refineryPrice;
    private int[] refineryNeedItemCount;
    private int[] refineryHaveItemCount;
    private PaintUnit swordRefCenser;
    private PaintUnit swordRefFire;
    private PaintUnit swordRefStone;
    private PaintUnit itemRefFire;
    private int playingRefineryCount;
    private MyItem curMenuItem;
    private MyItem[] bagItems;
    private int menuItemStartRow;
    private int menuItemSelect;
    private int menuItemTitleSelect;
    /**
     * This holds the actor level needed to refine item 200, indexed by its current level. The 9
     * entries cover current levels 0 to 8.
     */
    final byte SUPER_SWORD_NEED_LV[] = { 1, 1, 1, 1, 1, 40, 40, 50, 50 };

    boolean saving;
    int savingStep;

    boolean teaching;

    boolean tabActive;

    int curTab;

    private boolean enforceArmorIsArmor;

    private MyItem[] refineryBag;

    private boolean isSelectRefineryType;

    private int refineryTypeSelectIdx;

    private int refineryBagIdx;

    private int refineryBagStartIdx;

    public boolean isPlayingRefinery;

    FishFont font;
    StringManager strMgr;
    ImageManager imgMgr;
    Dialog dlg;

    private final void doRefineryTabKey(int key) {
        if (isPlayingRefinery) {

        } else if (isSelectRefineryType) {
            switch (key) {
            // 52 and 54 are the key codes of the 4 and 6 number keys. The three refinery types
            // wrap around from 0 to 2.
            case 52:
            case -3:
                refineryTypeSelectIdx--;
                if (refineryTypeSelectIdx < 0) {
                    refineryTypeSelectIdx = 2;
                }
                prepareRefinery(refineryTypeSelectIdx);
                break;
            case -4:
            case 54:
                refineryTypeSelectIdx++;
                if (refineryTypeSelectIdx > 2) {
                    refineryTypeSelectIdx = 0;
                }
                prepareRefinery(refineryTypeSelectIdx);
                break;
            case -6:
            case -5:
            case 53:
                // Leaving type selection needs a bag. getRefineryItemFromActorBag returns null
                // when nothing matches.
                if (refineryBag != null)
                    isSelectRefineryType = false;
                break;
            case -7:
                tabActive = false;
                // Closing the tab or backing out reminds any waiting script with zero arguments
                // and then drops it, so it is notified only once.
                if (GameContext.page.script != null) {
                    GameContext.page.script.remind(0, 0, null);
                    GameContext.page.script = null;
                }
                break;
            }
        } else {
            switch (key) {
            case 52:
            case -3:
                refineryBagIdx--;
                // This can drop the start to -1 for a moment when the index goes below 0. The wrap
                // block below then overwrites it, so the two steps must stay in this order.
                if (refineryBagIdx < refineryBagStartIdx) {
                    refineryBagStartIdx--;
                }

                if (refineryBagIdx < 0) {
                    refineryBagIdx = refineryBag.length - 1;
                    // Wrapping from the first entry to the last places the window so that the last
                    // entry sits on its bottom row. For example, 10 entries give index 9 and start
                    // 3, showing entries 3 to 9 in the 7-row list.
                    refineryBagStartIdx = refineryBag.length > 7 ? refineryBagIdx - 7 + 1 : 0;
                }

                initRefineryData(refineryBag[refineryBagIdx]);
                break;
            case -4:
            case 54:
                refineryBagIdx++;
                // The list shows 7 rows, so the window scrolls one row once the index moves past
                // its bottom. For example, start 0 and index 7 move the start to 1.
                if ((refineryBagIdx - refineryBagStartIdx) >= 7) {
                    refineryBagStartIdx++;
                }

                // Moving past the last entry wraps to the top and resets the window to the first
                // page.
                if (refineryBagIdx > refineryBag.length - 1) {
                    refineryBagIdx = 0;
                    refineryBagStartIdx = 0;
                }

                initRefineryData(refineryBag[refineryBagIdx]);
                break;
            case -6:
            case -5:
            case 53:
                // Entries of type 7 cannot be confirmed here.
                if (refineryBag[refineryBagIdx].item.type == 7) {
                    // do nothing
                } else if (teaching) {
                    doRefineryOk();
                } else
                    doRefineryTabFire();
                break;
            case -7:
                isSelectRefineryType = true;
                if (GameContext.page.script != null) {
                    GameContext.page.script.remind(0, 0, null);
                    GameContext.page.script = null;
                }
                break;
            }
        }
    }

    private void doRefineryOk() {
        // Starting the animation first makes the refinery tab ignore keys until it ends.
        isPlayingRefinery = true;
        playingRefineryCount = 0;
        // Type 0 plays the sword animation set. Every other type plays only the item fire.
        if (refineryTypeSelectIdx == 0) {
            swordRefCenser.actId = 3;
            swordRefCenser.initFrame();
            swordRefFire.initFrame();
            swordRefStone.actId = 1;
            swordRefStone.initFrame();
        } else {
            itemRefFire.initFrame();
        }

        MyItem item = refineryBag[refineryBagIdx];
        item.use();
        // The source is taken out of the bag only when it is type 10 and the result is not type 8.
        if (item.item.type == 10 && createItem.item.type != 8) {
            GameContext.actor.removeItem(item.getId());
        }
    }

    private void doRefineryTabFire() {
        if (isPlayingRefinery) {

        } else {
            if (refineryBag[refineryBagIdx].item.type == 10 || refineryBag[refineryBagIdx].lv < refineryBag[refineryBagIdx].getUpgradeMaxLv()) {
                if (GameContext.actor.curSkillCount < refineryPrice) {
                    showNotEnoughSkillCount("无法炼化");
                } else {
                    // The table is indexed by the sword's current level, which gives the actor
                    // level needed to reach the next level. For example, a sword at level 5 needs
                    // actor level 40 to reach level 6.
                    if (refineryBag[refineryBagIdx].item.id == 200 && SUPER_SWORD_NEED_LV[refineryBag[refineryBagIdx].lv] > GameContext.actor.getLevel()) {
                        StringBuffer desc = new StringBuffer("炼化").append(refineryBag[refineryBagIdx].lv + 1).append("等级的离天主角需要达到").append(
                                SUPER_SWORD_NEED_LV[refineryBag[refineryBagIdx].lv]).append("级");
                        dlg.showMessageBox(desc.toString());
                        return;
                    }
                    boolean not_enough = false;
                    int i;
                    for (i = 0; i < refineryNeedCnt; i++) {
                        if (refineryHaveItemCount[i] < refineryNeedItemCount[i]
                                && (refineryNeedItem[i].item.id != 400 || !GameContext.actor.haveItem((short) 424, 1))) {
                            not_enough = true;
                            break;
                        }
                    }
                    // The loop stops at the first short material, so i still names that material
                    // here.
                    if (not_enough) {
                        StringBuffer desc = new StringBuffer();
                        // Forcing a refine without the materials costs twice the price. For
                        // example, a price of 30 asks for 60.
                        desc.append("缺少足够的").append(refineryNeedItem[i].item.name).append("，无法炼化。&").append("是否消耗{双倍真元}强行炼化？&需要消耗").append(refineryPrice * 2).append("点}真元。");
                        // The button box op code selects what runs when the player confirms. The
                        // forced refine and the normal refine use different codes.
                        dlg.btnBoxOp = 130;
                        dlg.showButtonBox(desc.toString().toCharArray());
                    } else {
                        dlg.btnBoxOp = 119;
                        dlg.showButtonBox("确认是否立刻进行炼化".toCharArray());
                    }
                }
            } else {
                dlg.showMessageBox("已达到最高级".toString());
            }
        }
    }

    private final void doEnforceTeachKey(int key) {

    }

    private final void doArmorTeachKey(int key) {

    }

    private final void showArmorTabRow(String message) {
        dlg.closeMessageBox();
        char[] text = message.toCharArray();
        // The three lengths split the message into runs colored white, red and white. Characters
        // past the 11th are not covered by these runs.
        int[] boldLen = { 6, 2, 3 };
        int[] boldColor = { 0xFFFFFF, 0xFF0000, 0xFFFFFF };
        dlg.showMultiColorBox(text, boldLen, boldColor);
    }

    Image imgActorIcon;

    Image imgMissionIcon;

    char[] mapPosTitle;

    char[] missionPosTitle;

    short[] mapIds;

    short[] mapXs;

    short[] mapYs;

    char[][] mapNames;

    int miniMapWidth;

    int miniMapHeight;

    short[] mapRelationSrcs;

    short[] mapRelationDsts;

    byte[] mapRelationLines;

    int mapBlockWidth;
    int mapBlockHeight;

    public final void loadMiniMap() {
        imgActorIcon = imgMgr.getImage((short) 43);
        imgMissionIcon = imgMgr.getImage((short) 44);
        mapPosTitle = strMgr.getString((short) 74);
        missionPosTitle = strMgr.getString((short) 158);

        DataInputStream in = null;
        try {
            in = Util.open("/minimap");
            // The minimap file holds the block size, then a count of map records of id, x, y and a
            // UTF name, then a count of link records of source, destination and a byte.
            mapBlockWidth = in.readByte();
            mapBlockHeight = in.readByte();
            int mapCount = in.readShort();
            mapIds = new short[mapCount];
            mapXs = new short[mapCount];
            mapYs = new short[mapCount];
            mapNames = new char[mapCount][];

            for (int i = 0; i < mapCount; i++) {
                short mapId = in.readShort();
                short x = in.readShort();
                short y = in.readShort();
                String name = in.readUTF();
                mapIds[i] = mapId;
                mapXs[i] = x;
                mapYs[i] = y;
                mapNames[i] = name.toCharArray();

                // The minimap size is the largest x and y seen plus a 20-pixel margin. The widths
                // are not reset first, so calling this again keeps the larger earlier size.
                if (miniMapWidth < x) {
                    miniMapWidth = x;
                }
                if (miniMapHeight < y) {
                    miniMapHeight = y;
                }
            }
            miniMapWidth += 20;
            miniMapHeight += 20;

            int lineCount = in.readShort();
            mapRelationSrcs = new short[lineCount];
            mapRelationDsts = new short[lineCount];
            mapRelationLines = new byte[lineCount];
            for (int i = 0; i < lineCount; i++) {
                mapRelationSrcs[i] = in.readShort();
                mapRelationDsts[i] = in.readShort();
                mapRelationLines[i] = in.readByte();
            }

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            in.close();
        } catch (Exception e) {
            // nothing
        }
    }

    public void startSaving() {
        // Every save starts from step 0.
        saving = true;
        savingStep = 0;
    }

    public void endSaving() {
        saving = false;
        savingStep = 0;
    }

    private MyItem[] getItemFromActorBag(int tabId) {
        MyItem[] tmpItems;
        MyItem[] items;
        int itemCnt;

        itemCnt = GameContext.actor.itemSize();
        tmpItems = new MyItem[itemCnt];
        int j = 0;
        // The bag is walked from its last entry to its first, so newer entries come first before
        // the sort.
        for (int i = itemCnt - 1; i >= 0; i--) {
            MyItem item = (MyItem) GameContext.actor.items.value(i);
            if (tabId == 0 && item.item.isCanEquip()) {
                tmpItems[j] = item;
                j++;
            } else if (tabId == 1 && (item.item.type == 0 || item.item.type == 7 || item.item.type == 8)) {
                tmpItems[j] = item;
                j++;
            } else if (tabId == 2 && item.item.type == 9) {
                tmpItems[j] = item;
                j++;
            }
        }
        items = new MyItem[j];
        System.arraycopy(tmpItems, 0, items, 0, j);
        int count = items.length;
        for (int i = 0; i < count; i++) {
            for (int j2 = i + 1; j2 < count; j2++) {
                // An entry is swapped whenever it has the larger type or a nonzero id. The result
                // is therefore not a plain sort by type.
                if (items[i].item.type > items[j2].item.type || items[i].item.id != 0) {
                    MyItem item = items[i];
                    items[i] = items[j2];
                    items[j2] = item;
                }
            }
        }
        return items;
    }

    private MyItem[] getRefineryItemFromActorBag(int type) {
        MyItem[] tmpItems;
        MyItem[] items;
        int itemCnt;
        // Sword and armor each have 6 slots and the ring has 6. Every owned piece lowers its
        // count, and any slots still missing are filled below with placeholder items 528, 529 or
        // 530.
        int missingSword = 6;
        int missingArmor = 6;
        int missingRing = 6;

        itemCnt = GameContext.actor.itemSize();
        tmpItems = new MyItem[itemCnt];
        int j = 0;
        int i;
        // Type 1 lists owned items 500 to 506. Type 2 lists owned items 507 to 527.
        if (type == 1) {
            for (i = 0; i < 3; i++) {
                if (GameContext.actor.getItemCount((short) (500 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (500 + i));
                    j++;
                    missingSword--;
                }
            }
            for (i = 0; i < 3; i++) {
                if (GameContext.actor.getItemCount((short) (503 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (503 + i));
                    j++;
                    missingArmor--;
                }
            }
            for (i = 0; i < 1; i++) {
                if (GameContext.actor.getItemCount((short) (506 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (506 + i));
                    j++;
                    missingRing--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (201 + i)) != 0) {
                    missingSword--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (207 + i)) != 0) {
                    missingArmor--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (213 + i)) != 0) {
                    missingRing--;

                }
            }
        } else if (type == 2) {
            for (i = 0; i < 0 + 1; i++) {

                if (GameContext.actor.getItemCount((short) (507 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (507 + i));
                    j++;
                }
            }

            for (i = 0; i < 8; i++) {

                if (GameContext.actor.getItemCount((short) (508 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (508 + i));
                    j++;
                }
            }

            for (i = 0; i < 12; i++) {

                if (GameContext.actor.getItemCount((short) (516 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (516 + i));
                    j++;
                }
            }
        }
        if (type != 2) {

            for (i = 0; i < itemCnt; i++) {
                MyItem item = (MyItem) GameContext.actor.items.value(i);
                if (type == 0 && item.item.id == 200) {
                    tmpItems[j] = item;
                    j++;
                    // Counting item 200 lowers missingArmor, but the placeholders are only added
                    // for type 1.
                    missingArmor--;
                } else if (type == 1 && item.item.isCanEquip() && item.item.id != 200) {
                    tmpItems[j] = item;
                    j++;
                }
            }
        }
        if (type == 1) {
            for (i = 0; i < missingSword; i++) {
                tmpItems[j] = new MyItem((short) (528));
                j++;
            }
            for (i = 0; i < missingArmor; i++) {
                tmpItems[j] = new MyItem((short) (529));
                j++;
            }
            for (i = 0; i < missingRing; i++) {
                tmpItems[j] = new MyItem((short) (530));
                j++;
            }
        }

        // With nothing found the bag is null rather than an empty array.
        if (j == 0) {
            items = null;
        } else {
            items = new MyItem[j];
            System.arraycopy(tmpItems, 0, items, 0, j);
            int count = items.length;
            for (i = 0; i < count; i++) {
                for (int j2 = i + 1; j2 < count; j2++) {
                    // The pass never swaps a type 10 entry forward, so type 10 entries keep their
                    // place relative to the entries after them.
                    if (items[i].item.type > items[j2].item.type && items[i].item.type != 10) {
                        MyItem item = items[i];
                        items[i] = items[j2];
                        items[j2] = item;
                    }
                }
            }
            // This runs after the type sort, so equipped items end up at the front.
            chestBag(items);
        }
        return items;
    }

    /**
     * Each equipped item moves to just after the equipped items already ahead of it. The
     * unequipped items between shift one place right, so both groups keep their order.
     */
    private void chestBag(MyItem[] items) {
        int count = items.length;
        for (int i = 0; i < count; i++) {
            MyItem item = items[i];
            if (GameContext.actor.isEquip(item.item, item.lv)) {
                int j = 0;
                for (int idx = i; idx > 0; idx--) {
                    if (GameContext.actor.isEquip(items[idx - 1].item, items[idx - 1].lv)) {
                        j = idx;
                        break;
                    }
                    items[idx] = items[idx - 1];
                }

                items[j] = item;
            }
        }
    }

    public void getRefineryItemFromItem(short id) {
        MyItem item = GameContext.actor.getMyItemFromId(id);
        // Item 200 maps to type 0. Type 8 items and type 10 items with ids 507 to 527 map to type
        // 2, and everything else maps to type 1.
        int type = 1;
        if (id == 200) {
            type = 0;
        } else if (item.item.type == 8) {
            type = 2;
        } else if (item.item.type == 10 && id >= 507 && id < 528) {
            type = 2;
        }
        refineryTypeSelectIdx = type;
        refineryBag = getRefineryItemFromActorBag(type);
        for (int i = 0; i < refineryBag.length; i++) {
            if (id == refineryBag[i].item.id) {
                refineryBagIdx = i;
                // The window starts at the 7-row page that holds the item. For example, index 9
                // gives start 7.
                refineryBagStartIdx = refineryBagIdx / 7 * 7;
                break;
            }
        }

    }

    private void initItemsInMenu(int tabId) {
        bagItems = getItemFromActorBag(tabId);
    }

    private void doEnchantOk() {
        MyItem armor = enforceArmorIsArmor ? curMenuItem : refineryBag[refineryBagIdx];
        MyItem enforceItem = enforceArmorIsArmor ? refineryBag[refineryBagIdx] : curMenuItem;
        // Equipment slots are indexed by item type minus 1.
        MyItem oldEquip = GameContext.actor.equipmentItem[armor.getType() - 1];

        // An equipped armor is taken off before its enchant data is cleared and the new one
        // applied. It is then put back on and the base data is recomputed, so its stats are
        // counted once with the new enchant.
        if (armor == oldEquip) {
            armor.uninstall();
            GameContext.actor.equipmentItem[armor.getType() - 1] = null;
        }
        if (armor.isHaveOtherData()) {
            armor.clearOtherData();
        }
        enforceItem.use(armor);
        if (armor == oldEquip) {
            armor.install();
            GameContext.actor.equipmentItem[armor.getType() - 1] = armor;
            GameContext.actor.updateBaseData();
        }
        // The consumed enchant item leaves the bag only after it has been applied.
        GameContext.actor.removeItem(enforceItem.getId());
        menuItemTitleSelect = enforceArmorIsArmor ? 0 : 1;
        initItemsInMenu(menuItemTitleSelect);
        // The same armor object is looked up again in the rebuilt list so the cursor stays on it.
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] == armor) {
                menuItemSelect = i;
            }
        }
        // This clamps the cursor if the list has shrunk. With an empty list the index would become
        // -1.
        if (menuItemSelect >= bagItems.length) {
            menuItemSelect = bagItems.length - 1;
        }
        curMenuItem = bagItems[menuItemSelect];
        font.initOffset();
        // The grid shows 40 cells at 5 per row. For example, selection 47 scrolls to row
        // (47-40)/5+1 = 2.
        if (menuItemSelect >= 40) {
            menuItemStartRow = (menuItemSelect - 40) / 5 + 1;
        }

        // Under a script the menu closes and the script is reminded with 200. Otherwise the view
        // returns to tab 1.
        if (GameContext.page.script != null) {
            GameContext.page.showMenu = false;
            GameContext.page.script.remind(200, 0, null);
            GameContext.page.script = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name);
            buffer.append("淬炼成功");
            dlg.showMessageBox(buffer.toString());
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
        } else {
            curTab = 1;
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name);
            buffer.append("淬炼成功");
            dlg.showMessageBox(buffer.toString());
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
        }

    }

    private void doEnchantTabFire() {
        MyItem armor = enforceArmorIsArmor ? curMenuItem : refineryBag[refineryBagIdx];
        MyItem enforceItem = enforceArmorIsArmor ? refineryBag[refineryBagIdx] : curMenuItem;
        // An enchant item fits only the item type equal to its itemLvIndex plus 1.
        if (armor.item.type != enforceItem.item.itemLvIndex + 1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(enforceItem.item.name).append("只能给{").append(Item.getItemTypeName(enforceItem.item.itemLvIndex + 1)).append("}淬炼。");
            dlg.showMessageBox(buffer.toString());
        } else if (armor.lv < enforceItem.item.lvIndex) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name).append("的物品等级没有达到{").append(enforceItem.item.lvIndex).append("级}，无法淬炼。");
            dlg.showMessageBox(buffer.toString());
        } else {
            dlg.btnBoxOp = 111;
            // The player is warned when an existing enchant would be overwritten.
            if (armor.isHaveOtherData()) {
                dlg.showButtonBox("选择淬炼会{覆盖原有的淬炼效果}，是否继续".toCharArray());
            } else {
                dlg.showButtonBox("确认是否立刻进行淬炼".toCharArray());
            }
        }
    }

    private final void doEnchantTabKey(int key) {
        switch (key) {
        case 52:
        case -3:
            refineryBagIdx--;
            if (refineryBagIdx < refineryBagStartIdx) {
                refineryBagStartIdx--;
            }

            if (refineryBagIdx < 0) {
                refineryBagIdx = refineryBag.length - 1;
                refineryBagStartIdx = refineryBag.length > 7 ? refineryBagIdx - 7 + 1 : 0;
            }

            initEnchantDec(refineryBag[refineryBagIdx]);
            break;
        case -4:
        case 54:
            refineryBagIdx++;
            if ((refineryBagIdx - refineryBagStartIdx) >= 7) {
                refineryBagStartIdx++;
            }

            if (refineryBagIdx > refineryBag.length - 1) {
                refineryBagIdx = 0;
                refineryBagStartIdx = 0;
            }

            initEnchantDec(refineryBag[refineryBagIdx]);
            break;
        case -6:
        case -5:
        case 53:
            if (teaching)
                doEnchantOk();
            else
                doEnchantTabFire();
            break;
        case -7:
            // Backing out returns to tab 1 and resets the list window.
            curTab = 1;
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
            if (GameContext.page.script != null) {
                GameContext.page.script.remind(200, 0, null);
                GameContext.page.script = null;
            }
            break;
        }
    }

    private final void doMapTabKey(int key) {
        switch (key) {
        case -7:
            tabActive = false;
            break;
        }
    }

}
