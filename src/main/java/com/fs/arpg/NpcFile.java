/*
 * Loads a role definition from a file under /role/ into actions, a move range, drop data, triggers
 * and extra attributes, then drives an Npc's triggers on each update. load reads the sections in a
 * fixed order that has to match the file layout. updateTriggers either continues the trigger
 * action sequence stored on the Npc or scans for the first available trigger and starts it.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class NpcFile implements RoleConst {
    public RoleAction defenseAct;
	public RoleAction standAct;
	public RoleAction moveAct;
	public RoleAction hurtAct;
	public RoleAction flyAct;
	public RoleAction dieAct;
	public int	moveWidth;
	public int moveHeight;
	public int moveX;
	public int moveY;
	public int dropExp;
	public int dropMoneyProb;
	public int dropMoney;
	public int dropStoneProb;
	public int dropStone;
	/**
	 * 公式编号
	 * */
    public int formulaIndex;
	/**
	 * 保留编号
	 * */
    public int  reservedIndex;
    public short[] dropItems;
    
    public boolean boss; //是否是boss
    public boolean flying; //是否是飞行类型的
	public boolean saler;  //是否是商人
	public boolean isNpcOffend; //是否是npc攻击型
	/**
	 * Defaults to true, but readDropProp overwrites it from the file.
	 */
	public boolean enemy=true;
	
	public boolean isNothing;  //是否什么东东也不干
	/** An arrow of this file may hit more than once. */
	public boolean isFullScreenAttack;
	
	short id ;
	Trigger trigs[];
	int npcKindType;
	int dp ;
	int wuqisaler;   //是否是卖武器的
	int mp ;
	
	int attackSkillKind;
	
	
	/**
	 * Maps an action state to its RoleAction. The literal cases 3 and 5 are the type values that
	 * readDropProp gives defenseAct and readActions gives flyAct. Unknown states, and actions not
	 * loaded from the file, return null.
	 */
	public RoleAction getAction( int actionType) {
		switch (actionType) {
		
		case ST_STAND:
			return standAct;
		case ST_MOVE:
			return moveAct;
		case ST_HURT:
			return hurtAct;
		case 3:
			return defenseAct;
		case 5:
			return flyAct;
		case ST_DIE:
			return dieAct;
		}
		return null;
	}

	void load(String roleFile){
		try {
			RoleManager.getInstance();
			InputStream in=Util.openFile("/role/"+roleFile);
			DataInputStream dataIn = new DataInputStream(in);
			// Skips a leading short and a UTF string before the action section.
			dataIn.readShort();
			dataIn.readUTF();
			readActions(dataIn);
			readMoveRange(dataIn);
			readDropProp(dataIn);
			readTriggers(dataIn);
			readAttributes(dataIn);

			in.close();
			dataIn.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void readAttributes(DataInputStream dataIn) throws IOException {
		int attrCnt = dataIn.readShort();
		int iattr=0;
		while(iattr<attrCnt){
			// Each entry starts with a short type. Types 0 to 4 are followed by one short value;
			// any other type reads nothing more.
			int attrType = dataIn.readShort();
			switch(attrType){
			case 0:
				npcKindType = dataIn.readShort();
				break;
			case 1:
				dp = dataIn.readShort();
				break;
			case 2:
				wuqisaler = dataIn.readShort();
				break;
			case 3:
				mp = dataIn.readShort();
				break;
			case 4:
				attackSkillKind = dataIn.readShort();
				break;
			}
			iattr++;
		} 
	}

	private void readTriggers(DataInputStream dataIn) throws IOException {
		int i;
		{
			/* read triggers*/
			int trigCnt = dataIn.readShort();
			trigs = new Trigger[trigCnt];
			for (i = 0; i < trigCnt; i++) {
				Trigger trig = new Trigger();
				trig.load(dataIn);
				trigs[i] = trig;
			}
		}
	}

	private void readActions(DataInputStream dataIn) throws IOException {
		moveAct = RoleAction.loadAction(dataIn);
		standAct = RoleAction.loadAction(dataIn);        
		hurtAct = RoleAction.loadAction(dataIn);
		flyAct = RoleAction.loadAction(dataIn);
        dieAct = RoleAction.loadAction(dataIn);
		
		// Tags each loaded action with the state that getAction looks it up by; null actions are
		// skipped.
		if(null != moveAct) moveAct.type = ST_MOVE;
		if(null != hurtAct) hurtAct.type = ST_HURT;
		if(null != flyAct) flyAct.type = 5;
        if( null != standAct ) standAct.type = ST_STAND;
        if( null != dieAct ) dieAct.type = ST_DIE;
		
	}

	private void readMoveRange(DataInputStream dataIn) throws IOException {
		moveX = dataIn.readShort();
		moveY = dataIn.readShort();
		moveWidth = dataIn.readShort();
		moveHeight = dataIn.readShort();
	}

	private void readDropProp(DataInputStream dataIn) throws IOException {
		int i;
		dropExp = dataIn.readShort();
		// read() returns an unsigned byte, 0 to 255, while the later readByte calls return signed
		// values.
		dropMoneyProb = dataIn.read();
		dropMoney = dataIn.readShort();
		dropStoneProb = dataIn.read();
		dropStone = dataIn.readShort();
		formulaIndex = dataIn.readByte();
		reservedIndex = dataIn.readByte();
		saler =dataIn.readBoolean();
		boss =dataIn.readBoolean();
		isNpcOffend=dataIn.readBoolean();
		enemy=dataIn.readBoolean();
		flying=dataIn.readBoolean();
		isNothing=dataIn.readBoolean();
		defenseAct = RoleAction.loadAction(dataIn); 
		if(null != defenseAct) defenseAct.type = 3;
		{
			int count = dataIn.readShort();
			// Each drop entry takes five slots: three read as shorts and two read as signed bytes.
			// For example, count 2 gives ten slots, and the second entry starts at index 5.
			dropItems = new short[count*5];
			for(i=0; i<dropItems.length; i+=5){
				dropItems[i+0] = dataIn.readShort();
				dropItems[i+1] = dataIn.readShort();
				dropItems[i+2] = dataIn.readShort();
				dropItems[i+3] = dataIn.readByte();
				dropItems[i+4] = dataIn.readByte();
			}        
		}
	}

	public void updateNpc(Npc npc) {
		//update triggers
		updateTriggers(npc);
		
	}

	private void updateTriggers(Npc npc) {
		if (trigs != null) {
			// A running trigger keeps updating its current action until checkActionEnd is true.
			// Then the next action in acts starts; after the last one the flag is cleared, and the
			// scan below may pick a new trigger in the same call.
			if (npc.haveTriggerAction) {
				if (!trigs[npc.trigIdx].checkActionEnd(npc)) {
					trigs[npc.trigIdx].updateAction(npc);
					return;
				} else {
					trigs[npc.trigIdx].doActionEnd(npc);
					npc.actType = -1;
					npc.trigActIdx++;
					if (npc.trigActIdx < trigs[npc.trigIdx].acts.length) {
						trigs[npc.trigIdx].startAction(npc);
						return;
					} else {
						npc.haveTriggerAction = false;
					}
				}
			}
			int size = trigs.length;
			for (int i = 0; i < size; i++) {
				// For a boss, triggers still in their cold time are skipped.
				if(boss && Trigger.haveColdTime(npc, i))
					continue;
				// Clearing the shared static coldTime means a nonzero value after startAction
				// belongs to this trigger. Only the first available trigger in array order starts,
				// and it records its cold time with the frames elapsed since the page's
				// startAttackTime.
				Trigger.coldTime=0;
				if (trigs[i].isAvailable(npc)) {
					npc.haveTriggerAction = true;
					npc.trigIdx = i;
					npc.trigActIdx = 0;
					npc.triggerActionStartTime = MainCanvas.currentFrame;
					trigs[i].startAction(npc);
					if(Trigger.coldTime!=0)
						Trigger.addColdTime(npc,i,(int)(MainCanvas.currentFrame-GameContext.page.startAttackTime),Trigger.coldTime);
					break;
				}
			}
		}
	}
}
