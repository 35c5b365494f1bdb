/*
 * Holds one game mission: load reads its data and packed award list from a stream, and saveMission
 * and readMission store and restore its progress flags. A mission may chain to an endMission built
 * during load, and saving, reading, init, isFinish and the map lookup all follow that chain
 * recursively. Subclasses supply update, drawing, tips and failure text; doEndLogic, called from
 * their update, ends in getAward. getAward makes this mission the page's curFinishMission and
 * shows the first message, and isShowEnd then moves through the rest one event at a time until it
 * returns true.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Mission {
    /**
     * Award type codes, kept in the top byte of each missionAward entry.
     */
    static final int AWARD_MONEY = 0;
    static final int AWARD_EX = 1;
    static final int AWARD_ITEM = 2;
    static final int AWARD_SKILL_POINT = 3;
    /** 
     * if this mission has end or next step to be doing ,mission will set this var as next mission's Linked point. 
     */
    public Mission endMission;
    /** 
     * task will detect it when logic is update.
     */
    public boolean isDone;
    /** 
     * if this mission can be fail, when this mission is accepted some event maybe happening. 
     * after failed is happen, next mission can be exec.
     */
    boolean isFail;
    /** 
     * all mission can give some award.The award can be experience,money,items or especial job.
     * save the int value to represent all award they have.
     * Bit map describe:
     * high 8bit: award type
     * money / exp / skill: value in low 16bit
     * item: item id 16bit (bits 8-23), number 8bit (low)
     */
    public int[] missionAward;
    /**
     * if mission is allow the lose mission.
     */
    public int timeLimit;
    /**
     * mission can do.
     */
    public boolean available;
    /**
     * mission id.
     */
    public short id;
    /**
     * mission could confer after kill the special monster,pickup the item, get the item or talked to someone npc.
     */
    public int type;
    /**
     *mission name.
     */
    public char[] name;
    /**
     * Chooses which mission counter getAward increments.
     */
    public boolean isMain;
    /**
     * mission in this string is set.
     */
    public int mapID;
    /**
     * mission information
     */
    public char[] desc;
    /**
     * Gem received during the current award run, held until the last message so the enchant prompt
     * can follow it.
     */
    Item enchantGem = null;
    /**
     * Id of the latest item award, later passed to showEnchant.
     */
    short awardItemID = 0;
    /**
     * Index in awardStr of the first award message; the lines before it are the failure text and
     * the title line.
     */
    int firstAwardLine;

    public int getMissionFinishMapId() {
        // Follows the chain while each step is done and its end mission names a map; a mapID of 0
        // keeps this mission's own map.
        if (endMission == null || endMission.mapID == 0) {
            return mapID;
        }
        if (!isDone) {
            return mapID;
        }
        return endMission.getMissionFinishMapId();
    }

    public void saveMission(DataOutputStream out) {
        try {
            out.writeBoolean(isFail);
            out.writeBoolean(available);
            out.writeBoolean(isDone);
            out.writeBoolean(endMission != null);
            if (endMission != null) {
                endMission.saveMission(out);
            }
        } catch (Exception e) {
            // A write error is printed and writing stops; the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Reads the saveMission layout in the same order. endMission must already exist from load,
     * because a true flag reads straight into it.
     */
    public void readMission(DataInputStream in) {
        try {
            isFail = in.readBoolean();
            available = in.readBoolean();
            isDone = in.readBoolean();
            if (in.readBoolean()) {
                endMission.readMission(in);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * load information from io-stream.this method will load out task.
     * when you start a new applet.this method will load other tasks too.
     * @param dataIn
     * @throws IOException
     */
    public void load(DataInputStream dataIn) throws IOException {
        // A negative kind means there is no chained mission. Otherwise the chained mission's whole
        // record follows here, before this mission's own fields.
        int kind = dataIn.readShort();
        if (kind >= 0) {
            endMission = MissionManager.createMission(kind);
            endMission.load(dataIn);
        }
        mapID = dataIn.readShort();
        // These two shorts are read and discarded; kind only serves as a scratch variable.
        kind = dataIn.readShort();
        kind = dataIn.readShort();
        id = dataIn.readShort();
        isMain = dataIn.readBoolean();
        name = dataIn.readUTF().toCharArray();
        System.out.println("读取任务:" + (new String(name)));
        desc = dataIn.readUTF().toCharArray();
        dataIn.readUTF();
        timeLimit = dataIn.readInt();
        kind = dataIn.readShort();
        missionAward = new int[kind];
        loadMissionAward(dataIn);
    }

    public boolean isFinish() {
        return endMission == null ? isDone : isDone && endMission.isDone;
    }
    /**
     * Index in awardStr of the message now on screen, or -1 and -2 while the gem enchant prompt
     * runs.
     */
    private int curAwardCount;
    private int allAwardCount;

    boolean isShowEnd(int evtId) {
        // The message at curAwardCount describes award curAwardCount - firstAwardLine, so that
        // award is granted as the player moves past it. The title line, the failure lines and the
        // -1 and -2 states give a negative index and grant nothing.
        if ((curAwardCount - firstAwardLine) >= 0) {
            int key = (missionAward[curAwardCount - firstAwardLine]>>24)&0xff;
            switch (key) {
                case AWARD_MONEY:
                    GameContext.actor.addMoney(missionAward[curAwardCount - firstAwardLine] & 0xffff);
                    break;
                case AWARD_EX:
                    GameContext.actor.addEx(missionAward[curAwardCount - firstAwardLine] & 0xffff);
                    break;
                case AWARD_ITEM:
                    int count = missionAward[curAwardCount - firstAwardLine] & 0xff;
                    awardItemID = (short) ((missionAward[curAwardCount - firstAwardLine] >> 8) & 0xffff);
                    Item item = GameContext.getItem(awardItemID);
                    // Items accepted by autoUse are used at once instead of being added, so they
                    // never start the enchant prompt.
                    if (MyItem.autoUse(awardItemID)) {
                        MyItem.instance.item = item;
                        MyItem.instance.use();
                        StringBuffer buf = new StringBuffer();
                        buf.append("获得");
                        buf.append(item.name);
                        buf.append("并已使用,");
                        buf.append(MyItem.instance.getEffectsDescription());
                        GameContext.page.showFlashNote(buf.toString().toCharArray());
                    } else {
                        GameContext.actor.addItem(awardItemID, count, true);
                        if (item.type == Item.GEM) {
                            enchantGem = item;
                        }
                    }
                    break;
                case AWARD_SKILL_POINT:
                    GameContext.actor.curSkillCount += missionAward[curAwardCount - firstAwardLine] & 0xffff;
                    break;
            }
        }
        // After the last message, a pending gem opens a button box with operation code 118 and
        // enters state -1; otherwise the dialog is over.
        if (curAwardCount > allAwardCount - 1) {
            if (enchantGem != null) {
                StringBuffer buf = new StringBuffer("获得{").append(enchantGem.name).append("}，功能：").append(enchantGem.description).append("是否立刻淬炼?");
                GameContext.page.dlg.btnBoxOp = (byte) 118;
                GameContext.page.dlg.showButtonBox(buf.toString().toCharArray());
                enchantGem = null;
                curAwardCount = -1;
                return false;
            }
            return true;
        } else if (curAwardCount == -1) {
            if (evtId == 400) {
                return true;
            }
            if (evtId == 200) {
                curAwardCount--;
                GameContext.page.menuView.showEnchant(awardItemID);
            }
            return false;
        } else if (curAwardCount == -2) {
            if (evtId == 200) {
                GameContext.page.showMenu = false;
                return true;
            }
            return false;
        }
        curAwardCount++;
        GameContext.page.dlg.showMessageBox(awardStr[curAwardCount].toCharArray());
        return false;
    }

    /**
     * Packs each record into one int: the type short goes into bits 24-31, then the values are
     * masked into place. An item with id 300 and count 2 becomes (2<<24)|(300<<8)|2. Money of
     * 70000 is stored as 70000 & 0xffff = 4464.
     */
    private void loadMissionAward(DataInputStream dataIn) throws IOException {
        int count = missionAward.length;
        int awardID;
        for (int i = 0; i < count; i++) {
            awardID = dataIn.readShort();
            missionAward[i] |= (awardID<<24);
            switch (awardID) {
                case AWARD_MONEY:
                case AWARD_SKILL_POINT:
                    missionAward[i] |= dataIn.readInt() & 0xffff;
                    break;
                case AWARD_EX:
                    missionAward[i] |= dataIn.readInt() & 0xffff;
                    break;
                case AWARD_ITEM:
                    missionAward[i] |= (dataIn.readInt() & 0xffff) << 8;
                    missionAward[i] |= dataIn.readInt() & 0xff;
                    break;

            }
        }

    }

    /**
     * 画任务文字
     * @param g
     * @param x
     * @param y
     * @param width
     * @return
     */
    public int drawDescription(Graphics g, int x, int y, int width) {
        return 0;
    }

    /**
     * 获得文字高度
     * @param width
     * @return
     */
    public int getDesHeight(int width) {
        return 0;
    }

    /**
     * Resets this mission and every chained mission to not done and not failed.
     */
    public void init() {
        isFail = false;
        isDone = false;
        if (endMission != null) {
            endMission.isDone = false;
            endMission.init();
        }
    }

    /**
     * 接任务的时候提示时要加的代码
     */
    void doTip() {
    }

    /**
     * 检测任务是否完成
     */
    public boolean doEndLogic() {
        // Not done yet: only the tip runs, taken from the end mission when there is one.
        if (!isDone) {
            if (endMission != null) {
                endMission.doTip();
            } else {
                doTip();
            }
        } else {
            // Done: the end mission is polled through its own update, and this mission's award is
            // granted only once that step is done too.
            if (endMission != null) {
                endMission.update();
                if (endMission.isDone) {
                    getAward();
                    return true;
                }
            } else {
                getAward();
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否完成该任务
     */
    public void update() {
    }
    private String[] awardStr;

    /**
     * 失败任务才有的属性
     * @return
     */
    public String[] getLoseStr() {
        return null;
    }

    public void doMissionFinishLogic() {
    }

    public void getAward() {
        //是失败任务或者没名字的任务，就什么事不做
        if (isFail || name.length == 0) {
            return;
        }
        if (!isMain) {
            GameContext.addVar("支线任务", 1);
        } else {
            GameContext.addVar("主线任务", 1);
        }
        GameContext.addVar("任务", 1);
        doMissionFinishLogic();
        int count = missionAward.length;
        String[] missionOverStr = getLoseStr();
        if (missionOverStr != null) {
            // Failure lines take indices 0 to n-1 and the title takes n, so the awards start at
            // n+1.
            firstAwardLine = missionOverStr.length + 1;
            awardStr = new String[count + firstAwardLine];
            System.arraycopy(missionOverStr, 0, awardStr, 0, missionOverStr.length);
            awardStr[missionOverStr.length] = new StringBuffer("任务:").append(name).append(" ").append(StringManager.getInstance().getString((short) 21)).toString();
        } else {
            firstAwardLine = 1;
            awardStr = new String[count + firstAwardLine];
            awardStr[0] = new StringBuffer("任务:").append(name).append(" ").append(StringManager.getInstance().getString((short) 21)).toString();
        }
        curAwardCount = 0;
        // isShowEnd treats reaching this index as the last message.
        allAwardCount = awardStr.length - 1;
        Item item;
        int amount;
        for (int i = 0; i < count; i++) {
            int key = (missionAward[i]>>24)&0xff;
            switch (key) {
                case AWARD_MONEY:
                    awardStr[i + firstAwardLine] = new StringBuffer().append("获得金钱").append(missionAward[i] & 0xffff).toString();
                    break;
                case AWARD_EX:
                    awardStr[i + firstAwardLine] = new StringBuffer().append("获得经验").append(missionAward[i] & 0xffff).toString();
                    break;
                case AWARD_ITEM:
                    item = GameContext.getItem((short) ((missionAward[i] >> 8) & 0xffff));
                    amount = missionAward[i] & 0xff;
                    awardStr[i + firstAwardLine] = new StringBuffer().append("获得").append(item.name).append(amount).append("个").toString();
                    break;
                case AWARD_SKILL_POINT:
                    int skillPoint = missionAward[i] & 0xffff;
                    awardStr[i + firstAwardLine] = new StringBuffer().append("获得真元").append(skillPoint).toString();
                    break;
            }
        }
        // A page script, if any, pauses and this mission becomes the one whose messages isShowEnd
        // steps through.
        if (awardStr.length > 0) {
            // A page script, if any, is suspended while the award messages are shown.
            if (GameContext.page.script != null) GameContext.page.script.suspend();
            GameContext.page.curFinishMission = this;
            GameContext.page.dlg.showMessageBox(awardStr[curAwardCount].toCharArray());
        }
        // Marks the mission as no longer available once its award has been handed out.
        available = false;
    }
}
