/*
 * Defines a mission that is finished by talking to a named NPC. Progress is read from a game
 * variable that init() resets to 0, and update() turns the NPC's tip markers on or off and sets
 * isDone once that variable is positive. Once the mission is done and has an endMission, its
 * description comes from that endMission; otherwise it shows a one-line talk target with a done or
 * not-done suffix.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class ChatMission extends Mission {

    
    String npcName;//任务相关的Npc
    String varName;
    /**
     * Reads the NPC name and then the variable name after the base Mission fields, so the data
     * must store them in this order.
     */
    public void load(DataInputStream dataIn) throws IOException {
        super.load(dataIn);
        npcName = dataIn.readUTF();
        varName = dataIn.readUTF();
    }
    
    public void init(){
        GameContext.setVar(varName, 0);
        super.init();
    }
    
    public void  doTip(){
        Npc npc = RoleManager.getInstance().getNpc(npcName);
        if(npc != null) npc.setAnTip(true);
    }
    public void update(){
        Npc npc = RoleManager.getInstance().getNpc(npcName);
        
        // The variable check runs only when doEndLogic() returns false; after isDone is set it is
        // called again, so completion logic runs in the same tick.
        if(!this.doEndLogic()){
            if(GameContext.getVar(varName)>0){
                isDone = true;
                this.doEndLogic(); //完成任务的逻辑
                if(npc == null){
                    System.out.println("ERROR:"+npcName+"不存在");
                }
                if(npc != null){
                    npc.setTip(false);
                    npc.setAnTip(false);
                }
            }else {
                if(npc != null){
                    npc.setAnTip(false);
                    npc.setTip(true);//设置Npc可以说话
                }
                //未完成
                isDone = false;
            }
        }
    }
    
    public int drawDescription(Graphics g, int xStart, int yStart, int width) {

        if(isDone&&endMission!=null){
            return endMission.drawDescription(g,xStart, yStart,width); //绘制完成后的任务的描述
        }else{
            // Falls back to the variable name when the NPC name is null or empty; this text must
            // stay identical to the one getDesHeight measures.
            StringBuffer buf = new StringBuffer();
            if (npcName != null && npcName.length() != 0) {
                buf.append("和").append(npcName).append("对话");
            }else{
                buf.append("和").append(varName).append("对话");
            }
            if (isDone) {
                buf.append("(完成)");
            } else {
                buf.append("(未完成)");
            }
            FishFont.getInstance().drawChars(g, buf.toString().toCharArray(), xStart, yStart + 3);
            return 21;
        }
    }
    public int getDesHeight(int width) {
        if(isDone&&endMission!=null){
            return endMission.getDesHeight(width);
        }else{
            StringBuffer buf = new StringBuffer();
            if (npcName != null && npcName.length() != 0) {
                buf.append("和").append(npcName).append("对话");
            }else{
                buf.append("和").append(varName).append("对话");
            }
            if (isDone) {
                buf.append("(完成)");
            } else {
                buf.append("(未完成)");
            }
            return FishFont.getInstance().getCharsHeight(buf.toString().toCharArray(), width);

        }
    }

}
