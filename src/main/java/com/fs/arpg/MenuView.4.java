package com.fs.arpg;

public class MenuView implements PageSize{



	
	boolean tabActive=false;
	int curTab;	
	private int itemTitleCnt= 7;	
	int[] systemMenuItems;
	int systemMenuIdx;

	
	private int menuItemTitleSelect;
	private boolean isSelectItemTitle = false;	
	private MyItem[] bagItems;
	private int menuItemSelect;
	private int menuItemStartRow;
	private MyItem curMenuItem;
	private PaintUnit swordLitian;
	private PaintUnit swordRefStone;
	

	private MyItem[] refineryBag;
	private boolean isSelectRefineryType;
	private int refineryTypeSelectIdx;
	private int refineryBagIdx;
	private int refineryBagStartIdx;
	private MyItem[] refineryNeedItem;
	private String[] refineryNeedItemStr;
	private int refineryPrice;
	private int refineryNeedCnt;
	private int[] refineryNeedItemCount;
	private int[] refineryHaveItemCount;
	private String[] refineryDec;
	private int refineryDecLen,refineryDecShowCnt;

	private boolean isUpgradeMax;
	int[] upGradeLvImgIdx;

	private int selectEffortNameIndex;
	private int startEffortIndex;
	private int selectEffortIndex;
	int[] effortTest;
	boolean isSelectName;
	
	char[] armorItemDesc1;
	char[] armorItemDesc2;
	char[] armorItemDesc3;
	StringManager strMgr;
	RoleManager roleMgr;
	FishFont font;
	KeyManager keyMgr;
	Dialog dlg;
	int mapOffsetX;
	int mapOffsetY;
	short[] mapIds;
	short[] mapXs;
	short[] mapYs;
	Mission[] mainMissions;
	int curMissionMapId;

	Mission[] subMissions;
	Mission detailMission;
	int selectMissionIdx;
	boolean showPopMenu;
	int armorItemCol;
	int armorItemRow;
	boolean mainMissionFocus;
	boolean subMissionFocus;
	boolean showMissionDetail;
	boolean showMissionItemAwardDetail;
	boolean isHaveItemAward;

	int mainMissionStartIdx;
	int subMissionStartIdx;
	int mainMissionIdx;
	int subMissionIdx;
	public int curSkillKindType;
	private int curSkillIndex;
	private boolean isSelectSkillType;

	
	/**
	 * Handles keys on the mission tab. There are three states, checked in order: the detail view,
	 * the item-award view on top of it, and the list. In the list, the main and sub lists each
	 * show 4 rows.
	 */
	private final void doMissionTabKey(int key)
	{
		// Cancel (-7) closes the detail view. Fire (-6) opens the award view only when the mission
		// has an item award.
		if (showMissionDetail && showMissionItemAwardDetail == false) {
			if (key == -7) {
				showMissionDetail = false;
			}
			if (key == -6 && isHaveItemAward) {
				showMissionItemAwardDetail = true;
			}
		} else if (showMissionDetail && showMissionItemAwardDetail) {
			if (key == -7) {
				showMissionItemAwardDetail = false;
			}
		} else {
			switch (key) {
			case -7: // 取消键
				// The inner test repeats the outer one. Leaving a list resets only the sub-list
				// position; the main-list position is kept.
				if (subMissionFocus || mainMissionFocus) {
					if (subMissionFocus || mainMissionFocus) {
						subMissionFocus = false;
						mainMissionFocus = false;
						subMissionIdx = 0;
						subMissionStartIdx = 0;
					}
				} else {
					tabActive = false;
				}
				break;
			case -1: // 向上方向键
			case 50:
				
				if (mainMissionFocus == false && subMissionFocus == false) {
					// With no list focused, selectMissionIdx picks the list itself and is clamped
					// to 0 (main) or 1 (sub).
					selectMissionIdx--;
					if(selectMissionIdx < 0)
						selectMissionIdx = 0;
				} else if( mainMissionFocus && mainMissionIdx >0 ){
					mainMissionIdx--;
					if(mainMissionIdx < mainMissionStartIdx)
						mainMissionStartIdx = mainMissionIdx;					
				} else if( subMissionFocus && subMissions != null && subMissionIdx > 0 ){
					subMissionIdx--;
					if(subMissionIdx < subMissionStartIdx)
						subMissionStartIdx = subMissionIdx;					
				}
				break;
			case -2: // 向下方向键
			case 56:
				
				if (mainMissionFocus == false && subMissionFocus == false) {
					selectMissionIdx++;
					if (selectMissionIdx > 1)
						selectMissionIdx = 1;
					break;
				}
				if( mainMissionFocus ){
					if( mainMissionIdx < mainMissions.length-1 ){
						mainMissionIdx++;
						// This keeps a 4-row window. For example, with the start at 0, moving to
						// index 4 scrolls the start to 1.
						if(mainMissionStartIdx + 4 -1 < mainMissionIdx)
							mainMissionStartIdx++;
					}
					break;
				}
				if( subMissionFocus && subMissions != null ){
					if( subMissionIdx < subMissions.length-1 ){
						subMissionIdx++;
						if(subMissionStartIdx + 4 -1 < subMissionIdx)
							subMissionStartIdx++;
					}
					break;
				}
				// no sub-mission list to move in: handled like the fire keys
			case -6:
			case -5:	
			case 53: 				
				
				font.initOffset();
				if (mainMissionFocus == false && subMissionFocus == false) {					
					if (selectMissionIdx == 0) {
						mainMissionFocus = true;
					} 
					// The sub list can only be focused when subMissions is non-null.
					if (selectMissionIdx == 1 && subMissions != null){
						subMissionFocus = true;
					}
				} else if(mainMissionFocus){
					detailMission = mainMissions[mainMissionIdx];
					// Missions that are neither available nor done are selectable but never open a
					// detail view.
					if (detailMission.available || detailMission.isDone) {
						showMissionDetail = true;
					}
				} else if(subMissionFocus ){
					detailMission = subMissions[subMissionIdx];					
					if(detailMission.available || detailMission.isDone){
						detailMission = subMissions[subMissionIdx];
						showMissionDetail = true;
					}
				} else if (detailMission == null){
				}
				break;
			default:
				break;
			}
		}
	}
	
	
	
	
	
	/**
	 * Handles keys on the item tab. There are three modes: the pop menu, choosing an item category
	 * (isSelectItemTitle), and moving in the item grid.
	 */
	private final void doArmorTabKey(int key)
	{
		if(showPopMenu)
		{
			doPopMenuKey(key);
		}else if(isSelectItemTitle)
		{
			// menuItemSelect resets on every key while choosing a category, so entering the grid
			// always starts at item 0.
			menuItemSelect = 0;
			
			switch (key) 
			{
			case -7:
				tabActive = false;
				// Leaving the tab also ends any running page script, after telling it with
				// remind(0, 0, null).
				if(GameContext.page.script != null){
					GameContext.page.script.remind(0, 0, null);
					GameContext.page.script = null;
				}
				break;

			case -6:
			case -5:
			case 53:
			{
				// An empty category cannot be entered, so bagItems[0] below is always present.
				if(bagItems.length != 0)
				{
					isSelectItemTitle = false;
					initItemsInMenu(menuItemTitleSelect);
					curMenuItem = bagItems[menuItemSelect];
					font.initOffset();
				}
				break;
			}

			case -4:
			case 54:
				if(menuItemTitleSelect < itemTitleCnt -1)
				{
					menuItemTitleSelect++;
					initItemsInMenu(menuItemTitleSelect);
				}
				break;
			case -3:
			case 52:
				if(menuItemTitleSelect >0)
				{
					menuItemTitleSelect--;
					initItemsInMenu(menuItemTitleSelect);
				}
				break;



			default:
				break;
			}
		}
		else
		{
			if (key == -7)
			{
				font.initOffset();
				curMenuItem = null;
				menuItemSelect = 0;
				menuItemStartRow = 0;
				isSelectItemTitle = true;
			}else
			{
				if(bagItems.length != 0)
				{
					switch (key)
					{
					
					case -6:
					case -5:
					case 53:
						preparePopMenu(curMenuItem);
						break;
					case -4:
					case 54:
						if(menuItemSelect < bagItems.length-1)
						{
							menuItemSelect++;
							// The grid is 5 items wide and shows 40 items (8 rows). The window
							// scrolls one row once the selection passes its last row. For example,
							// with menuItemStartRow 0, selecting index 40 sets it to 1.
							if(menuItemSelect - menuItemStartRow * 5 >= 40)
								menuItemStartRow++;
								
						}
						break;
					case -3:
					case 52:
						
						if(menuItemSelect > 0)
						{
							menuItemSelect--;
							if(menuItemSelect < menuItemStartRow * 5)
							{
								menuItemStartRow--;
							}
						}
						break;
						
					case -2:
					case 56:
						// Down moves by one row. When no full row remains below, it jumps to the
						// last item instead.
						if(menuItemSelect < bagItems.length -5)
						{
							menuItemSelect += 5;
						}
						else
						{
							if(bagItems.length - menuItemSelect <= 5)
							{
								menuItemSelect = bagItems.length -1;
							}
						}
						if(menuItemSelect - menuItemStartRow * 5 >= 40)
							menuItemStartRow++;
						break;
					case -1:
					case 50:
						
						if(menuItemSelect >= 5)
							{
								menuItemSelect -= 5;
								if(menuItemSelect < menuItemStartRow * 5)
								{
									menuItemStartRow--;
								}
							}
						break;


						
					default:
						break;
					}
					// This re-reads the current item after every key, even ignored ones, because
					// menuItemSelect may have changed.
					curMenuItem = bagItems[menuItemSelect];
					font.initOffset();
				}
			}
		}
		
	}
	
	

	private final void doSystemTabKey(int key)
	{
		switch (subMenu)
		{
		case 0:
			doSystemListKey(key);
			break;
		case 1:
		case 2:
			doSaveOrLoadKey(key);
			break;
		case 3:
			doChangeVolumeKey(key);
			break;
		case 4:
			doGameHelpKey(key);
			break;
		}
	}
	

	int subMenu;
    int saveLoadIdx;
	private final void doSaveOrLoadKey(int key){
	}
	
	boolean saving;
	private final void doSystemListKey(int key)
	{
		// The index can reach at most systemMenuItems.length - 2.
		int selectCnt = systemMenuItems.length -1 ;

		switch (key)
		{

		
		case -2:
		case 56:
			if(systemMenuIdx < selectCnt -1)
				systemMenuIdx ++;
			
			break;
		case -1:
		case 50:
			if(systemMenuIdx > 0)
				systemMenuIdx --;
			
			break;
		



		case -7:
			tabActive = false;
			break;
		case -6:
		case -5:
		case 53:
			doSystemKeyFire();
			break;


		default:
			break;
		}
	}
	
	private final void doSystemKeyFire()
	{
		// While a save is in progress, every system action is ignored.
		if(saving)return;

		int item = systemMenuItems[systemMenuIdx];
		char []dialogMsg = null;
		switch (item)
		{
		case 0:
		{
			char []canNotSave = strMgr.getString((short) 185);
			// Saving is refused while a visible enemy boss is on the map, and on map 0.
			if(roleMgr.boss!=null&&roleMgr.boss.enemy&&roleMgr.boss.visible){
				dlg.showMessageBox(canNotSave);
				GameContext.page.script=null;
				break;
			}
			
			if(GameContext.map.id==0){
				dlg.showMessageBox(canNotSave);
				break;
			}
			short saveConfirmId = 182;
			dlg.btnBoxOp = 10;
			dialogMsg = strMgr.getString(saveConfirmId);
			dlg.showButtonBox(dialogMsg);
		}
			break;
		case 1:
			if(GameContext.isHaveRms()==false){
				dlg.showMessageBox("您没有存档".toCharArray());
				break;
			}
			dlg.lsnr = GameContext.page;
			dlg.btnBoxOp = 6;
			dialogMsg = strMgr.getString((short) 104);
			dlg.showButtonBox(dialogMsg);
			break;
		case 2:
			// Tab 7 cannot be reached by cycling tabs; this entry is its only way in.
			curTab = 7;
			break;
		case 3:
			subMenu = 3;
			break;
		case 4:
			subMenu = 4;
			break;
		case 5:
			dialogMsg = strMgr.getString((short) 70);
			dlg.btnBoxOp = 4;
			dlg.showButtonBox(dialogMsg);
			break;

		case 6:
			dialogMsg = strMgr.getString((short) 70);
			dlg.btnBoxOp = 4;
			dlg.showButtonBox(dialogMsg);
			break;

		}
	}
	

	public final void doChangeVolumeKey(int key) 
	{
		switch (key) 
		{
		case -7:
			subMenu = 0;
			break;
		case -6:
		case -4:
		case 54:
			MusicPlayer.getInstance().upSoundLevel();
			break;
		case -3:
		case 52:
			MusicPlayer.getInstance().downSoundLevel();
			break;
		case -1:
		case 50:
			break;
		case -2:
		case 56:
			break;

		}
	}
	
	/**
	 * This reloads a category after an item is used and clamps the selection to the new size. If
	 * the category is now empty, menuItemSelect becomes -1 and curMenuItem stays null.
	 */
	private void updateItemAfterUse(int tabIdx){
		initItemsInMenu(tabIdx);
		
		curMenuItem = null;
		if(menuItemSelect >= bagItems.length)
			menuItemSelect = bagItems.length -1;
		if(menuItemSelect != -1){
			curMenuItem = bagItems[menuItemSelect];
			font.initOffset();
		}
	}
	
	private void doEffortTabKey(int key) {
		if (isSelectName) {
			switch (key) {
			case -7:
				selectEffortNameIndex = 0;
				effortTest = EffortManager.getInstance()
						.getCurSelectEffortArray(selectEffortNameIndex);
				startEffortIndex = 0;
				selectEffortIndex = 0;
				curTab = 6;
				break;
			case -6:
			case -5:
			case 53:
				if (effortTest != null) {
					isSelectName = false;
					startEffortIndex = 0;
					selectEffortIndex = 0;
				}
				break;
			case -2:
			case 56:
				// Name index 4 has no effort array, so effortTest is null there and fire cannot
				// enter the detail list.
				if (selectEffortNameIndex < 4) {
					selectEffortNameIndex++;
				}
				if (selectEffortNameIndex == 4) {
					effortTest = null;
				} else {
					effortTest = EffortManager.getInstance()
							.getCurSelectEffortArray(selectEffortNameIndex);
				}
				startEffortIndex = 0;
				selectEffortIndex = 0;
				break;
			case -1:
			case 50:
				if (selectEffortNameIndex > 0) {
					selectEffortNameIndex--;
				}
				effortTest = EffortManager.getInstance()
						.getCurSelectEffortArray(selectEffortNameIndex);
				startEffortIndex = 0;
				selectEffortIndex = 0;
				break;

			default:
				break;
			}

		}
		// 效能细节
		else {
			switch (key) {
			case -7:
				isSelectName = true;
				break;
			case -2:
			case 56:
				if (effortTest != null
						&& selectEffortIndex < effortTest.length - 1) {
					// The check runs before the increment, so the window holds 6 rows. For
					// example, with the start at 0, moving from 5 to 6 scrolls the start to 1.
					if ((selectEffortIndex - startEffortIndex) >= 5) {
						startEffortIndex++;
					}
					selectEffortIndex++;
				}
				break;
			case -1:
			case 50:
				if (effortTest != null && selectEffortIndex > 0) {
					if (startEffortIndex == selectEffortIndex) {
						startEffortIndex--;
					}
					selectEffortIndex--;
				}
				break;
			default:
				break;
			}

		}
	}
	private final void doTabListKey(int key)
	{
		switch(key)
		{
		
		case -7:
			GameContext.page.showMenu = false;
			break;
		case -6:
		case -5:
		case 53:
			doTabSwitch();
			tabActive = true;
			break;
		case -4:
		case 54:
			// Cycling wraps through tabs 0 to 6 in both directions.
			if(curTab < 6)
				curTab ++;
			else
				curTab = 0;
			break;
		case -3:
		case 52:
			if(curTab > 0)
				curTab --;
			else
				curTab = 6;
			break;
		case -1:
		case 50:
			break;
		case -2:
		case 56:
			break;

		}
	}
	



	
	
    public final void doTabSwitch() {
		switch (curTab) {
		case 0:
			updateActorAttrs();
			break;
		case 1:
			isSelectItemTitle = true;
			curMenuItem = null;
			armorItemDesc1 = null;
			armorItemDesc2 = null;
			armorItemDesc3 = null;
			menuItemTitleSelect = 0;
			font.initOffset();
			initItemsInMenu(0);
			break;
		case 2:
			curSkillKindType = 0;
			curSkillIndex = 0;
			isSelectSkillType = false;
			initCurSkill(curSkillIndex);
			break;
		case 3:
			isSelectRefineryType = true;
			refineryTypeSelectIdx = 0;
			prepareRefinery(0);
			break;
		case 4:
			selectMissionIdx = 0;
			font.initOffset();
			prepareSubMission();
			break;
		case 5:
			
			keyMgr.resetKey();
			keyMgr.resetKeyIm();
			
			curMissionMapId = MissionManager.getInstance().getMainMissionMapID();
			break;			
		case 6:

			subMenu = 0;
			saveLoadIdx = 0;
			systemMenuIdx = 0;
			break;
		case 7:
			selectEffortNameIndex = 0;
			effortTest = EffortManager.getInstance()
					.getCurSelectEffortArray(selectEffortNameIndex);
			break;

		}
	}


	/**
	 * This centres the mini map on the entry for the current map and clamps it at 0 on the left
	 * and top edges. There is no clamp on the right or bottom. If no entry matches, the previous
	 * offset stays.
	 */
	public final void updateMiniMapOffset() {
		int mapId = GameContext.map.id;
		for (int i = 0, size = mapIds.length; i < size; i++) {
			if (mapIds[i] == mapId) {
				mapOffsetX = mapXs[i] - (Page.SCREEN_WIDTH >> 1);
				if (mapOffsetX < 0)
					mapOffsetX = 0;

				mapOffsetY = mapYs[i] - (Page.SCREEN_HEIGHT >> 1);
				if (mapOffsetY < 0)
					mapOffsetY = 0;
				break;
			}
		}
	}

	public final void doTabEnter() {
		switch (curTab) {
		case 0:
			updateActorAttrs();
			break;
		case 1:
			tabActive = true;
			armorItemRow = 0;
			armorItemCol = 0;
			break;
		case 2:
			tabActive = true;
			break;
		case 4:
			tabActive = true;
			break;
		case 5:
			tabActive = true;
			updateMiniMapOffset();
			break;
		case 6:
			systemMenuIdx = 0;
			tabActive = true;
			break;
		case 7:
			selectEffortNameIndex = 0;
			selectEffortIndex = 0;
			startEffortIndex = 0;
			tabActive = true;
			break;
		}
	}
	
	public void doMenuKey(int key) {

		if (tabActive == false) {
			doTabListKey(key);
		} else	{
			// Keys inside a tab are dropped while an item script is still running.
			if(GameContext.itemScript == null 
					||GameContext.itemScript.isEnd()){
				doTabKey(key);
			}
		}
	}
	/**
	 * With no matching items in the bag, the cost data is cleared and the stone animation is set
	 * to action 2.
	 */
	public void prepareRefinery(int type)
	{

		refineryBagIdx = 0;
		refineryBagStartIdx = 0;
		refineryBag = getRefineryItemFromActorBag(type);
		if(refineryBag == null)
		{
			refineryPrice = 0;
			refineryNeedCnt = 0;
			refineryNeedItem = null;
			refineryNeedItemCount = null;
			refineryNeedItemStr = null;
			swordRefStone.actId = 2;
			swordRefStone.initFrame();
		}
		else
		{
			initRefineryData(refineryBag[refineryBagIdx]);
		}
	}
	

	
	private void initRefineryData(MyItem item)
	{

		if(item.item.type == 10)
		{
			initCreateItemData(item);
			initCreateDec(item);
		}else if(item.item.type == 7){
			
			refineryPrice = 0;
			refineryNeedCnt = 0;
			refineryNeedItem = null;
			refineryNeedItemCount = null;
			refineryNeedItemStr = null;
			refineryDec = null;
			refineryDecLen = 0;
		} else {
			if(refineryTypeSelectIdx == 0){
				// The sword animation's action counts down with the item level: level 3 gives
				// action 7.
				swordLitian.actId = (short) (10 -refineryBag[refineryBagIdx].lv);
				swordLitian.initFrame();
				swordRefStone.actId = 0;
				swordRefStone.initFrame();
			}
			// The upgrade data is laid out as price, count, then one id and amount pair per
			// required item. For example, [500, 2, 11, 3, 12, 1] costs 500 and needs 3 of item 11
			// and 1 of item 12.
			int data[] = item.getUpgradeData();
			refineryPrice = data[0];
			refineryNeedCnt = data[1];
			refineryNeedItem = new MyItem[refineryNeedCnt];
			refineryNeedItemCount = new int[refineryNeedCnt];
			refineryHaveItemCount = new int[refineryNeedCnt];
			refineryNeedItemStr = new String[refineryNeedCnt];
			int refineryNeedItemId ;
			for(int index = 0; index < refineryNeedCnt; index ++)
			{
				
				refineryNeedItemId = data[index*2 + 2];
				refineryNeedItem[index] = new MyItem((short)refineryNeedItemId);
				refineryNeedItemCount[index] = data[index*2 + 3];
				// The amount owned is read once here, so it goes stale if the bag changes before
				// this runs again.
				refineryHaveItemCount[index] = GameContext.actor.getItemCount((short)refineryNeedItemId);


				StringBuffer buf = new StringBuffer();
				buf.append(refineryNeedItem[index].item.name);
				refineryNeedItemStr[index] = buf.toString();

			}
			initRefineryDec(refineryBag[refineryBagIdx]);
			
			
			// This spreads upgrade levels over images 3 down to 1 in groups of about a third. A
			// maximum of 9 gives i = 3: 3,3,3,2,2,2,1,1,1. A maximum of 8 rounds i up to 3. A
			// maximum of 1 would give i = 0, so it is raised to 1, which gives [3].
			int UPGRADE_MAX_LV = refineryBag[refineryBagIdx].getUpgradeMaxLv();
			int i;
			if (UPGRADE_MAX_LV % 3 == 2) {
				i = (UPGRADE_MAX_LV + 1) / 3;
			} else {
				i = UPGRADE_MAX_LV / 3;
			}
			if (i <= 0)
				i = 1;
			upGradeLvImgIdx = new int[UPGRADE_MAX_LV];
			for (int index = 0; index < UPGRADE_MAX_LV; index++) {
				upGradeLvImgIdx[index] = 3 - index / i;
				if (upGradeLvImgIdx[index] < 1)
					upGradeLvImgIdx[index] = 1;
			}
		}
	}
	
	private void initRefineryDec(MyItem item)
	{
		refineryDecLen = 0;
		refineryDec = null;
		// The scroll counter starts at minus one line height (21).
		refineryDecShowCnt = -21;
		
		StringBuffer buf = new StringBuffer();
		String[] curDec = Util.getString(item.getEffectsDescription(), ' ');
		
		if (item.lv >= item.getUpgradeMaxLv()) {
			isUpgradeMax = true;
		} else {
			isUpgradeMax = false;
			// The level is raised only long enough to read the next level's effects, then restored
			// below. Both steps must stay paired, or the item keeps the wrong level.
			item.lv++;
		}

		String[] nextDec = Util
				.getString(item.getEffectsDescription(), ' ');
		if (!isUpgradeMax) {
			item.lv--;
		}

		buf.append(item.item.name).append('|');
		if(isUpgradeMax)
		{
			buf.append("(已达到最高级)").append('|');
		}

	// Types 1 to 6 show effects as current value plus gain. Every other type shows its plain
	// description.
	if(item.item.type < 7 && item.item.type != 0)
	{
		// If either effect list cannot be split, only the name line (and the max-level line) is
		// shown.
		if(curDec == null || nextDec == null)
		{
			refineryDec = Util.getString(buf.toString(), '|');
			refineryDecLen = refineryDec.length;
			return;
		}
			int len = nextDec.length;
			int curDecIdx, value, value2;
			// Effects are space-separated name and value pairs. The values must parse as integers,
			// or parseInt throws.
			for (int i = 0; i < len; i += 2) {
				if(isUpgradeMax)
				{
					buf.append(curDec[i]).append(' ');
					buf.append(curDec[i + 1]);
					buf.append('|');
				}else
				{
					buf.append(nextDec[i]).append(' ');
					value = 0;
					value2 = Integer.parseInt(nextDec[i + 1]);
					// An effect the current level lacks counts as 0. A new effect of 5 therefore
					// shows as "0+5".
					for (curDecIdx = 0; curDecIdx < curDec.length; curDecIdx += 2) {
						if (nextDec[i].equals(curDec[curDecIdx])) {
							value = Integer.parseInt(curDec[curDecIdx + 1]);
						}
					}
					buf.append(value);

					if (value2 != value) {

						buf.append("+");
						buf.append(value2 - value);
					}
					buf.append('|');
				}

			}
			
				buf.append("物品等级").append(' ').append(item.item.itemLvIndex()).append('|');
				buf.append("使用等级").append(' ').append(item.item.lvIndex).append('|');
				if(refineryBag[refineryBagIdx].item.isCanEquip() 
						&& refineryBag[refineryBagIdx].item.type != 3)
				{
					// The refining line is only for equipable items that are not type 3.
					buf.append("淬炼").append(' ');
					if(refineryBag[refineryBagIdx].isHaveOtherData() == false)
					{
						buf.append("无").append('|');
					}else
					{
						buf.append(GameContext.getItem(refineryBag[refineryBagIdx].stoneID).name).append('|');
					}
				}
				refineryDec = Util.getString(buf.toString(), '|');
				refineryDecLen = refineryDec.length;
	}else
	{
		buf.append(item.item.description).append('|');
		refineryDec = Util.getString(buf.toString(), '|');
		// Here refineryDecLen counts text lines at 100 px width and 21 px per line, plus 2. It is
		// not a count of array entries.
		refineryDecLen = font.getCharsHeight(refineryDec.toString().toCharArray(), 100) / 21;
		refineryDecLen += 2;
	}
			
		
	}
	



	
	
	
}
