package com.fs.arpg;

import javax.microedition.lcdui.Graphics;

public class MenuView implements PageSize {
	public int curSkillKindType;
	//天书-0，青元-1，玄天-2
	private int curSkillIndex;
	private String[] skillAllData;
	private char[] skillEx;// 技能描述
	private String skillLv;// 技能等级
	private String skillNeedPoint;
	public String skillName;
	final String[] SKILL_NAME = { "天书", "青元", "玄天" };
	boolean tabActive;
	int curTab;
	
	private boolean enforceArmorIsArmor;//true:ARMOR false:WEAPON
	public String[] effortDrawName;//成就界面当前人物所有成就列表
	private int curEffortIndex;//成就界面当前人物成就达成项的索引
	private MyItem curMenuItem;
	private int drawEffortCount;//绘制成就列表的项个数

	private MyItem[] refineryBag;

	private boolean isSelectRefineryType;
	private int refineryBagIdx;
	
	private int[] ICON_ID;

	private boolean isSelectSkillType;
	final short[] SKILL_ITEM;
	/**
	 * This runs the teaching script from the stream until a command needs the player. It returns
	 * at once when not teaching or while suspended.
	 */
	public void updateTeach() {
		if(!teaching){
			return;
		}
		if(teachSuspend) {
			return;
		}
		// Each command is a short that is read and then dropped, followed by an unsigned byte
		// opcode. A handler that suspends returns before teachCmdIdx is incremented, so the paused
		// command is counted only when doTeachKey resumes it.
		while(teachCmdIdx < teachCmdCnt){
			stream.readShort();
			curTeachCmd = stream.readByte() & 0xff;
			switch(curTeachCmd){
			//对话
			case 8:
				doTeachTalk();
				break;
			//原生指令
			case 200:
				doTeachNative();
				break;
			// This clears the red-box highlight that opcode 201 set.
			case 202:
				teachParam5 = false;
				teachParam1 = 0;
				teachParam2 = 0;
				teachParam3 = 0;
				teachParam4 = 0;
				break;
			//红框
			case 201:
				doTeachRedBox();
				break;
			//提示框
			case 203:
				doTeachMessageBox();
				break;
			case 204:
				doTeachKeyMast();
				break;
			}
			System.out.println("教学指令:"+teachCmdIdx);
			// A handler that waits for input sets teachSuspend. Returning here keeps the stream
			// positioned just past that command, so the next call resumes with the following one.
			if(teachSuspend){
				return;
			}
			teachCmdIdx++;
		}
		// This is reached only after all teachCmdCnt commands have run without suspending. It is
		// also reached when teaching starts with a zero count.
		endTeach();
	}
	//教学
	private void endTeach(){
		teaching = false;
		keypadDraw = false;
		menuEvent.closeMenu();
		tabActive = false;
		// Any waiting script is notified with remind and then released. Teaching finishes once,
		// after which the page holds no script.
		if(GameContext.page.script != null){
			GameContext.page.script.remind(0, 0, null);
			GameContext.page.script = null;
		}
	}
	private final void doTeachMessageBox(){
		String msg = stream.readUTF();
		int offset = stream.readShort();
		dlg.showMessageBox(msg);
		dlg.offsetY = offset;
		teachSuspend = true;
	}
	/**
	 * This reads four shorts into teachParam1..4, and teachParam5 marks the highlight as active.
	 * The reads must stay in this order to match the stream layout.
	 */
	private final void doTeachRedBox(){
		teachParam1 = stream.readShort();
		teachParam2 = stream.readShort();
		teachParam3 = stream.readShort();
		teachParam4 = stream.readShort();
		teachParam5 = true;
	}
	/**
	 * This opens a menu tab for the tutorial. Every case except 41 opens the menu, sets curTab,
	 * switches tab and focuses it. Unknown ids read their short and do nothing.
	 */
	private final void doTeachNative(){
		int id = stream.readShort();
		dlg.initOffsetY();
		switch(id){
		//装备
		case 0:
			menuEvent.openMenu();
			curTab = 3;
			doTabSwitch();
			tabActive = true;
			break;
		//技能
		case 2:
			menuEvent.openMenu();
			curTab = 4;
			doTabSwitch();
			tabActive = true;
			break;
		//地图
		case 3:
			menuEvent.openMenu();
			curTab = 5;
			doTabSwitch();
			tabActive = true;
			updateMiniMapOffset();
			// The map tab shifts the map image 50 pixels further after the normal offset is
			// computed. Because of this, updateMiniMapOffset must be called first.
			mapOffsetX += 50;
			break;
		//人物
		case 4:
			menuEvent.openMenu();
			curTab = 2;
			doTabSwitch();
			tabActive = true;
			break;
		//学习天书
		case 41:
			isSelectSkillType = true;
			break;
		}
	}
	/**
	 * This pauses until the direction key given by teachKeyDir is pressed. The point rectangle
	 * holds the on-screen hint area.
	 */
	private void doTeachKeyMast() {
		teachSuspend = true;
		teachKeyDir = stream.readShort();
		teachPointX = stream.readShort();
		teachPointY = stream.readShort();
		teachPointW = stream.readShort();
		teachPointH = stream.readShort();
	}
	/**
	 * This pauses for a dialogue. The reads follow the stream order: name, text, face animation,
	 * expression byte, side flag.
	 */
	private void doTeachTalk(){
		teachSuspend = true;
		GamePage page = GameContext.page;
		page.nameChs = stream.readUTF().toCharArray();
		String str = stream.readUTF();
		page.talkChs = str.toCharArray();
		page.talkFaceAniId = stream.readShort();
		page.talkExpressionId = (short)stream.readByte();
		page.isTalkFaceLeft = stream.readBoolean();
		page.initTalk();
		page.keyMgr.resetKey();
	}
	/**
	 * This returns true when the key should be swallowed. Key -7 is always swallowed during
	 * teaching. An accepted key resumes the script and, for command 204, is passed on (eat false)
	 * so the menu also acts on it.
	 */
	public boolean doTeachKey(int keyCode) {
		boolean eat = true;
		if(keyCode == -7){
			return eat;
		}
		switch(curTeachCmd){
		case 203:
			if(keyCode == -5||keyCode ==53){
				dlg.closeMessageBox();
				teachSuspend = false;
				teachCmdIdx++;
			}
			break;
		case 204:
			if(teachKeyDir == 0 && (keyCode == -1 || keyCode == 50)){
				// This replaces the page key buffer with a fresh 100-slot array, so keys pressed
				// while suspended are not replayed.
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}else if(teachKeyDir == 1 && (keyCode == -2 || keyCode == 56)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}else if(teachKeyDir == 2 && (keyCode == -3 || keyCode == 52)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}else if(teachKeyDir == 3 && (keyCode == -4 || keyCode == 54)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}else if(teachKeyDir == 10 && (keyCode == -5 || keyCode == 53)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}
			else if(teachKeyDir == 11 && (keyCode == -5 || keyCode == 53 || keyCode == -6)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}
			else if(teachKeyDir == 12 && (keyCode == -7)){
				GameContext.page.keyCodes = new int[100];
				teachSuspend = false;
				teachCmdIdx++;
				eat = false;
			}
			break;
		case 8:
			eat = false;
			break;
		default:
			eat = false;
			break;
		}
		return eat;
	}

	void showRefinery(short itemId) {
		getRefineryItemFromItem(itemId);
		initRefineryData(refineryBag[refineryBagIdx]);
		isSelectRefineryType = false;
		GameContext.page.showMenu = true;
		tabActive = true;
		curTab = 3;
	}

	void showEnchant(short itemId) {
		// prepareEnforce is called up to twice. A null result and an empty array both give the
		// same message.
		if (prepareEnforce(false) == null) {
			dlg.showMessageBox("没有淬炼物品，无法淬炼");
			return;
		} else if (prepareEnforce(false).length == 0) {
			dlg.showMessageBox("没有淬炼物品，无法淬炼");
			return;
		}
		enforceArmorIsArmor = false;
		curMenuItem = GameContext.actor.getMyItemFromId(itemId);
		GameContext.page.showMenu = true;
		tabActive = true;
		curTab = 8;
	}
	
	public void setGameTip(String gameTip, int gameTipY) {
		if ((gameTip == null) || (gameTip.length() == 0)) {
			this.gameTip = null;
		} else {
			// gameTipY is measured up from the bottom of the screen. The text starts just off the
			// right edge.
			this.gameTipY = Page.SCREEN_HEIGHT - gameTipY;
			this.gameTip = gameTip.toCharArray();
			gameTipWidth = font.charsWidth(gameTip);
			this.gameTipX = Page.SCREEN_WIDTH;
		}
	}

	/**
	 * type is the number of entries copied from drawName, so drawName must hold at least type
	 * elements. The list index and count start again from 0.
	 */
	public void updateEffortLogic(int type, String[] drawName) {
		curEffortIndex = 0;
		drawEffortCount = 0;
		effortDrawName = new String[type];
		System.arraycopy(drawName, 0, effortDrawName, 0, type);
	}

	int gameTipX;
	int gameTipY;
	int gameTipWidth;
	public void drawGameTip(Graphics g) {
		if(gameTip != null){
			g.setColor(0x2f1711);
			g.fillRect(0, gameTipY, Page.SCREEN_WIDTH, font.getHeight());
			font.drawChars(g, gameTip, 0, gameTip.length, gameTipX, gameTipY+2, 0x49ff34, 0xf8382f);
			// The tip scrolls 3 pixels left per frame. Once fully off the left edge (x below
			// -width), it wraps back to the right edge.
			gameTipX -= 3;
			if(gameTipX < -gameTipWidth)gameTipX = Page.SCREEN_WIDTH;
		}
	}

	boolean isSelectSkillItem;
	char[] gameTip;
	boolean keypadDraw;
	int teachPointX,teachPointY,teachPointW,teachPointH;
	FishStream stream;
	boolean teaching,teachSuspend;
	int teachCmdIdx,teachCmdCnt;
	int curTeachCmd;
	int teachKeyDir;
	int teachParam1,teachParam2,teachParam3,teachParam4;
	boolean teachParam5;
	FishFont font;
	StringManager strMgr;
	Sms sms;
	MenuViewEvent menuEvent;
	int mapOffsetX;//地图界面地图图片X偏移
	int storeItemIndex;
	Dialog dlg;
	
	private void doSkillTabKey(int keyCode) {
		boolean isHaveLv = false;
		if(!isSelectSkillType){
			switch(keyCode){
			//取消
				case -7:
					tabActive = false;
					break;
				case -6:
					// Kinds 1 and 2 need their manual items (126, 127) before they can be
					// equipped. Kind 0 has no check here.
					if((curSkillKindType == 1 && !GameContext.actor.haveItem((short)126, 1))||
							(curSkillKindType == 2 && !GameContext.actor.haveItem((short)127, 1))){
						StringBuffer buf = new StringBuffer();
						buf.append("还未得到").append(SKILL_NAME[curSkillKindType]).append("秘籍，无法装备。");
						GameContext.page.dlg.showMessageBox(buf.toString());
						break;
					}
					GameContext.actor.isChangeAttackSkillIndex = true;
					GameContext.actor.curAttackSkillIndex = curSkillKindType;
					dlg.showMessageBox("法诀更换为"+SKILL_NAME[curSkillKindType]);
					GameContext.actor.updateSkillData();
					GameContext.actor.updateBaseData();
					break;
			//确定
				case -5:
				case 53:
					isSelectSkillType = true;
					break;
			//切换
				case -2:
				case 56:
					curSkillIndex = 0;
					curSkillKindType++;
					if(curSkillKindType > 2){
						curSkillKindType = 0;
					}
					initCurSkill(curSkillIndex);
					break;
				case -1:
				case 50:
					curSkillIndex = 0;
					curSkillKindType--;
					if(curSkillKindType < 0){
						curSkillKindType = 2;
					}
					initCurSkill(curSkillIndex);
					break;
			}
		}
		else{
			switch(keyCode){
			//取消
				case -7:
					isSelectSkillType = false;
					isSelectSkillItem = false;
					curSkillIndex = 0;
					initCurSkill(curSkillIndex);
					break;
			//确定
				case -6:
				case -5:
				case 53:
					if(!isSelectSkillItem){
						// Skills are stored flat, 9 per kind: index = kind*9 + slot. For example,
						// kind 2 slot 4 is index 22.
						if(GameContext.actor.isLearn[curSkillKindType*3*3+curSkillIndex]){
							dlg.showMessageBox(strMgr.getString((short)228));
							return;
						}
						// The first three kind-0 skills are blocked until isLearn[0] is set.
						if(curSkillKindType == 0&&(curSkillIndex < 3)
								&& !GameContext.actor.isLearn[0]){
							dlg.showMessageBox("教学过程中不能学习技能。");
							return;
						}
						else if(curSkillKindType == 0 &&
								GameContext.actor.getItemCount((short)125) == 0
								&&(curSkillIndex >= 3)){
							dlg.showMessageBox("没有{天书秘籍}无法习得此技能。");
							return;
						}
						else if(curSkillKindType == 1 &&
								GameContext.actor.getItemCount((short)126) == 0){
							dlg.showMessageBox("没有{青元秘籍}无法习得此技能。");
							return;
						}
						else if(curSkillKindType == 2 &&
								GameContext.actor.getItemCount((short)127) == 0){
							dlg.showMessageBox("没有{玄天秘籍}无法习得此技能。");
							return;
						}
						else if(curSkillKindType == 2 && GameContext.getVar("激活玄天") == 0){
							dlg.btnBoxOp = 15;
							dlg.showButtonBox("激活玄天法诀需要10个真元，是否激活？".toCharArray());
							return;
						}
						else if(!((curSkillIndex % 3) == 0)){
							if((curSkillIndex < 3) || (curSkillIndex >= 6)){
								isHaveLv = true;
							}
							//没有学习前一等级不能学习后面的技能
							int lastSkillIndex = curSkillKindType * 3 * 3 + curSkillIndex - 1;
							if(!GameContext.actor.isLearn[lastSkillIndex]){
								dlg.showMessageBox("您未学习技能{"+getSkillNameFromIndex(lastSkillIndex,isHaveLv)+"}不能习得"+skillName+(isHaveLv?skillLv:""));
								return;
							}
						}
						if(GameContext.actor.needSkillPoint[curSkillKindType*3*3+curSkillIndex]
						   > GameContext.actor.curSkillCount){
							dlg.showMessageBox(strMgr.getString((short)190));
							return;
						}
						GameContext.actor.setCurLearnIndex(curSkillKindType*3*3+curSkillIndex);
						StringBuffer str =new StringBuffer("是否学习技能{").append(skillName).append("}？");
						dlg.btnBoxOp = 9;
						dlg.showButtonBox(str.toString().toCharArray());
					}
					break;
			//向右
				case -4:
				case 54:
					curSkillIndex++;
					// Moving past slot 8 selects the reward item below the grid instead of
					// wrapping.
					if(curSkillIndex > 8){
						curSkillIndex = 8;
						isSelectSkillItem = true;
						StringBuffer buf = new StringBuffer("需要习得{").
								append(SKILL_NAME[curSkillKindType]).
								append("秘籍上的全部技能}才可获得此神器图纸。");
						skillEx = buf.toString().toCharArray();
						return;
					}
					initCurSkill(curSkillIndex);
					break;
			//向左
				case -3:
				case 52:
					curSkillIndex--;
					if(isSelectSkillItem){
						isSelectSkillItem = false;
					}
					else if(curSkillIndex < 0){
						// Moving left from slot 0 wraps to 8. When leaving the item selection, the
						// index stays at the decremented value, which is 7.
						curSkillIndex = 8;
					}
					initCurSkill(curSkillIndex);
					break;
			//向下
				case -2:
				case 56:
					if(curSkillIndex < 6){
						curSkillIndex+=3;
					}else{
						isSelectSkillItem = true;
						StringBuffer buf = new StringBuffer("需要习得{").
								append(SKILL_NAME[curSkillKindType]).
								append("秘籍上的全部技能}才可获得此神器图纸。");
						skillEx = buf.toString().toCharArray();
						return;
					}
					initCurSkill(curSkillIndex);
					break;
			//向上
				case -1:
				case 50:
					if(isSelectSkillItem){
						isSelectSkillItem = false;
					}
					else if(curSkillIndex >= 3){
						curSkillIndex-=3;
					}
					initCurSkill(curSkillIndex);
					break;
			}
		}
	}

	public void initAllSkillData() {
		// This is 27 entries: 3 kinds times 9 slots, loaded from consecutive string ids starting
		// at 196. Each entry is "name|description".
		final int SKILL_DATA_CNT = 9*3;
		skillAllData = new String[SKILL_DATA_CNT];
		short startIdx = 196;
		for(int index = 0; index < SKILL_DATA_CNT; index++){
			skillAllData[index] = new String(StringManager.getInstance().getString(startIdx));
			startIdx++;
		}
	}
	
	private String getSkillNameFromIndex(int index, boolean isHaveLv){
		String[] str = Util.getString(skillAllData[index], '|');
		// The level number is slot%3+1, so slots 0, 3 and 6 are level 1.
		return (isHaveLv ? new StringBuffer(str[0]).append("等级").append(index%3+1).toString() : new StringBuffer(str[0]).toString());
	}
	
	/**
	 * ICON_ID maps the 9 slots of the current kind to icons: 5 per kind, with the first and last
	 * three slots sharing one icon each.
	 */
	private void initCurSkill(int index) {
		if(curSkillKindType == 0){
			ICON_ID = new int[]{0,0,0,1,2,3,4,4,4};
		}
		if(curSkillKindType == 1){
			ICON_ID = new int[]{5,5,5,6,7,8,9,9,9};
		}
		if(curSkillKindType == 2){
			ICON_ID = new int[]{10,10,10,11,12,13,14,14,14};
		}
		String[] buf = Util.getString(skillAllData[curSkillKindType*3*3+index], '|');
		skillName = buf[0];
		skillEx = buf[1].toCharArray();
		skillLv = "等级" + (index%3+1);
		skillNeedPoint = new StringBuffer().append(strMgr.getString((short)230)).append(":").append(GameContext.actor.needSkillPoint[curSkillKindType*3*3+index]).toString();
	}

	private void testGetAllArmor() {

	}

	public void doOkButtonFire() {
		switch(dlg.btnBoxOp){
			// 返回主菜单
			case 4:
				GamePage.returnMainMenu();
				break;
			// 出售
			case 5:
				doSale();
				break;
			case 8:
				if(GameContext.page.script != null){
					GameContext.page.script.remind(0, 0, null);
				}
				if(sms != null){
					sms.doChargeRequest(1);
				}
				break;
			// 学习技能
			case 9:
				GameContext.actor.attackSkillCool1Count = 0;
				GameContext.actor.attackSkillCool7Count = 0;
				GameContext.actor.learnCurSkill();
				StringBuffer str = new StringBuffer();
				str.append(strMgr.getString((short)229)).append("{").append(skillName).append("}");
				dlg.showMessageBox(str.toString().toCharArray());
				GameContext.addVar("所有技能", 1);
				if(curSkillKindType == 0){
					GameContext.addVar("天书技能", 1);
				}
				if(curSkillKindType == 1){
					GameContext.addVar("青元技能", 1);
				}
				if(curSkillKindType == 2){
					GameContext.addVar("玄天技能", 1);
				}
				checkSkillGiveItem(str.toString().toCharArray());
				break;
			// 购买真元
			case 11:
				if(sms != null){
					sms.doChargeRequest(3);
				}
				break;
			// 激活玄天
			case 15:
				// Activation costs 10 points taken from curSkillCount. The var then remembers it,
				// so the prompt is skipped afterwards.
				if(GameContext.actor.curSkillCount >= 10){
					GameContext.actor.curSkillCount -= 10;
					GameContext.setVar("激活玄天", 1);
					dlg.showMessageBox("玄天法诀已经激活！");
				}else{
					StringBuffer buf = new StringBuffer("真元不足，无法激活");
					dlg.showMessageBox(buf.toString());
					if(GameContext.version == 2){
						if(!Sms.allStory){
							dlg.showMessageBox(buf.toString());
						}else{
							dlg.btnBoxOp = 11;
							buf.append("，是否购买真元？");
							dlg.showButtonBox(buf.toString().toCharArray());
						}
					}else{
						dlg.btnBoxOp = 11;
						buf.append("，是否购买真元？");
						dlg.showButtonBox(buf.toString().toCharArray());
					}
				}
				break;
			// 淬炼
			case 111:
				doEnchantOk();
				break;
			// 特价购买
			case 113:
				// The selected store position is saved and restored around the refresh, which may
				// change storeItemIndex.
				int index = storeItemIndex;
				doSpecialBuy();
				refreshStoreItem();
				storeItemIndex = index;
				break;
			// 炼化
			case 119:
				doRefineryOk();
				break;
			// 强化
			case 130:
				doStrongRefineryOk();
				break;
		}
	}

	/**
	 * The reward item for a kind is given only when all 9 skills of that kind are learned. It
	 * returns on the first unlearned slot.
	 */
	private void checkSkillGiveItem(char[] c) {
		int startIndex = curSkillKindType*3*3;
		int endIndex = startIndex+9;
		for(;startIndex < endIndex;startIndex++){
			if(!GameContext.actor.isLearn[startIndex]){
				return;
			}
		}
		Item i = GameContext.getItem(SKILL_ITEM[curSkillKindType]);
		GameContext.actor.addItem(i.id, true);
		StringBuffer buf = new StringBuffer();
		buf.append(c).append("&习得所有").append(SKILL_NAME[curSkillKindType]).append("技能,获得{").append(i.name).append("}");
		buf.append("&").append("剑谱、图纸可以炼化出相应的装备，威力无穷。进入{炼化}界面中，选择{装备}选项，可以找到获得的剑谱、图纸进行炼化。");
		dlg.showMessageBox(buf.toString());
	}

	public final void showHpIncrease(int curMaxHp, int nextMaxHp) {
		showHpBarIncrease = true;
		curHpVal = curMaxHp;
	}

	public final void showMpIncrease(int curMaxMp, int nextMaxMp) {
		showMpBarIncrease = true;
		curMpVal = curMaxMp;
	}

	boolean showHpBarIncrease;
	boolean showMpBarIncrease;
	int curHpVal;
	int curMpVal;

	public void updateMenu() {
		// update itemMenuRollScript
		if (GameContext.itemScript != null) {
			GameContext.itemScript.execute();
			if (GameContext.itemScript.isEnd()) {
				GameContext.itemScript = null;
			}
		}
		switch (curTab) {
		case 5:
			updateMapTab();
			break;
		default:
			break;
		}
	}
}
