/*
 * Describes an item or piece of equipment loaded from a data stream: id, category code, name,
 * description, grades, base price, effect bytes and an icon rectangle. Icon rectangles index into
 * a single icon sheet that all items share as a static image. Prices and grade names are derived
 * when asked for, from the loaded fields plus shared counters in MyItem.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Item {

    public static final int ITEM = 0; 

    public static final int WEAPON = 1;
    public static final int ARMOR = 2;
    public static final int HELMET = 3;
    public static final int BRACER = 4;    
    public static final int BOOTS = 5;
    public static final int CARD = 6;
    public static final int MISSION = 7;//任务
    
    public static final int GEM = 8; //宝石
    public static final int ADD_GEM = 9; //辅助宝石
    
    public static final int BLUEPRINT = 10; //图纸
    public static final int INDEX = 5;
    public static final int SUPER_WEAPON_ID = 200;
    public static final String OPEN_BOX_TEXT = "是否开宝箱";
    
    static Image icon;
    static Image iconBack;
    
    public short id = 0;
    public byte type = 0;
    char[] name;
    public char[] description;
    int leftX, topY;
    public int width, height;

    public int lvIndex;
    public int  itemLvIndex;//装备等级
    
    byte[] effects;
    private int price;
    public boolean isCanEquip() {
        // Only types 1 to 5 can be equipped; CARD (6) and above cannot.
        return type >= WEAPON && type < CARD;
    }
    
    /**
     * Ids 4 to 7 replace the loaded price with 500 plus 100 times the matching MyItem counter,
     * e.g. a counter of 2 gives 700; other ids keep the loaded price. With halfPrice the shift
     * halves it, so 700 becomes 350 and odd values round down.
     */
    public int getPrice() {
        switch (id) {
            case 4:
                price = 500 + 100 * MyItem.hpLimitTimes;
                break;
            case 5:
                price = 500 + 100 * MyItem.mpLimitTimes;
                break;
            case 6:
                price = 500 + 100 * MyItem.apLimitTimes;
                break;
            case 7:
                price = 500 + 100 * MyItem.dpLimitTimes;
                break;
        }
        return MyItem.halfPrice ? price >> 1 : price;
    }
    /**
     * Grades 0 to 4 map to their own names; any other value, including negatives, gets the top
     * grade name. The no-argument version does the same for itemLvIndex.
     */
    public String getItemLvName(int lv){
        switch(lv){
            case 0:
                return "普通";
            case 1:
                return "良品";
            case 2:
                return "精品";
            case 3:
                return "极品";
            case 4:
                return "神品";
            default :
               return "神品";
        }
    }
    
    public String getItemLvName(){
        switch(itemLvIndex){
            case 0:
                return "普通";
            case 1:
                return "良品";
            case 2:
                return "精品";
            case 3:
                return "极品";
            case 4:
                return "神品";
            default :
               return "神品";
        }
    }
    public int getNameColor(){
        return MyItem.getItemColor(itemLvIndex);
    }

    /**
     * Field order must match the data: id, name, description, grade byte, unsigned price,
     * equipment grade byte, a short-prefixed effect array, then optional icon data. read() returns
     * -1 at end of stream instead of throwing. Any exception is printed and swallowed, leaving the
     * fields read so far.
     */
    public void load(DataInputStream dataIn) throws IOException {
        try {
            id = dataIn.readShort();
            name = dataIn.readUTF().toCharArray();
            description = dataIn.readUTF().toCharArray();
            lvIndex = dataIn.read();
            // Masking keeps the price unsigned, so a stored 0xFFFF gives 65535 rather than -1.
            price = dataIn.readShort() & 0xffff;
            itemLvIndex = dataIn.read();//读装备等级
            int effectLen = dataIn.readShort(); 
            effects = new byte[effectLen];
            dataIn.readFully(effects);
            //读取图标信息
            boolean hasIcon = dataIn.readBoolean();
            if (hasIcon) {
                //图片索引不使用，统一使用固定的图片
                dataIn.readShort();

                if (icon  == null) {
                    icon  = ImageManager.getInstance().getImage((short)66 );//装备道具的图片
                }
                if (iconBack  == null) {
                    iconBack  = ImageManager.getInstance().getImage((short)216);//装备道具的图片背景
                }                
                leftX = dataIn.readShort();
                topY = dataIn.readShort();
                width = dataIn.readShort();
                height = dataIn.readShort();        
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Draws the width-by-height region at leftX, topY of the shared sheet, anchored at its
     * top-left corner; nothing is drawn until some item has loaded the icon.
     */
    public void paintIcon(Graphics g, int x, int y) {
        if (icon != null) {
            Util.drawRegion(g, icon, leftX, topY, width, height, 0, x, y, Graphics.LEFT | Graphics.TOP);
        }
    }
    
    /**
     * Returns null for code 7 and for any code not listed.
     */
    public static String getItemTypeName(int type) {
        String s = null;
        //0 物品，1 武器，2 防具，3 头盔，4 护臂，5 护靴
        switch (type) {
            case 0:
                s = "普通物品";
                break;
            case 1:
                s = "武器";
                break;
            case 2:
                s = "防具";
                break;
            case 3:
                s = "头盔";
                break;
            case 4:
                s = "护臂";
                break;
            case 5:
                s = "护靴";
                break;
            case 6:
                s = "武将卡";
                break;              
            case 8:
                s = "宝石";
                break;
            case 9:
                s = "材料";
                break;
            case 10:
                s = "图纸";
                break;              
        }
        return s;
    }
    
    
    
   
}
