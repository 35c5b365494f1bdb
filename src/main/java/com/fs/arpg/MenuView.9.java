package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView implements PageSize {
	
	boolean inputArrowFlag;
	boolean leftInputArrow;
	
	int inputItemCnt;
	int inputItemCntWidth;
	boolean showInputNumBox;
	char[] buyTitleTxt;
	char[] buyNumTxt;
	char[] saleTitleTxt;
	char[] saleNumTxt;
	char[] priceTxt;
	
	private int[] refineryNeedItemCount;
	private MyItem[] refineryNeedItem;//炼化神器的所需东西
	private String[] refineryNeedItemStr;//炼化神器物品的名称
	private int[] refineryHaveItemCount;//炼化神器的拥有的东西
	private int refineryPrice;//炼化神器金价
	private int refineryNeedCnt;//炼化神器磨具个数
	private MyItem createItem;//炼化的神器
	private int createItemPro;//炼化神器成功率
	
	private int curEffortIndex;//正在显示第几个成就名称 
	public String[] effortDrawName;//要显示的成就名称，为空时不显示
	private int drawEffortCount;
	private Image imgEffortName;
	private Image imgEffort;
	
	final short[] DEFAULT_STORE_ITEMS;
	boolean isShowStore;//表明是否出现商店界面
	boolean isSuperStore;//表明是否出现超级商店
	/** 商店物品 */
	short[] storeItems;
	/** 存储需要购买的东西 */
	short[] storeItemsBuffer;

	int storeItemIndex;
	int storeItemPrice;
	char[] storeItemName;
	char[] storeItemDesc;
	MyItem saleItem;
	short buyItem;
	int curTab;
	boolean tabActive;
	/** 每页6格 */
	int storeRow;
	
	boolean teaching;
	FishStream stream;
	int teachCmdCnt;
	int teachCmdIdx;

	int teachParam1;
	int teachParam2;
	int teachParam3;
	int teachParam4;
	boolean teachParam5;
	int AndroidOffsetX;

	FishFont font;
	StringManager strMgr;
	Sms sms;
	KeyManager keyMgr;
	Dialog dlg;
	
	private final void drawInputItemNumBox(Graphics g) {
		final int LEFT_X = 17 + AndroidOffsetX;
		Dialog.drawBoxFrame(g, LEFT_X, 144, 200, 33);

		g.setColor(0x000000);

		char[] title = buyTitleTxt;
		if (curTab == 10) {
			title = saleTitleTxt;
		}
		font.drawCharsAlignCenter(g, title, Page.SCREEN_WIDTH >> 1, 148);

		char[] num = buyNumTxt;
		if (curTab == 10) {
			num = saleNumTxt;
		}
		font.drawChars(g, num, LEFT_X + 8 * 3 + 1, 160);

		final int LEFT_ARROW_X = 112 + AndroidOffsetX;
		int arrowX = LEFT_ARROW_X;
		// After an arrow key the arrow is pushed 3 pixels outward for a single frame, and the flag
		// is cleared once it has been drawn.
		if (inputArrowFlag && leftInputArrow) {
			arrowX -= 3;
			inputArrowFlag = false;
		}
		font.drawChar(g, '<', arrowX, 160);

		final int INPUT_NUM_X = LEFT_ARROW_X + 10;
		font.drawNumberAlignLeft(g, inputItemCnt, INPUT_NUM_X, 160);

		// The right arrow follows the width of the number, so inputItemCntWidth must be updated
		// whenever inputItemCnt changes.
		arrowX = INPUT_NUM_X + inputItemCntWidth + 2;
		if (inputArrowFlag && !leftInputArrow) {
			arrowX += 3;
			inputArrowFlag = false;
		}
		font.drawChar(g, '>', arrowX, 160);
	}
	
	int inputItemMaxCnt;
	
	public void doStoreKey(int key) {
		if (tabActive) {
			if (sms.isShowing()) {
				sms.keyPressed(key);
			} else if (showInputNumBox) {
				doInputNumBoxKey(key);
			} else if (dlg.isAvailable()) {
				dlg.keyPressed(key);
			} else {
				doStoreKeyActive(key);
			}
		} else {
			// With no tab active, -7 leaves the store and runs the script's step 100. Confirm
			// enters the list, and left or right swaps between buy (9) and sale (10), resetting
			// the selection.
			switch (key) {
			case -7:
				isShowStore = false;
				isSuperStore=false;
				// 运行商店之后的脚本
				if (GameContext.page.script != null) {
					System.out.println("运行做买卖之后的脚本");
					GameContext.page.script.remind(100, 0, null);
				}else{
				System.out.println("运行做买卖之后的脚本");
				}
				
				break;

			case -6:
			case -5:
			case 53:
				tabActive = true;
				storeItemDesc = null;
				storeItemName = null;
				refreshStoreItem();
				break;
			case -4:
			case -3:
			case 52:
			case 54:
				if (curTab == 9) {// 商店
					curTab = 10;
					showSaleStore();
				} else {
					curTab = 9;
					showStore(storeItemsBuffer);
				}
				storeItemIndex = 0;
				storeRow = 0;
				storeItemDesc = null;
				storeItemName = null;

				refreshStoreItem();
				break;
			}
		}
	}

	/**
	 * A confirmed count of 0 just closes the box. Selling goes through a yes/no box (btnBoxOp 5),
	 * while buying happens at once.
	 */
	private void doInputNumBoxKey(int key) {
		switch (key) {
		case -7:
			showInputNumBox = false;
			break;
		case -6:
		case -5:
		case 53:
			showInputNumBox = false;
			if (inputItemCnt == 0) {
				break;
			}
			if (curTab == 9) {// 商店
				doBuy();
			} else {// 出售
				dlg.btnBoxOp = 5;
				dlg.showButtonBox("确认卖出吗?".toCharArray());
			}
			break;
		case -4:
		case 54:
			leftInputArrow = false;
			if (curTab == 10) {// 出售
				// The upper bound is the stack held when selling, or inputItemMaxCnt when buying.
				if (inputItemCnt < saleItem.cnt) {
					inputItemCnt++;
					updateInputItemCntWidth();
					inputArrowFlag = true;
				}
			} else {// 购买
				if (inputItemCnt < inputItemMaxCnt) {
					inputItemCnt++;
					updateInputItemCntWidth();
					inputArrowFlag = true;
				}
			}
			break;
		case -3:
		case 52:
			leftInputArrow = true;
			if (inputItemCnt > 0) {
				inputItemCnt--;
				updateInputItemCntWidth();
				inputArrowFlag = true;
			}
			break;

		}
	}

	private void doBuy() {
		Item item = GameContext.getItem(buyItem);
		int money = inputItemCnt * item.getPrice();
		Actor actor = GameContext.actor;
		if (money > actor.getMoney()) {
			showNotEnoughMoney("");
		} else {
			actor.loseMoney(money);
			actor.addItem(buyItem, inputItemCnt, true);
			StringBuffer buf = new StringBuffer();
			buf.append("物品购买成功, 共花费");
			buf.append(money);
			buf.append("金");
			dlg.showMessageBox(buf.toString().toCharArray());
			
			refreshStoreItem();
			GameContext.page.setAllRoleTips();
			MissionManager.getInstance().update();
		}
	}

	private void doSale() {
		if (saleItem == null) {
			return;
		}
		storeItemName = null;
		storeItemDesc = null;
		
		Actor actor = GameContext.actor;
		int cnt = saleItem.cnt > 1 ? inputItemCnt : 1;
		int money = (saleItem.item.getPrice() >> 2) * cnt;
		actor.addMoney(money);
		StringBuffer buf = new StringBuffer();
		buf.append("物品卖出成功, 获得");
		buf.append(money);
		buf.append("金");
		dlg.showMessageBox(buf.toString().toCharArray());
		
		actor.removeItem(saleItem.getId(), cnt);
		actor.updateAddItem();
		GameContext.page.setAllRoleTips();
		MissionManager.getInstance().update();

		// refreshStoreItem returns false only on the buy tab, when storeItemIndex is past the end
		// of the list. The selection then steps back one cell, and from the first cell of a row it
		// wraps to cell 5 of the previous row of 6.
		if (!refreshStoreItem()) {
			// 需要移动选择指向上一个
			if (storeRow != 0 || storeItemIndex != 0) {
				storeItemIndex--;
				if (storeItemIndex < 0) {
					storeItemIndex = 5;
					storeRow--;
					refreshStoreItem();
				}
			}
		}
	}

	private void updateInputItemCntWidth() {
		// Width is digits times (glyph width + 2). For example, 123 with ascWidth 6 gives 3 * 8 =
		// 24.
		inputItemCntWidth = Util.getNumberSize(inputItemCnt) * (font.ascWidth + 2);
	}

	private void doStoreKeyActive(int key) {
		switch (key) {
		case -7:
			tabActive = false;
			storeItemDesc = null;
			storeItemName = null;
			break;
			
		case -6:
		case -5:
		case 53:{
			if(curTab==10){
				if (saleItem != null) {
					// Items with itemLvIndex 3 or higher are refused for sale.
					if (saleItem.item.itemLvIndex >= 3) {
						dlg.showMessageBox("此物品不能卖出。");
						break;
					}
					// Stacks open the count box starting at the whole stack, while single items go
					// straight to confirmation.
					if (saleItem.cnt > 1) {
						showInputNumBox = true;
						inputItemCnt = saleItem.cnt;
						updateInputItemCntWidth();
					} else {
						dlg.btnBoxOp = 5;
						dlg.showButtonBox("确认卖出吗?".toCharArray());
					}
				}
				break;
			}
			

			final MyItem i = GameContext.actor.getMyItemFromId(buyItem);
			// Items of type 1 to 5 can be held only once, so a second purchase is refused here and
			// their count is capped at 1 below.
			if (i != null && i.item.type >= 1 && i.item.type <= 5) {
					StringBuffer buf = new StringBuffer();
					buf.append("您已经购买了").append(i.item.name);
					dlg.showMessageBox(buf.toString());
				break;
			}
			
			// Items 4, 5, 6, 7 and 400 are bought one at a time through a yes/no box (btnBoxOp
			// 113) instead of the count box.
			if(isSpecialStoreItem()) {
				StringBuffer buf = new StringBuffer();
				Item item = GameContext.getItem(buyItem);
				buf.append("购买");
				buf.append(item.name);
				buf.append("需花费");
				buf.append(item.getPrice());
				buf.append(", 确认购买吗");
				dlg.btnBoxOp = 113;
				dlg.showButtonBox(buf.toString().toCharArray());
			} else {
				Item item = GameContext.getItem(buyItem);
				
				if (item.type >= 1 && item.type <= 5) {
					inputItemMaxCnt = 1;
				} else {
					inputItemMaxCnt = 1000;
				}
				showInputNumBox = true;
				inputItemCnt = 1;
				updateInputItemCntWidth();			
			}
		}
			break;
		case -4:
		case 54: {
			if (storeItems.length == 0 
					|| storeItemIndex >= storeItems.length - 1) {
				break;
			}
			storeItemIndex++;
			// The list is laid out in rows of 6 with 4 rows in view. For example, index 24 is row
			// 4, so with storeRow 0 the view scrolls down by one row.
			if ((storeItemIndex / 6 - storeRow) >= 4) {
				storeRow++;
			}
			refreshStoreItem();
		}
			break;

		case -3:
		case 52: {
			if (storeRow == 0 && storeItemIndex == 0) {
				break;
			}
			storeItemIndex--;
			// Moving above the first cell in view (storeRow * 6) scrolls the view up by one row.
			if (storeItemIndex < storeRow * 6) {
				storeRow--;
			}

			refreshStoreItem();
		}
			break;

		case -2:
		case 56:
			if (storeItems.length == 0) {
				return;
			}
			// Moves down a whole row, but stops at the last item instead of going past the end.
			if (storeItems.length - storeItemIndex > 6) {
				storeItemIndex += 6;
			} else {
				storeItemIndex = storeItems.length - 1;
			}

			if ((storeItemIndex / 6 - storeRow) >= 4) {
				storeRow++;
			}

			refreshStoreItem();
			break;
		case -1:
		case 50:
			// On the top row, up jumps to the first item.
			if (storeItemIndex < 6) {
				storeItemIndex = 0;
				refreshStoreItem();
				break;
			}
			storeItemIndex -= 6;
			if (storeItemIndex < storeRow * 6) {
				storeRow--;
			}
			refreshStoreItem();
			break;
		}		
	}

	private boolean isSpecialStoreItem(){		
		return buyItem == 4 || buyItem == 5
				||buyItem==6||buyItem==7||buyItem==400;
	}
	
	/**
	 * The return value is true only when one of the items 4 to 7 was bought and used on the spot.
	 * Item 400 goes into the bag and returns false, as does a purchase refused for lack of money.
	 */
	private boolean doSpecialBuy() {
		boolean flag = true;
		Item item = GameContext.getItem(buyItem);
		MyItem myItem = MyItem.instance;
		myItem.item = item;
		int price = item.getPrice();
		
		
		Actor actor = GameContext.actor;
		if (!actor.isHaveMoney(price)) {
			showNotEnoughMoney("");
		} else {
			switch (item.id) {
			case 4:  //龙涎草
				actor.loseMoney(price);
				myItem.use();
				// updateBaseData runs after the counter is raised, so maxHp already includes the
				// gain when hp is refilled.
				MyItem.hpLimitTimes++;
				actor.updateBaseData();
				actor.hp = actor.maxHp;
				dlg.showMessageBox("龙涎草购买并已使用, 生命上限增加".toCharArray());
				break;

			case 5://玉蟾液
				actor.loseMoney(price);
				myItem.use();
				actor.updateBaseData();
				actor.mp = actor.maxMp;
				MyItem.mpLimitTimes++;
				dlg.showMessageBox("玉蟾液购买并已使用, 真气上限增加".toCharArray());
				break;
				
			case 6: //罗汉果
				actor.loseMoney(price);
				myItem.use();
				MyItem.buy32Times++;
				dlg.showMessageBox("罗汉果购买并已使用,攻击力增加10点".toCharArray());
				break;
				
			case 7:// 强身丸
				actor.loseMoney(price);
				myItem.use();
				MyItem.buy33Times++;
				dlg.showMessageBox("强身丸购买并已使用, 防御增加5点".toCharArray());
				break;		
				
			case 400:
				actor.loseMoney(price);
				GameContext.actor.addItem(item.id, true);
				flag = false;
				dlg.showMessageBox(new StringBuffer("获得一个").append(item.name).toString());
				break;		
				
			default:
				flag = false;
				break;
			}
		}		
		return flag;
	}
	
	private void refreshSaleItems(){
		boolean flag = false;
		for (int i = 0, n = storeItems.length; i < n; i++) {
			if (storeItems[i] == 115) {
				flag = true;
				break;
			}
		}
		
		if(flag){
			// 去掉物品115
			short[] items = new short[storeItems.length - 1];
			int index = 0;
			for (int i = 0, n = storeItems.length; i < n; i++) {
				if (storeItems[i] != 115) {
					items[index] = storeItems[i];
					index ++;
				}
			}
			storeItems = items;

			refreshStoreItem();
		}
	}
	
	/** 提示金钱不足 */
	public void showNotEnoughMoney(String notice) {
		StringBuffer buf = new StringBuffer("金钱不足");
		// An empty notice gets no separating comma.
		if (!notice.equals("")) {
			buf.append("，");
		}
		buf.append(notice);
		// Only in version 2 without Sms.allStory is there no offer to buy gold.
		if (GameContext.version == 2 && !Sms.allStory) {
			dlg.showMessageBox(buf.toString());
		} else {
			
			dlg.btnBoxOp = 8;
			buf.append("，是否购买金币？");
			dlg.showButtonBox(buf.toString().toCharArray());
		}
	}
	
	/**
	 * 提示真元不足
	 * @param notice
	 */
	public void showNotEnoughSkillCount(String notice) {
		StringBuffer buf = new StringBuffer("真元不足，");	
		buf.append(notice);
		dlg.showMessageBox(buf.toString());
	}

	private void showSaleStore() {
		curTab = 10;
		// Two passes over the inventory: the first counts item types 9, 0 and 8 to size the array,
		// and the second fills it. Both passes must use the same type test.
		int itemCnt = 0;
		for (int i = 0, n = GameContext.actor.itemSize(); i < n; i++) {
			int type = ((MyItem) GameContext.actor.items.value(i)).item.type;
			if (type == 9 || type == 0 || type == 8) {
				itemCnt++;
			}
		}
		storeItems = new short[itemCnt];
		int index = 0;
		for (int i = 0, n = GameContext.actor.itemSize(); i < n; i++) {
			int type = ((MyItem) GameContext.actor.items.value(i)).item.type;
			if (type == 9 || type == 0 || type == 8) {
				storeItems[index] = ((MyItem) GameContext.actor.items.value(i)).item.id;
				index++;
			}
		}
	}

	public void showStore(short[] items) {
		curTab = 9;
		isShowStore = true;
		storeItems = items;
		// The buy list is kept so that switching back from the sale tab can restore it.
		storeItemsBuffer = items;
		storeItemIndex = 0;
		storeRow = 0;
		
		// Item 115 is taken out of the list shown in the store.
		refreshSaleItems();

		if (buyTitleTxt == null) {
			buyTitleTxt = strMgr.getString((short) 77);
			buyNumTxt = strMgr.getString((short) 78);
			saleTitleTxt = strMgr.getString((short) 79);
			saleNumTxt = strMgr.getString((short) 80);
			priceTxt = strMgr.getString((short) 32);//价格
		}
		storeItemDesc = null;
		storeItemName = null;

		refreshStoreItem();
	}

	public final void showStore() {
		showStore(DEFAULT_STORE_ITEMS);
	}

	private final boolean refreshStoreItem() {
		return curTab == 9 ? refreshBuyItem() : refreshSaleItem();
	}

	private final boolean refreshBuyItem() {
		boolean refresh = true;
		if (storeItemIndex >= storeItems.length) {
			storeItemDesc = null;
			storeItemName = null;
			refresh = false;
		} else {
			Item item = GameContext.getItem(storeItems[storeItemIndex]);
			MyItem myItem = MyItem.instance;
			myItem.item = item;
			// 这些物品不显示效果描述
			if (item.type == 9 || item.type == 0 || item.type == 8 || item.id == 165 || item.id == 152) { 
				storeItemDesc = item.description;
			} else {
				StringBuffer buf = new StringBuffer();
				buf.append(item.description);
				buf.append(myItem.getEffectsDescription());
				buf.append(myItem.item.lvIndex != 0 ? "(主角" + myItem.item.lvIndex + "级可用)" : "");
				storeItemDesc = buf.toString().toCharArray();
			}
			
			storeItemName = item.name;
			buyItem = item.id;
			storeItemPrice = item.getPrice();
			refresh = true;
		}
		return refresh;
	}
	
	private final boolean refreshSaleItem() {
		// The sale list is rebuilt from the inventory on every refresh, so sold-out items drop
		// out. The index is then pulled back if it now points past the end.
		showSaleStore();
		if (storeItems.length == 0) {
			saleItem = null;
		} else {
			if (storeItemIndex >= storeItems.length) {
				storeItemIndex--;
				if (storeItemIndex < storeRow * 6) {
					storeRow--;
				}
			}	
			saleItem = GameContext.actor.getMyItemFromId(storeItems[storeItemIndex]);
			// 这些物品不显示效果描述
			if (saleItem.item.type == 9 || saleItem.item.type == 0 
					|| saleItem.item.type == 8 || saleItem.item.id == 165 || saleItem.item.id == 152) { 
				storeItemDesc = saleItem.item.description;
			} else {
				StringBuffer buf = new StringBuffer();
				buf.append(saleItem.item.description);
				buf.append(saleItem.getEffectsDescription());
				buf.append(saleItem.item.lvIndex != 0 ? "(主角" + saleItem.item.lvIndex + "级可用)" : "");
				storeItemDesc = buf.toString().toCharArray();
			}
			
			storeItemName = saleItem.item.name;
			storeItemPrice = saleItem.item.getPrice() >> 2;
		}
		return true;
	}
	/**
	 * 初始化炼化神器的数据
	 * @param item
	 */
	private void initCreateItemData(MyItem item) {
		// The effects text is read as space-separated integers: result item id, success rate,
		// price, number of materials, then one id and count pair for each material.
		int position = 0;
		String[] ss = Util.getString(item.getEffectsDescription(), ' ');
		
		createItem = new MyItem((short)Integer.parseInt(ss[position]));
		position++;
		createItemPro = Integer.parseInt(ss[position]);
		position++;
		refineryPrice = Integer.parseInt(ss[position]);
		position++;
		
		refineryNeedCnt = Integer.parseInt(ss[position]);
		position++;
		refineryNeedItem= new MyItem[refineryNeedCnt];
		refineryNeedItemCount = new int[refineryNeedCnt];
		refineryHaveItemCount= new int[refineryNeedCnt];
		refineryNeedItemStr = new String[refineryNeedCnt];
		
		for (int i = 0; i < refineryNeedCnt; i++) {						 
			short id = (short) Integer.parseInt(ss[position]);
			refineryNeedItem[i]= new MyItem(id);
			position++;
			refineryNeedItemCount[i]= (short) Integer.parseInt(ss[position]);
			position++;
			// The counts held are read once here, so they do not follow later changes to the
			// inventory.
			refineryHaveItemCount[i]=(short)GameContext.actor.getItemCount(id);
			StringBuffer buf=new StringBuffer();
			buf.append(refineryNeedItem[i].item.name);			
			refineryNeedItemStr[i]=buf.toString();
		}
	}
	
	/**绘制新成就的名字*/
	public void drawEffortName(Graphics g) {
		if(effortDrawName!=null){
			drawEffortCount ++;
			boolean isOver = isDrawEffortOver(g, imgEffort, imgEffortName, 
					effortDrawName[curEffortIndex],143, 159, 190);
			// Names are shown one after another, each restarting the frame count. After the last
			// one, keys are reset so input held during the display is dropped, and null stops
			// drawing.
			if(isOver){//绘制结束
				if(curEffortIndex < effortDrawName.length - 1) {
					drawEffortCount = 0;
					curEffortIndex++;
				} else {
					keyMgr.resetKey();
					keyMgr.resetKeyIm();
					effortDrawName=null;					
				}			
			}					
		}
	}
	
	/**绘制选择框*/
	private final void drawSelectBox(Graphics g, int x0, int y0, int x1, int y1) {
		g.setColor(0x250328);
		g.fillRect(x0, y0, x1, y1);
		g.setColor(0xb51a18);
		g.drawLine(x0, y0 + 1, x0 + x1 - 1, y0 + 1);
		g.drawLine(x0, y0 + y1 - 2, x0 + x1 - 1, y0 + y1 - 2);		
	}
		
	public final void startTeach(String filepath) {
		teaching = true;
		byte[] data = Util.readFully("/scripts/" + filepath);
		stream = new FishStream(data);

		// The first short of the script is skipped and the second holds the number of guide
		// commands.
		stream.readShort();
		// 引导脚本数量
		teachCmdCnt = stream.readShort();
		
		teachCmdIdx = 0;
	}

	public void drawTeach(Graphics g) {
		if (teachParam5) {
			drawRedBox(g, teachParam1, teachParam2, teachParam3, teachParam4);				
			updateTeachBoxOffset();
		}
	}

	/**
	 * The offset cycles 0 to 3, one step per frame, so the red box pulses.
	 */
	private final void updateTeachBoxOffset() {
		teachBoxOffset++;
		if (teachBoxOffset > 3) {
			teachBoxOffset = 0;
		}
	}

	int teachBoxOffset;

	private final void drawRedBox(Graphics g, int x, int y, int width, int height) {
		// The box shrinks on every side by the offset, e.g. offset 2 moves x and y in by 2 and
		// makes width and height 4 smaller.
		x += teachBoxOffset + AndroidOffsetX;
		y += teachBoxOffset;
		width -= teachBoxOffset << 1;
		height -= teachBoxOffset << 1;
		g.setColor(0xff0000);
		g.drawRect(x, y, width, height);
		g.drawRect(x + 1, y + 1, width - 2, height - 2);
	}

}
