/*
 * Tracks a mission condition that is met when the actor holds itemCount of item itemId. An
 * equipped copy at level itemLv counts as one more. load reads the three fields after the base
 * mission data. update polls the count each call, compares it with the cached countBuf, shows
 * progress notes on changes and sets isDone, then awards or runs end logic. drawDescription shows
 * the icon and progress, deferring to endMission once done. doMissionFinishLogic takes the items
 * away.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 判断真实物品是否在背包中的任务条件
 */
public class TrueItemMission extends Mission {

    int itemId;
    int itemCount;
    int itemLv;

    @Override
    public void load(DataInputStream dis) throws IOException {
        super.load(dis);
        itemId = dis.readInt();
        itemCount = dis.readInt();
        // Level is stored as one signed byte.
        itemLv = dis.readByte();
        System.out.println("是否有真实物品="+ "itemId="+itemId+";物品个数="+itemCount+";物品等级="+itemLv);
    }

    /**
     * Count seen on the previous update. It starts at 0, so the first update with any items counts
     * as a change.
     */
    int countBuf;

    /**
     * Builds a single line, e.g. itemCount 3 gives "失去" + name + "3个".
     */
    public String[] getLoseStr() {
        String[] str = new String[1];
        Item i = GameContext.getItem((short) itemId);
        StringBuffer buf = new StringBuffer();
        buf.append("失去");
        buf.append(i.name);
        buf.append(itemCount);
        buf.append('个');
        str[0] = buf.toString();
        return str;
    }

    public void doMissionFinishLogic() {    //只删除的物品的物品个数
        // Removes itemCount copies, then refreshes the actor's item state.
        GameContext.actor.removeItem((short) itemId, itemCount);
        GameContext.actor.updateAddItem();
    }
    
    /**
     * Returns the height used. Otherwise it draws the item back image, the icon and "name
     * (count/itemCount)". Progress is shown as itemCount/itemCount once reached or done, e.g.
     * (1/3) before that.
     */
    public int drawDescription(Graphics g, int x, int y, int w) {
        int descriptionHeight;
        if(super.isDone&&endMission!=null){
            descriptionHeight =endMission.drawDescription(g, x, y, w);
        }else{
        
            y += 3;
            StringBuffer str = new StringBuffer();
            Item i = GameContext.getItem((short) itemId);
            int count = GameContext.actor.getItemCount((short) itemId);
            Image imgBack = GameContext.page.menuView.imgItemBack;
            g.drawImage(imgBack, x, y, 0);
            i.paintIcon(g, x + 2, y + 2);
            
            if (count < itemCount && !isDone) {
                str.append(i.name).append(" ").append('(').append(count).append('/')
                        .append(itemCount).append(')');
            } else {
                str.append(i.name).append(" ").append('(').append(itemCount).append('/')
                        .append(itemCount).append(')');
            }
            FishFont.getInstance().drawChars(g, str.toString().toCharArray(),
                    x + imgBack.getWidth() + 3, y + 3);
            descriptionHeight = FishFont.getInstance().getHeight() + 5; 
        }
        return descriptionHeight;
    }

    public int getDesHeight(int w) {
        if(super.isDone&&endMission!=null){
            return endMission.getDesHeight(w);
        }
        
        // Fixed height for the single icon-and-text row.
        return 26;
    }

    /**
     * Count held, plus one if the item is equipped at itemLv. If the count is unchanged, it marks
     * done at or past the target and then awards or runs end logic. If it changed while staying at
     * or past the target, it finishes. Otherwise it caches the count and shows a flash note; e.g.
     * target 3, old 2, new 3 shows name + "3/3", and a message box when page status is 2.
     */
    public void update() {
        Item i = GameContext.getItem((short) itemId);
        int count = GameContext.actor.getItemCount((short) itemId);
        
        if( GameContext.actor.isEquip(i,itemLv)){
            count++;
        }
            
        if (count == countBuf) {//物品个数
            if (countBuf >= this.itemCount) {
                isDone = true;
                if(this.endMission==null){
                    super.getAward();
                    return;
                }else{
                    if(doEndLogic()){
                        //结束
                        return;
                    }
                    return;
                }
            } else {
                isDone = false;
            }
        } else {//物品个数发生变化
            if (countBuf >= this.itemCount && count >= this.itemCount) {
                isDone = true;
                doEndLogic();
                return;
            } else {
                countBuf = count;
                GameContext.page.showFlashNote((new String(GameContext.getItem((short) itemId).name) + count 
                        + "/" + itemCount).toCharArray());//飘字给用户
                if (countBuf >= this.itemCount && GameContext.page.status == 2) {
                    StringBuffer buf = new StringBuffer();
                    buf.append("物品：").append(i.name).append( "收集齐了!");
                    GameContext.page.dlg.showMessageBox(buf.toString());
                    isDone = true;
                    doEndLogic();
                    return;
                } else {
                    isDone = false;
                }
            }
        }
        // Reached only on paths without an early return, so end logic is still checked there.
        if(doEndLogic()){
            
        }
    }
}
