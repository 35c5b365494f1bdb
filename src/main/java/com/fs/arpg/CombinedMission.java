/*
 * Groups several sub-missions into one: load builds them through MissionManager by type code, and
 * init, update, save, restore, finish logic and descriptions are forwarded to each child in array
 * order. The group is done only when every child reports done after its own update. Once done with
 * an endMission attached, descriptions come from that endMission, and when that endMission has a
 * nonzero map id the finish map comes from it too.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class CombinedMission extends Mission {

    public Mission[] missions;

    /**
     * Reads a short count, then for each child a short type code followed by that child's own
     * data.
     */
    public void load(DataInputStream dataIn) throws IOException {
        super.load(dataIn);
        int mcnt = dataIn.readShort();
        missions = new Mission[mcnt];
        for(int im=0;im<mcnt;im++) {
            int mtype = dataIn.readShort();
            Mission m = MissionManager.createMission(mtype);
            m.load(dataIn);
            missions[im] = m;
        }
    }
    
    /**
     * Writes the three state flags, each child's state in array order, then a presence flag and
     * the endMission state; readMission must read them back in exactly this order.
     */
    public void saveMission(DataOutputStream out){
        try{
        out.writeBoolean(isFail);
        out.writeBoolean(available);
        out.writeBoolean(isDone);
        int cnt = missions.length;
        for(int index=0;index<cnt;index++){
            missions[index].saveMission(out);
        }        
        out.writeBoolean((endMission!=null));
        if(endMission!=null)
          endMission.saveMission(out);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The child count is not stored, so missions must already be built by load() with the same
     * children as when the state was saved.
     */
    public void readMission(DataInputStream in){
        try{
            isFail = in.readBoolean();
            available = in.readBoolean();
            isDone = in.readBoolean();
            int cnt = missions.length;
            for(int index=0;index<cnt;index++){
                missions[index].readMission(in);
            }        
            if(in.readBoolean())
                endMission.readMission(in);
            }catch(Exception e){
                e.printStackTrace();
        }
    }
    
    /**
     * With an endMission whose mapID is nonzero: once done, the endMission's finish map; otherwise
     * the first child that is not done and has a nonzero finish map, falling back to this
     * mission's mapID. Without such an endMission, mapID is returned directly.
     */
    public int getMissionFinishMapId(){
        if(endMission!=null&&endMission.mapID!=0){
            if(isDone){
                return  endMission.getMissionFinishMapId();
            }else{
                int cnt = missions.length;
                for(int index=0;index<cnt;index++){
                    if((missions[index].isDone||missions[index].getMissionFinishMapId()!=0)&&!missions[index].isDone){
                        return missions[index].getMissionFinishMapId();
                    }
                }
                return this.mapID;
            }
            
        }
        return mapID;
    }
    public void doMissionFinishLogic(){
        int count = missions.length;
        for(int index=0;index<count;index++){
            missions[index].doMissionFinishLogic();
        }
    }
    public String[] getLoseStr(){
        // Children's strings are packed in order into a 20-slot buffer, then copied into an array
        // of the exact count; children returning null add nothing.
        String[] buf = new String[20];
         int missionIndex = 0;
         int count = missions.length;
         for(int index=0;index<count;index++){
                     String[] missionBuf = missions[index].getLoseStr();
                     if(missionBuf!=null){
                     System.arraycopy(missionBuf, 0, buf,  missionIndex , missionBuf.length); 
                     missionIndex += missionBuf.length;
                     }
         }
         String[] over = new String[missionIndex];
         System.arraycopy(buf, 0, over, 0, missionIndex);
         return over;
    }
    public void init(){
        super.init();
        int count = missions.length;
        for(int index=0;index<count;index++){
            missions[index].init();//初始化子任务
        }
    }
    
    public int drawDescription(Graphics g, int xStart, int yStart, int width) {
        if(isDone&&endMission!=null){
           return endMission.drawDescription(g,xStart, yStart, width);
        }else{
            int missionY = yStart;
            int missionCnt = missions.length;
            for (int index = 0; index < missionCnt; index++) {
                   // Children are stacked vertically; e.g. two ChatMission children of height 21
                   // draw at yStart and yStart+21, and the method returns 42.
                   int height = missions[index].drawDescription(g,xStart, missionY ,width);
                   missionY+=height;
            }
            return missionY-yStart;
        }
    }
    
    public int getDesHeight(int width) {
        int missionY = 0;
        int missionCnt = 0;
        if(isDone&&endMission!=null){
           return endMission.getDesHeight(width);
        }else{
            missionCnt = missions.length;
            for (int index = 0; index < missionCnt; index++) {
            
                int height = missions[index].getDesHeight(width);
                missionY+=height;
        }
         return missionY;
        }
    }
    public void  update(){
        if(!this.doEndLogic()){
            //假定组合任务完成
            isDone = true;
            int size = missions.length;
            // The loop never stops early, so every child is updated each tick even after one is
            // found not done.
            for(int index=0;index<size;index++){
                missions[index].update();
                //只要一个子任务没有完成，那么也认为组合任务没有完成
                if(!missions[index].isDone){
                    isDone = false;
                }
            }
            this.doEndLogic(); //如果定义了任务完成后的处理函数，那么执行完成后的处理函数
        }
    }
}
