package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView implements PageSize{
	int AndroidOffsetX;
	
	boolean saving;
	char[] savingTxt;
	int savingStep;
	
	int subMenu;

	int[] systemMenuItems;
	int systemMenuIdx;
	
	
	// 弹出菜单
	/** 类型一：显示某种装备强化职业加成信息 */
	boolean showPopMenu;
	/** 弹出菜单的宽度，和高度 */
	int popMenuWidth,popMenuHeight;
	/** 弹出菜单的标题 */
	char[] popMenuTitle;
	/** 必要的描述信息 */
	char[] popMenuTxt;
	
	// 类型二：背包物品操作
	/** 弹出菜单的条目（菜单操作项） */
	int[] popMenuItems;
	/** 菜单条目计数 */
	int popMenuItemCnt;
	/** 当前选择的菜单条目索引 */
	int popMenuItemIdx;

	int curTab;
	
	/** 各项标题 */
	char[] hpTitle;
	char[] mpTitle;
	char[] apTitle;
	char[] dpTitle;
	char[] bigAttackTitle;
	char[] avoidProbTitle;
	
	// menu
	Image imgMenuBack;// 选项页面最底层背景
	Image imgMenuTitleBackLine;// 上下两个线框
	Image imgMenuTitleBackLR;// 梯形背景
	Image imgMenuTitle;// 标题，如背包、装备
	Image imgMenuWord;// 三个字背景
	Image imgMenuFont;// 各功能标题
	Image imgActorStateBack;
	Image imgMenuWordDown;
	Image imgMenuFontDown;
	Image imgMenuItemBack;
	Image imgMask;
	/** 启动各种“对话框”的辅助类 */
	Dialog dlg;
	StringManager strMgr;
	FishFont font;
	private Image imgActorStateHpMpStart;
	private Image imgEffortNumAn;
	private Image imgEffortNum;
	private Image imgFaZhen;

	private  int oldActorHp;

	// ------- 运行时数据-------
	/** 需要考虑个数：1、背包物品是否全是装备？2、精炼石数量为0？ */
	private MyItem[] refineryBag;
	private int refineryBagIdx;
	private int refineryBagStartIdx;
	
	/**
	 * 选择的物品描述，可能有二种内容：<ul>
	 * <li>某装备的精炼信息（成功率，额外加强），</li>
	 * <li>某精炼石是否为当前选择的物品增强（如有，增强哪一个属性）</li></ul>
	 * <li>* 合成时将保存合成材料的信息</li>
	 * </li>
	 */
	private String[] refineryDec;
	private int refineryDecLen;
	private int refineryDecShowCnt;
	private boolean isUpgradeMax;
	
	/** 生成物品，用于打制界面 */
	private MyItem createItem;

	/** 创建生成物品的描述 */
	private void initCreateDec(MyItem item){
		refineryDecLen=0;
		refineryDec = null;
		isUpgradeMax =false;
		StringBuffer buf  = new StringBuffer();
		// 材料名称，生成物品名
		buf.append(item.item.name).append('|');
		buf.append("生成物品").append(' ').append(createItem.item.name).append('|');
		// 描述/效果
		buf.append(item.item.description).append('|');
		
		refineryDec = Util.getString(buf.toString(), '|');
		// The line count is the wrapped text height at width 100 divided by the 21 px line height.
		refineryDecLen = font.getCharsHeight(buf.toString().toCharArray(), 100)/21;
		refineryDecShowCnt=0;
	}
	
	public MyItem[] prepareEnforce(boolean enforceArmorIsArmor ){
		refineryBagIdx=0;
		refineryBagStartIdx = 0;
		if( enforceArmorIsArmor ) this.refineryBag =GameContext.actor.getItemFromActor(8);
		else this.refineryBag = this.getItemFromActorBag(0);
		
		// An empty or null bag returns null before initEnchantDec, leaving the description cleared
		// only by earlier calls.
		if( refineryBag==null || refineryBag.length==0 ) return null;
		
		initEnchantDec(refineryBag[refineryBagIdx]);
		
		return refineryBag;
	}
	
	/** 创建精炼的身明性文字（锻造）*/
	private void initEnchantDec (MyItem item){
		isUpgradeMax =false;
		refineryDecLen=0;
		refineryDec = null;
		// This starts at -21, whereas initCreateDec starts it at 0.
		refineryDecShowCnt = 0-21;
		// 装备属性：物品
		StringBuffer buf = new StringBuffer();
		// 武器属性，和无精炼效果 
		buf.append(item.item.name).append('|');
		// Types 0 and 7 or above show only name and description, with the line count measured at
		// width 100 plus 2.
		if( item.item.type>=7 || item.item.type==0 ){
			buf.append(item.item.description).append('|');
			refineryDec = Util.getString(buf.toString(), '|');
			refineryDecLen = font.getCharsHeight(buf.toString().toCharArray(), 100)/21;
			refineryDecLen+=2;
		}else{
			String[] curDec = Util.getString( item.getEffectsDescription(),' ');
			 if( curDec!=null ){
				  int cnt = curDec.length;
				  // Entries are read in name/value pairs, so the split description must have an
				  // even count.
				  for( int index =0; index<cnt; index+=2) {
					  // 属性名称 + 值
					  buf.append(curDec[index]).append(' ');
					  buf.append(curDec[index+1]);
					  buf.append('|');
				  }
			   }
				buf.append("物品等级").append(' ').append(item.item.itemLvIndex()).append('|');
				buf.append("使用等级").append(' ').append(item.item.lvIndex).append('|');
			
			// 是否允许镶嵌宝石，和已镶嵌的宝石
			if( refineryBag[refineryBagIdx].item.isCanEquip() && refineryBag[refineryBagIdx].item.type!=3 ){
				buf.append("淬炼").append(' ');
				if( !refineryBag[refineryBagIdx].isHaveOtherData() ) buf.append("无").append('|');
				else buf.append( GameContext.getItem(refineryBag[refineryBagIdx].stoneID).name ).append('|');
			}
			
			refineryDec = Util.getString(buf.toString(), '|');
			refineryDecLen = refineryDec.length;
		}
	}

	private final void preparePopMenu( MyItem item){
		// Id 30 and type 7 return before any state changes, so showPopMenu keeps its previous
		// value.
		if( item==null || item.item.id==30 || item.item.type==7 ) return;
		
		popMenuTitle = null;
		int addItemType = item.getType();
		/** 是否添加操作菜单条目 */
		showPopMenu = true;
		popMenuItemIdx =0;
		StringBuffer buf = new StringBuffer();
		int idx=0;
		switch( addItemType ){
		case 0:
			strMgr.copyString((short) 54, buf);
			buf.append(' ');
			popMenuItems[idx]=5;
			idx++;
			break;
		case 1:
		case 2:
			strMgr.copyString((short) 52, buf);
			buf.append(' ');
			popMenuItems[idx]=2;
			idx++;
			strMgr.copyString((short) 231, buf);
			buf.append(' ');
			popMenuItems[idx]=3;
			idx++;
			strMgr.copyString((short) 50, buf);
			buf.append(' ');
			popMenuItems[idx]=0;
			idx++;
			break;
		case 3:
		case 4:
		case 5:
			strMgr.copyString((short) 52, buf);
			buf.append(' ');
			popMenuItems[idx]=2;
			idx++;
			strMgr.copyString((short) 231, buf);
			buf.append(' ');
			popMenuItems[idx]=3;
			idx++;
			break;
		case 8:
			strMgr.copyString((short) 50, buf);
			buf.append(' ');
			popMenuItems[idx]=0;
			idx++;
			break;
		// Type 9 hides the menu and gets no entries at all.
		case 9: 
			showPopMenu= false;
			return;
		default:
			break;
		}
		
		// Every other type ends with action 4, so popMenuItems must hold up to 4 entries (types 1
		// and 2).
		strMgr.copyString((short) 53, buf);
		popMenuItems[idx]=4;
		idx++;
		popMenuItemCnt = idx;
		popMenuTxt = buf.toString().toCharArray();
		// Each entry is 21 px high; the width is two glyph widths.
		popMenuHeight = popMenuItemCnt*21 ;
		popMenuWidth = font.getWordWidth()<<1;
	}

	/**
	 * 绘制一级功能菜单背景
	 */
	private void drawMenuList(Graphics g) {
		/** 绘制遮罩 对话框状态*/
		this.drawFullScreenMask(g);
		
		int ITEM_WIDTH = 62;
		int ITEM_ITEMv = 60;
		int ITEM_HEIGHT = imgMenuWord.getHeight();
		int ITEM_ROW_HEI = imgMenuFontDown.getHeight() / 7;
		int ITEM_ROW_WIDTH = imgMenuFontDown.getWidth() ;
		
		// 420 为菜单界面宽
		int i, RECT_X = (Page.SCREEN_WIDTH - 420) >> 1, RECTY = 7, TXT_X = RECT_X + 16, TXT_Y = 13;
		// There are 7 tabs spaced 60 px apart but 62 px wide, so neighbours overlap by 2 px. The
		// font strips hold 7 rows, one per tab.
		for (i = 0; i < 7; i++) {
			if( i==curTab ){
				  g.setColor(12881228);
				  g.fillRect(RECT_X + ITEM_ITEMv * i, RECTY, ITEM_WIDTH, ITEM_HEIGHT);

				  g.drawImage(imgMenuWordDown, RECT_X + ITEM_ITEMv * i, RECTY, 0);
				  Util.drawClipImage(g, imgMenuFontDown, TXT_X + ITEM_ITEMv * i, TXT_Y, 0, i*ITEM_ROW_HEI, ITEM_ROW_WIDTH, ITEM_ROW_HEI);
				  
			}else{
				g.setColor(16768437);
				g.fillRect(RECT_X + ITEM_ITEMv * i, RECTY, ITEM_WIDTH, ITEM_HEIGHT);
				g.drawImage(imgMenuWord, RECT_X + ITEM_ITEMv * i, RECTY, 0);
				Util.drawClipImage(g, imgMenuFont, TXT_X + ITEM_ITEMv * i, TXT_Y, 0, i*ITEM_ROW_HEI, ITEM_ROW_WIDTH, ITEM_ROW_HEI);
			}
			
		}// end for drawMenuList

	}
	
	/**
	 * 画一遍全屏遮罩
	 * */
	void drawFullScreenMask(Graphics g) 
	{
		// The mask is tiled 10 times across at its own width, starting at x 0.
		for (int i = 0; i < 10; i++) {
			g.drawImage(imgMask, i * imgMask.getWidth(), 0, 0);
		}
	}
	
	private final void drawMenuFrame(Graphics g) {
		// This centres the frame line on screen; the attribute tab adds it to every x.
		AndroidOffsetX = (Page.SCREEN_WIDTH - imgMenuTitleBackLine.getWidth()) >> 1;
		drawMenuFrame(g, curTab);
	}
	
	public final void drawMenuFrame(Graphics g, int tab) {
		AndroidOffsetX = (Page.SCREEN_WIDTH - imgMenuTitleBackLine.getWidth()) >> 1;
		
		int i;
		Util.clearScreen(g, 0x000000);

		// 最底层背景，右半部分为水平镜像
		g.drawImage(imgMenuBack, Page.SCREEN_WIDTH>>1, 71, Graphics.RIGHT|Graphics.TOP);
		// Transform 2 mirrors horizontally, so the left half drawn right-anchored and this half
		// meet at the centre.
		Util.drawRegion(g, imgMenuBack, 0, 0, imgMenuBack.getWidth(), imgMenuBack.getHeight(), 
				2, Page.SCREEN_WIDTH>>1, 71, 0);
		
		// Tab 10 gets only the cleared screen and the mirrored background, with no title or frame
		// lines.
		if( tab == 10 ) return ;
		
		// 标题背景
		int titleBackWidthH = imgMenuTitleBackLR.getWidth();
		g.drawImage(imgMenuTitleBackLR, (Page.SCREEN_WIDTH>>1)-titleBackWidthH, 0, Graphics.RIGHT|Graphics.TOP);
		Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR.getWidth(),
				imgMenuTitleBackLR.getHeight(), 2, (Page.SCREEN_WIDTH>>1)+titleBackWidthH, 0,0);

		// 分开绘制标题，
		int titleCnt = 10;// 标题个数
		// The title image holds 10 titles stacked vertically, selected by tab; tab must be 0..9
		// here.
		int titleHeight = imgMenuTitle.getHeight() / titleCnt;
		int titleWidth = imgMenuTitle.getWidth();
		Util.drawClipImage(g, imgMenuTitle, ((Page.SCREEN_WIDTH>>1) - (titleWidth>>1)), 5, 0, tab*titleHeight, titleWidth, titleHeight);

		int lineUpY = 32;
		int lineDownY = Page.SCREEN_HEIGHT-31;

		// 上边框
		for (i = 0; i < 4; i++)
			g.drawImage(imgMenuTitleBackLine, i * imgMenuTitleBackLine.getWidth() + 0,  lineUpY, 0);

		// 下边框
		if( tab != 4 && tab != 3 ){
			for (i = 0; i < 2; i++)
				g.drawImage(imgMenuTitleBackLine, i * imgMenuTitleBackLine.getWidth() + 0, lineDownY, 0);
		}
	}// end drawMenuFrame WholeMenu
	
	private final void drawSystemTab(Graphics g) {
		// 按当前菜单绘画，系统（一级菜单）的二级菜单
		switch (subMenu) {
		// 系统界面的一级菜单（对应系统中一级菜单的菜单项）
		case 0:
			// There is no break here, so the list falls through and the saving box is drawn on top
			// of it when saving is set.
			drawSystemList(g);
		default:
			drawSaving(g);
			break;
		case 3:
			dlg.drawChangeVolume( g, 0xffffff, 0x057de2, 0x09fd5f);
			drawReturnButtons(g);
			break;
		case 4:
			drawGameHelp(g);
			break;
		}
	}
	
	private void drawSaving(Graphics g){
		if( !saving ) return;
		// 制作文字：保存中
		Dialog.drawBoxFrame(g, (Page.SCREEN_WIDTH-100)>>1, Page.SCREEN_HEIGHT>>1, 100, 29);
		g.setColor(0x403744);
		// The length is the full text minus three characters plus savingStep (0..3), so the
		// trailing three characters appear one by one and then reset. For a 6-char text it draws
		// 3, 4, 5, 6, 3... characters on successive frames.
		font.drawCharsAlignCenter(g, savingTxt, 0, savingTxt.length-3+savingStep, Page.SCREEN_WIDTH>>1, (Page.SCREEN_HEIGHT>>1)+4);
		savingStep++;
		if( savingStep>=4 ) savingStep=0;
	}

	private final void drawSystemList(Graphics g) {
		final int ITEM_HEIGHT = 32;
		int ITEM_CNT = systemMenuItems.length;
		
		// 系统选项框的起始 Y坐标
		final int TOP_Y = 60;
		//系统选项框之间的间隔
		final int Y_ITEMv = ITEM_HEIGHT+4;
		int i, ITEM_WIDTH = 146;
		// The last entry of systemMenuItems is neither boxed nor drawn; only length-1 items are
		// shown and selectable.
		--ITEM_CNT;
		
		int RECT_X = (Page.SCREEN_WIDTH - ITEM_WIDTH) >> 1, RECT_Y=TOP_Y;

		// ======= 绘制”对话框“ ======
		for (i = 0; i < ITEM_CNT; i++,RECT_Y+=Y_ITEMv) {
			drawLaceBox(g, RECT_X, RECT_Y, ITEM_WIDTH, ITEM_HEIGHT-4, 0);
			if( i==systemMenuIdx ){
				Util.drawSelectRect(g, RECT_X + 6, RECT_Y + 6-4, ITEM_WIDTH - 14, ITEM_HEIGHT - 9, 0xffd16f);
			}
		}// end for 制作“对话框”
		
		// ======= 绘制文字 ======
		int textX,textY;
		textY = TOP_Y+6;
		g.setColor(0xdddfde);
		char[] txt;
		for (i = 0; i < ITEM_CNT; i++,textY+=Y_ITEMv) {
			txt = getSystemMenuItem(systemMenuItems[i]);
			textX = (Page.SCREEN_WIDTH - font.charsWidth(txt))>>1;
			font.drawChars(g, txt, textX, textY+1);
		}
		
		drawReturnButtons(g);
	}
	
	/** 以leftX为左边界打印一个由数字组成的字符串，数字宽度numWidth，间隔interval，起始 topY */
	private final void drawNumbersAlignLeft(Graphics g, int num, Image numImg, int numWidth, int interval, int leftX, int topY) {
		int numCnt = Util.getNumberSize(num);
		// This is the right edge for drawNumbersAlignRight: leftX plus one numWidth per digit, so
		// the first digit starts at leftX.
		int pntRightX = leftX + (numCnt * numWidth);
		Util.drawNumbersAlignRight(g, num, numImg, numWidth, interval, pntRightX,topY);
	}
	
	/** 以leftX为中心打印一个由数字组成的字符串，数字宽度numWidth，间隔interval，起始 topY */
	private final void drawNumbersAlignV(Graphics g, int num, Image numImg, int numWidth, int interval, int leftX, int topY) {
		int numCnt = Util.getNumberSize(num);

		// This gives the right edge of a number centred on leftX. For 3 digits of width 8 it is
		// leftX + 8*1 + 4*1 = leftX+12, half of the 24 px total.
		int pntRightX = numWidth * (numCnt /2) + leftX +  (numWidth/2)*(numCnt % 2);
		Util.drawNumbersAlignRight(g, num, numImg, numWidth,interval, pntRightX, topY);
	}
	
	// -------------------------------------------
	public void drawActorState(Graphics g, int ox, int oy) {
		g.drawImage(imgActorStateBack, ox, oy, 0);
		final int ADD_HP_ITEM_X = (Page.SCREEN_WIDTH>>1) + ox  - 54, ADD_HP_ITEM_Y = oy + 8;
		final int ADD_MP_ITEM_X = (Page.SCREEN_WIDTH>>1) + ox  - 24 ,ADD_MP_ITEM_Y = ADD_HP_ITEM_Y;
		int numWidth = imgEffortNumAn.getWidth()/10;
		
		if( GameContext.actor.addHPItem != null ){

			GameContext.actor.addHPItem.item.paintIcon(g, ADD_HP_ITEM_X, ADD_HP_ITEM_Y);
			drawNumbersAlignV(g, GameContext.actor.addHPItem.cnt, imgEffortNumAn, numWidth,0, ADD_HP_ITEM_X + 8 , ADD_HP_ITEM_Y+18);
		}
		if( GameContext.actor.addMPItem != null ){
			
			GameContext.actor.addMPItem.item.paintIcon(g, ADD_MP_ITEM_X, ADD_MP_ITEM_Y);
			drawNumbersAlignV(g, GameContext.actor.addMPItem.cnt, imgEffortNumAn, numWidth, 0, ADD_MP_ITEM_X + 8 ,ADD_MP_ITEM_Y+18);
		}
		
		final int HP_X = ox+20+30;
		final int HP_Y = oy+11+5+1;
		final int MP_Y = oy+24+5;
		
		int drawMaxHp = GameContext.actor.maxHp;
		int drawMaxMp = GameContext.actor.maxMp;
		
		// Both bars are 88 px long and maxHp and maxMp must be non-zero. Example: hp 50 of 200
		// gives 22 px.
		int curHpLength = GameContext.actor.hp * 88/drawMaxHp;
		int curMpLength = GameContext.actor.mp * 88/drawMaxMp;
		
		// hp is clamped at both ends, but mp only at the top.
		if(curHpLength < 0)
			curHpLength = 0;
		if(curHpLength > 88)
			curHpLength = 88;

		if(curMpLength > 88)
			curMpLength = 88;		
		
		final int HP_HEIGHT = imgActorStateHpMpStart.getHeight();

		// The trailing marker resets to the current hp when it is 0 or at or above maxHp, so a
		// fresh or full bar shows no white segment.
		if( ( oldActorHp==0 ) || ( oldActorHp>=GameContext.actor.maxHp))
			oldActorHp = GameContext.actor.hp;
		// When hp has dropped, a white band covers the lost part and shrinks by 15 hp per frame
		// until it reaches the current hp.
		if( oldActorHp > GameContext.actor.hp )
		{
			g.setColor(0xffffff);
			int oldLength = oldActorHp * 88 / GameContext.actor.maxHp;
			
			g.fillRect(HP_X + curHpLength, HP_Y, oldLength - curHpLength, HP_HEIGHT);
			oldActorHp -= 15;
			if( oldActorHp < GameContext.actor.hp )
			{
				oldActorHp = GameContext.actor.hp;
			}
			
		}
		else 
		{
			oldActorHp = GameContext.actor.hp;
		}
		// The source x picks a different band of the strip by fill length: under 27 px, under 54
		// px, or the rest. The mp band starts at 169.
		if( curHpLength < 27) {
			Util.drawClipImage(g, imgActorStateHpMpStart, HP_X, HP_Y, 142, 0,  curHpLength , HP_HEIGHT);
		}else if( curHpLength < 54) {
			Util.drawClipImage(g, imgActorStateHpMpStart, HP_X, HP_Y, 88, 0,curHpLength , HP_HEIGHT);
		}else {
			Util.drawClipImage(g, imgActorStateHpMpStart, HP_X, HP_Y, 0, 0,curHpLength , HP_HEIGHT);
		}
		Util.drawClipImage(g, imgActorStateHpMpStart, HP_X, MP_Y, 169, 0,curMpLength , HP_HEIGHT);
		
		numWidth = imgEffortNum.getWidth()/10;// 0 - 9
		int actorLv = GameContext.actor.getLevel();
		int lvCnt = Util.getNumberSize(actorLv);
		// 按等级位数选择横向偏移
		final int LV_OFF_X[] = {38,36,34};
		final int LV_X = ox, LV_Y = oy+40;
		drawNumbersAlignLeft(g, GameContext.actor.getLevel(), imgEffortNum, numWidth, 0, LV_X + LV_OFF_X[lvCnt-1] , LV_Y);

		// With no experience the bar is skipped entirely, not drawn with zero length.
		if( GameContext.actor.curEx==0 ) return;
		final int EX_X = ox + 47;
		int EX_Y=oy+41;
		int exLength;
		// The experience bar scales to 145 px; maxEx must be non-zero. Example: curEx 30 of 60
		// gives 72 px.
		exLength = (int)(GameContext.actor.curEx * 145/GameContext.actor.maxEx);
		final int ex_color[] = {0xfffb9a,0xedc96b,0xd6911c};

		// 经验条由三行不同颜色的线组成
		for(int i = 0; i < ex_color.length; i++){
			g.setColor(ex_color[i]);
			g.drawLine(EX_X, EX_Y, EX_X+exLength, EX_Y);
			EX_Y++;
		}
	}
	
	// 属性
	private int actorAttrCount;
	
	private final void drawAttrTab(Graphics g) {
		final int ACTOR_STATE_X = 0;
		final int ACTOR_STATE_Y = 39;
		drawActorState(g, ACTOR_STATE_X, ACTOR_STATE_Y);
		// 在人物上方绘制法阵
		int FAZHEN_X = (Page.SCREEN_WIDTH - imgFaZhen.getWidth()) >> 1;
		int FAZHEN_Y = 178 - imgFaZhen.getHeight();
		g.drawImage(imgFaZhen, FAZHEN_X, FAZHEN_Y, 0);
		// 在人物下方绘制人物movement
		GameContext.actor.ani.drawFrame(g, 1, (actorAttrCount >> 1) % 4,
				Page.SCREEN_WIDTH >> 1, 160, GameContext.actor);
		// The counter advances every call; >>1 and %4 step through 4 frames, changing one frame
		// every 2 draws.
		++actorAttrCount;
		final int TXTS_MARGIN_X = 10;
		
		char[][] tmptxt = new char[6][];
		tmptxt[0] = hpTitle;
		tmptxt[1] = mpTitle;
		tmptxt[2] = apTitle;
		tmptxt[3] = dpTitle;
		tmptxt[4] = bigAttackTitle;
		tmptxt[5] = avoidProbTitle;

		int tmpvalue[] = new int[6];
		tmpvalue[0] = GameContext.actor.hp;
		tmpvalue[1] = GameContext.actor.mp;
		tmpvalue[2] = GameContext.actor.ap;
		tmpvalue[3] = GameContext.actor.dp;
		tmpvalue[4] = GameContext.actor.bigAttackProb;
		tmpvalue[5] = GameContext.actor.avoidProb;

		int tmpx[] = new int[6];
		tmpx[0] = 5;
		tmpx[1] = 157;
		tmpx[2] = 5;
		tmpx[3] = 157;
		tmpx[4] = 5;
		tmpx[5] = 157;

		final int ATTR_TXTS_Y = 86;
		final int ATTR_ITEMS_Y = 120;
		final int ATTR_TXTS_Y2 = 154;
		int tmpy[] = new int[6];
		tmpy[0] = ATTR_TXTS_Y;
		tmpy[1] = ATTR_TXTS_Y;
		tmpy[2] = ATTR_ITEMS_Y;
		tmpy[3] = ATTR_ITEMS_Y;
		tmpy[4] = ATTR_TXTS_Y2;
		tmpy[5] = ATTR_TXTS_Y2;

		int i;
		StringBuffer buf = new StringBuffer();
		final int fontY_RA = -9;// 文字相对背框的纵向偏移
		// 绘制属性项
		for (i = 0; i < tmptxt.length; i++) {

			g.drawImage(imgMenuItemBack, tmpx[i] + AndroidOffsetX, tmpy[i], 0);

			// 绘制属性文字
			g.setColor(0xf3d92e);
			font.drawChars(g, tmptxt[i], tmpx[i] + 0 + TXTS_MARGIN_X+2 + AndroidOffsetX, tmpy[i] + fontY_RA);

			// 绘制属性内容
			g.setColor(0xdb582e);

			buf.delete(0, buf.length());
			buf.append(tmpvalue[i]);
			
			// tmptxt.length>>1 is 3, so only entries 4 and 5 (the two probabilities) get a percent
			// sign.
			if( i>(tmptxt.length>>1) ) buf.append("%");
			
			font.drawString(g, buf.toString(), tmpx[i] + 44 + AndroidOffsetX, tmpy[i]+ fontY_RA, 0);
		}

		final int PIC_MAEGIN_X = 21;
		final int ITEM_MAEGIN_X = 21+47;
		final int ITEM_TOP_Y = 192;
		final int ITEM_Y_GAP = 32;
		MyItem tmpItem;
		final int ITEM_FRAME_WIDTH = 180;
		// 绘制装备的三个格子
		for (i = 0; i < 3; i++) {
			g.setColor(0x414040);
			// 绘制装备图标框
			g.drawRect(PIC_MAEGIN_X + AndroidOffsetX, (ITEM_Y_GAP * i + ITEM_TOP_Y), 20,
					20);

			tmpItem = GameContext.actor.equipmentItem[i];

			// 绘制装备名称背框
			drawAttrItemBack(g, ITEM_MAEGIN_X + AndroidOffsetX, ITEM_Y_GAP * i + ITEM_TOP_Y,
					ITEM_FRAME_WIDTH);

			if (tmpItem != null) {
				// 绘制装备图标
				tmpItem.item.paintIcon(g, PIC_MAEGIN_X + 2 + AndroidOffsetX, ITEM_Y_GAP * i
						+ ITEM_TOP_Y + 2);

				// 绘制的装备的名称
				g.setColor(MyItem.getItemColor(tmpItem.item.itemLvIndex));
				
				font.drawChars(g, tmpItem.item.name, ITEM_MAEGIN_X + 35 + AndroidOffsetX, ITEM_Y_GAP
						* i + ITEM_TOP_Y + 3);
			}
		}
		
		{
			final int itemsBottomY = Page.SCREEN_HEIGHT - 130;
			final int itemsRightX = Page.SCREEN_WIDTH - 50;
			// 黄钱
			g.setColor(0xffff00);
			final int MONEY_X = AndroidOffsetX+60, SKILL_MONEY_X = AndroidOffsetX+120;
			drawMenuMoney(g, MONEY_X, 303);
			font.drawString(g, "真元：" + GameContext.actor.curSkillCount, SKILL_MONEY_X, 309 - 6, 0);
		}
		drawReturnButtons(g);
	}// end drawAttrTab

}
