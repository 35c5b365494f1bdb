/*
 * Runs the pause menu of the game: a list of seven tabs (curTab 0 to 6), the EFFORT_TAB and
 * ENCHANT_TAB pages reached from inside tabs, a separate store screen, a scripted tutorial player,
 * the on-screen keypad and the in-game skill HUD. Input arrives as key codes through doMenuKey,
 * doStoreKey and doTeachKey, or as touches through the do...Point methods. Handlers mostly update
 * shared cursor fields such as curTab, tabActive, the per-tab indexes and the bag and refinery
 * lists, and the matching draw method reads the same fields every frame. While tabActive is false
 * the keys move across the tab list; opening a tab calls doTabSwitch, which rebuilds that tab's
 * data from GameContext.actor. Actions that need confirmation set dlg.btnBoxOp and open a button
 * box, and doOkButtonFire later runs the action for that op code. loadMenuResources and loadImages
 * must run before any drawing, and releaseImages drops the images and animations again.
 */
package com.fs.arpg;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * 菜单界面
 * Menu/tab view.
 */
public class MenuView implements PageSize {

	/**
	 * Callback used to open the menu from tutorial commands (doTeachNative) and to close it when a
	 * tutorial ends (endTeach).
	 */
	MenuViewEvent menuEvent;
	/**
	 * Key state source. Methods here reset it when a screen changes so a held key does not carry
	 * over, and updateMapTab polls it every frame to scroll the map.
	 */
	KeyManager keyMgr;
	AnimationManager aniMgr;
	
	/**
	 * Nonzero while the skill-swap animation runs. changeSkillAction does nothing at 0 and sets it
	 * back to 0 on its third step. drawSkillShow uses it to choose frame positions and hides the
	 * skill icons while it is 1, and doActorAndroidPoint ignores touches at 1.
	 */
	public int startChange = 0;
				
	// menu
	// 主界面背景
	Image imgMenuBack;// 选项页面最底层背景
	/**
	 * Translucent strip built in loadImages, SCREEN_WIDTH / MASK_CNT + 2 pixels wide;
	 * drawFullScreenMask tiles it MASK_CNT times to dim the screen. The 2 extra pixels cover the
	 * rounding of the division: a 485 px screen gives 50 px strips that reach 500 px.
	 */
	Image imgMask;
	Image imgMenuTitleBackLR;// 梯形背景
	Image imgMenuTitleBackLine;// 上下两个线框
	FishFont font;
	/**
	 * Parallel arrays filled by loadMiniMap, one entry per map block: its map id and the centre of
	 * its block on the mini-map. updateMiniMapOffset searches mapIds for the current map, and
	 * drawMapTab draws each block around (mapXs[i], mapYs[i]).
	 */
	short[] mapIds;
	short[] mapXs;
	short[] mapYs;

	/**
	 * Size of every mini-map block in pixels, read as one byte each from the start of the minimap
	 * resource.
	 */
	int mapBlockWidth;
	int mapBlockHeight;
	/**
	 * Display name of each block, same index as mapIds. drawMapTab splits names of three or more
	 * characters across two lines.
	 */
	char[][] mapNames;
	/**
	 * One entry per connecting line between blocks. Sources and destinations are positions in the
	 * mapIds/mapXs/mapYs arrays, not map ids, because drawMapTab indexes mapXs with them directly.
	 * mapRelationLines selects the shape: 0 is straight, and 1 and 2 are two-segment elbows.
	 */
	short[] mapRelationSrcs;
	short[] mapRelationDsts;
	byte[] mapRelationLines;

	/**
	 * Largest block coordinate read by loadMiniMap plus a 20 px margin. updateMapTab allows
	 * scrolling in a direction only when this exceeds the screen, and uses it for the scroll
	 * limit.
	 */
	int miniMapWidth;
	int miniMapHeight;
	// 弹出菜单
	// 类型二：背包物品操作
	/** 弹出菜单的条目（菜单操作项） */
	int popMenuItems[];
	/** 菜单条目计数 */
	int popMenuItemCnt;
	/** 当前选择的菜单条目索引 */
	int popMenuItemIdx;
	/** 弹出菜单的宽度，和高度 */
	int popMenuHeight;
	int popMenuWidth;
	/** 弹出菜单的标题 */
	char[] popMenuTitle;
	/** 必要的描述信息 */
	char[] popMenuTxt;
	/** 类型一：显示某种装备强化职业加成信息 */
	boolean showPopMenu;//是否显示弹出菜单
	
	//任务相关
	char[] missionNotCompleteTxt;
	/**
	 * Status labels loaded from the string table; drawMissionTab picks one per mission row from
	 * its available, finished and failed flags.
	 */
	char[] missionCompleteTxt;
	char[] missionFail;
	char[] missionItemTxt;
	char[] missionNoLook;
	
	char[] takeTxt;
	/**
	 * Animation unit built from animation 146 in loadImages.
	 */
	PaintUnit imgKey9;
	Image imgSkillBigAn;
	
	private Image imgActorGodMp;
	private Image imgActorGodNum;
	/**
	 * Source strip for the HP and MP bars in drawActorState, which clips a different horizontal
	 * region of it for each bar.
	 */
	private Image imgActorStateHpMp;
	private Image imgActorStateHpMpStart;
	private Image imgActorStateHpMpEnd;
	/**
	 * Built by updateActorAttrs from the actor's name and a labelled level string.
	 */
	char[] actorName;
	char[] actorLvTxt;
	Image imgActorIcon;
	Image imgActorStateBack;
	// 属性
	private int actorAttrCount;
	/**
	 * Trailing HP value used by drawActorState to draw a white segment between the old and the
	 * current HP length. It falls by 15 per frame until it meets the actor's hp, and it restarts
	 * from hp whenever it is 0 or above maxHp.
	 */
	private int oldActorHp;
	/** 各项标题 */
	char[] hpTitle;
	char[] mpTitle;
	char[] apTitle;
	char[] dpTitle;
	char[] avoidProbTitle;
	char[] bigAttackTitle;
	
	/**
	 * Op codes written to dlg.btnBoxOp before a button box opens; doOkButtonFire switches on the
	 * same values to run the confirmed action.
	 */
	static final int BUY_SPECIAL_ITEM_OP = 113;
	static final int REFINERY_OP = 119;
	static final int STRONG_REFINERY_OP = 130;
	/**
	 * A subMenu value; doSystemTabKey routes it, together with LOAD_SUB_MENU, to doSaveOrLoadKey.
	 */
	static final int SAVE_SUB_MENU = 1;
	/**
	 * Marker drawn on the mini-map block of the main mission's map and in the legend under the
	 * map.
	 */
	Image imgMissionIcon;
	// 任务界面背景
	Image imgMissionBack;
	private Image imgStar;
	Image imgItemBack;
	/**
	 * Ticker state for drawGameTip. The x position scrolls left from the right edge, setGameTip
	 * measures y up from the bottom, and the width decides when the text has fully left the
	 * screen.
	 */
	int gameTipX;
	int gameTipY;
	int gameTipWidth;
	/**
	 * Full pixel height of the wrapped help text, returned by the last drawGameHelp; doGameHelpKey
	 * uses it to limit scrolling.
	 */
	int helpHeight;
	/**
	 * Scroll offset of the help text in pixels, kept between 0 and helpHeight - 42 by
	 * doGameHelpKey.
	 */
	int helpOffsetY;
	/**
	 * Help body text taken from GameContext.helpTxt in loadMenuResources.
	 */
	char[] helpTxt;
	/**
	 * Labels for the system list; getSystemMenuItem maps entry codes to these.
	 */
	char[] saveGameTxt;
	char[] loadGameTxt;
	char[] setVolTxt;
	char[] helpTitleTxt;
	/**
	 * Captions of the number box for buying and selling; showStore loads them the first time it
	 * runs.
	 */
	char[] buyTitleTxt;
	char[] saleTitleTxt;
	char[] buyNumTxt;
	
	//地图相关
	int curMissionMapId;//任务所在地图id
	
	char[] saleNumTxt;
	/**
	 * Legend captions under the mini-map, next to the actor and mission icons.
	 */
	char[] mapPosTitle;
	char[] missionPosTitle;
	/**
	 * Headings for the mission detail panel (main or side) and for the two mission list boxes.
	 */
	char[] mainMissionTitle;
	char[] subMissionTitle;
	char[] mainMissionName;
	char[] subMissionName;
	/**
	 * Button captions; drawButtons(g, left, right) uses okTxt for the left side and retTxt for the
	 * right.
	 */
	char[] okTxt;
	char[] retTxt;
	char[] volumeTxt;
	char[] descTitle;
	char[] retMainMenuTxt;
	/**
	 * Caption drawn before the item price in drawStore.
	 */
	char[] priceTxt;
	/**
	 * Placeholder name shown for missions that are neither available, finished nor failed.
	 */
	char[] noName;
	/**铜钱图片**/
	Image imgMoney;
	
	/**
	 * Vertical strip with one label row per tab; drawMenuList cuts row i at a height of
	 * imgMenuFont.getHeight() / MENU_TABS. The Down variant is used for the highlighted tab.
	 */
	Image imgMenuFont;// 各功能标题
	Image imgMenuFontDown;
	
	char[] cuilianTxt;
	char[] equipTxt;
	char[] lookTitle;
	
	/**
	 * Corner button art for drawButtons, mirrored for the right corner; doButtonsPoint hit-tests
	 * the same corner rectangles.
	 */
	Image imgMenuBtn;
	/**
	 * Leave button drawn at the top right by drawReturnButtons. doReturnButtonsPoint tests the
	 * same spot and queues key -7.
	 */
	Image imgLeaveMenuBtn;
	// 主任务图片
	Image imgMenuTitle;// 标题，如背包、装备
	StringManager strMgr;
	Sms sms;
	RoleManager roleMgr;
	ImageManager imgMgr;
	/**
	 * Tutorial script opened by startTeach. updateTeach reads commands from it one after another,
	 * so every read must match the script layout exactly.
	 */
	FishStream stream;
	/**
	 * Current page of the system tab: ROOT_SUB_MENU for the list, or the save, load, volume or
	 * help page. Key, touch and draw handlers switch on it.
	 */
	int subMenu;
	
	/**
	 * Resets the menu to the tab list with the attribute tab highlighted. updateMiniMapOffset
	 * reads mapIds, so loadMiniMap (run by loadMenuResources) must have run first. doTabEnter only
	 * refreshes the actor texts here, because the ATTR_TAB case does not set tabActive.
	 */
	public void openMenu() {
		tabX = 1;
		updateMiniMapOffset();
		
		tabActive = false;
		curTab = ATTR_TAB;
		subMenu = ROOT_SUB_MENU;
		doTabEnter();
	}
	
    // 绘制菜单标题背景（左右对称）
    private void drawMenuTitleBack(Graphics g, int x, int y, int menuWidth) {
        // Draws the left half of the menu-item background, then the same half mirrored and
        // right-anchored at x + menuWidth, giving a symmetric strip menuWidth wide. A width of 64
        // uses 32 px on each side.
        Util.drawClipImage(g, imgMenuItemBack, x, y, 0, 0, menuWidth >> 1,
                imgMenuItemBack.getHeight());
        Util.drawRegion(g, imgMenuItemBack, 0, 0, menuWidth >> 1,
                imgMenuItemBack.getHeight(), Sprite.TRANS_MIRROR, x + menuWidth, y,
                Graphics.TOP | Graphics.RIGHT);
    }
	/**
	 * Fills the box only when bodyColor is positive, so 0 or -1 (as drawEffortTab passes) leaves
	 * the inside untouched and only the lace frame is drawn.
	 */
	public void drawLaceBox(Graphics g, int x, int y, int w, int h,
			int bodyColor) {
		if (bodyColor > 0) {
			g.setColor(bodyColor);
			g.fillRect(x, y, w, h);
		}
		drawLaceBox(g, x, y, w, h);
	}
	/** 画带花边阶梯效果的填充矩形框，传入两种填充色以及第一种填充色的高度 **/
	private final void drawLaceBox(Graphics g, int x, int y, int w, int h,
			int bodyColor, int headColor, int headH) {
		// The top headH rows use bodyColor and the remaining h - headH rows use headColor; the
		// lace frame goes on top.
		g.setColor(bodyColor);
        g.fillRect(x, y, w, headH);
        g.setColor(headColor);
        g.fillRect(x, y + headH, w, h - headH);
		drawLaceBox(g, x, y, w, h);
	}
	
	/** 画带花边阶梯效果的填充矩形框，传入填充色以及Image，以及高度 **/
	private final void drawLaceBox(Graphics g, Image imgBg, int imgX, 
			int imgY, int imgW, int imgH, int x, int y,
			int w, int h, int bodyColor) {
		// Fills the box, draws imgH rows of the background image along the bottom edge, then the
		// same rows rotated and mirrored along the top edge, and finally the frame.
		g.setColor(bodyColor);
		g.fillRect(x, y, w, h);
		Util.drawClipImage(g, imgBg, x, (y + h -imgH), imgX, (imgY+imgH - imgH), w, imgH);
		// 顶部用上下翻转的同一图片
		Util.drawRegion(g, imgBg, imgX, imgY, w, imgH, 
				Sprite.TRANS_MIRROR_ROT180, x, y, 0 );
		drawLaceBox(g, x, y, w, h);
	}
	
	/** 只画花边矩形框 **/
	private final void drawLaceBox(Graphics g, int x, int y, int w, int h) {
		// Draws a 1 px grey outline, the centred line ornament on the top edge and a lace corner
		// at each top corner. The right corner is the mirrored image anchored right at x + w + 6,
		// so both corners overhang the box by a few pixels.
		int laceW = imgLace.getWidth();
		int laceH = imgLace.getHeight();
		
		g.setColor(0x414040);
		g.drawRect(x, y, w, h);
		g.drawImage(imgLaceLine, x + (w >> 1) - (imgLaceLine.getWidth() >> 1), y, 0);	

		Util.drawClipImage(g, imgLace, x - 5, y - 3, 0, 0, laceW, laceH);
		Util.drawRegion(g, imgLace, 0, 0, laceW, laceH, Sprite.TRANS_MIRROR, x + w + 6, y - 3, Graphics.RIGHT | Graphics.TOP);
	}
	
	//横向坐标偏移
	int AndroidOffsetX = 0;
	
	/**
	 * Draws the help page. The text is clipped to a 300x210 window at y 60 and shifted up by
	 * helpOffsetY. The height it returns becomes helpHeight, which doGameHelpKey needs for its
	 * scroll limit.
	 */
	private final void drawGameHelp(Graphics g) {
		// Left edge of the 300 px text column centred on the screen.
		final int TXT_X = (Page.SCREEN_WIDTH - 300) >> 1;
		g.setClip(TXT_X, 60, 300, 210);
		g.setColor(0xFFFFFF);
		helpHeight = font.drawCharsAlignLeft(g, helpTxt, TXT_X, 60
				- helpOffsetY, 300);
		// Restores the full clip so the progress bar and the button are not cut off.
		g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
		final int progressX = TXT_X + 300 + 10;
		// The progress bar maps helpOffsetY over the range helpHeight - 42, the same upper bound
		// doGameHelpKey clamps to.
		font.drawProgressBar(g, progressX, 60, 210, helpOffsetY, helpHeight - 42);
		drawReturnButtons(g);
	}
	
	public void drawReturnButtons(Graphics g) {
		// Top-right anchor at a y of twice the image height; doReturnButtonsPoint uses the same x
		// and a y of twice (height + 4).
		g.drawImage(imgLeaveMenuBtn, Page.SCREEN_WIDTH - imgLeaveMenuBtn.getWidth(), imgLeaveMenuBtn.getHeight() << 1, 0);
	}
		
	/**
	 * Picks okTxt and retTxt for the sides that are enabled; drawButtons does not draw a null
	 * side.
	 */
	public final void drawButtons(Graphics g, boolean left, boolean right) {
		char[] leftTxt = null, rightTxt = null;		
		if (left) {
			leftTxt = okTxt;
		}
		if (right) {
			rightTxt = retTxt;
		}
		drawButtons(g, leftTxt, rightTxt);
	}

	/**
	 * Values of curTab. Tabs 0 to 6 form the tab list; 7 to 10 are pages reached from inside tabs
	 * or from the store. SALE_TAB and GAME_TAB both equal 10, and drawMenuFrame stops after the
	 * background for tab 10.
	 */
	final int SALE_TAB = 10;
	final int GAME_TAB = 10;
	final int BUY_TAB = 9;
	static final int SYSTEM_TAB = 6;
	final int ENCHANT_TAB = 8;
	final int BUY_SKILL_COUNT_OP = 11;
	final int BUY_MONEY_OP = 8;
	final int SALE_ITEMS_OP = 5;
	static final int USE_STONE_OP = 111;
	final int EFFORT_TAB = 7;
	/**
	 * Count of tabs in the list. doTabListKey wraps curTab over 0 to 6, and drawMenuList draws
	 * this many buttons.
	 */
	final int MENU_TABS = 7;
	final int MISSION_TAB  = 4;
	final int ATTR_TAB = 0;
	final int ARMOR_TAB = 1;
	final int SKILL_TAB = 2;
	final int REFINERY_TAB = 3;
	
	/**
	 * Opcode of the last tutorial command read by updateTeach. doTeachKey and doTeachPoint use it
	 * to decide which input resumes the script.
	 */
	int curTeachCmd;
	
	/**
	 * Set by tutorial commands that wait for the player. updateTeach returns at once while it is
	 * set. doTeachKey and doTeachPoint clear it, and advance teachCmdIdx themselves, when the
	 * awaited input arrives.
	 */
	boolean teachSuspend;
	/**
	 * Text of the scrolling tip bar; null hides it.
	 */
	char[] gameTip = null;
	/**
	 * Part of the on-screen keypad last touched, set by doKeyPadPoint: 10 to 13 for the four
	 * directions and 14 for fire. drawKeypad draws the pressed art for it.
	 */
	int keyPadCode = -1;
	
	int curHpVal;
	int curMpVal;
	
	/**
	 * Number of imgMask strips drawn across the screen, and also the divisor for the strip width
	 * in loadImages.
	 */
	final int MASK_CNT = 10;
	/**
	 * Cell in the 3x3 skill grid, 0 to 8, row by row. The actor-wide skill index is
	 * curSkillKindType * 9 + curSkillIndex.
	 */
	private int curSkillIndex;
	public int curSkillKindType;//天书-0，青元-1，玄天-2
	//成就
	private int curEffortIndex;//正在显示第几个成就名称
	private int selectEffortIndex;//选中成就
	private int drawEffortCount;//绘制成就列表的项个数
	/**
	 * First achievement row shown; drawEffortTab shows six rows from here.
	 */
	private int startEffortIndex;
	// tab 没选中图片
	Image imgMenuWord;// 三个字背景
	private int selectEffortNameIndex;//选中分类
	int tabX = 1;
	
	private Image imgEffort;
	// 属性功能中属性word
	private Image imgEffortHeard;
	private Image imgEffortLight;
	private Image imgEffortName;
	private Image imgEffortNum;
	private Image imgEffortNumAn;
	private Image imgEffortPoint;
	private Image imgFaZhen;
 
	private Image  imgLace;
	private Image  imgLaceLine;

	/**
	 * Set to 0 when the swap-skill button is touched; drawSkillShow then draws imgChangeSkill
	 * instead of imgChangeSkillAn.
	 */
	public int changeSkillCode = -1;
	/**
	 * Step counter of changeSkillAction, 1 to 3, reset to 0 at the end of the animation.
	 */
	private int changeSkillCount;
	Image imgKeypadDir, imgKeypadDirPressed, imgKeypadFireBack, imgKeypadFirePressed;
	Image imgChangeSkillAn, imgChangeSkill, imgGodWeapon;
	
	Image imgMenuWordDown;
	// tab 选中图片
	Image imgMenuWordAn;
	
	// 背包选完中的图片
	Image imgMenuItemBack;
	
	// 装备nSub = 0, 物品nSub = 1, 材料nSub = 2;
	int armorItemCol;
	int armorItemRow;
	char[] armorItemDesc1;
	char[] armorItemDesc2;
	char[] armorItemDesc3;
	/**
	 * Items of the current bag filter, rebuilt by initItemsInMenu; menuItemSelect and the grid
	 * drawing index into it.
	 */
	private MyItem[] bagItems;
	private boolean menuItemIsArmor = false;//true: curMenuItem is the equipment, false: it is the stone
	

	/**
	 * Captions of the three bag filters. The index matches menuItemTitleSelect and the tabId of
	 * getItemFromActorBag.
	 */
	final String[] MENU_ARMOR_STR = new String[] {"\u88c5\u5907", 
													"\u7269\u54c1", 
													"\u6750\u6599"};

	boolean showHpBarIncrease;
	boolean showMpBarIncrease;
	
	/**背包栏大小**/
	
	final int MENU_BAG_COLS = 5;
	final int MENU_BAG_ROWS = 8;
	 
	final int TEAM_CNT = 6;

	/**
	 * Indexes into EffortManager's arrays for the selected category. It starts with category 0,
	 * because selectEffortNameIndex is still 0 when this initializer runs. null means the category
	 * has no list, and drawEffortTab then shows the record page instead.
	 */
	int[] effortList = EffortManager.getInstance().getCurSelectEffortArray(this.selectEffortNameIndex);
	
	// 需要显示的阵法名字数
	final int EFFORT_NAME_CNT = 5;
	
	boolean isSelectName = true;//是否选中左侧分类栏

	/**
	 * Captions of the three refinery categories; the index matches refineryTypeSelectIdx.
	 */
	final String[] MENU_REFINERY_TITLE = new String[] {"\u4ed9\u5251", //显示前面的小标题
			                          "\u88c5\u5907",
			                          "\u7b26\u7b93"};

	final int MAX_SKILL = 2;
	final int SKILL_TEAM = 3;
	
	/**
	 * Icon number for each of the nine skill cells. initCurSkill replaces it for the selected
	 * kind; kind 1 gives 5,5,5,6,7,8,9,9,9.
	 */
	private int[] ICON_ID = new int[]{0,0,0,1,2,3,4,4,4};
	/**
	 * Item id tied to each skill kind, indexed by curSkillKindType. drawSkillTab shows it under
	 * the grid, and checkSkillGiveItem grants it once all nine skills of the kind are learned.
	 */
	final short[] SKILL_ITEM = new short[]{502, 505, 506};
	/**
	 * Item ids used by showStore() without arguments. showStore passes them to
	 * dropItem115FromStore, which builds a new array without id 115, so this constant itself stays
	 * unchanged.
	 */
	final short[] DEFAULT_STORE_ITEMS = new short[] {
			21,
			30,
			127,
			
			30,
			
			115,
			125,
			
			34,
			35,
			36,
			38,
	};
	/**
	 * The store grid is 6 columns by 4 rows; drawStore draws 24 cells from row storeRow.
	 */
	final int STORE_COLS = 6;
	final int STORE_ROWS = 4;
	
	/**
	 * Details of the selected store cell. refreshBuyItem or refreshSaleItem fills them, and they
	 * are cleared when the cursor moves off the list.
	 */
	char[] storeItemDesc;
	int storeItemIndex;
	char[] storeItemName;
	int storeItemPrice;
	/** 商店物品 */
	short[] storeItems;
	/** 存储需要购买的东西 */
	short[] storeItemsBuffer;
	/** 每页6格 */
	int storeRow;

	/**
	 * Tutorial opcodes handled by updateTeach. 200 opens a menu tab, 201 and 202 set and clear the
	 * red highlight, 203 shows a message and waits, and 204 waits for a given key or a touch in a
	 * rectangle.
	 */
	final int TEACH_NATIVE_CMD = 200;  
	final int TEACH_RED_BOX_CMD = 201;
	final int TEACH_CLEAR_RED_BOX_CMD = 202;
	final int TEACH_MESSAGE_BOX_CMD = 203;
	final int TEACH_KEY_MAST = 204;
	final int TEACH_POINT_MAST = 205;
	
	/**
	 * Fade step of the on-screen keypad, 0 to 3. drawKeypad moves it one step per frame toward 3
	 * while keypadDraw is set and toward 0 otherwise. At step 1 the keypad is drawn 45 px further
	 * out, and touches count only at step 3.
	 */
	public int keypadDrawFrame = 0;
	boolean isShowStore;//表明是否出现商店界面
	

	/**
	 * Positions of the two skill-swap frames. drawSkillShow sets their rest positions and
	 * changeSkillAction moves them.
	 */
	int skillFrame1X = 0;
	int skillFrame2X = 0;
	int skillFrame1Y = 0;
	int skillFrame2Y = 0;
	/**
	 * Refinery animations created in loadImages; doRefineryOk and the playing sequences switch
	 * their actions and restart them.
	 */
	private PaintUnit swordRefFire, swordRefCenser, swordRefStone;//swordRefFire:火, swordRefCenser:火炉
	private PaintUnit swordLitian;
	private PaintUnit itemRefFire;
	private PaintUnit weaponCartoon;
	private PaintUnit weaponLightCartoon;
	/**
	 * Pop menu geometry written by drawPopMenu each time it draws. doPopMenuPoint hit-tests 21 px
	 * rows from these values, so a tap works only after the menu has been drawn once.
	 */
	int POINT_POP_MENU_X = 0, POINT_POP_MENU_Y = 0;
	int POINT_POP_MENU_W = 0;
	int POINT_POP_MENU_CNT = 0;
	
	
	/**
	 * Reset on entering the system tab.
	 */
	int saveLoadIdx;
	
	/**
	 * When both focus flags are false, the cursor chooses between the main and side lists with
	 * selectMissionIdx. When one flag is true, the cursor moves inside that list. The StartIdx
	 * fields hold the first visible row of four.
	 */
	boolean mainMissionFocus;
	int mainMissionIdx, mainMissionStartIdx;
	boolean subMissionFocus;
	int subMissionIdx, subMissionStartIdx;
	int selectMissionIdx;//选择主线还是支线
	/**
	 * Detail layers of the mission tab. showMissionDetail opens the detail panel, and
	 * showMissionItemAwardDetail adds the item popup above it; doMissionTabKey handles the deepest
	 * open layer first.
	 */
	boolean showMissionDetail;
	boolean showMissionItemAwardDetail;
	/**
	 * Labels for the award rows of the mission detail.
	 */
	char[] awardTxt;
	char[] awardExTxt;
	char[] awardMoneyTxt;
	char[] awardSkillTxt;

	final int SUB_MISSION_CNT = 4;
	/**
	 * Number of bag filters; the right key stops at index itemTitleCnt - 1.
	 */
	private int itemTitleCnt = 3;
	private boolean isSelectItemTitle;//菜单的选中， false表示选中格子
	
	/**
	 * saving makes drawSaving show the saving box and makes doSystemKeyFire ignore input.
	 * savingStep, 0 to 3, sets how many of the last three characters of savingTxt are shown,
	 * cycling every frame.
	 */
	boolean saving;
	int savingStep;
	char[] savingTxt;
	
	/** 启动各种“对话框”的辅助类 */
	Dialog dlg;
	
	Mission[] mainMissions;
	Mission[] subMissions;
	Mission detailMission;
	
	/** 系统 **/
	final int SAVE_GAME_ITEM = 0;
	final int LOAD_GAME_ITEM = 1;
	final int EFFORT_ITEM    = 2;
	final int UPLOAD_ITEM    = 3;
	final int VOLUME_ITEM    = 4;
	final int HELP_ITEM      = 5;
	final int RET_MAIN_MENU_ITEM = 6;
	
	/**
	 * Entry codes of the system list. drawSystemList and doSystemListKey work on the first length
	 * - 1 entries, so six rows can be chosen.
	 */
	int[] systemMenuItems = new int[] {
		SAVE_GAME_ITEM, LOAD_GAME_ITEM, EFFORT_ITEM, UPLOAD_ITEM,
		VOLUME_ITEM, HELP_ITEM, RET_MAIN_MENU_ITEM
	};
	int systemMenuIdx = 0;
	/** 菜单 **/
	final int LOAD_SUB_MENU = 2;
	final int VOLUME_SUB_MENU = 3;
	final int HELP_SUB_MENU = 4;
	char[] effortTxt;
	/**
	 * Step of the running refinery animation. drawRefinerySwordPlaying or drawRefineryItemPlaying
	 * advances it once per frame, and it is reset to 0 when a refine starts.
	 */
	private int playingRefineryCount;
	
	char[] uploadTxt;
	
	char[] createTxt;
	char[] learnTxt;
	private boolean isPointLeftInCreateItemScreen;
	private boolean isPointRightInCreateItemScreen;

	boolean isNotPaintBlackRect;
	/**菜单选项 **/
	final int ENFORCE_POP_ITEM = 0;
	/**
	 * Pop menu action codes. preparePopMenu stores them in popMenuItems in display order, and
	 * doPopMenuFire switches on the selected one.
	 */
	final int CHANGE_POP_ITEM = 1;
	final int INSTALL_POP_ITEM = 2;

	final int REFINERY_POP_ITEM = 3;
	final int CANCEL_POP_ITEM   = 4;
	final int USE_POP_ITEM = 5;
	final int SET_SUPER_DURABILITY_ITEM = 6;
	
	// ------- 运行时数据-------
	/** 需要考虑个数：1、背包物品是否全是装备？2、精炼石数量为0？ */
	private MyItem[] refineryBag = null;
	/**
	 * The refinery and enchant strips show seven entries. refineryBagStartIdx is the first one
	 * shown and refineryBagIdx is the selected one.
	 */
	final int REFINERY_ITEM_SHOW_CNT = 7;
	/**
	 * True while the cursor is on the three category titles of the refinery tab, false while it is
	 * in the item strip.
	 */
	private boolean isSelectRefineryType = true;
	/**
	 * Selected refinery category, 0 to 2. It is also the type passed to
	 * getRefineryItemFromActorBag.
	 */
	private int refineryTypeSelectIdx = 0;
	private final int REFINERY_TYPE_SWORD = 0;
	private final int REFINERY_TYPE_ARMOR = 1;
	private final int REFINERY_TYPE_TALSMAN = 2;
	/**
	 * Selected and first shown positions in refineryBag, shared by the refinery and enchant pages.
	 */
	private int refineryBagIdx = 0;
	private int refineryBagStartIdx = 0;
	//炼化特效
	public boolean isPlayingRefinery = false;
	
	
	private short[] needItemId;
	private short[] needItemCnt;
	
	final int PAPER_ARMOR_START_ID = 500;
	final int paperSwordCount = 3;
	final int paperArmorCount = 3;
	final int paperJerCount = 1;
	/**
	 * Paper ids from 507 up to ITEM_LOCK_ID - 1 count as category 2 in prepareRefineryForItem.
	 */
	final int PAPER_TALSMAN_START_ID = 507;
	final int paperTalsmanCount = 21;
	
	
	/**
	 * Slot counts per group in category 1. getRefineryItemFromActorBag starts from these,
	 * subtracts one per owned paper and per owned item in the group's id range, and fills what
	 * remains with the locked placeholders 528, 529 and 530.
	 */
	final int SWORD_LOCK_CNT_MAX = 6;
	final int ARMOR_LOCK_CNT_MAX = 6;
	final int JER_LOCK_CNT_MAX = 6;
	
	/**
	 * Id of the first locked placeholder, and the end of the paper range checked in
	 * prepareRefineryForItem.
	 */
	final int ITEM_LOCK_ID = 528;
	/**
	 * Bag item that the pop menu and the enchant page act on. It is null when nothing is selected,
	 * for example after the bag filter empties.
	 */
	private MyItem curMenuItem;
	/**
	 * Owned count of each required material, parallel to refineryNeedItem and
	 * refineryNeedItemCount.
	 */
	private int[] refineryHaveItemCount;//炼化神器的拥有的东西
	
	/**
	 * Required materials for the selected entry, with their required counts and display names.
	 * initRefineryData or initCreateItemData rebuilds all of them.
	 */
	private MyItem[] refineryNeedItem;//炼化神器的所需东西
	private int[] refineryNeedItemCount;
	private String[] refineryNeedItemStr;//炼化神器物品的名称
	/**
	 * 选择的物品描述，可能有二种内容：<ul>
	 * <li>某装备的精炼信息（成功率，额外加强），</li>
	 * <li>某精炼石是否为当前选择的物品增强（如有，增强哪一个属性）</li></ul>
	 * <li>* 合成时将保存合成材料的信息</li>
	 * </li>
	 */
	private String[] refineryDec = null;
	/**
	 * Number of 21 px lines in refineryDec. drawRefineryDec scrolls the text when refineryDecLen *
	 * 21 exceeds the area height.
	 */
	private int refineryDecLen = 0;
	/**
	 * Scroll position of the description in pixels. Text is drawn at WORD_Y minus this value; it
	 * grows by 2 each frame and wraps to -refineryDecLen * 21 after passing refineryDecLen * 21,
	 * so for 5 lines it cycles from -105 to 105. A start of -21 puts the first line one row lower.
	 */
	private int refineryDecShowCnt = 0;
	/**
	 * True when the item is already at its top level. initRefineryDec then adds an extra header
	 * line, which drawRefineryDec draws in the header colour.
	 */
	private boolean isUpgradeMax = false;
	private int refineryNeedCnt;//炼化神器磨具个数
	private int refineryPrice;//炼化神器金价
	/**
	 * Banner word shown after a non-sword refine, one arrow image for both ends of the strip, and
	 * four preview images (ids 53 to 56) chosen by item type in drawRefineryItemIcon.
	 */
	private Image imgRefSuccessWord;
	private Image imgRefineryArrow;
	private Image[] imgRefineryItem;
	

	/**
	 * Recomputed on every drawMissionDetail call: true when any award is an item. doMissionTabKey
	 * reads it to let key -6 open the item popup, so it reflects the last drawn frame.
	 */
	boolean isHaveItemAward;
	/**
	 * This holds the actor level needed to refine item 200, indexed by its current level. One
	 * level per index, nine entries in total, so indexes 0 to 8 are valid.
	 */
	final byte[] SUPER_SWORD_NEED_LV = new byte[] {1,1,1,1,1,40,40,50,50};
	
	private int needMoney;
	
	boolean isSuperStore;//表明是否出现超级商店
	/**
	 * Row of imgRefineryLv used for each upgrade level, built in initRefineryData; the values are
	 * 3, 2 or 1.
	 */
	int[] upGradeLvImgIdx;
	/** 生成物品，用于打制界面 */
	private MyItem createItem;//炼化的神器
	private MyItem createItemPaper;
	
	private int createItemType;
	private int createItemTypeIndex;
	private int createItemPro;//炼化神器成功率

	/**
	 * First visible bag row; cells menuItemStartRow * 5 to menuItemStartRow * 5 + 39 are shown.
	 */
	private int menuItemStartRow;
	
	int mapOffsetX;//地图界面地图图片X偏移
	int mapOffsetY;
	
	// 背包功能中选项修饰界面
	Image imgItemWordBlack;
	/**
	 * Pointer icon used as the selection mark in the mission, achievement, skill and store
	 * screens.
	 */
	private Image imgMenuIcon;
	
	//锻剑
	private Image imgEquipMark;
	/**
	 * Four stacked level pip images. Row 0 is the unlit pip, and rows 1 to 3 are chosen through
	 * upGradeLvImgIdx.
	 */
	private Image imgRefineryLv;
	
	private Image imgSwordRefLight;// 淬炼动画光芒
	
    /**
     * Name and description of all 27 skills as "name|description", loaded by initAllSkillData and
     * indexed by kind * 9 + cell.
     */
    private String[] skillAllData;
    
	/**
	 * True while a tutorial script runs. updateTeach does nothing otherwise, and while it is set
	 * the refinery and enchant fire keys act at once without a confirmation box.
	 */
	boolean teaching;
	/**
	 * Index of the next tutorial command, and the command count read from the script header.
	 */
	int teachCmdIdx;
	int teachCmdCnt;
	/**
	 * Touch rectangle and awaited key for command 204, read by doTeachKeyMast.
	 */
	int teachPointX;
	int teachPointY;
	int teachPointW, teachPointH;
	/**
	 * Key that the current command 204 waits for, as matched in doTeachKey: 0 to 3 for keys -1,
	 * -2, -3 and -4 (or 50, 56, 52 and 54), 10 and 11 for the fire keys, and 12 for -7.
	 */
	int teachKeyDir;
	/**
	 * Red highlight rectangle set by command 201 and cleared by 202; drawRedBox adds
	 * AndroidOffsetX to its x.
	 */
	int redBoxX, redBoxY, redBoxW, redBoxH;
	boolean showRedBox;
	/**
	 * Target state of the keypad fade; endTeach clears it.
	 */
	boolean keypadDraw = true;
	
	/**
	 * False while choosing one of the three skill kinds, true while moving in the 3x3 grid.
	 */
	private boolean isSelectSkillType;
	/**
	 * True while the cursor is on the reward item below the skill grid instead of on a skill cell.
	 */
	boolean isSelectSkillItem;
	private int menuItemSelect;//格子选中
	private int menuItemTitleSelect;//菜单选中
	private short[] curNeedItemCnt;
	
	private Image imgSkillShowBack;
	private Image imgSkillShowBackAn;
	Image imgMenuItemSelect;
	Image imgMenuItemSelect2;
	private Image imgSkillName;
	private Image imgSkillShow;
	
	private Image imgSkillBack;
	private Image imgSkillBackPoint;
	Image imgSkillFrame;
	private Image imgSkillIcon;
	private Image imgSkillNo;
	private Image imgSkillNameSelect;
	private Image imgSkillNameBack1;
	private Image imgSkillNameBack2;
	private Image imgSkillNameBack3;
	private Image imgSkillTianShu;
	private Image imgSkillXuanTian;
	private Image imgSkillQingYuan;
	Image imgSkillCoolBack;
	Image imgSkillBig;
	
	final String[] MENU_STR = new String[] {"\u89d2\u8272", //进入系统后的菜单各选项
											"\u7269\u54c1",
											"\u6cd5\u8bc0", 
											"\u70bc\u5316",
											"\u4efb\u52a1",
											"\u5730\u56fe",
											"\u7cfb\u7edf",
											};
	
	/**
	 * Names of the three skill kinds, indexed by curSkillKindType, used in messages.
	 */
	final String[] SKILL_NAME = new String[] {"\u5929\u4e66", "\u9752\u5143", "\u7384\u5929"};
	
	
	/**
	 * One-frame arrow nudge in the number box. After a change, the arrow on the side of the
	 * pressed key moves 3 px outward, and drawInputItemNumBox clears inputArrowFlag once it has
	 * drawn it.
	 */
	boolean leftInputArrow;
	boolean inputArrowFlag;
	boolean showInputNumBox;// 显示输入数字
	/**
	 * Pulse of the red tutorial box, 0 to 3, advanced every frame by updateTeachBoxOffset.
	 */
	int teachBoxOffset;
	private String skillLv;// 技能等级
	/**
	 * Cost line of the selected skill, built by initCurSkill.
	 */
	private String skillNeedPoint;
	/**
	 * Name of the selected skill, used in messages.
	 */
	public String skillName;
	public String[] effortDrawName;//要显示的成就名称，为空时不显示
	private char[] skillEx;// 技能描述
	
	
	/**购买的数量**/
	short buyItem;
	/**
	 * Number in the store number box, its pixel width for placing the right arrow, and the largest
	 * count allowed when buying (1 or 1000).
	 */
	int inputItemCnt, inputItemCntWidth, inputItemMaxCnt;
	
	/** 销售的物品 **/
	MyItem saleItem;
	
	/**
	 * Index of the selected tab or page.
	 */
	int curTab = 1;
	/**
	 * False while the tab list handles keys; true while the selected tab's content handles them.
	 */
	boolean tabActive = false;
	
	final int BUTTON_OK = 0;
	final int BUTTON_RETURN = 1;
	final int BUTTON_REFINERY = 2;
	final int BUTTON_LEARN = 3;
	final int BUTTON_LOOK = 4;
	final int BUTTON_UP = 5;
	final int BUTTON_ENCHANT = 6;

	
	char[] lianhuaTxt;

	public char[] updateOverStr;
	
	/**
	 * Caches the shared managers only. Strings and images come later from loadMenuResources and
	 * loadImages, which must run before any drawing.
	 */
	public MenuView(MenuViewEvent menuEvent, Dialog dlg, KeyManager keyMgr) {
		font = FishFont.getInstance();
		strMgr = StringManager.getInstance();
		sms = GameContext.sms;
		this.roleMgr = RoleManager.getInstance();
		imgMgr = ImageManager.getInstance();
		aniMgr = AnimationManager.getInstance();
		this.menuEvent = menuEvent;
		this.keyMgr = keyMgr;
		this.dlg = dlg;
	}



    /**
     * Draws optional left, right and centre buttons. The centre x is Page.SCREEN_WIDTH - width >>
     * 1, which Java evaluates as (SCREEN_WIDTH - width) / 2 because the shift binds looser than
     * the minus; for a 480 px screen and a 60 px button that is 210.
     */
    private final void drawButtons(Graphics g, char[] left, char[] right, char[] title) {
        // Text row 22 px above the bottom edge, inside the button art.
        final int TOP_Y = Page.SCREEN_HEIGHT - 16 - 6;
        if (left != null) {
            g.drawImage(imgMenuBtn, 2, Page.SCREEN_HEIGHT - 2, Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, left, 9, TOP_Y, 0x4f9e89, 0);
        }
        if (right != null) {
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(),
                    imgMenuBtn.getHeight(), Sprite.TRANS_MIRROR, Page.SCREEN_WIDTH - 2, Page.SCREEN_HEIGHT - 2,
                    Graphics.RIGHT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, right, Page.SCREEN_WIDTH - 35, TOP_Y, 0x4f9e89, 0);
        }
        if (title != null) {
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(),
                    imgMenuBtn.getHeight(), Sprite.TRANS_MIRROR, Page.SCREEN_WIDTH - imgMenuBtn.getWidth() >> 1, Page.SCREEN_HEIGHT - 2,
                    Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, title, (Page.SCREEN_WIDTH >> 1) - 13, TOP_Y, 0x4f9e89, 0);
        }

    }

    /**
     * Same as the four-argument version, without the centre button.
     */
    public void drawButtons(Graphics g, char[] left, char[] right) {
        final int TOP_Y = Page.SCREEN_HEIGHT - 16 - 6;
        if (left != null) {
            g.drawImage(imgMenuBtn, 2, Page.SCREEN_HEIGHT - 2, Graphics.LEFT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, left, 9, TOP_Y, 0x4f9e89, 0);
        }
        if (right != null) {
            Util.drawRegion(g, imgMenuBtn, 0, 0, imgMenuBtn.getWidth(), imgMenuBtn.getHeight(),
                    Sprite.TRANS_MIRROR, Page.SCREEN_WIDTH - 2, Page.SCREEN_HEIGHT - 2,
                    Graphics.RIGHT | Graphics.BOTTOM);
            font.drawTextWithBorder(g, right, Page.SCREEN_WIDTH - 35, TOP_Y, 0x4f9e89, 0);
        }
    }


    /**
     * Centres the pop menu on the screen. The shifts apply after the subtractions, so LEFT_X is
     * (SCREEN_WIDTH - popMenuWidth) / 2, moved 8 px left for the border.
     */
    public final void drawPopMenu(Graphics g) {
        final int LEFT_X = Page.SCREEN_WIDTH - popMenuWidth >> 1;
        final int TOP_Y = Page.SCREEN_HEIGHT - popMenuHeight >> 1;
        drawPopMenu(g, popMenuTxt, LEFT_X - 8, TOP_Y);
    }

    /**
     * Draws a box with the item labels of menu, which are separated by single spaces, and
     * highlights popMenuItemIdx. Nothing is drawn when menu is null.
     */
    private final void drawPopMenu(Graphics g, char[] menu, int x, int y) {
        if (menu != null) {
            final int BORDER = 4;
            final int TXT_WIDTH = popMenuWidth;
            // The box is the text width plus a 4 px border on each side; its height adds 6 px to
            // popMenuHeight.
            final int BOX_WIDTH = TXT_WIDTH + (BORDER << 1);
            final int BOX_HEIGHT = popMenuHeight + 6;
            // If the box would pass the right screen edge, it opens to the left of the anchor
            // instead, moved by its own width plus 5 px.
            if (x + BOX_WIDTH > Page.SCREEN_WIDTH) {
                x -= BOX_WIDTH + 5;
            }
            g.setColor(0x6f7257);
            g.fillRect(x, y, BOX_WIDTH, BOX_HEIGHT);
            g.setColor(0x9ef91e);
            g.drawLine(x, y - 1, x + BOX_WIDTH - 1, y - 1);
            g.drawLine(x, y + BOX_HEIGHT, x + BOX_WIDTH - 1, y + BOX_HEIGHT);
            g.drawLine(x - 1, y, x - 1, y + BOX_HEIGHT - 1);
            g.drawLine(x + BOX_WIDTH, y, x + BOX_WIDTH, y + BOX_HEIGHT - 1);
            int itemY = y + (BORDER - 1);

            // A title takes an 18 px row above the items.
            if (popMenuTitle != null) {
                font.drawChars(g, popMenuTitle, x + BORDER + 1, itemY);
                itemY += 18;
            }
            final int BASE_X = x + BORDER;
            // Records where items start, how wide the rows are and how many there are, for use
            // outside this method.
            POINT_POP_MENU_X = BASE_X;
            POINT_POP_MENU_Y = itemY;
            POINT_POP_MENU_W = BOX_WIDTH - (BORDER << 1);
            POINT_POP_MENU_CNT = popMenuItemCnt;
            // menu items are separated by spaces
            for (int ich = 0, size = menu.length, itemIdx = 0; ich < size; ich++, itemY += 20 + 1, itemIdx++) {
                int itemLen = 0;
                for (int i = ich; i < menu.length; i++, itemLen++) {
                    if (menu[i] == ' ') {
                        break;
                    }
                }
                // The selected row gets a dark band and white text; the other rows are drawn in
                // yellow.
                if (itemIdx == popMenuItemIdx) {
                    g.setColor(0x2e3025);
                    g.fillRect(x, itemY - 1, BOX_WIDTH, 18);
                    g.setColor(0xfefefe);
                } else {
                    g.setColor(0xe6dc18);
                }
                int itemWidth = font.charsWidth(menu, ich, itemLen);
                // Centres the label within popMenuWidth.
                font.drawChars(g, menu, ich, itemLen, x + BORDER + 1 + (
                        popMenuWidth - itemWidth >> 1), itemY);
                ich += itemLen;
            }
        }
    }

    /**
     * The fire keys run the selected action. Up and down move the highlight within 0 to
     * popMenuItemCnt - 1 without wrapping, and -7 closes the menu and drops its text.
     */
    public final void doPopMenuKey(int key) {
        switch (key) {
            case -6:
            case -5:
            case 53:
                doPopMenuFire();
                break;
            case -1:
            case 50:
                if (popMenuItemIdx > 0) {
                    popMenuItemIdx--;
                }
                break;
            case -2:
            case 56:
                if (popMenuItemIdx < popMenuItemCnt - 1) {
                    popMenuItemIdx++;
                }
                break;
            case -7:
                showPopMenu = false;
                popMenuTxt = null;
        }
    }

    /**
     * Runs the selected pop menu action on curMenuItem. Nothing happens when curMenuItem is null.
     * CANCEL_POP_ITEM has no case of its own and only closes the menu below.
     */
    private final void doPopMenuFire() {
        if (curMenuItem != null) {
            final Actor actor = GameContext.actor;
            final MyItem[] equips = actor.equipmentItem;
            final int itemType = curMenuItem.getType();
            final short itemId = curMenuItem.getId();

            switch (popMenuItems[popMenuItemIdx]) {
                // Enforce: the bag filter decides whether curMenuItem is the equipment or the
                // stone, and prepareEnforce fills refineryBag with the other side. If the result
                // is empty, a message is shown and the method returns with the pop menu still
                // open.
                case ENFORCE_POP_ITEM: {
                    if (menuItemTitleSelect == 0) {
                        menuItemIsArmor = true;
                    } else if (menuItemTitleSelect == 1) {
                        menuItemIsArmor = false;
                    }
                    // prepareEnforce runs twice here; each call rebuilds refineryBag and resets
                    // its cursor to 0.
                    if (prepareEnforce(menuItemIsArmor) != null && prepareEnforce(menuItemIsArmor).length != 0) {
                        curTab = ENCHANT_TAB;
                        break;
                    } else {
                        dlg.showMessageBox("没有符箓，无法淬炼");
                        return;
                    }
                }
                // Install: the slot is equips[type - 1], so a type 0 item has no slot.
                // preparePopMenu offers install only for types 1 to 5.
                case INSTALL_POP_ITEM: {

                    System.out.println("安装物品类型:" + itemType);
                    if (itemType >= 5) {
                        System.out.println("安装物品名称:" + new String(curMenuItem.item.name));
                    }
                    MyItem equipItem = equips[itemType - 1];
                    // Installing the item that is already in its slot changes nothing.
                    if (equipItem == curMenuItem) {
                        break;
                    } else if (curMenuItem.item.lvIndex > (GameContext.actor.getLevel())) {
                        StringBuffer str = new StringBuffer();
                        str.append(curMenuItem.item.name).append("需要等级").append(curMenuItem.item.lvIndex).append("您当前等级").append(GameContext.actor.getLevel());
                        str.append("，等级不够无法装备。");
                        dlg.showMessageBox(str.toString().toCharArray());
                        break;
                    }

                    // The old item is uninstalled before the new one is installed, and
                    // updateBaseData then recomputes the actor's stats from the slots.
                    if (equipItem != null) {
                        equipItem.uninstall();
                    }
                    curMenuItem.install();
                    equips[itemType - 1] = curMenuItem;
                    actor.updateBaseData();
                    break;
                }
                case REFINERY_POP_ITEM: {

                    // Refine: showRefinery opens the refinery tab with this item's entry selected.
                    showRefinery(curMenuItem.item.id);
                    break;
                }
                case USE_POP_ITEM: {
                    // Use: one unit leaves the bag before use() runs. The bag list and selection
                    // are then rebuilt, and role tips and missions are refreshed.
                    actor.removeItem(curMenuItem.getId());
                    curMenuItem.use();
                    // Calls actor.updateAddItem when MyItem.isAddItem reports true for this id.
                    if (MyItem.isAddItem(itemId)) {
                        actor.updateAddItem();
                    }
                    updateItemAfterUse(menuItemTitleSelect);
                    GameContext.page.setAllRoleTips();
                    MissionManager.getInstance().update();
                    break;

                }
            }
            // Closes the pop menu after any action that did not return early.
            showPopMenu = false;
        }
    }

    /**
     * Only -7 does anything here: it returns to the tab list.
     */
    private void doAttrTabKey(int key) {
        switch (key) {
            case -7:
                tabActive = false;
                break;
        }
    }


    /**
     * Draws the detail panel of an item. The box grows when the effect list is long: 6 effect
     * strings make 3 pairs and a rowCnt of 7, so a height of 128 becomes 146.
     */
    private void drawItemInMenu(Graphics g, MyItem curMenuItem, int EX_X, int EX_Y, int EX_WIDTH, int EX_HEIGHT) {
        final int WORD_X = EX_X + 6;
        int WORD_Y = EX_Y + 11;
        // The effect text is split on spaces into alternating name and value strings.
        String[] exStr = Util.getString(curMenuItem.getEffectsDescription(), ' ');
        if (exStr != null) {
            int rowCnt = (exStr.length >> 1) + 4;
            if (EX_HEIGHT <= rowCnt * 20) {
                EX_HEIGHT = rowCnt * 20 + 6;
            }
        }
        // bodyColor 0x080822 is positive, so the box is filled.
        drawLaceBox(g, EX_X, EX_Y, EX_WIDTH, EX_HEIGHT, 0x080822);
        g.setColor(MyItem.getItemColor(curMenuItem.item.itemLvIndex));
        font.drawChars(g, curMenuItem.item.name, WORD_X, WORD_Y);
        WORD_Y += 20;
        // Types 1 to 6 show stats, grade, required level and, in filter 0, the stone line. Other
        // types show their scrollable description.
        if (curMenuItem.item.type < 7 && curMenuItem.item.type != 0) {
            // effect descriptions come as name/value pairs
            if (exStr != null) {
                // Pairs are read as index and index + 1.
                for (int cnt = exStr.length, index = 0; index < cnt; index += 2) {
                    g.setColor(0xff8d11);
                    font.drawString(g, exStr[index], WORD_X, WORD_Y, 0);
                    g.setColor(0xd80401);
                    font.drawString(g, exStr[index + 1], WORD_X + font.charsWidth(exStr[index]), WORD_Y, 0);
                    WORD_Y += 20;
                }
            }


            g.setColor(0xff8d11);
            font.drawString(g, "物品等级", WORD_X, WORD_Y, 0);
            g.setColor(curMenuItem.item.getNameColor());
            // The grade name is drawn 70 px right of its label, in the grade's colour.
            font.drawString(g, curMenuItem.item.getItemLvName(), WORD_X + 70, WORD_Y, 0);
            WORD_Y += 20;
            g.setColor(0xff8d11);
            font.drawString(g, "使用等级", WORD_X, WORD_Y, 0);
            g.setColor(0xe4ff72);
            font.drawString(g, "" + curMenuItem.item.lvIndex, WORD_X + 70, WORD_Y, 0);
            WORD_Y += 20;
            // The stone line appears only in the equipment filter and not for type 3.
            if (menuItemTitleSelect == 0) {
                if (curMenuItem.item.type != 3) {

                    g.setColor(0xff8d11);
                    font.drawString(g, "淬炼", WORD_X, WORD_Y, 0);
                    g.setColor(0xe4ff72);
                    if (!curMenuItem.isHaveOtherData()) {
                        font.drawString(g, "无", font.charsWidth("淬炼 ") + WORD_X - 4, WORD_Y, 0);
                    } else {
                        // The stone's name is looked up through stoneID and coloured by its grade.
                        g.setColor(MyItem.getItemColor(GameContext.getItem(curMenuItem.stoneID).itemLvIndex));
                        font.drawChars(g, GameContext.getItem(curMenuItem.stoneID).name, font.charsWidth("淬炼 ") + WORD_X - 4, WORD_Y, Graphics.LEFT | Graphics.TOP);
                    }

                }
            }
        } else {
            g.setColor(0xe4ff72);
            // Scrolls the description inside the panel, leaving 40 px for the name line.
            font.drawCharsScollAlignLeft(g, curMenuItem.item.description, WORD_X, WORD_Y, EX_WIDTH - 5, EX_HEIGHT - 40, 1);
        }
    }











    private final void drawMenuMoney(Graphics g) {
        // Money at y 303, horizontally centred.
        drawMenuMoney(g, 303);
    }

    private final void drawMenuMoney(Graphics g, int moneyY) {
        g.setColor(0xfaf1a2);

        final int MONEY_X = Page.SCREEN_WIDTH >> 1;

        drawMenuMoney(g, MONEY_X, moneyY);
    }

    private final void drawMenuMoney(Graphics g, int moneyX, int moneyY) {
        g.setColor(0xfaf1a2);

        // The number starts at moneyX; the coin image sits 25 px to its left.
        font.drawNumberAlignLeft(g, GameContext.actor.getMoney(), moneyX, moneyY);
        g.drawImage(imgMoney, moneyX - 25, moneyY, 0);
    }

    /**
     * Scrolls the help text by 21 px per key press, but only when the text is taller than 170 px.
     * The offset stays within 0 to helpHeight - 42, so for a height of 400 the last stop is 358.
     * -7 returns to the system list.
     */
    private final void doGameHelpKey(int key) {
        switch (key) {
            case 50:
            case -1:
                if (helpHeight > 170) {
                    helpOffsetY -= 21;
                    if (helpOffsetY < 0) {
                        helpOffsetY = 0;
                    }
                }
                break;
            case 56:
            case -2:
                if (helpHeight > 170) {
                    helpOffsetY += 21;
                    if (helpOffsetY >= helpHeight - 42) {
                        helpOffsetY = helpHeight - 42;
                    }
                }
                break;
            case -7:
                subMenu = ROOT_SUB_MENU;
        }
    }

    /**
     * Maps a system entry code to its label. Codes 3 and 4 give the volume and help labels,
     * matching doSystemKeyFire, where 3 opens the volume page and 4 the help page. Codes 5 and 6
     * both use the return label.
     */
    private final char[] getSystemMenuItem(int index) {
        char[] result;
        switch (index) {
            case 0:
                result = saveGameTxt;
                break;
            case 1:
                result = loadGameTxt;
                break;
            case 2:
                result = effortTxt;
                break;
            case 3:
                result = volumeTxt;
                break;
            case 4:
                result = helpTitleTxt;
                break;
            case 5:
                result = retMainMenuTxt;
                break;
            case 6:
                result = retMainMenuTxt;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }

    /**
     * Draws the popup for an item award over the mission detail. It uses armorItemDesc1 and
     * armorItemDesc2, which drawMissionDetail sets while drawing the awards, so it must be drawn
     * after that method in the same frame, as drawMissionTab does.
     */
    private void drawMissionItemAward(Graphics g) {
        int margin = 5;
        final int AWARD_Y = Page.SCREEN_HEIGHT >> 1;
        final int TXT_WIDTH = Page.SCREEN_WIDTH - 100;

        // Height of the wrapped description at the popup width; the box adds one font line for the
        // name and a 5 px margin on each side.
        int height = font.getCharsHeight(armorItemDesc2, TXT_WIDTH);

        drawLaceBox(g, 45, AWARD_Y - margin, TXT_WIDTH + (margin << 1), font.getHeight() + height + 2 + (margin << 1), 0);
        StringBuffer str = new StringBuffer();


        str.append(armorItemDesc1);
        g.setColor(0xf8eaab);

        font.drawString(g, str.toString(), Page.SCREEN_WIDTH >> 1, AWARD_Y, Graphics.TOP | Graphics.HCENTER);
        font.drawCharsAlignLeft(g, armorItemDesc2, 50, AWARD_Y + font.getHeight() + 2, TXT_WIDTH);

    }

    /**
     * Draws the mission detail: title kind, name and description on the left, and the award list
     * on the right. Each award is an int whose top byte holds its type.
     */
    private final void drawMissionDetail(Graphics g) {
        g.setColor(0x998e4c);
        int TXT_X = 28;
        drawLaceBox(g, 14, 45, 200, 164, 0);

        int titleClr = 0xff6122;
        char[] titleTxt = subMissionTitle;
        // Both branches use the same colour; only the title text changes for main missions.
        if (detailMission.isMain) {
            titleClr = 0xff6122;
            titleTxt = mainMissionTitle;
        }
        g.setColor(titleClr);

        font.drawChars(g, titleTxt, TXT_X, 48);
        g.setColor(0x0de9ab);

        font.drawChars(g, detailMission.name, 68, 49);
        g.setColor(0xf5ffbc);

        font.drawChars(g, descTitle, TXT_X, 67);
        // The description area leaves room for the extra description that drawDescription adds
        // below it: 127 px minus that part's height at width 190.
        int desH = 127 - detailMission.getDesHeight(190);
        g.setColor(0xf5ffbc);
        int height = font.drawCharsScollAlignLeft(g, detailMission.desc, TXT_X, 82, 190, desH, 1);
        g.setColor(0x0ee9a9);
        detailMission.drawDescription(g, TXT_X, 82 + height, 190);
        final int AWARD_TOP_Y_START = 57;

        int AWARD_TOP_Y = AWARD_TOP_Y_START;
        TXT_X = 228;
        drawLaceBox(g, 220, AWARD_TOP_Y, 120, 152, 0);
        g.setColor(0xff6221);
        font.drawChars(g, awardTxt, TXT_X, 45);

        final int BASE_X = TXT_X;
        int[] missionAward = detailMission.missionAward;
        // Reset before the loop and set again by any item award, so the button choice below
        // reflects this mission.
        isHaveItemAward = false;
        for (int index = 0, count = missionAward.length; index < count; index++) {
            StringBuffer buf = new StringBuffer();
            // award type is kept in the high byte
            int awardType = (missionAward[index] >> 24) & 0xff;
            // Types 0, 1 and 3 carry a value in the low 16 bits. Type 2 carries an item id in bits
            // 8 to 23 and a count in the low 8 bits, so 0x02006403 means item 100, count 3.
            switch (awardType) {
                case 0:
                    g.setColor(0xf8c917);
                    buf.append(awardMoneyTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
                case 1:
                    g.setColor(0x168eff);
                    buf.append(awardExTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
                case 2:
                    g.setColor(0x0ee9a9);
                    isHaveItemAward = true;
                    short itemId = (short) ((missionAward[index] >> 8) & 0xffff);
                    int itemCnt = missionAward[index] & 0xff;
                    Item item = GameContext.getItem(itemId);

                    armorItemDesc1 = item.name;
                    // For types 1 and 2 the popup text is the attack or defence label followed by
                    // the first or second value of getParams(1); other items use their
                    // description. With several item awards, the last one wins.
                    if (item.type == 1 || item.type == 2) {
                        StringBuffer itemBuffer = new StringBuffer();
                        if (item.type == 1) {
                            itemBuffer.append(apTitle);
                            itemBuffer.append((new MyItem(item)).getParams(1)[0]);

                        } else {
                            itemBuffer.append(dpTitle);
                            itemBuffer.append((new MyItem(item)).getParams(1)[1]);
                        }

                        armorItemDesc2 = itemBuffer.toString().toCharArray();

                    } else {
                        armorItemDesc2 = item.description;
                    }
                    g.drawImage(imgItemBack, BASE_X, AWARD_TOP_Y, 0);
                    StringBuffer str = new StringBuffer();
                    str.append(item.name).append(" ").append('X').append(itemCnt);

                    // The icon and the "name X count" line sit on an item background cell.
                    item.paintIcon(g, 230, AWARD_TOP_Y+1);
                     font.drawChars(g, str.toString().toCharArray(),  imgItemBack.getWidth() + 230, AWARD_TOP_Y + 3);
                    break;
                case 3:
                    g.setColor(0xf8c917);
                    buf.append(awardSkillTxt).append(':').append((missionAward[index]) & 0xffff);
                    font.drawChars(g, buf.toString().toCharArray(), BASE_X, AWARD_TOP_Y + 6);
                    break;
            }

            // Each award row is one item background tall plus 1 px.
            AWARD_TOP_Y += imgItemBack.getHeight() + 1;
        }
        // The look button appears only when there is an item award and its popup is closed.
        if (isHaveItemAward && !showMissionItemAwardDetail) {
            drawButtons(g, lookTitle, retTxt, null);
        } else {
            drawReturnButtons(g);
        }
    }

    /**
     * Loads both mission lists and puts the main-list cursor on the first available mission. The
     * window start is then pulled back so the last page of four is full: with 10 missions and the
     * first available at 8, the cursor is 8 and the window starts at 6.
     */
    private final void prepareMissions() {
        mainMissions = MissionManager.getInstance().getMainMission();
        mainMissionIdx = 0;
        mainMissionStartIdx = 0;
        for (int index = 0, count = mainMissions.length; index < count; index++) {
            if (mainMissions[index].available) {
                mainMissionStartIdx = index;
                mainMissionIdx = index;
                break;
            }
        }
        final int maxPageItems = 4;
        if (mainMissionStartIdx >= mainMissions.length - maxPageItems + 1) {
            mainMissionStartIdx = mainMissions.length - maxPageItems;
        }
        // The side-list cursor and window start at the top.
        subMissions = MissionManager.getInstance().getSubMissions();
        subMissionStartIdx = 0;
        subMissionIdx = 0;
        showMissionDetail = false;
        // doTabSwitch resets selectMissionIdx before this runs.
        mainMissionFocus = false;
    }

    private final void updateActorAttrs() {
        final Actor actor = GameContext.actor;

        actorName = actor.name.toCharArray();
        StringBuffer buf = new StringBuffer();
        // String 35 is the level label; the text becomes that label, a colon and the level.
        strMgr.copyString((short) 35, buf);
        buf.append(':');
        buf.append(actor.getLevel());
        actorLvTxt = buf.toString().toCharArray();
    }

    /**
     * Draws a 20 px bar with dark double lines at top and bottom, a centred ornament on both edges
     * and lace ends at both sides.
     */
    private void drawAttrItemBack(Graphics g, int x, int y, int width) {
        g.setColor(0x141414);
        g.fillRect(x + 5, y, width - 10, 20);
        g.setColor(0);
        g.drawLine(x + 5, y + 1, x + width - 5, y + 1);
        g.drawLine(x + 5, y + 18, x + width - 5, y + 18);
        g.setColor(0x414040);
        g.drawLine(x + 5, y, x + width - 5, y);
        g.drawLine(x + 5, y + 19, x + width - 5, y + 19);
        g.drawImage(imgLaceLine, (width >> 1) + x - (imgLaceLine.getWidth() >> 1), y, 0);
        g.drawImage(imgLaceLine, (width >> 1) + x - (imgLaceLine.getWidth() >> 1), y + 19, 0);
        g.drawImage(imgLace, x, y - 3, 0);
        Util.drawRegion(g, imgLace, 0, 0, imgLace.getWidth(), imgLace.getHeight(), Sprite.TRANS_MIRROR, x + width, y - 3, Graphics.RIGHT | Graphics.TOP);

    }

    /**
     * Sends a key to the handler of the current tab or page. Tab values without a case, such as
     * the store tabs, ignore the key.
     */
    private final void doTabKey(int key) {
        switch (curTab) {
            case ATTR_TAB:
                doAttrTabKey(key);
                break;
            case ARMOR_TAB:
                doArmorTabKey(key);
                break;
            case SKILL_TAB:
                doSkillTabKey(key);
                break;
            case REFINERY_TAB:
                doRefineryTabKey(key);
                break;
            case MISSION_TAB:
                doMissionTabKey(key);
                break;
            case MAP_TAB:
                doMapTabKey(key);
                break;
            case SYSTEM_TAB:
                doSystemTabKey(key);
                break;
            case EFFORT_TAB:
                doEffortTabKey(key);
                break;
            case ENCHANT_TAB:
                doEnchantTabKey(key);
                break;
        }
    }

    /**
     * Key handler of the refinery tab, which ignores keys while an animation plays. On the
     * category titles, left and right wrap over 0 to 2 and rebuild the strip. Inside the strip
     * they move the cursor, and fire asks for confirmation.
     */
    private final void doRefineryTabKey(int key) {
        if (isPlayingRefinery) {

        } else if (isSelectRefineryType) {
            switch (key) {
            case 52:
            case -3:
                refineryTypeSelectIdx--;
                if (refineryTypeSelectIdx < 0) {
                    refineryTypeSelectIdx = 2;
                }
                prepareRefinery(refineryTypeSelectIdx);
                break;
            case -4:
            case 54:
                refineryTypeSelectIdx++;
                if (refineryTypeSelectIdx > 2) {
                    refineryTypeSelectIdx = 0;
                }
                prepareRefinery(refineryTypeSelectIdx);
                break;
            case -6:
            case -5:
            case 53:
                // The strip can be entered only when the category has entries.
                if (refineryBag != null)
                    isSelectRefineryType = false;
                break;
            case -7:
                // -7 leaves the tab; a running page script is resumed with remind(0, 0, null) and
                // dropped.
                tabActive = false;
                if (GameContext.page.script != null) {
                    GameContext.page.script.remind(0, 0, null);
                    GameContext.page.script = null;
                }
                break;
            }
        } else {
            switch (key) {
            case 52:
            case -3:
                // Moving left scrolls the window back when the cursor passes its first slot.
                // Wrapping from 0 goes to the last entry and shows the last page: with 10 entries
                // the cursor becomes 9 and the window starts at 3.
                refineryBagIdx--;
                if (refineryBagIdx < refineryBagStartIdx) {
                    refineryBagStartIdx--;
                }

                if (refineryBagIdx < 0) {
                    refineryBagIdx = refineryBag.length - 1;
                    refineryBagStartIdx = refineryBag.length > REFINERY_ITEM_SHOW_CNT ? refineryBagIdx - REFINERY_ITEM_SHOW_CNT + 1 : 0;
                }

                initRefineryData(refineryBag[refineryBagIdx]);
                break;
            case -4:
            case 54:
                // Moving right scrolls the window one slot once the cursor reaches the eighth
                // visible position. Wrapping past the end returns both the cursor and the window
                // to 0.
                refineryBagIdx++;
                if ((refineryBagIdx - refineryBagStartIdx) >= REFINERY_ITEM_SHOW_CNT) {
                    refineryBagStartIdx++;
                }

                if (refineryBagIdx > refineryBag.length - 1) {
                    refineryBagIdx = 0;
                    refineryBagStartIdx = 0;
                }

                initRefineryData(refineryBag[refineryBagIdx]);
                break;
            case -6:
            case -5:
            case 53:
                // Type 7 entries carry no refine data (initRefineryData clears it), so fire does
                // nothing on them.
                if (refineryBag[refineryBagIdx].item.type == 7) {
                    // do nothing
                } else if (teaching) {
                    doRefineryOk();
                } else
                    doRefineryTabFire();
                break;
            case -7:
                // -7 returns from the strip to the category titles.
                isSelectRefineryType = true;
                if (GameContext.page.script != null) {
                    GameContext.page.script.remind(0, 0, null);
                    GameContext.page.script = null;
                }
                break;
            }
        }
    }

    /**
     * Starts the refine animation and applies the refine. Category 0 switches the censer and stone
     * animations, and the other categories restart the item fire. It then calls use() on the
     * selected entry; a type 10 entry is also removed from the bag unless the item it creates has
     * type 8.
     */
    private void doRefineryOk() {
        isPlayingRefinery = true;
        playingRefineryCount = 0;
        if (refineryTypeSelectIdx == 0) {
            swordRefCenser.actId = 3;
            swordRefCenser.initFrame();
            swordRefFire.initFrame();
            swordRefStone.actId = 1;
            swordRefStone.initFrame();
        } else {
            itemRefFire.initFrame();
        }

        MyItem item = refineryBag[refineryBagIdx];
        item.use();
        if (item.item.type == 10 && createItem.item.type != 8) {
            GameContext.actor.removeItem(item.getId());
        }
    }

    /**
     * Checks in order: the level cap (skipped for type 10 entries), curSkillCount against
     * refineryPrice, the actor level for item 200, then the materials. It ends in a confirmation
     * box whose op decides which refine runs.
     */
    private void doRefineryTabFire() {
        if (isPlayingRefinery) {

        } else {
            if (refineryBag[refineryBagIdx].item.type == 10 || refineryBag[refineryBagIdx].lv < refineryBag[refineryBagIdx].getUpgradeMaxLv()) {
                if (GameContext.actor.curSkillCount < refineryPrice) {
                    showNotEnoughSkillCount("无法炼化");
                } else {
                    // The required actor level is indexed by the sword's current level: at level 5
                    // it is 40, and the message names level 6.
                    if (refineryBag[refineryBagIdx].item.id == 200 && SUPER_SWORD_NEED_LV[refineryBag[refineryBagIdx].lv] > GameContext.actor.getLevel()) {
                        StringBuffer desc = new StringBuffer("炼化").append(refineryBag[refineryBagIdx].lv + 1).append("等级的离天主角需要达到").append(
                                SUPER_SWORD_NEED_LV[refineryBag[refineryBagIdx].lv]).append("级");
                        dlg.showMessageBox(desc.toString());
                        return;
                    }
                    boolean not_enough = false;
                    int i;
                    // A material counts as short when fewer are owned than required. Id 400 is
                    // exempt while the actor holds item 424, matching the "-" that drawRefineryTab
                    // shows for it.
                    for (i = 0; i < refineryNeedCnt; i++) {
                        if (refineryHaveItemCount[i] < refineryNeedItemCount[i]
                                && (refineryNeedItem[i].item.id != 400 || !GameContext.actor.haveItem((short) 424, 1))) {
                            not_enough = true;
                            break;
                        }
                    }
                    // i still points at the first short material. The box offers a forced refine
                    // at twice refineryPrice, confirmed through STRONG_REFINERY_OP.
                    if (not_enough) {
                        StringBuffer desc = new StringBuffer();
                        desc.append("缺少足够的").append(refineryNeedItem[i].item.name).append("，无法炼化。&").append("是否消耗{双倍真元}强行炼化？&需要消耗{").append(refineryPrice * 2).append("点}真元。");
                        dlg.btnBoxOp = STRONG_REFINERY_OP;
                        dlg.showButtonBox(desc.toString().toCharArray());
                    } else {
                        dlg.btnBoxOp = REFINERY_OP;
                        dlg.showButtonBox("确认是否立刻进行炼化".toCharArray());
                    }
                }
            } else {
                dlg.showMessageBox("已达到最高级".toString());
            }
        }
    }

    private final void doEnforceTeachKey(int key) {

    }

    private final void doArmorTeachKey(int key) {

    }

    /**
     * Replaces any open message with a multi-colour box; the three runs are 6, 2 and 3 characters
     * long, in white, red and white.
     */
    private final void showArmorTabRow(String message) {
        dlg.closeMessageBox();
        char[] text = message.toCharArray();
        int[] boldLen = { 6, 2, 3 };
        int[] boldColor = { 0xFFFFFF, 0xFF0000, 0xFFFFFF };
        dlg.showMultiColorBox(text, boldLen, boldColor);
    }















    /**
     * Loads the mini-map. The resource holds block width and height as bytes and a short map
     * count; then, per map, a short id, short x, short y and a UTF name; then a short line count
     * and, per line, a short source, short destination and a byte style. Captions and icons are
     * fetched first.
     */
    public final void loadMiniMap() {
        imgActorIcon = imgMgr.getImage((short) 43);
        imgMissionIcon = imgMgr.getImage((short) 44);
        mapPosTitle = strMgr.getString((short) 74);
        missionPosTitle = strMgr.getString((short) 158);

        DataInputStream in = null;
        try {
            in = Util.open("/minimap");
            mapBlockWidth = in.readByte();
            mapBlockHeight = in.readByte();
            int mapCount = in.readShort();
            mapIds = new short[mapCount];
            mapXs = new short[mapCount];
            mapYs = new short[mapCount];
            mapNames = new char[mapCount][];

            for (int i = 0; i < mapCount; i++) {
                short mapId = in.readShort();
                short x = in.readShort();
                short y = in.readShort();
                String name = in.readUTF();
                mapIds[i] = mapId;
                mapXs[i] = x;
                mapYs[i] = y;
                mapNames[i] = name.toCharArray();

                // The largest x and y become the map size before the 20 px margin is added.
                if (miniMapWidth < x) {
                    miniMapWidth = x;
                }
                if (miniMapHeight < y) {
                    miniMapHeight = y;
                }
            }
            miniMapWidth += 20;
            miniMapHeight += 20;

            int lineCount = in.readShort();
            mapRelationSrcs = new short[lineCount];
            mapRelationDsts = new short[lineCount];
            mapRelationLines = new byte[lineCount];
            for (int i = 0; i < lineCount; i++) {
                mapRelationSrcs[i] = in.readShort();
                mapRelationDsts[i] = in.readShort();
                mapRelationLines[i] = in.readByte();
            }

        } catch (Exception e) {
            // On a read error the method returns early; arrays already created stay as they are.
            e.printStackTrace();
            return;
        }

        try {
            in.close();
        } catch (Exception e) {
            // nothing
        }
    }

    /**
     * startSaving and endSaving drive drawSaving's box and make doSystemKeyFire ignore input
     * during a save.
     */
    public void startSaving() {
        saving = true;
        savingStep = 0;
    }

    public void endSaving() {
        saving = false;
        savingStep = 0;
    }

    /**
     * Builds the item list for a bag filter: 0 takes equippable items, 1 takes types 0, 7 and 8,
     * and 2 takes type 9. The actor's items are visited from the last index down, and the result
     * is trimmed to the number found.
     */
    private MyItem[] getItemFromActorBag(int tabId) {
        MyItem[] tmpItems;
        MyItem[] items;
        int itemCnt;

        itemCnt = GameContext.actor.itemSize();
        tmpItems = new MyItem[itemCnt];
        int j = 0;
        for (int i = itemCnt - 1; i >= 0; i--) {
            MyItem item = (MyItem) GameContext.actor.items.value(i);
            if (tabId == 0 && item.item.isCanEquip()) {
                tmpItems[j] = item;
                j++;
            } else if (tabId == 1 && (item.item.type == 0 || item.item.type == 7 || item.item.type == 8)) {
                tmpItems[j] = item;
                j++;
            } else if (tabId == 2 && item.item.type == 9) {
                tmpItems[j] = item;
                j++;
            }
        }
        items = new MyItem[j];
        System.arraycopy(tmpItems, 0, items, 0, j);
        // The exchange pass below swaps a pair when the earlier item's type is larger or its id is
        // nonzero.
        int count = items.length;
        for (int i = 0; i < count; i++) {
            for (int j2 = i + 1; j2 < count; j2++) {
                if (items[i].item.type > items[j2].item.type || items[i].item.id != 0) {
                    MyItem item = items[i];
                    items[i] = items[j2];
                    items[j2] = item;
                }
            }
        }
        return items;
    }

    private MyItem[] getRefineryItemFromActorBag(int type) {
        MyItem[] tmpItems;
        MyItem[] items;
        int itemCnt;
        int missingSword = SWORD_LOCK_CNT_MAX;
        int missingArmor = ARMOR_LOCK_CNT_MAX;
        int missingRing = JER_LOCK_CNT_MAX;

        itemCnt = GameContext.actor.itemSize();
        // Room for the bag's items and a placeholder for every slot.
        tmpItems = new MyItem[itemCnt + missingSword + missingArmor + missingRing];
        int j = 0;
        int i;
        if (type == 1) {
            for (i = 0; i < 3; i++) {
                if (GameContext.actor.getItemCount((short) (500 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (500 + i));
                    j++;
                    missingSword--;
                }
            }
            for (i = 0; i < 3; i++) {
                if (GameContext.actor.getItemCount((short) (503 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (503 + i));
                    j++;
                    missingArmor--;
                }
            }
            for (i = 0; i < 1; i++) {
                if (GameContext.actor.getItemCount((short) (506 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (506 + i));
                    j++;
                    missingRing--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (201 + i)) != 0) {
                    missingSword--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (207 + i)) != 0) {
                    missingArmor--;
                }
            }

            for (i = 0; i < 6; i++) {
                if (GameContext.actor.getItemCount((short) (213 + i)) != 0) {
                    missingRing--;

                }
            }
        } else if (type == 2) {
            for (i = 0; i < 0 + 1; i++) {

                if (GameContext.actor.getItemCount((short) (507 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (507 + i));
                    j++;
                }
            }

            for (i = 0; i < 8; i++) {

                if (GameContext.actor.getItemCount((short) (508 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (508 + i));
                    j++;
                }
            }

            for (i = 0; i < 12; i++) {

                if (GameContext.actor.getItemCount((short) (516 + i)) != 0) {
                    tmpItems[j] = new MyItem((short) (516 + i));
                    j++;
                }
            }
        }
        if (type != 2) {

            for (i = 0; i < itemCnt; i++) {
                MyItem item = (MyItem) GameContext.actor.items.value(i);
                if (type == 0 && item.item.id == 200) {
                    tmpItems[j] = item;
                    j++;
                    missingArmor--;
                } else if (type == 1 && item.item.isCanEquip() && item.item.id != 200) {
                    tmpItems[j] = item;
                    j++;
                }
            }
        }
        if (type == 1) {
            for (i = 0; i < missingSword; i++) {
                tmpItems[j] = new MyItem((short) (528));
                j++;
            }
            for (i = 0; i < missingArmor; i++) {
                tmpItems[j] = new MyItem((short) (529));
                j++;
            }
            for (i = 0; i < missingRing; i++) {
                tmpItems[j] = new MyItem((short) (530));
                j++;
            }
        }

        if (j == 0) {
            items = null;
        } else {
            items = new MyItem[j];
            System.arraycopy(tmpItems, 0, items, 0, j);
            int count = items.length;
            for (i = 0; i < count; i++) {
                for (int j2 = i + 1; j2 < count; j2++) {
                    if (items[i].item.type > items[j2].item.type && items[i].item.type != 10) {
                        MyItem item = items[i];
                        items[i] = items[j2];
                        items[j2] = item;
                    }
                }
            }
            moveEquippedFirst(items);
        }
        return items;
    }

    private void moveEquippedFirst(MyItem[] items) {
        int count = items.length;
        for (int i = 0; i < count; i++) {
            MyItem item = items[i];
            if (GameContext.actor.isEquip(item.item, item.lv)) {
                int j = 0;
                for (int idx = i; idx > 0; idx--) {
                    if (GameContext.actor.isEquip(items[idx - 1].item, items[idx - 1].lv)) {
                        j = idx;
                        break;
                    }
                    items[idx] = items[idx - 1];
                }

                items[j] = item;
            }
        }
    }

    public void prepareRefineryForItem(short id) {
        MyItem item = GameContext.actor.getMyItemFromId(id);
        int type = 1;
        if (id == 200) {
            type = 0;
        } else if (item.item.type == 8) {
            type = 2;
        } else if (item.item.type == 10 && id >= PAPER_TALSMAN_START_ID && id < ITEM_LOCK_ID) {
            type = 2;
        }
        refineryTypeSelectIdx = type;
        refineryBag = getRefineryItemFromActorBag(type);
        for (int i = 0; i < refineryBag.length; i++) {
            if (id == refineryBag[i].item.id) {
                refineryBagIdx = i;
                refineryBagStartIdx = refineryBagIdx / REFINERY_ITEM_SHOW_CNT * REFINERY_ITEM_SHOW_CNT;
                break;
            }
        }

    }

    private void initItemsInMenu(int tabId) {
        bagItems = getItemFromActorBag(tabId);
    }

    private void doEnchantOk() {
        MyItem armor = menuItemIsArmor ? curMenuItem : refineryBag[refineryBagIdx];
        MyItem enforceItem = menuItemIsArmor ? refineryBag[refineryBagIdx] : curMenuItem;
        MyItem oldEquip = GameContext.actor.equipmentItem[armor.getType() - 1];

        if (armor == oldEquip) {
            armor.uninstall();
            GameContext.actor.equipmentItem[armor.getType() - 1] = null;
        }
        if (armor.isHaveOtherData()) {
            armor.clearOtherData();
        }
        enforceItem.use(armor);
        if (armor == oldEquip) {
            armor.install();
            GameContext.actor.equipmentItem[armor.getType() - 1] = armor;
            GameContext.actor.updateBaseData();
        }
        GameContext.actor.removeItem(enforceItem.getId());
        menuItemTitleSelect = menuItemIsArmor ? 0 : 1;
        initItemsInMenu(menuItemTitleSelect);
        for (int i = 0; i < bagItems.length; i++) {
            if (bagItems[i] == armor) {
                menuItemSelect = i;
            }
        }
        // This clamps the cursor if the list has shrunk. With an empty list the index becomes -1
        // and nothing is selected.
        if (menuItemSelect >= bagItems.length) {
            menuItemSelect = bagItems.length - 1;
        }
        curMenuItem = menuItemSelect < 0 ? null : bagItems[menuItemSelect];
        font.initOffset();
        if (menuItemSelect >= MENU_BAG_COLS * MENU_BAG_ROWS) {
            menuItemStartRow = (menuItemSelect - MENU_BAG_COLS * MENU_BAG_ROWS) / MENU_BAG_COLS + 1;
        }

        if (GameContext.page.script != null) {
            GameContext.page.showMenu = false;
            GameContext.page.script.remind(200, 0, null);
            GameContext.page.script = null;
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name);
            buffer.append("淬炼成功");
            dlg.showMessageBox(buffer.toString());
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
        } else {
            curTab = ARMOR_TAB;
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name);
            buffer.append("淬炼成功");
            dlg.showMessageBox(buffer.toString());
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
        }

    }

    private void doEnchantTabFire() {
        MyItem armor = menuItemIsArmor ? curMenuItem : refineryBag[refineryBagIdx];
        MyItem enforceItem = menuItemIsArmor ? refineryBag[refineryBagIdx] : curMenuItem;
        if (armor.item.type != enforceItem.item.itemLvIndex + 1) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(enforceItem.item.name).append("只能给{").append(Item.getItemTypeName(enforceItem.item.itemLvIndex + 1)).append("}淬炼。");
            dlg.showMessageBox(buffer.toString());
        } else if (armor.lv < enforceItem.item.lvIndex) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(armor.item.name).append("的物品等级没有达到{").append(enforceItem.item.lvIndex).append("级}，无法淬炼。");
            dlg.showMessageBox(buffer.toString());
        } else {
            dlg.btnBoxOp = USE_STONE_OP;
            if (armor.isHaveOtherData()) {
                dlg.showButtonBox("选择淬炼会{覆盖原有的淬炼效果}，是否继续".toCharArray());
            } else {
                dlg.showButtonBox("确认是否立刻进行淬炼".toCharArray());
            }
        }
    }

    private final void doEnchantTabKey(int key) {
        switch (key) {
        case 52:
        case -3:
            refineryBagIdx--;
            if (refineryBagIdx < refineryBagStartIdx) {
                refineryBagStartIdx--;
            }

            if (refineryBagIdx < 0) {
                refineryBagIdx = refineryBag.length - 1;
                refineryBagStartIdx = refineryBag.length > REFINERY_ITEM_SHOW_CNT ? refineryBagIdx - REFINERY_ITEM_SHOW_CNT + 1 : 0;
            }

            initEnchantDec(refineryBag[refineryBagIdx]);
            break;
        case -4:
        case 54:
            refineryBagIdx++;
            if ((refineryBagIdx - refineryBagStartIdx) >= REFINERY_ITEM_SHOW_CNT) {
                refineryBagStartIdx++;
            }

            if (refineryBagIdx > refineryBag.length - 1) {
                refineryBagIdx = 0;
                refineryBagStartIdx = 0;
            }

            initEnchantDec(refineryBag[refineryBagIdx]);
            break;
        case -6:
        case -5:
        case 53:
            if (teaching)
                doEnchantOk();
            else
                doEnchantTabFire();
            break;
        case -7:
            // Backing out sets tab 1 up as entering it does, resets the list window and ends a
            // mission's award that opened the tab.
            curTab = ARMOR_TAB;
            doTabSwitch();
            GameContext.page.curFinishMission = null;
            refineryBagIdx = 0;
            refineryBagStartIdx = 0;
            if (GameContext.page.script != null) {
                GameContext.page.script.remind(200, 0, null);
                GameContext.page.script = null;
            }
            break;
        }
    }

    private final void doMapTabKey(int key) {
        switch (key) {
        case -7:
            tabActive = false;
            break;
        }
    }



			

		
	



	



	
	private final void doMissionTabKey(int key)
	{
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
					if (selectMissionIdx == 1 && subMissions != null){
						subMissionFocus = true;
					}
				} else if(mainMissionFocus){
					detailMission = mainMissions[mainMissionIdx];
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
	
	
	
	
	
	private final void doArmorTabKey(int key)
	{
		if(showPopMenu)
		{
			doPopMenuKey(key);
		}else if(isSelectItemTitle)
		{
			menuItemSelect = 0;
			
			switch (key) 
			{
			case -7:
				tabActive = false;
				if(GameContext.page.script != null){
					GameContext.page.script.remind(0, 0, null);
					GameContext.page.script = null;
				}
				break;

			case -6:
			case -5:
			case 53:
			{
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
							if(menuItemSelect - menuItemStartRow * MENU_BAG_COLS >= MENU_BAG_COLS * MENU_BAG_ROWS)
								menuItemStartRow++;
								
						}
						break;
					case -3:
					case 52:
						
						if(menuItemSelect > 0)
						{
							menuItemSelect--;
							if(menuItemSelect < menuItemStartRow * MENU_BAG_COLS)
							{
								menuItemStartRow--;
							}
						}
						break;
						
					case -2:
					case 56:
						if(menuItemSelect < bagItems.length -MENU_BAG_COLS)
						{
							menuItemSelect += MENU_BAG_COLS;
						}
						else
						{
							if(bagItems.length - menuItemSelect <= MENU_BAG_COLS)
							{
								menuItemSelect = bagItems.length -1;
							}
						}
						if(menuItemSelect - menuItemStartRow * MENU_BAG_COLS >= MENU_BAG_COLS * MENU_BAG_ROWS)
							menuItemStartRow++;
						break;
					case -1:
					case 50:
						
						if(menuItemSelect >= MENU_BAG_COLS)
							{
								menuItemSelect -= MENU_BAG_COLS;
								if(menuItemSelect < menuItemStartRow * MENU_BAG_COLS)
								{
									menuItemStartRow--;
								}
							}
						break;


						
					default:
						break;
					}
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
		case ROOT_SUB_MENU:
			doSystemListKey(key);
			break;
		case SAVE_SUB_MENU:
		case LOAD_SUB_MENU:
			doSaveOrLoadKey(key);
			break;
		case VOLUME_SUB_MENU:
			doChangeVolumeKey(key);
			break;
		case HELP_SUB_MENU:
			doGameHelpKey(key);
			break;
		}
	}
	

	private final void doSaveOrLoadKey(int key){
	}
	
	private final void doSystemListKey(int key)
	{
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
		if(saving)return;

		int item = systemMenuItems[systemMenuIdx];
		char []dialogMsg = null;
		switch (item)
		{
		case 0:
		{
			char []canNotSave = strMgr.getString((short) 185);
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
			curTab = EFFORT_TAB;
			break;
		case 3:
			subMenu = VOLUME_SUB_MENU;
			break;
		case 4:
			subMenu = HELP_SUB_MENU;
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
			subMenu = ROOT_SUB_MENU;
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
				effortList = EffortManager.getInstance()
						.getCurSelectEffortArray(selectEffortNameIndex);
				startEffortIndex = 0;
				selectEffortIndex = 0;
				curTab = SYSTEM_TAB;
				break;
			case -6:
			case -5:
			case 53:
				if (effortList != null) {
					isSelectName = false;
					startEffortIndex = 0;
					selectEffortIndex = 0;
				}
				break;
			case -2:
			case 56:
				// Name index 4 has no effort array, so effortList is null there and fire cannot
				// enter the detail list.
				if (selectEffortNameIndex < 4) {
					selectEffortNameIndex++;
				}
				if (selectEffortNameIndex == 4) {
					effortList = null;
				} else {
					effortList = EffortManager.getInstance()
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
				effortList = EffortManager.getInstance()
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
				if (effortList != null
						&& selectEffortIndex < effortList.length - 1) {
					if ((selectEffortIndex - startEffortIndex) >= 5) {
						startEffortIndex++;
					}
					selectEffortIndex++;
				}
				break;
			case -1:
			case 50:
				if (effortList != null && selectEffortIndex > 0) {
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
		case ATTR_TAB:
			updateActorAttrs();
			break;
		case ARMOR_TAB:
			isSelectItemTitle = true;
			curMenuItem = null;
			armorItemDesc1 = null;
			armorItemDesc2 = null;
			armorItemDesc3 = null;
			menuItemTitleSelect = 0;
			font.initOffset();
			initItemsInMenu(0);
			break;
		case SKILL_TAB:
			curSkillKindType = 0;
			curSkillIndex = 0;
			isSelectSkillType = false;
			initCurSkill(curSkillIndex);
			break;
		case REFINERY_TAB:
			isSelectRefineryType = true;
			refineryTypeSelectIdx = 0;
			prepareRefinery(0);
			break;
		case MISSION_TAB:
			selectMissionIdx = 0;
			font.initOffset();
			prepareMissions();
			break;
		case MAP_TAB:
			
			keyMgr.resetKey();
			keyMgr.resetKeyIm();
			
			curMissionMapId = MissionManager.getInstance().getMainMissionMapID();
			break;			
		case SYSTEM_TAB:

			subMenu = ROOT_SUB_MENU;
			saveLoadIdx = 0;
			systemMenuIdx = 0;
			break;
		case EFFORT_TAB:
			selectEffortNameIndex = 0;
			effortList = EffortManager.getInstance()
					.getCurSelectEffortArray(selectEffortNameIndex);
			break;

		}
	}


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
		case ATTR_TAB:
			updateActorAttrs();
			break;
		case ARMOR_TAB:
			tabActive = true;
			armorItemRow = 0;
			armorItemCol = 0;
			break;
		case SKILL_TAB:
			tabActive = true;
			break;
		case MISSION_TAB:
			tabActive = true;
			break;
		case MAP_TAB:
			tabActive = true;
			updateMiniMapOffset();
			break;
		case SYSTEM_TAB:
			systemMenuIdx = 0;
			tabActive = true;
			break;
		case EFFORT_TAB:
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
			if(GameContext.itemScript == null 
					||GameContext.itemScript.isEnd()){
				doTabKey(key);
			}
		}
	}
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
				swordLitian.actId = (short) (10 -refineryBag[refineryBagIdx].lv);
				swordLitian.initFrame();
				swordRefStone.actId = 0;
				swordRefStone.initFrame();
			}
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
				refineryHaveItemCount[index] = GameContext.actor.getItemCount((short)refineryNeedItemId);


				StringBuffer buf = new StringBuffer();
				buf.append(refineryNeedItem[index].item.name);
				refineryNeedItemStr[index] = buf.toString();

			}
			initRefineryDec(refineryBag[refineryBagIdx]);
			
			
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
		refineryDecShowCnt = -21;
		
		StringBuffer buf = new StringBuffer();
		String[] curDec = Util.getString(item.getEffectsDescription(), ' ');
		
		if (item.lv >= item.getUpgradeMaxLv()) {
			isUpgradeMax = true;
		} else {
			isUpgradeMax = false;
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

	if(item.item.type < 7 && item.item.type != 0)
	{
		if(curDec == null || nextDec == null)
		{
			refineryDec = Util.getString(buf.toString(), '|');
			refineryDecLen = refineryDec.length;
			return;
		}
			int len = nextDec.length;
			int curDecIdx, value, value2;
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
			
				buf.append("物品等级").append(' ').append(item.item.getItemLvName()).append('|');
				buf.append("使用等级").append(' ').append(item.item.lvIndex).append('|');
				if(refineryBag[refineryBagIdx].item.isCanEquip() 
						&& refineryBag[refineryBagIdx].item.type != 3)
				{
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
		refineryDecLen = font.getCharsHeight(buf.toString().toCharArray(), 100) / 21;
		refineryDecLen += 2;
	}
			
		
	}
	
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
		refineryDecLen = font.getCharsHeight(buf.toString().toCharArray(), 100)/21;
		refineryDecShowCnt=0;
	}
	
	public MyItem[] prepareEnforce(boolean menuItemIsArmor ){
		refineryBagIdx=0;
		refineryBagStartIdx = 0;
		if( menuItemIsArmor ) this.refineryBag =GameContext.actor.getItemFromActor(8);
		else this.refineryBag = this.getItemFromActorBag(0);
		
		if( refineryBag==null || refineryBag.length==0 ) return null;
		
		initEnchantDec(refineryBag[refineryBagIdx]);
		
		return refineryBag;
	}
	
	/** 创建精炼的身明性文字（锻造）*/
	private void initEnchantDec (MyItem item){
		isUpgradeMax =false;
		refineryDecLen=0;
		refineryDec = null;
		refineryDecShowCnt = 0-21;
		// 装备属性：物品
		StringBuffer buf = new StringBuffer();
		// 武器属性，和无精炼效果 
		buf.append(item.item.name).append('|');
		if( item.item.type>=7 || item.item.type==0 ){
			buf.append(item.item.description).append('|');
			refineryDec = Util.getString(buf.toString(), '|');
			refineryDecLen = font.getCharsHeight(buf.toString().toCharArray(), 100)/21;
			refineryDecLen+=2;
		}else{
			String[] curDec = Util.getString( item.getEffectsDescription(),' ');
			 if( curDec!=null ){
				  int cnt = curDec.length;
				  for( int index =0; index<cnt; index+=2) {
					  // 属性名称 + 值
					  buf.append(curDec[index]).append(' ');
					  buf.append(curDec[index+1]);
					  buf.append('|');
				  }
			   }
				buf.append("物品等级").append(' ').append(item.item.getItemLvName()).append('|');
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
			popMenuItems[idx]=USE_POP_ITEM;
			idx++;
			break;
		case 1:
		case 2:
			strMgr.copyString((short) 52, buf);
			buf.append(' ');
			popMenuItems[idx]=INSTALL_POP_ITEM;
			idx++;
			strMgr.copyString((short) 231, buf);
			buf.append(' ');
			popMenuItems[idx]=REFINERY_POP_ITEM;
			idx++;
			strMgr.copyString((short) 50, buf);
			buf.append(' ');
			popMenuItems[idx]=ENFORCE_POP_ITEM;
			idx++;
			break;
		case 3:
		case 4:
		case 5:
			strMgr.copyString((short) 52, buf);
			buf.append(' ');
			popMenuItems[idx]=INSTALL_POP_ITEM;
			idx++;
			strMgr.copyString((short) 231, buf);
			buf.append(' ');
			popMenuItems[idx]=REFINERY_POP_ITEM;
			idx++;
			break;
		case 8:
			strMgr.copyString((short) 50, buf);
			buf.append(' ');
			popMenuItems[idx]=ENFORCE_POP_ITEM;
			idx++;
			break;
		case 9: 
			showPopMenu= false;
			return;
		default:
			break;
		}
		
		strMgr.copyString((short) 53, buf);
		popMenuItems[idx]=CANCEL_POP_ITEM;
		idx++;
		popMenuItemCnt = idx;
		popMenuTxt = buf.toString().toCharArray();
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
		int ITEM_ROW_HEI = imgMenuFontDown.getHeight() / MENU_TABS;
		int ITEM_ROW_WIDTH = imgMenuFontDown.getWidth() ;
		
		// 420 为菜单界面宽
		int i, RECT_X = (Page.SCREEN_WIDTH - 420) >> 1, RECTY = 7, TXT_X = RECT_X + 16, TXT_Y = 13;
		for (i = 0; i < MENU_TABS; i++) {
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
		for (int i = 0; i < MASK_CNT; i++) {
			g.drawImage(imgMask, i * imgMask.getWidth(), 0, 0);
		}
	}
	
	private final void drawMenuFrame(Graphics g) {
		AndroidOffsetX = (Page.SCREEN_WIDTH - imgMenuTitleBackLine.getWidth()) >> 1;
		drawMenuFrame(g, curTab);
	}
	
	public final void drawMenuFrame(Graphics g, int tab) {
		AndroidOffsetX = (Page.SCREEN_WIDTH - imgMenuTitleBackLine.getWidth()) >> 1;
		
		int i;
		Util.clearScreen(g, 0x000000);

		// 最底层背景，右半部分为水平镜像
		g.drawImage(imgMenuBack, Page.SCREEN_WIDTH>>1, 71, Graphics.RIGHT|Graphics.TOP);
		Util.drawRegion(g, imgMenuBack, 0, 0, imgMenuBack.getWidth(), imgMenuBack.getHeight(), 
				Sprite.TRANS_MIRROR, Page.SCREEN_WIDTH>>1, 71, 0);
		
		if( tab == 10 ) return ;
		
		// 标题背景
		int titleBackWidthH = imgMenuTitleBackLR.getWidth();
		g.drawImage(imgMenuTitleBackLR, (Page.SCREEN_WIDTH>>1)-titleBackWidthH, 0, Graphics.RIGHT|Graphics.TOP);
		Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR.getWidth(),
				imgMenuTitleBackLR.getHeight(), Sprite.TRANS_MIRROR, (Page.SCREEN_WIDTH>>1)+titleBackWidthH, 0,0);

		// 分开绘制标题，
		int titleCnt = 10;// 标题个数
		int titleHeight = imgMenuTitle.getHeight() / titleCnt;
		int titleWidth = imgMenuTitle.getWidth();
		Util.drawClipImage(g, imgMenuTitle, ((Page.SCREEN_WIDTH>>1) - (titleWidth>>1)), 5, 0, tab*titleHeight, titleWidth, titleHeight);

		int lineUpY = 32;
		int lineDownY = Page.SCREEN_HEIGHT-31;

		// 上边框
		for (i = 0; i < 4; i++)
			g.drawImage(imgMenuTitleBackLine, i * imgMenuTitleBackLine.getWidth() + 0,  lineUpY, 0);

		// 下边框
		if( tab != MISSION_TAB && tab != REFINERY_TAB ){
			for (i = 0; i < 2; i++)
				g.drawImage(imgMenuTitleBackLine, i * imgMenuTitleBackLine.getWidth() + 0, lineDownY, 0);
		}
	}// end drawMenuFrame WholeMenu
	
	private final void drawSystemTab(Graphics g) {
		// 按当前菜单绘画，系统（一级菜单）的二级菜单
		switch (subMenu) {
		// 系统界面的一级菜单（对应系统中一级菜单的菜单项）
		case ROOT_SUB_MENU:
			drawSystemList(g);
		default:
			drawSaving(g);
			break;
		case VOLUME_SUB_MENU:
			dlg.drawChangeVolume( g, 0xffffff, 0x057de2, 0x09fd5f);
			drawReturnButtons(g);
			break;
		case HELP_SUB_MENU:
			drawGameHelp(g);
			break;
		}
	}
	
	private void drawSaving(Graphics g){
		if( !saving ) return;
		// 制作文字：保存中
		Dialog.drawBoxFrame(g, (Page.SCREEN_WIDTH-100)>>1, Page.SCREEN_HEIGHT>>1, 100, 29);
		g.setColor(0x403744);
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
		int pntRightX = leftX + (numCnt * numWidth);
		Util.drawNumbersAlignRight(g, num, numImg, numWidth, interval, pntRightX,topY);
	}
	
	/** 以centerX为中心打印一个由数字组成的字符串，数字宽度numWidth，间隔interval，起始 topY */
	private final void drawNumbersAlignCenter(Graphics g, int num, Image numImg, int numWidth, int interval, int centerX, int topY) {
		int numCnt = Util.getNumberSize(num);

		// This gives the right edge of a number centred on centerX. For 3 digits of width 8 it is
		// centerX + 8*1 + 4*1 = centerX+12, half of the 24 px total.
		int pntRightX = numWidth * (numCnt /2) + centerX +  (numWidth/2)*(numCnt % 2);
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
			drawNumbersAlignCenter(g, GameContext.actor.addHPItem.cnt, imgEffortNumAn, numWidth,0, ADD_HP_ITEM_X + 8 , ADD_HP_ITEM_Y+18);
		}
		if( GameContext.actor.addMPItem != null ){
			
			GameContext.actor.addMPItem.item.paintIcon(g, ADD_MP_ITEM_X, ADD_MP_ITEM_Y);
			drawNumbersAlignCenter(g, GameContext.actor.addMPItem.cnt, imgEffortNumAn, numWidth, 0, ADD_MP_ITEM_X + 8 ,ADD_MP_ITEM_Y+18);
		}
		
		final int HP_X = ox+20+30;
		final int HP_Y = oy+11+5+1;
		final int MP_Y = oy+24+5;
		
		int drawMaxHp = GameContext.actor.maxHp;
		int drawMaxMp = GameContext.actor.maxMp;
		
		int curHpLength = GameContext.actor.hp * 88/drawMaxHp;
		int curMpLength = GameContext.actor.mp * 88/drawMaxMp;
		
		if(curHpLength < 0)
			curHpLength = 0;
		if(curHpLength > 88)
			curHpLength = 88;

		if(curMpLength > 88)
			curMpLength = 88;		
		
		final int HP_HEIGHT = imgActorStateHpMpStart.getHeight();

		// The trailing marker resets to the current hp when it is 0 or above maxHp, so a fresh
		// bar shows no white segment.
		if( ( oldActorHp==0 ) || ( oldActorHp>GameContext.actor.maxHp))
			oldActorHp = GameContext.actor.hp;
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

		if( GameContext.actor.curEx==0 ) return;
		final int EX_X = ox + 47;
		int EX_Y=oy+41;
		int exLength;
		exLength = (int)(GameContext.actor.curEx * 145/GameContext.actor.maxEx);
		final int ex_color[] = {0xfffb9a,0xedc96b,0xd6911c};

		// 经验条由三行不同颜色的线组成
		for(int i = 0; i < ex_color.length; i++){
			g.setColor(ex_color[i]);
			g.drawLine(EX_X, EX_Y, EX_X+exLength, EX_Y);
			EX_Y++;
		}
	}
	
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
			
			if( i>(tmptxt.length>>1) ) buf.append("%");
			
			font.drawString(g, buf.toString(), tmpx[i] + 44 + AndroidOffsetX, tmpy[i]+ fontY_RA, 0);
		}

		final int PIC_MARGIN_X = 21;
		final int ITEM_MARGIN_X = 21+47;
		final int ITEM_TOP_Y = 192;
		final int ITEM_Y_GAP = 32;
		MyItem tmpItem;
		final int ITEM_FRAME_WIDTH = 180;
		// 绘制装备的三个格子
		for (i = 0; i < 3; i++) {
			g.setColor(0x414040);
			// 绘制装备图标框
			g.drawRect(PIC_MARGIN_X + AndroidOffsetX, (ITEM_Y_GAP * i + ITEM_TOP_Y), 20,
					20);

			tmpItem = GameContext.actor.equipmentItem[i];

			// 绘制装备名称背框
			drawAttrItemBack(g, ITEM_MARGIN_X + AndroidOffsetX, ITEM_Y_GAP * i + ITEM_TOP_Y,
					ITEM_FRAME_WIDTH);

			if (tmpItem != null) {
				// 绘制装备图标
				tmpItem.item.paintIcon(g, PIC_MARGIN_X + 2 + AndroidOffsetX, ITEM_Y_GAP * i
						+ ITEM_TOP_Y + 2);

				// 绘制的装备的名称
				g.setColor(MyItem.getItemColor(tmpItem.item.itemLvIndex));
				
				font.drawChars(g, tmpItem.item.name, ITEM_MARGIN_X + 35 + AndroidOffsetX, ITEM_Y_GAP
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

    private final void drawMissionTab(Graphics g) {
        if (showMissionDetail) {
            drawMissionDetail(g);
            if (showMissionItemAwardDetail) {
                drawMissionItemAward(g);
            }
        } else {
            final int MAIN_X = AndroidOffsetX + 10;
            drawLaceBox(g, MAIN_X, 60, 220, 95, 0x00);
            final int X_MARGIN = 12;//左右间隔
            final int Y_MARGIN = 4;
            int my = 68;
            g.setClip(MAIN_X, 60, 220, 95);
            for (int i = mainMissionStartIdx, size = mainMissions.length; i < size; i++) {
                Mission mainMission = mainMissions[i];
                if (tabActive && mainMissionFocus && i == mainMissionIdx) {
                    Util.drawSelectRect(g, MAIN_X + 3, my + Y_MARGIN - 3, 203, 18, 0xffd173);
                }
                g.setColor(0xf2e8c4);
                if (mainMission.available || mainMission.isFinish() || mainMission.isFail) {
                    if (!mainMission.available && mainMission.isFinish()) {
                        g.setColor(0x158eff);
                    }
                    if (mainMission.available) {
                        g.setColor(0xb0fe14);
                    }
                    font.drawChars(g, mainMission.name, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                } else {
                    g.setColor(0xed3900);
                    font.drawChars(g, noName, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                }
                char[] statusTxt = missionCompleteTxt;
                if (!mainMission.available && !mainMission.isFinish()) {
                    statusTxt = missionNoLook;
                }
                if (mainMission.available && !mainMission.isFinish()) {
                    statusTxt = missionNotCompleteTxt;
                }
                if (mainMission.isFail) {
                    statusTxt = missionFail;
                }
                int txtWidth = font.charsWidth(statusTxt);
                font.drawChars(g, statusTxt, MAIN_X + 220 - X_MARGIN - txtWidth - 12, my + Y_MARGIN + 1);
                my += 22;
            }
            g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
            final int PROGRESS_HEIGHT = 75;
            int progressX = AndroidOffsetX + 220;
            int progressY = 68;
            font.drawProgressBar(g, progressX, progressY, PROGRESS_HEIGHT, mainMissionIdx, mainMissions.length);
            drawLaceBox(g, MAIN_X, 192, 220, 95, 0x00);
            if (subMissions != null) {
                g.setClip(MAIN_X, 192, 220, 95);
                my = 200;
                for (int i = subMissionStartIdx, size = subMissions.length; i < size; i++) {
                    Mission subMission = subMissions[i];
                    if (tabActive && subMissionFocus && i == subMissionIdx) {
                        Util.drawSelectRect(g, MAIN_X, my + Y_MARGIN - 3, 203, 18, 0xffd173);
                    }
                    g.setColor(0xf2e8c4);
                    if (subMission.available || subMission.isFinish() || subMission.isFail) {
                        if (!subMission.available && subMission.isFinish()) {
                            g.setColor(0x158eff);
                        }
                        if (subMission.available) {
                            g.setColor(0xb0fe14);
                        }
                        font.drawChars(g, subMission.name, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                    } else {
                        g.setColor(0xed3900);
                        font.drawChars(g, noName, MAIN_X + X_MARGIN + 1, my + Y_MARGIN + 1);
                    }
                    char[] statusTxt = missionCompleteTxt;
                    if (!subMission.isFinish()) {
                        statusTxt = missionNotCompleteTxt;
                    }
                    if (!subMission.available && !subMission.isFinish()) {
                        statusTxt = missionNoLook;
                    }
                    if (subMission.isFail) {
                        statusTxt = missionFail;
                    }
                    int txtWidth = font.charsWidth(statusTxt);
                    font.drawChars(g, statusTxt, MAIN_X + 220 - X_MARGIN - txtWidth - 15, my + Y_MARGIN + 1);
                    my += 22;
                }
                g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
                progressY = 200;
                font.drawProgressBar(g, progressX, progressY, PROGRESS_HEIGHT, subMissionIdx, subMissions.length);
            }
            g.setColor(0xe55d2b);
            font.drawChars(g, mainMissionName, MAIN_X + 10, 45);
            g.setColor(0xec9a1c);
            font.drawChars(g, subMissionName, MAIN_X + 10, 177);

            if (!mainMissionFocus && !subMissionFocus && tabActive) {
                g.setColor(0xffd173);
                if (selectMissionIdx == 0) {
                    g.drawImage(imgMenuIcon, MAIN_X + 45, 50, 0x00);
                }
                if (selectMissionIdx == 1) {
                    g.drawImage(imgMenuIcon, MAIN_X + 45, 182, 0x00);
                }
            }
            drawReturnButtons(g);
        }
    }

    private final void drawArmorTab(Graphics g) {
        final int TITLE_X = AndroidOffsetX + 15;
        int titleCnt = 3;
        g.setColor(0x2055ae);
        for (int index = 0; index < titleCnt; index++) {
            drawMenuTitleBack(g, index * 75 + TITLE_X, 46, 64);
            if (index == menuItemTitleSelect) {
                g.drawImage(isSelectItemTitle ? imgMenuItemSelect : imgMenuItemSelect2, index * 75 + TITLE_X + 8, 55, 0x00);
            }
            font.drawString(g, MENU_ARMOR_STR[index], index * 75 + TITLE_X + 8 + (imgMenuItemSelect.getWidth() >> 1), 54, 0x11);
        }
        final int ITEM_BOX_X = AndroidOffsetX + 7;
        drawLaceBox(g, ITEM_BOX_X, 83, 120, 200, 0x00);
        final int BOX_X = ITEM_BOX_X + 3;//加边框
        int focusX = 0;//选中格子的x
        int focusY = 0;//选中格子的y
        for (int i = menuItemStartRow * MENU_BAG_COLS, rowIndex = 0; rowIndex < MENU_BAG_ROWS; rowIndex++) {
            for (int colIndex = 0; colIndex < MENU_BAG_COLS; colIndex++) {
                int paintX = BOX_X + colIndex * 23;
                int paintY = rowIndex * 24 + 89;
                g.drawImage(imgItemBack, paintX, paintY, 0x00);
                if (bagItems != null && i < bagItems.length) {
                    MyItem itemBuffer = bagItems[i];
                    itemBuffer.item.paintIcon(g, paintX + 2, paintY + 2);
                    if (itemBuffer.item.isCanEquip() && GameContext.actor.equipmentItem[itemBuffer.item.type - 1] != null &&
                            GameContext.actor.equipmentItem[itemBuffer.item.type - 1].item.id == itemBuffer.item.id) {
                        g.drawImage(imgEquipMark, paintX + imgItemBack.getWidth() - 2,
                                paintY + imgItemBack.getHeight() - 2, Graphics.RIGHT | Graphics.BOTTOM);
                    }
                    //个数
                    if (itemBuffer.cnt > 1) {
                        int cntStrLen = 1;
                        if (itemBuffer.cnt / 10 >= 1) {
                            cntStrLen = 2;
                        }
                        int bakX = (imgEffortNumAn.getWidth() / 10 + 1) * cntStrLen;
                        g.setColor(0x00);
                        g.fillRect(paintX + 18 - bakX, paintY + 11, bakX, imgEffortNumAn.getHeight() + 2);
                        Util.drawNumbersAlignRight(g, itemBuffer.cnt, imgEffortNumAn, imgEffortNumAn.getWidth() / 10, 0x00, paintX + 18, paintY + 12);
                    }
                }
                if (!isSelectItemTitle && i == menuItemSelect) {
                    focusX = paintX;
                    focusY = paintY;
                    g.setColor(0xeeff35);
                    g.drawRect(paintX + 1, paintY + 1, imgItemBack.getWidth() - 3, imgItemBack.getHeight() - 3);
                }
                i++;
            }
        }
        final int MONEY_X = AndroidOffsetX + 100;
        drawMenuMoney(g, MONEY_X, 305);
        if (curMenuItem == null) {
            drawReturnButtons(g);
        } else {
            final int EX_X = AndroidOffsetX + 140;
            drawItemInMenu(g, curMenuItem, EX_X, 83, 150, 128);
            if (tabActive) {
                if (menuItemTitleSelect == 2) {
                    drawReturnButtons(g);
                    return;
                }
                if (showPopMenu) {
                    drawPopMenu(g, popMenuTxt, focusX + 15, focusY + 8);
                }
            }
            drawReturnButtons(g);
        }
    }

    private final void drawMapTab(Graphics g) {
        g.setClip(0, 45, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT - 45 - 35);
        g.setColor(0x686949);
        for (int i = 0, size = mapRelationSrcs.length; i < size; i++) {
            final int srcId = mapRelationSrcs[i];
            final int dstId = mapRelationDsts[i];
            final int x1 = mapXs[srcId] - mapOffsetX;
            final int y1 = mapYs[srcId] - mapOffsetY + 45;
            final int x2 = mapXs[dstId] - mapOffsetX;
            final int y2 = mapYs[dstId] - mapOffsetY + 45;
            switch (mapRelationLines[i]) {
                case 0:
                    g.drawLine(x1, y1, x2, y2);
                    break;
                case 1:
                    if (y1 < y2) {
                        g.drawLine(x1, y1, x2, y1);
                        g.drawLine(x2, y1, x2, y2);
                    } else {
                        g.drawLine(x1, y1, x1, y2);
                        g.drawLine(x1, y2, x2, y2);
                    }
                    break;
                case 2:
                    if (y1 < y2) {
                        g.drawLine(x1, y1, x1, y2);
                        g.drawLine(x1, y2, x2, y2);
                    } else {
                        g.drawLine(x1, y1, x2, y1);
                        g.drawLine(x2, y1, x2, y2);
                    }
                    break;
            }
        }
        final int BLOCK_WIDTH = mapBlockWidth;
        final int BLOCK_HEIGHT = mapBlockHeight;
        final int HALF_WIDTH = BLOCK_WIDTH >> 1;
        final int HALF_HEIGHT = BLOCK_HEIGHT >> 1;
        final int curMapId = GameContext.map.id;

        for (int i = 0, size = mapIds.length; i < size; i++) {
            Image icon = null;
            final int id = mapIds[i];
            final int x = mapXs[i] - HALF_WIDTH;
            final int y = mapYs[i] - HALF_HEIGHT;
            final int leftX = x - mapOffsetX;
            final int topY = y - mapOffsetY;
            final int rightX = leftX + BLOCK_WIDTH;
            final int bottomY = topY + BLOCK_HEIGHT;
            //规划到窗口显示的区域才显示
            if (rightX >= 0 && bottomY >= 0 && leftX <= Page.SCREEN_WIDTH && topY <= Page.SCREEN_HEIGHT) {
                if (id == curMapId) {
                    icon = imgActorIcon;
                    g.setColor(0xd5ff6f);
                } else {
                    g.setColor(0x3d212f);
                }
                g.fillRect(leftX, topY + 45, BLOCK_WIDTH, BLOCK_HEIGHT);
                g.setColor(0x686949);
                g.drawRect(leftX, topY + 45, BLOCK_WIDTH, BLOCK_HEIGHT);
                if (id == curMapId) {
                    g.setColor(0x692c00);
                } else {
                    g.setColor(0xccd103);
                }
                char[] name = mapNames[i];
                int nameLen = name.length;
                if (nameLen < 3) {
                    int txtWidth = font.charsWidth(name);
                    int txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, mapNames[i], txtX, topY + 14 + 45);
                } else {
                    int txtWidth = font.charsWidth(name, 0, 3);
                    int txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, name, 0, 3, txtX, topY + 2 + 45);
                    txtWidth = font.charsWidth(name, 3, nameLen - 3);
                    txtX = leftX + (BLOCK_WIDTH - txtWidth >> 1);
                    font.drawChars(g, name, 3, nameLen - 3, txtX, topY + 16 + 45);
                }

                if (icon != null && id == curMissionMapId) {
                    g.drawImage(icon, leftX + BLOCK_WIDTH - 15, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                    g.drawImage(imgMissionIcon, leftX + BLOCK_WIDTH - 4, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                } else {
                    if (icon == null && id == curMissionMapId) {
                        icon = imgMissionIcon;
                    }
                    if (icon != null) {
                        g.drawImage(icon, leftX + BLOCK_WIDTH - 7, topY + BLOCK_HEIGHT - 5 + 45, Graphics.HCENTER | Graphics.VCENTER);
                    }
                }
            }
        }
        g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
        int SHOW_X = AndroidOffsetX + 63;
        int SHOW_Y = Page.SCREEN_HEIGHT - 20;
        g.setColor(0xCDD100);
        g.drawImage(imgActorIcon, SHOW_X - 18, SHOW_Y - 3, 0x00);
        font.drawChars(g, mapPosTitle, SHOW_X, SHOW_Y);
        SHOW_X = AndroidOffsetX + 150;
        g.drawImage(imgMissionIcon, SHOW_X - 11, SHOW_Y - 2, 0x00);
        font.drawChars(g, missionPosTitle, SHOW_X, SHOW_Y);
        if (!tabActive) {
            drawReturnButtons(g);
        } else {
            drawReturnButtons(g);
        }
    }


    private void drawEffortTab(Graphics g) {
        final int SKILL_BOX_X = AndroidOffsetX + 69;
        int SKILL_BOX_WIDTH = 170;
        if (effortList == null || effortList.length == 0) {
            SKILL_BOX_WIDTH = 210;
        }
        drawLaceBox(g, SKILL_BOX_X - 4, 42, SKILL_BOX_WIDTH, 240, -1);
        final int EACH_HEIGHT = imgEffortLight.getHeight() >> 1;
        final int NAME_X = AndroidOffsetX + 15;
        int proLineColor = 0x313236;
        int proRectColor = 0x3e3f43;
        //成就分类
        String[] effortName = new String[]{"\u6210\u957f", "\u6536\u96c6", "\u4efb\u52a1", "\u884c\u52a8", "\u8bb0\u5f55"};
        for (int index = 0, cnt = effortName.length; index < cnt; index++) {
            int y = index * 20 + 50;
            boolean isSelect = false;
            if (selectEffortNameIndex == index) {
                isSelect = true && tabActive;
            }
            g.setColor(isSelect ? 0x5d2c63 : 0x1d2d4e);
            g.fillRect(NAME_X, y, 30, 15);
            if (selectEffortNameIndex == index) {
                g.drawImage(imgEffortPoint, NAME_X + 4, y, Graphics.TOP | Graphics.RIGHT);
                Util.drawRegion(g, imgEffortPoint, 0, 0, imgEffortPoint.getWidth(), imgEffortPoint.getHeight(), Sprite.TRANS_MIRROR, NAME_X + 30 - 4, y, 0);
            } else {
                g.drawImage(imgEffortHeard, NAME_X + 12, y, Graphics.TOP | Graphics.RIGHT);
                Util.drawRegion(g, imgEffortHeard, 0, 0, imgEffortHeard.getWidth(), imgEffortHeard.getHeight(), Sprite.TRANS_MIRROR, NAME_X + 30 - 12, y, 0);
            }
            g.setColor(isSelect ? 0xfeffff : 0x5573a5);
            FishFont.getInstance().drawString(g, effortName[index], NAME_X, y, 0);
        }
        if (!isSelectName || !tabActive) {
            if (tabActive) {
                proLineColor = 0xc49454;
                proRectColor = 0xf1dd7c;
            }
        }
        drawReturnButtons(g);
        //成就点数
        final int WORD_X = NAME_X - 80;
        g.setColor(0xe2a018);
        FishFont.getInstance().drawString(g, "\u6210\u5c31\u70b9", WORD_X, 50, 0);//成就点
        g.setColor(0xfdf1a5);
        FishFont.getInstance().drawString(g, "" + EffortManager.getInstance().totalEffortPoints, WORD_X, FishFont.getInstance().getHeight() + 50, 0);
        if (effortList == null || effortList.length == 0) {
            drawCode(g);
            return;
        }
        int disHeight = 2;
        final int nameX = AndroidOffsetX + 148;
        final int NUM_WIDTH = imgEffortNum.getWidth() / 10;
        for (int index = startEffortIndex, cnt = index + 6; index < cnt; index++) {
            if (index >= effortList.length) {
                break;
            }
            int idx = index - startEffortIndex;
            // effortList holds indexes into EffortManager's arrays, not the row order.
            boolean isFinish = EffortManager.getInstance().allEffortFinish[effortList[index]];
            g.setColor(isFinish ? 0xE0A018 : 0x2F354D);
            int y = (EACH_HEIGHT + disHeight) * idx + 55;
            int effortBackWidth = imgEffortLight.getWidth();
            int effortBackHeight = imgEffortLight.getHeight() >> 1;
            if (isFinish) {
                Util.drawClipImage(g, imgEffortLight, SKILL_BOX_X, y + 1, 0, 0, effortBackWidth, effortBackHeight);
            } else {
                Util.drawClipImage(g, imgEffortLight, SKILL_BOX_X, y + 1, 0, effortBackHeight, effortBackWidth, effortBackHeight);
            }
            g.setColor(isFinish ? 0xdef54b : 0xb8b8b8);
            FishFont.getInstance().drawString(g, EffortManager.getInstance().allEffortName[effortList[index]],
                    nameX, y + 4, 0x11);
            int point = EffortManager.getInstance().allEffortPoints[effortList[index]];
            Image img = imgEffortNum;
            if (!isFinish) {
                img = imgEffortNumAn;
            }
            Util.drawNumbersAlignRight(g, point, img, NUM_WIDTH, 0x00, SKILL_BOX_X + 153 - 9 + (point == 100 ? 2 : 0), y + 11);
            if (index == selectEffortIndex && !isSelectName) {
                g.drawImage(imgMenuIcon, SKILL_BOX_X + 153, y + EACH_HEIGHT, 0x28);
            }
        }
        FishFont.getInstance().drawProgressBar(g, SKILL_BOX_X + SKILL_BOX_WIDTH - 15, 52, (EACH_HEIGHT + disHeight) * 6, selectEffortIndex, effortList.length, proLineColor, 0x404f66, proRectColor);
        // selectEffortIndex must be a valid index into effortList. The empty case has already
        // returned above. The selected achievement's description goes under the six rows.
        FishFont.getInstance().drawTxtWithColor(g, EffortManager.getInstance().getEffortDec(effortList[selectEffortIndex]).toCharArray(), SKILL_BOX_WIDTH - 24, SKILL_BOX_X + 2, (EACH_HEIGHT + disHeight) * 6 + 57, 0xfdf1a5, 0xff0000, -1);
    }


    private void drawRefinerySword(Graphics g) {
        int WORD_X = AndroidOffsetX + 74;
        //绘制火炉
        swordRefCenser.paint(g, 0, 0);
        swordRefCenser.update();
        //绘制光效
        g.drawImage(imgSwordRefLight, Page.SCREEN_WIDTH >> 1, 168, 0x28);
        Util.drawRegion(g, imgSwordRefLight, 0, 0, imgSwordRefLight.getWidth(), imgSwordRefLight.getHeight(), Sprite.TRANS_MIRROR, Page.SCREEN_WIDTH >> 1, 168, Graphics.LEFT | Graphics.BOTTOM);
        swordLitian.paint(g, 0, 0);
        swordLitian.update();
        swordRefStone.paint(g, 0, 0);
        swordRefStone.update();
        if (isPlayingRefinery) {
            //文字说明
            drawRefineryDec(g, WORD_X, 254, 60);
            drawRefinerySwordPlaying(g);
        } else {
            swordRefFire.paint(g, 0, 0);
            swordRefFire.update();
            //文字说明
            drawRefineryDec(g, WORD_X, 254, 60);
        }
    }

    //还未获得仙剑时
    private void drawRefinerySwordNull(Graphics g) {
        swordRefCenser.paint(g, 0, 0);
        swordRefCenser.update();
        swordRefStone.paint(g, 0, 0);
        swordRefStone.update();
        int LV_X = AndroidOffsetX + 19;
        int logTextY = 115;
        int IMG_LV_WIDTH = imgRefineryLv.getWidth();
        int IMG_LV_HEIGHT = imgRefineryLv.getHeight() / 4;
        for (int lvIdx = 0; lvIdx < 9; lvIdx++) {
            Util.drawClipImage(g, imgRefineryLv, LV_X, logTextY + lvIdx * 20, 0, 0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
        }
        int WORD_X = AndroidOffsetX + 74;
        g.setColor(0x61ccec);
        font.drawString(g, "\u8fd8\u672a\u83b7\u5f97\u4ed9\u5251", WORD_X, 263, 0x00);
    }


    private void drawRefineryItem(Graphics g) {
        drawRefineryItemList(g, 84);
        drawRefineryItemIcon(g, 84, refineryBag[refineryBagIdx]);
        if (isPlayingRefinery) {
            drawRefineryItemPlaying(g);
        }
        int WORD_X = AndroidOffsetX + 74;
        drawRefineryDec(g, WORD_X, 213, 84);
    }

    private void drawCode(Graphics g) {
        String[] name = {"最高伤害",
                "最高财富",
                "最高等级",
                "杀死敌人数量",
                "击败巨妖时间",
                "击败虎头狮身兽时间",
                "击败摆渡人时间",
                "击败冥将时间",
                "击败火狐时间",};

        String[] codeStr = EffortManager.getInstance().getCodeStr();
        int CODE_X = AndroidOffsetX + 69;
        int cnt = name.length;
        for (int index = 0; index < cnt; index++) {
            g.setColor(0x2d5442);
            g.fillRect(CODE_X, 49 + (index * 25), 210, 20);
            g.setColor(0xffe085);
            FishFont.getInstance()
                    .drawString(g, name[index],
                            CODE_X + 6, 49 + (index * 25) + 2, 0);
            FishFont.getInstance()
                    .drawString(g, codeStr[index], CODE_X + 210,
                            49 + (index * 25) + 2,
                            Graphics.RIGHT | Graphics.TOP);
        }
    }

    private void drawRefinerySwordPlaying(Graphics g) {
        int RECT_Y = 83;
        int RECT_W = 26;
        int RECT_X = (Page.SCREEN_WIDTH - RECT_W) >> 1;
        int RECT_H = 104;
        g.setColor(0xffffff);
        switch (playingRefineryCount) {
        case 0:
        case 3:
        case 5:
        case 12:
            playingRefineryCount++;
            break;
        case 1:
            swordRefFire.paint(g, 0, 0);
            swordRefFire.playNextFrame();
            if (swordRefFire.isEndAnimation()) {
                playingRefineryCount++;
            }
            break;
        case 2:
            for (int index = 0; index < 4; index++) {
                RECT_X = GameContext.getRand(0, 18) + 90 + 0
                        + AndroidOffsetX;
                if (index >= 2) {
                    RECT_X += 42;
                }
                RECT_Y = GameContext.getRand(0, 12) + 170 - 100;
                RECT_H = (180 - RECT_Y) - GameContext.getRand(0, 18);
                g.drawLine(RECT_X, RECT_Y, RECT_X, RECT_Y + RECT_H);
            }
            playingRefineryCount++;
            break;
        case 4:
            g.fillRect(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
            swordRefStone.actId = 2;
            swordRefStone.initFrame();
            swordLitian.actId = (short) (10 - refineryBag[refineryBagIdx].lv);
            swordLitian.initFrame();
            playingRefineryCount++;
            break;
        case 6:
        case 7:
            g.fillRect(RECT_X, RECT_Y, RECT_W, RECT_H);
            g.setColor(0xfea698);
            g.drawLine(RECT_X - 1, RECT_Y, RECT_X - 1, 187);
            g.drawLine(RECT_X + RECT_W, RECT_Y, RECT_X + RECT_W, 187);
            g.setColor(0xeb1725);
            g.drawLine(RECT_X - 2, RECT_Y, RECT_X - 2, 186);
            g.drawLine(RECT_X + RECT_W + 1, RECT_Y, RECT_X + RECT_W + 1, 186);
            g.setColor(0x6d050a);
            g.drawLine(RECT_X - 3, RECT_Y, RECT_X - 3, 185);
            g.drawLine(RECT_X + RECT_W + 2, RECT_Y, RECT_X + RECT_W + 2, 185);
            playingRefineryCount++;
            break;
        case 8:
            for (int index = 0; index < 3; index++) {
                RECT_X = GameContext.getRand(0, 44) + 97 + 0
                        + AndroidOffsetX;
                g.drawLine(RECT_X - 1, RECT_Y, RECT_X - 1, 187);
            }
            for (int index = 0; index < 6; index++) {
                RECT_X = GameContext.getRand(0, 46) + 92
                        + AndroidOffsetX;
                RECT_Y = GameContext.getRand(0, 40) + 190 - 54;
                g.fillRoundRect(RECT_X + 0, RECT_Y, 4, 4, 2, 2);
            }
            playingRefineryCount++;
            break;
        case 9:
            g.drawLine(AndroidOffsetX + 104,
                    210 - 55, AndroidOffsetX + 104,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 105,
                    210 - 56, AndroidOffsetX + 105,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 125,
                    210 - 48, AndroidOffsetX + 126,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 126,
                    210 - 47, AndroidOffsetX + 126,
                    210 - 23);
            g.drawLine(AndroidOffsetX + 134,
                    210 - 54, AndroidOffsetX + 134,
                    210 - 23);
            playingRefineryCount++;
            break;
        case 10:
            g.drawLine(AndroidOffsetX + 104, 118,
                    AndroidOffsetX + 104, 150);
            g.drawLine(AndroidOffsetX + 105, 116,
                    AndroidOffsetX + 105, 153);
            g.drawLine(AndroidOffsetX + 125, 111,
                    AndroidOffsetX + 126, 150);
            g.drawLine(AndroidOffsetX + 126, 114,
                    AndroidOffsetX + 126, 151);
            g.drawLine(AndroidOffsetX + 134, 120,
                    AndroidOffsetX + 134, 145);
            for (int index = 0; index < 16; index++) {
                RECT_X = GameContext.getRand(0, 70)
                        + 85
                        + AndroidOffsetX;
                RECT_Y = GameContext.getRand(0, 60) + 180 - 90;
                g.fillRect(RECT_X, RECT_Y, 1, 1);
            }
            playingRefineryCount++;
            break;
        case 11:
            g.drawLine(AndroidOffsetX + 104, 210 - 126,
                    AndroidOffsetX + 104, 210 - 100);
            g.drawLine(AndroidOffsetX + 126, 210 - 123,
                    AndroidOffsetX + 126, 210 - 107);
            g.drawLine(AndroidOffsetX + 134, 210 - 126,
                    AndroidOffsetX + 134, 210 - 101);
            playingRefineryCount++;
            break;
        case 13:
            swordRefCenser.actId = 0;
            swordRefCenser.initFrame();
            swordRefFire.initFrame();
            swordRefStone.actId = 0;
            swordRefStone.initFrame();
            initRefineryData(refineryBag[refineryBagIdx]);
            isPlayingRefinery = false;
            StringBuffer str = new StringBuffer();
            str.append("炼化成功，{离天}进阶到")
                    .append(refineryBag[refineryBagIdx].lv).append("级。");
            GameContext.page.dlg.showMessageBox(str.toString());
            break;
        }
    }

    private void drawRefineryNull(Graphics g) {

        drawRefineryItemList(g, 84);
        int ITEM_X = AndroidOffsetX + 200;
        for (int itemIdx = 0; itemIdx < 2; itemIdx++) {
            g.drawImage(imgSkillBack, ITEM_X, 204 - 22 + itemIdx * 45, 0);
        }

        int LV_X = AndroidOffsetX + 19;
        int IMG_LV_WIDTH = imgRefineryLv.getWidth();
        int IMG_LV_HEIGHT = imgRefineryLv.getHeight() / 4;
        for (int lvIdx = 0; lvIdx < 3; lvIdx++) {
            Util.drawClipImage(g, imgRefineryLv, LV_X, 150 + lvIdx * 20,
                    0, 0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
        }

        int WORD_X = AndroidOffsetX + 74;
        if (refineryBag[refineryBagIdx].item.type == 7) {
            drawRefineryItemIcon(g, 84, refineryBag[refineryBagIdx]);
            font.drawCharsAlignLeft(g, refineryBag[refineryBagIdx].item.name,
                    WORD_X, 84 + 129,
                    90,
                    0x61ccec, 0);
        } else {
            font.drawCharsAlignLeft(g, "没有可炼化的物品".toCharArray(),
                    WORD_X, 84 + 129,
                    90,
                    0x61ccec, 0);
        }

    }

    private void drawRefineryItemIcon(Graphics g, int ITEM_Y,
                                      MyItem refineryItem) {
        int ITEM_X = AndroidOffsetX + 30;
        int NUM_W = imgEffortNumAn.getWidth() / 10;
        for (int index = 0; index < REFINERY_ITEM_SHOW_CNT; index++) {
            if (refineryBagStartIdx + index >= refineryBag.length) {
                break;
            }
            MyItem itemBuffer = refineryBag[refineryBagStartIdx + index];
            itemBuffer.item.paintIcon(g, index * 26 + ITEM_X + 5, ITEM_Y + 3);
            if (itemBuffer.item.isCanEquip()
                    && GameContext.actor.equipmentItem[itemBuffer.item.type - 1] != null
                    && (GameContext.actor.equipmentItem[itemBuffer.item.type - 1].item.id == itemBuffer.item.id)) {
                g
                        .drawImage(imgEquipMark, index * 26 + ITEM_X
                                        + imgSkillBack.getWidth() - 2,
                                ITEM_Y + imgSkillBack.getHeight() - 3,
                                Graphics.BOTTOM | Graphics.RIGHT);
            }
            if (itemBuffer.cnt > 1) {
                Util.drawNumbersAlignRight(g, itemBuffer.cnt, imgEffortNumAn,
                        NUM_W, 0, index * 26 + ITEM_X + imgSkillBack.getWidth()
                                - 2, ITEM_Y + imgSkillBack.getHeight() - 8);
            }
        }
        if (!isSelectRefineryType || curTab != REFINERY_TAB) {
            g.setColor(0xf6ff66);
            g.drawRect((refineryBagIdx - refineryBagStartIdx) * 26 + ITEM_X
                    + 2, ITEM_Y, 21, 21);
        }

        if (refineryItem.item.id != 0) {
            int RECT_X = AndroidOffsetX + 82;
            int itemTypeId = refineryItem.item.type - 1;
            if (itemTypeId == 6) {
                itemTypeId = refineryItem.item.lvIndex;
            } else if (itemTypeId == 9) {
                itemTypeId = createItem.item.type - 1;
            } else if (itemTypeId == 7) {
                itemTypeId = imgRefineryItem.length - 1;
            }
            if (itemTypeId >= imgRefineryItem.length) {
                itemTypeId = imgRefineryItem.length - 1;
            }
            g.drawImage(imgRefineryItem[itemTypeId], RECT_X,
                    30 + 6 * 14, 0);
        }
    }

    private boolean isDrawEffortOver(Graphics g, Image imgBack, Image imgWord,
                                     String showName, int BACK_Y, int WORD_Y, int NAME_Y) {
        g.setColor(0xe46d08);
        if (drawEffortCount == 1) {
            g.fillRect(0, BACK_Y + 30, 65, 1);
            g.fillRect(Page.SCREEN_WIDTH - 65, BACK_Y + 30, 65, 1);
        } else if (drawEffortCount == 2) {
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1) - 37, BACK_Y - 9 + 30, 74, 19);
            g.fillRect((Page.SCREEN_WIDTH >> 1) - 11, BACK_Y - 16 + 30, 23, 32);
        } else if (drawEffortCount == 3) {
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1) - 14, BACK_Y - 37 + 30, 28, 75);
        } else if (drawEffortCount == 4) {
            g.drawImage(imgEffort, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
        } else if (drawEffortCount == 5) {
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.setColor(0x494d6b);
            g.fillRect(x - 2, BACK_Y - 2, imgEffort.getWidth() + 4, imgEffort
                    .getHeight() + 4);
            g.setColor(0x797da0);
            g
                    .fillRect(x - 1, BACK_Y - 1, imgEffort.getWidth() + 2,
                            imgEffort.getHeight() + 2);
            g.setColor(0xffffff);
            g.fillRect(x, BACK_Y, imgEffort.getWidth(), imgEffort.getHeight());
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount == 6) {
            int wordWidth = showName.length() * font.getWordWidth();
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount == 7) {
            int wordWidth = showName.length() * font.getWordWidth() + 30;
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y - 5,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else if (drawEffortCount < 30 && drawEffortCount >= 8) {
            int wordWidth = imgEffort.getWidth() - 4;
            int x = (Page.SCREEN_WIDTH >> 1) - (imgEffort.getWidth() >> 1);
            g.drawImage(imgBack, Page.SCREEN_WIDTH >> 1, BACK_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.drawImage(imgWord, Page.SCREEN_WIDTH >> 1, WORD_Y,
                    Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xff0000);
            g
                    .fillRect((Page.SCREEN_WIDTH >> 1)
                                    - (wordWidth >> 1), NAME_Y, wordWidth,
                            font.getHeight());
            g.setColor(0xfbf967);
            font.drawString(g, showName, Page.SCREEN_WIDTH >> 1, NAME_Y + 1,
                    Graphics.TOP | Graphics.HCENTER);
            g.drawImage(imgMenuTitleBackLR, x + 12, BACK_Y,
                    Graphics.RIGHT | Graphics.TOP);
            Util.drawRegion(g, imgMenuTitleBackLR, 0, 0, imgMenuTitleBackLR
                    .getWidth(), imgMenuTitleBackLR.getHeight(),
                    Sprite.TRANS_MIRROR, imgEffort.getWidth() + x - 12,
                    BACK_Y, 0);
        } else {
            return true;
        }
        return false;
    }

    private void drawRefineryItemPlaying(Graphics g) {
        int RECT_X = AndroidOffsetX + 82;
        int RECT_W = imgRefineryItem[0].getWidth();
        int RECT_H = imgRefineryItem[0].getHeight();
        g.setColor(0x4dffff);
        switch (playingRefineryCount) {
        case 0:
        case 10:
            playingRefineryCount++;
            drawEffortCount = 0;
            break;
        case 1:
            g.drawLine(Page.SCREEN_WIDTH >> 1, 114, Page.SCREEN_WIDTH >> 1, RECT_H + 114);
            playingRefineryCount++;
            break;
        case 2:
            RECT_W = 14;
            RECT_X = (Page.SCREEN_WIDTH - RECT_W) >> 1;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            playingRefineryCount++;
            break;
        case 3:
            RECT_W = 18;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            for (int index = 0; index < 3; index++) {
                g.fillRect(RECT_X + RECT_W, GameContext.getRand(0, 70) + 114
                                + 4,
                        GameContext.getRand(0, 8) + 15, 1);
            }
            RECT_X = (imgRefineryItem[0].getWidth() + RECT_X) - RECT_W;
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            for (int index = 0; index < 3; index++) {
                RECT_W = GameContext.getRand(0, 8) + 15;
                g.fillRect(RECT_X - RECT_W, GameContext.getRand(0, 70) + 114
                                + 4,
                        RECT_W, 1);
            }
            playingRefineryCount++;
            break;
        case 4:
            g.drawLine(RECT_X, 114, RECT_X, (RECT_H + 114) - 1);
            g.drawLine(RECT_X + RECT_W - 1, 114, RECT_X + RECT_W - 1,
                    (RECT_H + 114) - 1);
            playingRefineryCount++;
            break;
        case 5:
            g.setColor(0xffffff);
            g.fillRect(RECT_X, 114, RECT_W, RECT_H);
            playingRefineryCount++;
            break;
        case 6:
            g.setColor(0xffffff);
            g.fillRect(RECT_X, (RECT_H >> 2) + 114, RECT_W, RECT_H >> 1);
            g.fillRect(0, ((RECT_H >> 1) + 114) - 10, Page.SCREEN_WIDTH, 20);
            playingRefineryCount++;
            break;
        case 7:
            g.setColor(0xffffff);
            g.fillRect(0, ((RECT_H >> 1) + 114) - 4, Page.SCREEN_WIDTH, 8);
            playingRefineryCount++;
            break;
        case 8:
            g.setColor(0xffffff);
            g.drawLine(0, (RECT_H >> 1) + 114, Page.SCREEN_WIDTH,
                    (RECT_H >> 1) + 114);
            playingRefineryCount++;
            break;
        case 9:
            itemRefFire.paint(g, 0, 0);
            itemRefFire.playNextFrame();
            if (itemRefFire.isEndAnimation()) {
                playingRefineryCount++;
            }
            break;
        case 11:
            drawEffortCount++;
            if (isDrawEffortOver(g, imgEffort, imgRefSuccessWord, new String(
                            refineryBag[refineryBagIdx].item.name), 100, 104,
                    100 + 36)) {
                playingRefineryCount++;
            }
            break;
        case 12:
            isPlayingRefinery = false;
            StringBuffer str = new StringBuffer();
            if (refineryBag[refineryBagIdx].item.type == 10) {
                str.append("炼化{").append(createItem.item.name).append("}成功");
            } else {
                str.append("炼化成功，{").append(
                                refineryBag[refineryBagIdx].item.name)
                        .append("}进阶到").append(refineryBag[refineryBagIdx].lv)
                        .append("级。");
            }
            refineryBag = getRefineryItemFromActorBag(refineryTypeSelectIdx);
            if (refineryBag[refineryBagIdx].item.type == 10
                    && createItem.item.type != 8) {
                for (int index = 0; index < refineryBag.length; index++) {
                    int itemId = refineryBag[index].item.id;
                    if (itemId == createItem.item.id) {
                        refineryBagIdx = index;
                        break;
                    }
                }
                refineryBagStartIdx = (refineryBagIdx / REFINERY_ITEM_SHOW_CNT) * REFINERY_ITEM_SHOW_CNT;
            }
            initRefineryData(refineryBag[refineryBagIdx]);
            GameContext.page.dlg.showMessageBox(str.toString());
            break;
        }
    }













	private void drawRefineryItemList(Graphics g, int ITEM_Y) {
		int ITEM_X = AndroidOffsetX + 30;
		for (int index = 0; index < REFINERY_ITEM_SHOW_CNT; index++) {
			g.drawImage(imgSkillBack, index * 26 + ITEM_X, ITEM_Y, 0);
		}
		final int ARROW_LEFT_X = AndroidOffsetX + 17;
		int ARROW_Y = ITEM_Y + 5;
		g.drawImage(imgRefineryArrow, ARROW_LEFT_X, ARROW_Y, 0);
		Util.drawRegion(g, imgRefineryArrow, 0, 0, imgRefineryArrow.getWidth(),
				imgRefineryArrow.getHeight(), Sprite.TRANS_MIRROR, AndroidOffsetX + 218, ARROW_Y, 0);

		final int RECT_X = AndroidOffsetX + 82;
		g.setColor(0xd141d);
		g.fillRect(RECT_X, 114, 73, 85);
		g.setColor(0x3e82c1);
		// 左右二条线
		g.drawLine(RECT_X - 1, 114, RECT_X - 1, 198);
		g.drawLine(RECT_X - 1 + 74, 114, RECT_X - 1 + 74, 198);
		g.setColor(0x295185);
		g.drawLine(RECT_X, 113, RECT_X + 73 - 1, 113);
		g.drawLine(RECT_X, 199, RECT_X + 73 - 1, 199);
		g.drawLine(RECT_X - 4, 111, RECT_X - 4, 201);
		g.drawLine(RECT_X + 3 + 73, 111, RECT_X + 3 + 73, 201);
		g.drawLine(RECT_X - 3, 110, RECT_X - 3 + 8, 110);
		g.drawLine(RECT_X - 3, 202, RECT_X - 3 + 9, 202);
		g.drawLine(RECT_X + 73 - 6, 110, RECT_X + 73 - 6 + 8, 110);
		g.drawLine(RECT_X + 73 - 6, 202, RECT_X + 73 - 6 + 8, 202);
	}

	private void drawRefineryDec(Graphics g, final int WORD_X,
			final int WORD_Y, final int WORD_H) {
		if (refineryDec != null) {
			int index = 0;
			int wordY = WORD_Y;
			// 描述超出区域高度时滚动显示
			if (refineryDecLen * 21 > WORD_H) {
				wordY -= refineryDecShowCnt;
				refineryDecShowCnt += 2;
				if (refineryDecShowCnt > refineryDecLen * 21) {
					refineryDecShowCnt = -refineryDecLen * 21;
				}
			}
			g.setClip(0, WORD_Y, Page.SCREEN_WIDTH, WORD_H);
			font.drawString(g, refineryDec[0], WORD_X, wordY, 0, 0x5fcbef, 0);
			wordY += 21;
			index++;
			if (isUpgradeMax) {
				font.drawString(g, refineryDec[index], WORD_X, wordY, 0,
						0x5fcbef, 0);
				wordY += 21;
				index++;
			}
			if (refineryBag[refineryBagIdx].item.type < 7
					&& refineryBag[refineryBagIdx].item.type != 0) {
				for (; index < refineryDec.length; index++) {
					String[] buf = Util.getString(refineryDec[index], ' ');
					font.drawString(g, buf[0], WORD_X, wordY, 0, 0xc08344, 0);
					font.drawString(g, buf[1], WORD_X + font.charsWidth(buf[0])
							+ 6, wordY, 0, 0xd0020c, 0);
					wordY += 21;
				}
				g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
			} else {
				for (; index < refineryDec.length; index++) {
					char[] cs = refineryDec[index].toCharArray();
					g.setColor(0xc08344);
					int height = font.drawCharsAlignLeft(g, cs, WORD_X, wordY, 100);
					wordY += height;
				}
				g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
			}
		}
	}

	private void drawRefineryTab(Graphics g) {
		final int TITLE_X = AndroidOffsetX + 15;
		int titleCnt = 3;
		int[] opData = { 3, 0, 4 };
		g.setColor(0x2055ae);
		for (int index = 0; index < titleCnt; index++) {
			drawMenuTitleBack(g, index * 75 + TITLE_X + 0, 42, 64);

			if (index == refineryTypeSelectIdx) {
				g.drawImage(isSelectRefineryType ? imgMenuItemSelect
						: imgMenuItemSelect2, index * 75 + TITLE_X + 8, 51, 0);
			}
			font.drawString(g, MENU_REFINERY_TITLE[index], index * 75 + TITLE_X
					+ 8 + (imgMenuItemSelect.getWidth() >> 1), 50, 17);
		}
		final int WORD_X = AndroidOffsetX + 92;
		g.setColor(0x9bffe5);
		font.drawString(g, "真元消耗", WORD_X + 120, 80, 0);
		g.setColor(0xffe013);
		font.drawString(g, refineryPrice + "", WORD_X + 195, 80, 0);
		if ((refineryBag == null && refineryTypeSelectIdx != 0)
				|| (refineryBag != null && refineryBag[refineryBagIdx].item.type == 7)) {
			drawRefineryNull(g);
			drawReturnButtons(g);
		} else if (refineryBag == null) {
			drawRefinerySwordNull(g);
			drawReturnButtons(g);
		} else {
			if (refineryTypeSelectIdx == 0) {
				drawRefinerySword(g);
			} else {
				drawRefineryItem(g);
			}
			final int ITEM_X = AndroidOffsetX + 230;
			for (int itemIdx = 0; itemIdx < refineryNeedCnt; itemIdx++) {
				int wordY = itemIdx * 45 + 182 + imgSkillBack.getHeight() + 2;
				final int wordX = ITEM_X + (imgSkillBack.getWidth() >> 1) - 6;
				g.drawImage(imgSkillBack, ITEM_X, itemIdx * 45 + 182, 0);
				refineryNeedItem[itemIdx].item.paintIcon(g, ITEM_X + 5, itemIdx
						* 45 + 182 + 3);
				g.setColor(0x4dcfab);
				font.drawString(g, refineryNeedItemStr[itemIdx], wordX - 10,
						wordY, 24);
				font.drawString(g, ":", wordX - 13, wordY, 20);
				g.setColor(0xfffffd);
				if (refineryHaveItemCount[itemIdx] < refineryNeedItemCount[itemIdx]) {
					g.setColor(0xff0a2c);
				}
				// 持有424号物品时，400号物品的持有数显示为"-"
				if (refineryNeedItem[itemIdx].item.id == 400
						&& GameContext.actor.haveItem((short) 424, 1)) {
					g.setColor(0xfffffd);
					font.drawString(g, "-", wordX + 1, wordY, 0);
					int wordX1 = wordX + (font.charsWidth("-") - 1);
					g.setColor(0xfffffd);
					font.drawString(g, "/", wordX1, wordY, 0);
					wordX1 += font.charsWidth("/") - 2;
					font.drawString(g, refineryNeedItemCount[itemIdx] + "",
							wordX1, wordY, 0);
				} else {
					font.drawString(g, refineryHaveItemCount[itemIdx] + "",
							wordX + 1, wordY, 0);
					int wordX1 = wordX
							+ (font.charsWidth(refineryHaveItemCount[itemIdx] + "") - 1);
					g.setColor(0xfffffd);
					font.drawString(g, "/", wordX1, wordY, 0);
					wordX1 += font.charsWidth("/") - 2;
					font.drawString(g, refineryNeedItemCount[itemIdx] + "",
							wordX1, wordY, 0);
				}
			}

			int UPGRADE_MAX_LV = refineryBag[refineryBagIdx].getUpgradeMaxLv();
			if (refineryBag[refineryBagIdx].item.type == 10) {
				UPGRADE_MAX_LV = createItem.getUpgradeMaxLv();
			}
			if (refineryTypeSelectIdx != 2) {
				final int LV_X = AndroidOffsetX + 19;
				int LV_Y = UPGRADE_MAX_LV >= 8 ? (UPGRADE_MAX_LV >> 1) * 20 + 145 + 20
						: (UPGRADE_MAX_LV >> 1) * 20 + 204 + 20;
				LV_Y -= 20;
				final int IMG_LV_WIDTH = imgRefineryLv.getWidth();
				final int IMG_LV_HEIGHT = imgRefineryLv.getHeight() / 4;
				for (int index = 0; index < UPGRADE_MAX_LV; index++) {
					if (refineryBag[refineryBagIdx].item.type != 10
							&& index < refineryBag[refineryBagIdx].lv) {
						Util.drawClipImage(g, imgRefineryLv, LV_X, LV_Y - index
								* 20, 0, upGradeLvImgIdx[index] * IMG_LV_HEIGHT,
								IMG_LV_WIDTH, IMG_LV_HEIGHT);
					} else {
						Util.drawClipImage(g, imgRefineryLv, LV_X, LV_Y - index
								* 20, 0, 0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
					}
				}
				if (isPlayingRefinery) {
					if ((MainCanvas.currentFrameAll & 1) == 1) {
						Util.drawClipImage(g, imgRefineryLv, LV_X, LV_Y
								- (refineryBag[refineryBagIdx].lv - 1) * 20, 0,
								0, IMG_LV_WIDTH, IMG_LV_HEIGHT);
					}
				}
			}

			if (isSelectRefineryType) {
				drawReturnButtons(g);
			} else {
				drawReturnButtons(g);
			}
		}
	}

	private void drawEnchantTab(Graphics g) {
		final int ITEM_Y = 62;
		drawRefineryItemList(g, ITEM_Y);
		drawRefineryItemIcon(g, ITEM_Y, curMenuItem);
		final int CUR_ITEM_X = AndroidOffsetX + 198;
		final int CUR_ITEM_Y = 140;
		g.drawImage(imgSkillBack, CUR_ITEM_X, CUR_ITEM_Y, 0);
		curMenuItem.item.paintIcon(g, CUR_ITEM_X + 5, 143);
		if (curMenuItem.item.isCanEquip() && GameContext.actor.equipmentItem[curMenuItem.item.type - 1] == curMenuItem) {
			g.drawImage(imgEquipMark, imgSkillBack.getWidth() + CUR_ITEM_X - 2,
					imgSkillBack.getHeight() + CUR_ITEM_Y - 3, 40);
		}
		g.setColor(0xff7750);
		int NAME_X = CUR_ITEM_X
				+ (imgSkillBack.getWidth() - font
						.charsWidth(curMenuItem.item.name) >> 1);
		font.drawChars(g, curMenuItem.item.name, NAME_X,
				imgSkillBack.getHeight() + CUR_ITEM_Y + 2, 0);
		final int WORD_X = AndroidOffsetX + 74;
		drawRefineryDec(g, WORD_X, 210, 70);

		drawMenuMoney(g, Page.SCREEN_HEIGHT - 20);
		drawReturnButtons(g);
	}

	public void drawMenu(Graphics g) {
		if (!tabActive) {
			drawMenuList(g);
		}
		else {
			drawMenuFrame(g);
			switch (curTab) {
			case ATTR_TAB:
				drawAttrTab(g);
				break;
			case ARMOR_TAB:
				drawArmorTab(g);
				break;
			case SKILL_TAB:
				drawSkillTab(g);
				break;
			case REFINERY_TAB:
				drawRefineryTab(g);
				break;
			case MISSION_TAB:
				drawMissionTab(g);
				break;
			case MAP_TAB:
				drawMapTab(g);
				break;
			case SYSTEM_TAB:
				drawSystemTab(g);
				break;
			case EFFORT_TAB:
				drawEffortTab(g);
				break;
			case ENCHANT_TAB:
				drawEnchantTab(g);
				break;
			}
		}
	}

	private void drawSkillTab(Graphics g) {
		int BOX_X = AndroidOffsetX + 66;
		drawLaceBox(g, BOX_X, 45, 210, 240);
		final int NAME_X = AndroidOffsetX + 12;

		final int NAME_WIDTH = imgSkillName.getWidth();
		final int NAME_HEIGHT = imgSkillName.getHeight() / 3;
		int nameY = 62;
		g.drawImage(imgSkillNameBack1, NAME_X, nameY, 0);
		Util.drawClipImage(g, imgSkillName, NAME_X + 8, 62 + 5, 0, 0,
				NAME_WIDTH, NAME_HEIGHT);
		nameY += 65;
		g.drawImage(imgSkillNameBack2, NAME_X, nameY, 0);
		Util.drawClipImage(g, imgSkillName, NAME_X + 8, 62 + 5 + 65, 0,
				NAME_HEIGHT, NAME_WIDTH, NAME_HEIGHT);
		nameY += 65;
		g.drawImage(imgSkillNameBack3, NAME_X, nameY, 0);
		Util.drawClipImage(g, imgSkillName, NAME_X + 8, 62 + 5 + 130, 0,
				NAME_HEIGHT << 1, NAME_WIDTH, NAME_HEIGHT);
		g.drawImage(imgEquipMark, NAME_X + 22, GameContext.actor.curAttackSkillIndex
				* 65 + 62 + 32, 0);
		int dis = MainCanvas.currentFrameAll & 1;
		if (isSelectSkillType) {
			dis = 0;
		}
		g.drawImage(imgSkillNameSelect, NAME_X - 3 - dis, curSkillKindType * 65
				+ 62 + 2, 24);
		Util.drawRegion(g, imgSkillNameSelect, 0, 0,
				imgSkillNameSelect.getWidth(), imgSkillNameSelect.getHeight(),
				Sprite.TRANS_MIRROR, NAME_X + imgSkillNameBack1.getWidth() + 3 + dis,
				curSkillKindType * 65 + 62 + 2, 0);

		g.setColor(0x3b3b3d);
		g.fillRect(BOX_X, 193, 210, 1);
		g.setColor(0x252652);
		final int SKILL_X = BOX_X + 3;
		g.fillRect(SKILL_X, 56, 200, 130);
		g.setColor(0x6364b7);
		g.drawRect(SKILL_X - 1, 56 - 1, 200 + 2, 130 + 2);
		g.setColor(0);
		g.drawRect(SKILL_X + 3, 56 + 3, 200 - 6, 130 - 8);
		g.setColor(0x6263b6);
		g.fillRect(SKILL_X + 4, 56 + 16 - 12, 200 - 8, 1);
		g.fillRect(SKILL_X + 4, 56 + 46 - 12, 200 - 8, 1);
		g.fillRect(SKILL_X + 4, 56 + 76 - 12, 200 - 8, 1);

		g.setColor(0x2f4086);
		g.fillRect(SKILL_X + 4, 56 + 43 - 12, 200 - 8, 1);
		g.fillRect(SKILL_X + 4, 56 + 73 - 12, 200 - 8, 1);
		g.fillRect(SKILL_X + 4, 56 + 103 - 12, 200 - 8, 1);

		int SIZE_X = SKILL_X + 8 + 3;
		for (int index = 0, bufX = SIZE_X; index <= 2; index++) {
			g.drawImage(imgSkillBack, bufX, 56 + 6 + 0, 0);
			g.drawImage(imgSkillBack, bufX, 56 + 6 + 30, 0);
			g.drawImage(imgSkillBack, bufX, 56 + 6 + 60, 0);
			if (index < 2) {
				g.drawImage(imgSkillBackPoint, bufX + 30, 56 + 6 + 4, 0);
				g.drawImage(imgSkillBackPoint, bufX + 30, 56 + 6 + 4 + 30, 0);
				g.drawImage(imgSkillBackPoint, bufX + 30, 56 + 6 + 4 + 60, 0);
			}
			bufX += 53;
		}

		int skillIconY = 63;
		// This is a grid of three rows by three columns. Each cell draws its own slot's icon,
		// ICON_ID[index + colIndex], at icon sheet cell (id % 5, id / 5) with a size of 20x20, and
		// the learned check uses the same slot, curSkillKindType * 9 + index + colIndex.
		for (int index = 0; index < 9; index += 3) {
			int bufX = SIZE_X + 3;
			for (int colIndex = 0; colIndex < 3; colIndex++) {
				Util.drawClipImage(g, imgSkillIcon, bufX, skillIconY, ICON_ID[index + colIndex]
						% 5 * 20, ICON_ID[index + colIndex] / 5 * 20, 20, 20);
				if (!GameContext.actor.isLearn[curSkillKindType * 9 + index + colIndex]) {
					g.drawImage(imgSkillNo, bufX, skillIconY, 0);
				}
				bufX += 53;
			}
			skillIconY += 30;
		}
		Item skillItem = GameContext.getItem(SKILL_ITEM[curSkillKindType]);
		final int itemX = AndroidOffsetX + 125, itemY = 153;
		g.setColor(0xf67301);
		g.drawImage(imgSkillBack, itemX - 30, itemY, 0);
		skillItem.paintIcon(g, itemX - 25, itemY + 4);
		font.drawChars(g, skillItem.name, itemX, itemY + 5);
		if (isSelectSkillType && !isSelectSkillItem) {
			g.setColor(0xfffa58);
			g.drawRect((curSkillIndex % 3) * 53 + SIZE_X + 3 - 1, 56 + 6
					+ 30 * (curSkillIndex / 3), 22, 22);
		} else if (isSelectSkillItem) {
			g.setColor(0xfffa58);
			g.drawRect(itemX - 30, itemY, 22, 22);
		}
		final int SKILL_NAME_X = SKILL_X + 6;
		g.setColor(0x2f1f8);
		if (isSelectSkillItem) {
			font.drawTxtWithColor(g, skillEx, 147, SKILL_NAME_X, 220,
					0xffbd52, 0xff0000, -1);
			drawReturnButtons(g);
		} else {
			
			font.drawString(g, skillName, SKILL_NAME_X, 200, 0);
			if (curSkillIndex < 3 || curSkillIndex > 5) {
				font.drawString(g, skillLv, SKILL_NAME_X + 147, 200, 24);
			}
			int height = font.drawTxtWithColor(g, skillEx, 147, SKILL_NAME_X,
					220, 0xffbd52, 0xff0000, -1);
			final int CUR_SKILL_MONEY_X = AndroidOffsetX - 25;
			g.setColor(0xffffff);
			font.drawString(g, "真元：" + GameContext.actor.curSkillCount,
					CUR_SKILL_MONEY_X, 257, 0);
			g.setColor(0x2f1f8);
			font.drawString(g, skillNeedPoint, SKILL_NAME_X, height + 220 + 20, 0);
			if (!isSelectSkillType) {
				drawReturnButtons(g);
			} else {
				drawReturnButtons(g);
			}
		}
	}

	public void drawStore(Graphics g) {
		drawMenuFrame(g, BUY_TAB);
		final int BOX_X = AndroidOffsetX + 22;
		final int TITLE_X = BOX_X;
		final int BACK_W = 64;
		final int wordLX = TITLE_X;
		final int wordRX = Page.SCREEN_WIDTH - TITLE_X - BACK_W;
		drawMenuTitleBack(g, wordLX, 42, BACK_W);
		drawMenuTitleBack(g, wordRX, 42, BACK_W);
		g.setColor(0x2055ae);
		Image img = tabActive?imgMenuItemSelect2:imgMenuItemSelect;
		if (curTab == BUY_TAB) {
			g.drawImage(img, wordLX + 8, 51, 0);
		} else {
			g.drawImage(img, wordRX + 8, 51, 0);
		}
		font.drawString(g, "卖出", wordRX + 8 + (imgMenuItemSelect.getWidth() >> 1), 51, 17);
		font.drawString(g, "买入", wordLX + 8 + (imgMenuItemSelect.getWidth() >> 1), 51, 17);
		int ITEM_X = AndroidOffsetX + 33;
		int x = ITEM_X;
		int y = 83;

		int cols = 0;
		int rows = 0;
		int count = 24;
		font.drawProgressBar(g, ITEM_X + 180 - 5, 83, 102,
				storeItemIndex,
				storeItems.length);
		final int numWidth = imgEffortNum.getWidth() / 10;
		for (int index = storeRow * STORE_COLS; index < storeRow * STORE_COLS + count; index++) {
			g.drawImage(imgItemBack, x, y, 0);
			if (storeItems.length != 0 && index < storeItems.length) {
				Item item = GameContext.getItem(storeItems[index]);
				item.paintIcon(g, x + 1, y + 1);
				// 出售时显示持有数量
				if (curTab == SALE_TAB) {
					int cnt = GameContext.actor.getItemCount(storeItems[index]);
					if (cnt > 1) {
						int digits = cnt / 10 >= 1 ? 2 : 1;
						final int numW = (imgEffortNumAn.getWidth() / 10 + 1) * digits;
						g.setColor(0);
						g.fillRect(x + 18 - numW, 11 + y, numW, imgEffortNumAn
								.getHeight()
								+ 2);
						Util.drawNumbersAlignRight(g, cnt, imgEffortNumAn,
								numWidth, 0, 10 + x + 8, 12 + y);
					}
				}
			}
			if (tabActive
					&& storeItemIndex == index) {
				g.setColor(0xffffff);
				g.drawImage(imgMenuIcon, x + 15, y + 15, 0);
			}
			x += 30;
			cols++;
			if (cols >= STORE_COLS) {
				cols = 0;
				x = ITEM_X;
				y += 28;
				rows++;
			}
		}
		g.setColor(0x998e4e);
		g.drawRect(BOX_X, 75, 198, 120);
		g.drawRect(BOX_X, 205, 198, 80);
		if (storeItemName != null) {
			g.setColor(0xa25dda);
			font.drawChars(g, storeItemName, BOX_X + 5, 205 + 2);
			final int PRICE_X = AndroidOffsetX + 158;
			font.drawChars(g, priceTxt, PRICE_X - 16, 205 + 2);
			font.drawNumberAlignLeft(g, storeItemPrice, PRICE_X + 32,
					205 + 2);
		}
		if (storeItemDesc != null) {
			g.setColor(0xe57704);
			font.drawCharsAlignLeft(g, storeItemDesc, BOX_X + 5, 225, 188);
		}
		if (showInputNumBox) {
			drawInputItemNumBox(g);
		}
		drawMenuMoney(g);
		drawReturnButtons(g);
	}
	
	private final void drawInputItemNumBox(Graphics g) {
		final int LEFT_X = 17 + AndroidOffsetX;
		Dialog.drawBoxFrame(g, LEFT_X, 144, 200, 33);

		g.setColor(0x000000);

		char[] title = buyTitleTxt;
		if (curTab == SALE_TAB) {
			title = saleTitleTxt;
		}
		font.drawCharsAlignCenter(g, title, Page.SCREEN_WIDTH >> 1, 148);

		char[] num = buyNumTxt;
		if (curTab == SALE_TAB) {
			num = saleNumTxt;
		}
		font.drawChars(g, num, LEFT_X + 8 * 3 + 1, 160);

		final int LEFT_ARROW_X = 112 + AndroidOffsetX;
		int arrowX = LEFT_ARROW_X;
		if (inputArrowFlag && leftInputArrow) {
			arrowX -= 3;
			inputArrowFlag = false;
		}
		font.drawChar(g, '<', arrowX, 160);

		final int INPUT_NUM_X = LEFT_ARROW_X + 10;
		font.drawNumberAlignLeft(g, inputItemCnt, INPUT_NUM_X, 160);

		arrowX = INPUT_NUM_X + inputItemCntWidth + 2;
		if (inputArrowFlag && !leftInputArrow) {
			arrowX += 3;
			inputArrowFlag = false;
		}
		font.drawChar(g, '>', arrowX, 160);
	}
	
	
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
				if (curTab == BUY_TAB) {// 商店
					curTab = SALE_TAB;
					showSaleStore();
				} else {
					curTab = BUY_TAB;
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
			if (curTab == BUY_TAB) {// 商店
				doBuy();
			} else {// 出售
				dlg.btnBoxOp = SALE_ITEMS_OP;
				dlg.showButtonBox("确认卖出吗?".toCharArray());
			}
			break;
		case -4:
		case 54:
			leftInputArrow = false;
			if (curTab == SALE_TAB) {// 出售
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
			if(curTab==SALE_TAB){
				if (saleItem != null) {
					if (saleItem.item.itemLvIndex >= 3) {
						dlg.showMessageBox("此物品不能卖出。");
						break;
					}
					if (saleItem.cnt > 1) {
						showInputNumBox = true;
						inputItemCnt = saleItem.cnt;
						updateInputItemCntWidth();
					} else {
						dlg.btnBoxOp = SALE_ITEMS_OP;
						dlg.showButtonBox("确认卖出吗?".toCharArray());
					}
				}
				break;
			}
			

			final MyItem owned = GameContext.actor.getMyItemFromId(buyItem);
			if (owned != null && owned.item.type >= 1 && owned.item.type <= 5) {
					StringBuffer buf = new StringBuffer();
					buf.append("您已经购买了").append(owned.item.name);
					dlg.showMessageBox(buf.toString());
				break;
			}
			
			if(isSpecialStoreItem()) {
				StringBuffer buf = new StringBuffer();
				Item item = GameContext.getItem(buyItem);
				buf.append("购买");
				buf.append(item.name);
				buf.append("需花费");
				buf.append(item.getPrice());
				buf.append(", 确认购买吗");
				dlg.btnBoxOp = BUY_SPECIAL_ITEM_OP;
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
			if ((storeItemIndex / STORE_COLS - storeRow) >= STORE_ROWS) {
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
			if (storeItemIndex < storeRow * STORE_COLS) {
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
			if (storeItems.length - storeItemIndex > STORE_COLS) {
				storeItemIndex += STORE_COLS;
			} else {
				storeItemIndex = storeItems.length - 1;
			}

			if ((storeItemIndex / STORE_COLS - storeRow) >= STORE_ROWS) {
				storeRow++;
			}

			refreshStoreItem();
			break;
		case -1:
		case 50:
			if (storeItemIndex < STORE_COLS) {
				storeItemIndex = 0;
				refreshStoreItem();
				break;
			}
			storeItemIndex -= STORE_COLS;
			if (storeItemIndex < storeRow * STORE_COLS) {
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
	
	private boolean doSpecialBuy() {
		boolean flag = true;
		Item item = GameContext.getItem(buyItem);
		MyItem myItem = MyItem.instance;
		myItem.item = item;
		int price = item.getPrice();
		
		
		Actor actor = GameContext.actor;
		if (!actor.isHaveMoney(price)) {
			showNotEnoughMoney("");
			flag = false;
		} else {
			switch (item.id) {
			case 4:  //龙涎草
				actor.loseMoney(price);
				myItem.use();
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
				MyItem.apLimitTimes++;
				dlg.showMessageBox("罗汉果购买并已使用,攻击力增加10点".toCharArray());
				break;
				
			case 7:// 强身丸
				actor.loseMoney(price);
				myItem.use();
				MyItem.dpLimitTimes++;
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
	
	private void dropItem115FromStore(){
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
		if (!notice.equals("")) {
			buf.append("，");
		}
		buf.append(notice);
		if (GameContext.version == 2 && !Sms.allStory) {
			dlg.showMessageBox(buf.toString());
		} else {
			
			dlg.btnBoxOp = BUY_MONEY_OP;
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
		curTab = SALE_TAB;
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
		curTab = BUY_TAB;
		isShowStore = true;
		storeItems = items;
		storeItemsBuffer = items;
		storeItemIndex = 0;
		storeRow = 0;
		
		dropItem115FromStore();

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
		return curTab == BUY_TAB ? refreshBuyItem() : refreshSaleItem();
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
		showSaleStore();
		if (storeItems.length == 0) {
			saleItem = null;
		} else {
			if (storeItemIndex >= storeItems.length) {
				storeItemIndex--;
				if (storeItemIndex < storeRow * STORE_COLS) {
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

		stream.readShort();
		// 引导脚本数量
		teachCmdCnt = stream.readShort();
		
		teachCmdIdx = 0;
	}

	public void drawTeach(Graphics g) {
		if (showRedBox) {
			drawRedBox(g, redBoxX, redBoxY, redBoxW, redBoxH);				
			updateTeachBoxOffset();
		}
	}

	private final void updateTeachBoxOffset() {
		teachBoxOffset++;
		if (teachBoxOffset > 3) {
			teachBoxOffset = 0;
		}
	}


	private final void drawRedBox(Graphics g, int x, int y, int width, int height) {
		x += teachBoxOffset + AndroidOffsetX;
		y += teachBoxOffset;
		width -= teachBoxOffset << 1;
		height -= teachBoxOffset << 1;
		g.setColor(0xff0000);
		g.drawRect(x, y, width, height);
		g.drawRect(x + 1, y + 1, width - 2, height - 2);
	}

	public void updateTeach() {
		if(!teaching){
			return;
		}
		if(teachSuspend) {
			return;
		}
		while(teachCmdIdx < teachCmdCnt){
			stream.readShort();
			curTeachCmd = stream.readByte() & 0xff;
			switch(curTeachCmd){
			//对话
			case 8:
				doTeachTalk();
				break;
			//原生指令
			case TEACH_NATIVE_CMD:
				doTeachNative();
				break;
			case TEACH_CLEAR_RED_BOX_CMD:
				showRedBox = false;
				redBoxX = 0;
				redBoxY = 0;
				redBoxW = 0;
				redBoxH = 0;
				break;
			//红框
			case TEACH_RED_BOX_CMD:
				doTeachRedBox();
				break;
			//提示框
			case TEACH_MESSAGE_BOX_CMD:
				doTeachMessageBox();
				break;
			case TEACH_KEY_MAST:
				doTeachKeyMast();
				break;
			}
			System.out.println("教学指令:"+teachCmdIdx);
			if(teachSuspend){
				return;
			}
			teachCmdIdx++;
		}
		endTeach();
	}
	//教学
	private void endTeach(){
		teaching = false;
		keypadDraw = false;
		menuEvent.closeMenu();
		tabActive = false;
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
	 * This reads four shorts into redBoxX, redBoxY, redBoxW and redBoxH, and showRedBox marks the
	 * highlight as active. The reads must stay in this order to match the stream layout.
	 */
	private final void doTeachRedBox(){
		redBoxX = stream.readShort();
		redBoxY = stream.readShort();
		redBoxW = stream.readShort();
		redBoxH = stream.readShort();
		showRedBox = true;
	}
	private final void doTeachNative(){
		int id = stream.readShort();
		dlg.initOffsetY();
		switch(id){
		//装备
		case TEACH_REFINERY:
			menuEvent.openMenu();
			curTab = REFINERY_TAB;
			doTabSwitch();
			tabActive = true;
			break;
		//技能
		case TEACH_MISSION:
			menuEvent.openMenu();
			curTab = MISSION_TAB;
			doTabSwitch();
			tabActive = true;
			break;
		//地图
		case TEACH_MAP:
			menuEvent.openMenu();
			curTab = MAP_TAB;
			doTabSwitch();
			tabActive = true;
			updateMiniMapOffset();
			mapOffsetX += 50;
			break;
		//人物
		case TEACH_SKILL:
			menuEvent.openMenu();
			curTab = SKILL_TAB;
			doTabSwitch();
			tabActive = true;
			break;
		//学习天书
		case TEACH_SKILL_LEARN:
			isSelectSkillType = true;
			break;
		}
	}
	private void doTeachKeyMast() {
		teachSuspend = true;
		teachKeyDir = stream.readShort();
		teachPointX = stream.readShort();
		teachPointY = stream.readShort();
		teachPointW = stream.readShort();
		teachPointH = stream.readShort();
	}
	private void doTeachTalk(){
		teachSuspend = true;
		GamePage page = GameContext.page;
		page.nameChs = stream.readUTF().toCharArray();
		page.talkChs = stream.readUTF().toCharArray();
		page.talkFaceAniId = stream.readShort();
		page.talkExpressionId = stream.readByte();
		page.isTalkFaceLeft = stream.readBoolean();
		page.initTalk();
		page.keyMgr.resetKey();
	}
	/**
	 * This returns true when the key should be swallowed. Key -7 is swallowed during teaching
	 * unless command 204 waits for it (direction 12). An accepted key resumes the script and, for
	 * command 204, is passed on (eat false) so the menu also acts on it.
	 */
	public boolean doTeachKey(int keyCode) {
		boolean eat = true;
		if(keyCode == -7 && (curTeachCmd != TEACH_KEY_MAST || teachKeyDir != 12)){
			return eat;
		}
		switch(curTeachCmd){
		case TEACH_MESSAGE_BOX_CMD:
			if(keyCode == -5||keyCode ==53){
				dlg.closeMessageBox();
				teachSuspend = false;
				teachCmdIdx++;
			}
			break;
		case TEACH_KEY_MAST:
			if(teachKeyDir == 0 && (keyCode == -1 || keyCode == 50)){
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
		prepareRefineryForItem(itemId);
		initRefineryData(refineryBag[refineryBagIdx]);
		isSelectRefineryType = false;
		GameContext.page.showMenu = true;
		tabActive = true;
		curTab = REFINERY_TAB;
	}

	void showEnchant(short itemId) {
		if (prepareEnforce(false) == null) {
			dlg.showMessageBox("没有淬炼物品，无法淬炼");
			return;
		} else if (prepareEnforce(false).length == 0) {
			dlg.showMessageBox("没有淬炼物品，无法淬炼");
			return;
		}
		menuItemIsArmor = false;
		curMenuItem = GameContext.actor.getMyItemFromId(itemId);
		GameContext.page.showMenu = true;
		tabActive = true;
		curTab = ENCHANT_TAB;
	}
	
	public void setGameTip(String gameTip, int gameTipY) {
		if ((gameTip == null) || (gameTip.length() == 0)) {
			this.gameTip = null;
		} else {
			this.gameTipY = Page.SCREEN_HEIGHT - gameTipY;
			this.gameTip = gameTip.toCharArray();
			gameTipWidth = font.charsWidth(gameTip);
			this.gameTipX = Page.SCREEN_WIDTH;
		}
	}

	/**
	 * count is the number of entries copied from drawName, so drawName must hold at least count
	 * elements. The list index and count start again from 0.
	 */
	public void updateEffortLogic(int count, String[] drawName) {
		curEffortIndex = 0;
		drawEffortCount = 0;
		effortDrawName = new String[count];
		System.arraycopy(drawName, 0, effortDrawName, 0, count);
	}

	public void drawGameTip(Graphics g) {
		if(gameTip != null){
			g.setColor(0x2f1711);
			g.fillRect(0, gameTipY, Page.SCREEN_WIDTH, font.getHeight());
			font.drawChars(g, gameTip, 0, gameTip.length, gameTipX, gameTipY+2, 0x49ff34, 0xf8382f);
			gameTipX -= 3;
			if(gameTipX < -gameTipWidth)gameTipX = Page.SCREEN_WIDTH;
		}
	}

	
	private void doSkillTabKey(int keyCode) {
		boolean isHaveLv = false;
		if(!isSelectSkillType){
			switch(keyCode){
			//取消
				case -7:
					tabActive = false;
					break;
				case -6:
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
						if(GameContext.actor.isLearn[curSkillKindType*3*3+curSkillIndex]){
							dlg.showMessageBox(strMgr.getString((short)228));
							return;
						}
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
		return (isHaveLv ? new StringBuffer(str[0]).append("等级").append(index%3+1).toString() : new StringBuffer(str[0]).toString());
	}
	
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
			case SALE_ITEMS_OP:
				doSale();
				break;
			case BUY_MONEY_OP:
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
			case BUY_SKILL_COUNT_OP:
				if(sms != null){
					sms.doChargeRequest(3);
				}
				break;
			// 激活玄天
			case 15:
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
							dlg.btnBoxOp = BUY_SKILL_COUNT_OP;
							buf.append("，是否购买真元？");
							dlg.showButtonBox(buf.toString().toCharArray());
						}
					}else{
						dlg.btnBoxOp = BUY_SKILL_COUNT_OP;
						buf.append("，是否购买真元？");
						dlg.showButtonBox(buf.toString().toCharArray());
					}
				}
				break;
			// 淬炼
			case USE_STONE_OP:
				doEnchantOk();
				break;
			// 特价购买
			case BUY_SPECIAL_ITEM_OP:
				int index = storeItemIndex;
				doSpecialBuy();
				refreshStoreItem();
				storeItemIndex = index;
				break;
			// 炼化
			case REFINERY_OP:
				doRefineryOk();
				break;
			// 强化
			case STRONG_REFINERY_OP:
				doStrongRefineryOk();
				break;
		}
	}

	private void checkSkillGiveItem(char[] c) {
		int startIndex = curSkillKindType*3*3;
		int endIndex = startIndex+9;
		for(;startIndex < endIndex;startIndex++){
			if(!GameContext.actor.isLearn[startIndex]){
				return;
			}
		}
		Item skillItem = GameContext.getItem(SKILL_ITEM[curSkillKindType]);
		GameContext.actor.addItem(skillItem.id, true);
		StringBuffer buf = new StringBuffer();
		buf.append(c).append("&习得所有").append(SKILL_NAME[curSkillKindType]).append("技能,获得{").append(skillItem.name).append("}");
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


	public void updateMenu() {
		// update itemMenuRollScript
		if (GameContext.itemScript != null) {
			GameContext.itemScript.execute();
			if (GameContext.itemScript.isEnd()) {
				GameContext.itemScript = null;
			}
		}
		switch (curTab) {
		case MAP_TAB:
			updateMapTab();
			break;
		default:
			break;
		}
	}


	private final void updateMapTab() {
		if (keyMgr.isPressed(10)
				|| keyMgr.isPressed(4)) {
			mapOffsetX -= 10;
			if (mapOffsetX < 0)
				mapOffsetX = 0;
		}
		if ((keyMgr.isPressed(12) || keyMgr
				.isPressed(6))
				&& miniMapWidth > Page.SCREEN_WIDTH) {
			mapOffsetX += 10;
			if (mapOffsetX > miniMapWidth - Page.SCREEN_WIDTH + 20) {
				mapOffsetX = miniMapWidth - Page.SCREEN_WIDTH + 20;
			}
		}
		if (keyMgr.isPressed(11)
				|| keyMgr.isPressed(2)) {
			mapOffsetY -= 10;
			if (mapOffsetY < 0)
				mapOffsetY = 0;
		}
		if ((keyMgr.isPressed(13) || keyMgr
				.isPressed(8))
				&& miniMapHeight > Page.SCREEN_HEIGHT) {
			mapOffsetY += 10;
			if (mapOffsetY > miniMapHeight - Page.SCREEN_HEIGHT + 80) {
				mapOffsetY = miniMapHeight - Page.SCREEN_HEIGHT + 80;
			}
		}
	}

	public void releaseImages() {
		// 释放主界面背景
		imgMenuBack = null;
		imgMgr.removeImage((short) 45);
		// 释放属性特效图片
		imgEffortLight = null;
		imgMgr.removeImage((short) 33);
		// 释放属性选项点图片
		imgEffortPoint = null;
		imgMgr.removeImage((short) 32);
		// 释放装备图片
		imgEquipMark = null;
		imgMgr.removeImage((short) 73);
		// 释放属性word图片
		imgEffortHeard = null;
		imgMgr.removeImage((short) 48);
		// 主任务图片
		imgMenuTitle = null;
		imgMgr.removeImage((short) 64);
		// 释放tab选中图片
		imgMgr.removeImage((short) 96);
		imgMenuWordAn = null;
		// 释放tab为选中图片
		imgMgr.removeImage((short) 95);
		// 释放背包界面选项修饰黑色图片
		imgItemWordBlack = null;
		imgMgr.removeImage((short) 40);
		imgMgr.removeImage((short) 41);
		// 释放任务背景图片
		imgMissionBack = null;
		imgMgr.removeImage((short) 45);
		imgMenuWord = null;
		imgMgr.removeImage((short) 278);
		imgMenuWordDown = null;
		imgMgr.removeImage((short) 279);
		imgMenuFontDown = null;
		imgMgr.removeImage((short) 281);
		imgMenuFont = null;
		imgMgr.removeImage((short) 280);
		// 释放金钱图片
		imgMoney = null;
		imgMgr.removeImage((short) 50);
		// 释放任务花边图片
		imgLace = null;
		ImageManager.getInstance().removeImage((short) 44);
		// 释放选中背包背景图片
		imgMenuItemBack = null;
		imgMgr.removeImage((short) 30);
		imgMenuItemSelect = null;
		imgMgr.removeImage((short) 31);
		imgMenuItemSelect2 = null;
		imgMgr.removeImage((short) 266);
		imgItemBack = null;
		imgMgr.removeImage((short) 67);
		imgMenuIcon = null;
		imgMgr.removeImage((short) 68);
		imgStar = null;
		imgMgr.removeImage((short) 87);
		imgFaZhen = null;
		imgMgr.removeImage((short) 17);
		imgRefineryLv = null;
		imgMgr.removeImage((short) 51);
		imgRefineryArrow = null;
		imgMgr.removeImage((short) 69);
		imgRefineryItem = null;
		for (int i = 53; i < 57; i++) {
			imgMgr.removeImage((short) i);
		}
		imgSwordRefLight = null;
		imgMgr.removeImage((short) 52);
		imgRefSuccessWord = null;
		imgMgr.removeImage((short) 72);

		imgMgr.removeImage(imgSkillIcon);
		imgSkillIcon = null;

		imgMgr.removeImage(imgSkillShow);
		imgMgr.removeImage(imgSkillShowBack);
		imgMgr.removeImage(imgSkillShowBackAn);
		imgSkillShow = null;
		imgSkillShowBack = null;
		imgSkillShowBackAn = null;

		imgMgr.removeImage(imgSkillTianShu);
		imgMgr.removeImage(imgSkillXuanTian);
		imgMgr.removeImage(imgSkillQingYuan);
		imgSkillTianShu = null;
		imgSkillXuanTian = null;
		imgSkillQingYuan = null;

		swordRefStone.releaseImages();
		swordLitian.releaseImages();
		swordRefFire.releaseImages();
		swordRefCenser.releaseImages();
		itemRefFire.releaseImages();

		swordRefStone = null;
		swordLitian = null;
		swordRefFire = null;
		swordRefCenser = null;
		itemRefFire = null;

	}




	public void drawMenuInGamePage(Graphics g) {
		if (GameContext.script == null) {
			drawSkillShow(g);
		}
		drawKeypad(g);
	}

	void loadKeypadImages() {
		imgKeypadDir = imgMgr.getImage((short) 269);
		imgKeypadDirPressed = imgMgr.getImage((short) 270);
		imgKeypadFirePressed = imgMgr.getImage((short) 268);
		imgKeypadFireBack = imgMgr.getImage((short) 271);
	}

	public void drawKeypad(Graphics g) {
		// 虚拟键盘淡入淡出的帧数
		if (!keypadDraw && keypadDrawFrame > 0) {
			keypadDrawFrame--;
		} else if (keypadDraw && keypadDrawFrame < 3) {
			keypadDrawFrame++;
		}
		if (keypadDrawFrame == 0)
			return;

		int offset;
		if (keypadDrawFrame == 1) {
			offset = 45;
		} else
			offset = 0;

		int KEYPAD_DIR_X = 90 - offset;
		int KEYPAD_DIR_Y = Page.SCREEN_HEIGHT - 72;
		g.drawImage(imgKeypadDir, KEYPAD_DIR_X
				- (imgKeypadDir.getWidth() >> 1), KEYPAD_DIR_Y
				+ (imgKeypadDir.getHeight() >> 1), Graphics.BOTTOM
				| Graphics.LEFT);

		Image imgDir = imgKeypadDirPressed;
		switch (keyPadCode) {
		case 10:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT270, KEYPAD_DIR_X - 34,
					KEYPAD_DIR_Y - (imgDir.getWidth() >> 1), Graphics.TOP
							| Graphics.RIGHT);
			break;
		case 12:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT90, KEYPAD_DIR_X + 34,
					KEYPAD_DIR_Y - (imgDir.getWidth() >> 1), 0);
			break;
		case 11:
			g.drawImage(imgDir, KEYPAD_DIR_X - (imgDir.getWidth() >> 1),
					KEYPAD_DIR_Y - 34, Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 13:
			Util.drawRegion(g, imgDir, 0, 0, imgDir.getWidth(), imgDir
					.getHeight(), Sprite.TRANS_ROT180, KEYPAD_DIR_X
					- (imgDir.getWidth() >> 1), KEYPAD_DIR_Y + 34,
					0);
			break;
		}

		int KEYPAD_FIRE_X = Page.SCREEN_WIDTH - 55 + offset;
		int KEYPAD_FIRE_Y = Page.SCREEN_HEIGHT - 55;
		g.drawImage(imgKeypadFireBack, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
				Graphics.VCENTER | Graphics.HCENTER);
		if (keyPadCode == 14) {
			g.drawImage(imgKeypadFirePressed, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
					Graphics.VCENTER | Graphics.HCENTER);
		}

	}

	public boolean doKeyPadReleased(int px, int py) {
		boolean valid = false;
		if (keypadDraw && keypadDrawFrame >= 3) {
			int KEYPAD_FIRE_W = imgKeypadFireBack.getWidth() + 10;
			int KEYPAD_FIRE_X = Page.SCREEN_WIDTH - 55 - (KEYPAD_FIRE_W >> 1);
			int KEYPAD_FIRE_Y = Page.SCREEN_HEIGHT - 55 - (KEYPAD_FIRE_W >> 1);
			if (GameContext.point(px, py, KEYPAD_FIRE_X, KEYPAD_FIRE_Y,
					KEYPAD_FIRE_W, KEYPAD_FIRE_W)) {
				valid = true;
				keyMgr.resetKey();
				GameContext.page.addKey(-5, 1);
			} else {
				// dir pad
				int KEYPAD_DIR_W = 80;
				int KEYPAD_TOP_Y = Page.SCREEN_HEIGHT - 72 - (KEYPAD_DIR_W);
				if (GameContext.point(px, py, 10, KEYPAD_TOP_Y, 160, 160)) {
					valid = true;
					if (px - 10 >= py - KEYPAD_TOP_Y
							&& 170 - px >= py - KEYPAD_TOP_Y) {
						// up
						keyMgr.resetKey();
						GameContext.page.addKey(-1, 1);
					} else if (px - 10 >= py - KEYPAD_TOP_Y) {
						// right
						keyMgr.resetKey();
						GameContext.page.addKey(-4, 1);
					} else if (px - 10 < py - KEYPAD_TOP_Y
							&& 170 - px >= py - KEYPAD_TOP_Y) {
						// left
						keyMgr.resetKey();
						GameContext.page.addKey(-3, 1);
					} else if (px - 10 <= py - KEYPAD_TOP_Y
							&& 170 - px <= py - KEYPAD_TOP_Y) {
						// down

						keyMgr.resetKey();
						GameContext.page.addKey(-2, 1);
					}
				}
			}
		}
		return valid;
	}

	private void loadSkillShowImages() {
		imgChangeSkill = imgMgr.getImage((short) 286);
		imgChangeSkillAn = imgMgr.getImage((short) 285);
		imgSkillFrame = imgMgr.getImage((short) 287);
		imgSkillBig = imgMgr.getImage((short) 288);
		imgSkillBigAn = imgMgr.getImage((short) 289);
		imgGodWeapon = imgMgr.getImage((short) 290);
	}




	public void changeSkillAction() {
		if (startChange == 0) {
			return;
		}
		changeSkillCount++;
		switch (changeSkillCount) {
		case 1:
			skillFrame1X -= 5;
			skillFrame1Y += 5;
			skillFrame2X += 5;
			skillFrame2Y -= 5;
			break;
		case 2:
			skillFrame1X += 10;
			skillFrame1Y += 5;
			skillFrame2X -= 10;
			skillFrame2Y -= 5;
			break;
		case 3:
			startChange = 0;
			changeSkillCount = 0;
			break;
		}
	}

	private void drawSkillShow(Graphics g) {
		int GOD_X = Page.SCREEN_WIDTH - 50;
		int GOD_Y = Page.SCREEN_HEIGHT - 145;
		int GOD_WIDTH = imgGodWeapon.getWidth();
		int GOD_HEIGHT = imgGodWeapon.getHeight();

		g.drawImage(imgSkillFrame, GOD_X - 7, GOD_Y - 7, 0);
		if (GameContext.actor.isHaveSuperAttack) {
			if (GameContext.actor.godWeaponMp < 100) {
				int curGodHeight = GameContext.actor.godWeaponMp * GOD_HEIGHT
						/ 100;
				g.drawImage(imgGodWeapon, GOD_X, GOD_Y, 0);
				Util.drawClipImage(g, imgSkillBigAn, GOD_X, GOD_Y + GOD_HEIGHT
						- curGodHeight, 0, GOD_HEIGHT - curGodHeight, GOD_WIDTH,
						curGodHeight);
			} else {
				g.drawImage(imgGodWeapon, GOD_X, GOD_Y, 0);
			}
		}

		if (changeSkillCode == 0) {
			g.drawImage(imgChangeSkill, Page.SCREEN_WIDTH - 140,
					Page.SCREEN_HEIGHT - 140, 0);
		} else {
			g.drawImage(imgChangeSkillAn, Page.SCREEN_WIDTH - 135,
					Page.SCREEN_HEIGHT - 135, 0);
		}
		if (startChange == 0) {
			skillFrame1X = Page.SCREEN_WIDTH - 160;
			skillFrame1Y = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5;
			skillFrame2X = Page.SCREEN_WIDTH - 160;
			skillFrame2Y = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5;
		} else {
			g.drawImage(imgSkillFrame, skillFrame2X, skillFrame2Y, 0);
			g.drawImage(imgSkillFrame,
					skillFrame2X - imgSkillFrame.getWidth() - 5, skillFrame2Y,
					0);
		}
		g.drawImage(imgSkillFrame, skillFrame1X, skillFrame1Y, 0);

		g.drawImage(imgSkillFrame,
				skillFrame1X - imgSkillFrame.getWidth() - 5, skillFrame1Y,
				0);

		int skillIndex = GameContext.actor.curAttackSkillIndex * 9;

		int curAttackindex = GameContext.actor.curAttackSkillIndex; // 0 1 2
		// 每个技能图片的宽度
		int imgBackWidth = imgSkillBig.getWidth() / 6;
		// 每个技能图片的高度
		int imgBackHeight = imgSkillBig.getHeight();
		if (startChange != 1) {
			int skillX = Page.SCREEN_WIDTH - 160 + 7;
			int skillY = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5 + 7;
			if ((ScriptEngine.isCanUseTian == false && curAttackindex == 0)) {
				Util.drawClipImage(g, imgSkillBigAn, skillX, skillY,
						curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
				Util.drawClipImage(g, imgSkillBigAn, skillX
						- imgSkillFrame.getWidth() - 5, skillY, (curAttackindex
						* 2 + 1) * imgBackWidth, 0, imgBackWidth, imgBackHeight);
			} else {

				if (GameContext.actor.isLearn[skillIndex]) {

					Util.drawClipImage(g, imgSkillBig, skillX, skillY,
							curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
							imgBackHeight);
				} else {

					Util.drawClipImage(g, imgSkillBig, skillX, skillY,
							curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
							imgBackHeight);
					Util.drawClipImage(g, imgSkillBigAn, skillX, skillY, 0, 0,
							imgBackWidth, imgBackHeight);
				}
				if (GameContext.actor.isLearn[skillIndex + 6]) {
					Util.drawClipImage(g, imgSkillBig, skillX
							- imgSkillFrame.getWidth() - 5, skillY,
							(curAttackindex * 2 + 1) * imgBackWidth, 0,
							imgBackWidth, imgBackHeight);
				} else {
					Util.drawClipImage(g, imgSkillBig, skillX
							- imgSkillFrame.getWidth() - 5, skillY,
							(curAttackindex * 2 + 1) * imgBackWidth, 0,
							imgBackWidth, imgBackHeight);
					Util.drawClipImage(g, imgSkillBigAn, skillX
							- imgSkillFrame.getWidth() - 5, skillY, 0, 0,
							imgBackWidth, imgBackHeight);
				}
				if (GameContext.actor.attackSkillCool1Count != 0) {
					int h = GameContext.actor.attackSkillCool1Count
							* imgBackHeight
							/ GameContext.actor.getKey1CoolTime();
					Util.drawClipImage(g, imgSkillBigAn, skillX, skillY
							+ (imgBackHeight - h), 0, imgBackHeight - h,
							imgBackWidth, h);
				}
				if (GameContext.actor.attackSkillCool7Count != 0) {
					int h = GameContext.actor.attackSkillCool7Count
							* imgBackHeight
							/ GameContext.actor.getKey7CoolTime();
					Util.drawClipImage(g, imgSkillBigAn, skillX
							- imgSkillFrame.getWidth() - 5, skillY
							+ (imgBackHeight - h), 0, imgBackHeight - h,
							imgBackWidth, h);
				}
			}
		}
	}

	private void drawSkillShow(Graphics g, int x, int y) {
		g.drawImage(imgSkillShow, x, y, 0);

		int skillIndex = 0;

		Image img = null;
		int curAttackindex = GameContext.actor.curAttackSkillIndex; // 0 1 2
		if (curAttackindex == 0) {
			img = imgSkillTianShu;
		} else if (curAttackindex == 1) {
			img = imgSkillQingYuan;
			skillIndex = 9;
		} else {
			skillIndex = 18;
			img = imgSkillXuanTian;
		}

		int imgWidth = img.getWidth() >> 1;
		int imgHeight = img.getHeight();

		Util.drawClipImage(g, img, x + 3, y + 15, 0, 0, imgWidth, imgHeight);

		Util
				.drawClipImage(g, img, x + 3, y + 43, imgWidth, 0, imgWidth,
						imgHeight);

		// 每个技能图片的宽度
		int imgBackWidth = imgSkillShowBack.getWidth() / 6;
		// 每个技能图片的高度
		int imgBackHeight = imgSkillShowBack.getHeight();
		if ((ScriptEngine.isCanUseTian == false && curAttackindex == 0)) {
			Util.drawClipImage(g, imgSkillShowBackAn, x - 19, y + 40,
					(curAttackindex * 2 + 1) * imgBackWidth, 0, imgBackWidth,
					imgBackHeight);
			Util.drawClipImage(g, imgSkillShowBackAn, x - 19, y + 12,
					curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
					imgBackHeight);
		} else {

			if (GameContext.actor.isLearn[skillIndex]) {

				Util.drawClipImage(g, imgSkillShowBack, x - 19, y + 12,
						curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
			} else {
				Util.drawClipImage(g, imgSkillShowBackAn, x - 19, y + 12,
						curAttackindex * 2 * imgBackWidth, 0, imgBackWidth,
						imgBackHeight);
			}
			if (GameContext.actor.isLearn[skillIndex + 6]) {
				Util.drawClipImage(g, imgSkillShowBack, x - 19, y + 40,
						(curAttackindex * 2 + 1) * imgBackWidth, 0,
						imgBackWidth, imgBackHeight);
			} else {
				Util.drawClipImage(g, imgSkillShowBackAn, x - 19, y + 40,
						(curAttackindex * 2 + 1) * imgBackWidth, 0,
						imgBackWidth, imgBackHeight);
			}
			// 技能冷却的图片

			if (GameContext.actor.attackSkillCool1Count != 0) {
				int h = GameContext.actor.attackSkillCool1Count * imgBackHeight
						/ GameContext.actor.getKey1CoolTime();
				Util.drawClipImage(g, imgSkillCoolBack, x - 19, y + 12
						+ (imgBackHeight - h), 0, imgBackHeight - h,
						imgBackWidth, h);
			}
			if (GameContext.actor.attackSkillCool7Count != 0) {
				int h = GameContext.actor.attackSkillCool7Count * imgBackHeight
						/ GameContext.actor.getKey7CoolTime();
				Util.drawClipImage(g, imgSkillCoolBack, x - 19, y + 40
						+ (imgBackHeight - h), 0, imgBackHeight - h,
						imgBackWidth, h);
			}
		}
	}

    


     






    




    
    public void loadMenuResources() {
        retTxt = strMgr.getString((short) 28);
        createTxt = strMgr.getString((short) 195);
        setVolTxt = strMgr.getString((short) 194);
        saveGameTxt = strMgr.getString((short) 61);
        loadGameTxt = strMgr.getString((short) 62);
        volumeTxt = strMgr.getString((short) 63);
        helpTitleTxt = strMgr.getString((short) 64);
        retMainMenuTxt = strMgr.getString((short) 65);
        effortTxt = strMgr.getString((short) 225);
        uploadTxt = strMgr.getString((short) 226);
        savingTxt = strMgr.getString((short) 68);
        helpTxt = GameContext.helpTxt;

        bigAttackTitle = strMgr.getString((short) 136);

        // roleInfo
        dpTitle = strMgr.getString((short) 137);
        hpTitle = strMgr.getString((short) 133);
        mpTitle = strMgr.getString((short) 134);
        apTitle = strMgr.getString((short) 138);
        avoidProbTitle = strMgr.getString((short) 139);

        lookTitle = strMgr.getString((short) 142);
        okTxt = strMgr.getString((short) 27);
        lianhuaTxt = strMgr.getString((short) 231);
        learnTxt = strMgr.getString((short) 106);
        takeTxt = strMgr.getString((short) 52);
        cuilianTxt = strMgr.getString((short) 50);

        mainMissionTitle = strMgr.getString((short) 56);
        missionItemTxt = strMgr.getString((short) 96);
        subMissionTitle = strMgr.getString((short) 57);
        equipTxt = strMgr.getString((short) 52);
        awardTxt = strMgr.getString((short) 157);
        awardMoneyTxt = strMgr.getString((short) 83);
        awardSkillTxt = strMgr.getString((short) 232);
        awardExTxt = strMgr.getString((short) 135);
        missionCompleteTxt = strMgr.getString((short) 21);
        missionNotCompleteTxt = strMgr.getString((short) 22);
        missionNoLook = strMgr.getString((short) 98);
        missionFail = strMgr.getString((short) 192);
        noName = strMgr.getString((short) 97);
        descTitle = strMgr.getString((short) 146);

        mainMissionName = strMgr.getString((short) 223);
        subMissionName = strMgr.getString((short) 224);
        loadMiniMap();
    }

    public void loadImages() {
        imgActorStateBack = imgMgr.getImage((short) 16);
        int MASK_WIDTH  = (Page.SCREEN_WIDTH / MASK_CNT) + 2;
        int MASK_HEIGHT = Page.SCREEN_HEIGHT;
        int TRANSPARENCY    = 65;
        int MASK_COLOR      = 0;
        imgMask = GameContext.createMaskImage(MASK_WIDTH, MASK_HEIGHT, MASK_COLOR, TRANSPARENCY);
        
        imgEffort = imgMgr.getImage((short) 29);
        imgEffortName = imgMgr.getImage((short) 65);
        popMenuItems = new int[6];
        imgMenuBack = imgMgr.getImage((short) 45);
        imgEffortLight = imgMgr.getImage((short) 33);
        imgEffortPoint = imgMgr.getImage((short) 34);
        imgEffortNum = imgMgr.getImage((short) 60);
        imgEffortNumAn = imgMgr.getImage((short) 60);
        imgEquipMark = imgMgr.getImage((short) 73);
        imgSkillNameBack1 = imgMgr.getImage((short) 20);
        imgSkillNameBack2 = imgMgr.getImage((short) 21);
        imgSkillNameBack3 = imgMgr.getImage((short) 22);
        imgSkillName = imgMgr.getImage((short) 28);
        imgSkillNameSelect = imgMgr.getImage((short) 49);
        imgSkillBack = imgMgr.getImage((short) 24);
        int[] imgBuf = new int[imgSkillBack.getWidth()
                * imgSkillBack.getHeight()];
        int semiBlack = 0x64000000;
        for (int index = 0, cnt = imgBuf.length; index < cnt; index++)
            imgBuf[index] = semiBlack;
        imgSkillNo = Image.createRGBImage(imgBuf, imgSkillBack.getWidth(),
                imgSkillBack.getHeight(), true);
        imgSkillBackPoint = imgMgr.getImage((short) 23);
        imgSkillIcon = imgMgr.getImage((short) 214);
        imgSkillTianShu = imgMgr.getImage((short) 25);
        imgSkillQingYuan = imgMgr.getImage((short) 26);
        imgSkillXuanTian = imgMgr.getImage((short) 27);
        imgSkillShow = imgMgr.getImage((short) 58);
        imgSkillShowBack = imgMgr.getImage((short) 59);
        imgSkillShowBackAn = imgMgr.getImage((short) 230);

        imgEffortHeard = imgMgr.getImage((short) 35);
        imgMenuTitle = imgMgr.getImage((short) 64);
        imgMenuTitleBackLine = imgMgr.getImage((short) 32);
        imgMenuTitleBackLR = imgMgr.getImage((short) 63);
        imgMenuWordAn = imgMgr.getImage((short) 47);
        imgItemWordBlack = imgMgr.getImage((short) 40);
        imgMissionBack = imgMgr.getImage((short) 62);

        imgMenuWord     = imgMgr.getImage((short) 278);
        imgMenuWordDown = imgMgr.getImage((short) 279);
        imgMenuFont = imgMgr.getImage((short) 280);
        imgMenuFontDown = imgMgr.getImage((short) 281);
        int[] imgBack = new int[18 * 18];
        for (int index = 0, cnt = imgBack.length; index < cnt; index++)
            imgBack[index] = semiBlack;
        imgSkillCoolBack = Image.createRGBImage(imgBack, 18, 18, true);
        imgMoney = imgMgr.getImage((short) 50);

        imgMenuBtn = imgMgr.getImage((short) 18);
        imgLeaveMenuBtn = imgMgr.getImage((short) 282);

        imgLace = ImageManager.getInstance().getImage((short) 38);
        imgLaceLine = ImageManager.getInstance().getImage((short) 37);
        imgMenuItemBack = imgMgr.getImage((short) 30);
        imgMenuItemSelect = imgMgr.getImage((short) 31);
        imgMenuItemSelect2 = imgMgr.getImage((short) 266);
        imgItemBack = imgMgr.getImage((short) 67);
        imgMenuIcon = imgMgr.getImage((short) 68);
        imgFaZhen = imgMgr.getImage((short) 17);
        imgActorGodMp = imgMgr.getImage((short) 39);
        imgRefineryLv = imgMgr.getImage((short) 51);
        imgRefineryArrow = imgMgr.getImage((short) 69);

        imgRefineryItem = new Image[4];
        for (int index = 0; index < 4; index++)
            imgRefineryItem[index] = imgMgr.getImage((short) (index + 53));
        imgSwordRefLight = imgMgr.getImage((short) 52);
        imgRefSuccessWord = imgMgr.getImage((short) 72);
        swordRefStone = new PaintUnit();
        aniMgr.getAnimation((short) 12, swordRefStone);
        swordRefStone.actId = 0;
        swordRefStone.x = Page.SCREEN_WIDTH >> 1;
        swordRefStone.y = 200;
        swordRefStone.initFrame();

        swordLitian = new PaintUnit();
        aniMgr.getAnimation((short) 128, swordLitian);
        swordLitian.actId = 0;
        swordLitian.x = Page.SCREEN_WIDTH >> 1;
        swordLitian.y = 176;
        swordLitian.initFrame();

        swordRefFire = new PaintUnit();
        aniMgr.getAnimation((short) 13, swordRefFire);
        swordRefFire.actId = 2;
        swordRefFire.x = Page.SCREEN_WIDTH >> 1;
        swordRefFire.y = 265;
        swordRefFire.initFrame();

        swordRefCenser = new PaintUnit();
        aniMgr.getAnimation((short) 13, swordRefCenser);
        swordRefCenser.actId = 0;
        swordRefCenser.x = Page.SCREEN_WIDTH >> 1;
        swordRefCenser.y = 265;
        swordRefCenser.initFrame();

        itemRefFire = new PaintUnit();
        aniMgr.getAnimation((short) 13, itemRefFire);
        itemRefFire.actId = 1;
        itemRefFire.x = (Page.SCREEN_WIDTH >> 1) - 10;
        itemRefFire.y = 180;
        itemRefFire.initFrame();
        imgActorStateHpMpStart = imgMgr.getImage((short) 61);

        imgKey9 = new PaintUnit();
        aniMgr.getAnimation((short) 146, imgKey9);
        imgKey9.actId = 0;
        imgKey9.initFrame();
        
        loadSkillShowImages();
        loadKeypadImages();
    }


    private void doStrongRefineryOk() {
        if (GameContext.actor.curSkillCount < (refineryPrice << 1)) {
            showNotEnoughSkillCount("\u65e0\u6cd5\u70bc\u5316"); 
        } else {
            isPlayingRefinery = true;
            playingRefineryCount = 0;

            if (refineryTypeSelectIdx == 0) {
                swordRefCenser.actId = 3;
                swordRefCenser.initFrame();

                swordRefFire.initFrame();
                swordRefStone.actId = 1;
                swordRefStone.initFrame();
            } else {
                itemRefFire.initFrame();
            }

            MyItem bagItem = refineryBag[refineryBagIdx];

            for (int index = 0, cnt = refineryNeedItem.length; index < cnt; index++)
                GameContext.actor.addItem(refineryNeedItem[index].item.id,
                        refineryNeedItemCount[index], false);

            GameContext.actor.curSkillCount -= refineryPrice;
            bagItem.use();
            if (bagItem.item.type == 10 && createItem.item.type != 8)
                GameContext.actor.removeItem(bagItem.getId());
        }
    }

    private final void doEffortTabPoint(int px, int py) {
        if (!isSelectName && effortList != null)
        doEffortDetailPoint(px, py);
        else if (isSelectName)
        doEffortSubPoint(px, py);
    }

    private final void doEffortSubPoint(int px, int py) {
        int pointerIndex = -1;
        if (GameContext.point(px, py, 4, 49, 52, 80)) {
            pointerIndex = (py - 49) / 16;
            if (pointerIndex >= 4)
                pointerIndex = 4;
        }
        if (pointerIndex != -1) {
            if (pointerIndex == selectEffortNameIndex && effortList != null) {
                doEffortTabKey(-5);
            } else {
                selectEffortNameIndex = pointerIndex;
                // Row 4 has no effort list, so effortList is cleared. A null effortList also stops
                // doEffortTabPoint from reaching the detail handler.
                if (selectEffortNameIndex == 4)
                    effortList = null;
                else
                    effortList = EffortManager.getInstance()
                            .getCurSelectEffortArray(selectEffortNameIndex);
                startEffortIndex = 0;
                selectEffortIndex = 0;
            }
        }
    }

    private final void doEffortDetailPoint(int px, int py) {
        if (GameContext.point(px, py, 221, 51, 13, 13))
            GameContext.page.keyPressed(-1);
        else if (GameContext.point(px, py, 221, 185, 13, 13))
            GameContext.page.keyPressed(-2);
        else {
            int pointerIndex = -1;
            int TAB_ITEM_CNT = 6;

            if (TAB_ITEM_CNT > effortList.length)
                TAB_ITEM_CNT = effortList.length;
            int TAB_ITEM_WIDTH = 149;
            int TAB_ITEM_HEIGHT = 24;
            if (GameContext.point(px, py, 69, 55, TAB_ITEM_WIDTH,
                    TAB_ITEM_CNT * TAB_ITEM_HEIGHT)) {
                pointerIndex = (py - 55) / TAB_ITEM_HEIGHT;
                if (pointerIndex >= TAB_ITEM_CNT - 1)
                    pointerIndex = TAB_ITEM_CNT - 1;
            }
            if (pointerIndex != -1) {
                selectEffortIndex = startEffortIndex + pointerIndex;
            }
        }
    }

    public final void doStorePoint(int px, int py) {
        doReturnButtonsPoint(px, py);
        if (tabActive == false)
            doStoreTabActivePoint(px, py);
        else if (sms.isShowing())
            sms.pointerPressed(px, py);
        else if (showInputNumBox)
            doInputNumBoxPoint(px, py);
        else if (dlg.isAvailable())
            dlg.pointerPressed(px, py);
        else
            doStoreKeyActivePoint(px, py);
    }

    private final void doStoreTabActivePoint(int px, int py) {
        final int BOX_X = AndroidOffsetX + 26;
        if (GameContext.point(px, py, BOX_X, 48, 56, 22)) {
            if (curTab != BUY_TAB) {
                curTab = BUY_TAB;
                showStore(storeItemsBuffer);
                storeItemIndex = 0;
                storeRow = 0;
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
            } else {
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
                tabActive = true;
            }
        }
        if (GameContext.point(px, py, Page.SCREEN_WIDTH - BOX_X - 56, 48, 56, 22)) {
            if (curTab != SALE_TAB) {
                curTab = SALE_TAB;
                showSaleStore();
                storeItemIndex = 0;
                storeRow = 0;
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
            } else {
                storeItemDesc = null;
                storeItemName = null;
                refreshStoreItem();
                tabActive = true;
            }
        }
    }

    private final void doInputNumBoxPoint(int px, int py) {
        int ARROW_RIGHT_X = 120 + inputItemCntWidth;
        if (GameContext.point(px, py, 107, 158, 14, 14))
            GameContext.page.keyPressed(-3);
        else if (GameContext.point(px, py, ARROW_RIGHT_X, 158, 14, 14))
            GameContext.page.keyPressed(-4);
    }

    private final void doStoreKeyActivePoint(int px, int py) {
        if (GameContext.point(px, py, 205, 81, 13, 13)) {
            GameContext.page.addKey(-1, 0);
        } else if (GameContext.point(px, py, 205, 174, 13, 13)) {
            GameContext.page.addKey(-2, 0);
        } else {
            int dx = px - 29;
            int dy = py - 79;
            int selectCol = dx / 30;
            int selectRow = dy / 28;
            if (dx >= 0 && dy >= 0)
                if (selectCol >= 0 && selectCol < STORE_COLS)
                    if (selectRow >= 0 && selectRow < STORE_ROWS) {
                        int storeItemIndexbuf = storeRow * STORE_COLS + selectRow * STORE_COLS
                                + selectCol;
                        if (storeItemIndexbuf < storeItems.length) {
                            if (storeItemIndex != storeItemIndexbuf) {
                                storeItemIndex = storeItemIndexbuf;
                                refreshStoreItem();
                            } else
                                GameContext.page.addKey(-5, 0);
                        }
                    }
        }
    }


    public boolean doReturnButtonsPoint(int px, int py) {
        int MENU_W = imgLeaveMenuBtn.getWidth();
        int MENU_H = imgLeaveMenuBtn.getHeight() + 4;
        if (GameContext.point(px, py, Page.SCREEN_WIDTH - MENU_W, MENU_H << 1,
                MENU_W, MENU_H)) {
            GameContext.page.addKey(-7, 0);
            return true;
        }
        return false;
    }
    
    public final boolean doButtonsPoint(int px, int py) {
        boolean did = false;
        int MENU_W = imgMenuBtn.getWidth();
        int MENU_H = imgMenuBtn.getHeight() + 4;
        int MENU_Y = Page.SCREEN_HEIGHT - MENU_H;
        if (GameContext.point(px, py, 0, MENU_Y, MENU_W, MENU_H)) {
            GameContext.page.addKey(-6, 0);
            did = true;
        } else if (GameContext.point(px, py, Page.SCREEN_WIDTH - MENU_W, MENU_Y,
                MENU_W, MENU_H)) {
            GameContext.page.addKey(-7, 0);
            did = true;
        } 

        return did;
    }

    public final void doMenuPoint(int px, int py) {
        if (tabActive == false) {
            doTabListPoint(px, py);
        } else if ((GameContext.itemScript == null || GameContext.itemScript
                .isEnd())) {
            doTabPoint(px, py);
        }
    }

    private final void doTabListPoint(int px, int py) {
        int TAB_X = (Page.SCREEN_WIDTH - 420) >> 1;
        int MENU_H = imgMenuWord.getHeight();
        int pointerIndex = -1;
        if (GameContext.point(px, py, TAB_X, 7, 420, MENU_H)) {
            pointerIndex = (px - TAB_X) / 60;
            if (pointerIndex > 6)
                pointerIndex = 6;
        }
        if (pointerIndex == curTab) {
            tabActive = true;
            doTabSwitch();
        } else if (pointerIndex != -1) {
            curTab = pointerIndex;
        }
    }


	private final void doTabPoint(int x, int y) {
		switch (curTab) {
		case ARMOR_TAB:
			doArmorTabPoint(x, y);
            break;
		case SKILL_TAB:
			doSkillTabPoint(x, y);
            break;
		case MISSION_TAB:
			doMissionTabPoint(x, y);
            break;
		case SYSTEM_TAB:
			doSystemTabPoint(x, y);
            break;
		case REFINERY_TAB:
			doRefineryTabPoint(x, y);
            break;
		case ENCHANT_TAB:
			doEnchantTabPoint(x, y);
            break;
        }
    }

	private void doSkillTabPoint(int x, int y) {
        if(!isSelectSkillType) {
            int itemW = imgMenuBtn.getWidth();
            int itemH = imgMenuBtn.getHeight() + 4;
            int itemY = Page.SCREEN_HEIGHT - itemH;
            if(GameContext.point(x, y, (Page.SCREEN_WIDTH-itemW)>> 1,itemY, itemW, itemH))
                GameContext.page.addKey(-5,0);
            final int offset = AndroidOffsetX + 12;
            for(int i = 0;i <= 2;i ++) {
                if(GameContext.point(x,y,offset,64+i*65,30,41)) {
                    if(curSkillKindType == i) {
                        isSelectSkillType = true;
                    } else {
                        curSkillKindType = i;
                        curSkillIndex = 0;
                        initCurSkill(curSkillIndex);
                    }
                    return;
                }
            }
            return;
        }
        final int offset = AndroidOffsetX + 80;
        if(GameContext.point(x, y, offset, 150, 132, 28)) {
            isSelectSkillItem = true;
            skillEx = new StringBuffer("当秘籍的所有技能全部学会之后就可以得到这件装备图纸。").toString().toCharArray();
            return;
        }
        int itemIndex = -1;
        final int skillOffset = AndroidOffsetX + 79;
        if(GameContext.point(x, y, skillOffset, 60, 159, 90)) {
            final int offsetX = 53;
            final int offsetY = 30;
            int col = (x - skillOffset) / offsetX;
            if(col > 2)
                col = 2;
            if(x > (skillOffset + offsetX*col + 28))
                return;
            int row = (y - 60) / offsetY;
            if(row > 2)
                row = 2;
            if(y > (60 + offsetY*row + 28))
                return;
            itemIndex = row*3+col;
        }
        if(itemIndex != -1) {
            if(isSelectSkillItem)
                isSelectSkillItem = false;
            if(itemIndex == curSkillIndex)
                GameContext.page.keyPressed(-5);
            else {
                curSkillIndex = itemIndex;
                initCurSkill(curSkillIndex);
            }
        }
    }

    private void doRefineryTabPoint(int x, int y) {
        if(isPlayingRefinery)
            return;
        if(isSelectRefineryType) {
			final int offsetX = AndroidOffsetX + 19;
			for (int i = 0, cnt = 3; i < cnt; i++) {
				if (GameContext.point(x, y, offsetX + i * 75, 50, 56, 21)) {
					if (refineryTypeSelectIdx == i && refineryBag != null) {
                        isSelectRefineryType = false;
                        return;
                    }
					refineryTypeSelectIdx = i;
					prepareRefinery(refineryTypeSelectIdx);
					return;
                }
            }
            return;
        }

		if (refineryTypeSelectIdx == 0)
            return;

		final int offsetX = AndroidOffsetX + 14;
		if (GameContext.point(x, y, offsetX, 88, 15, 15)) {
			GameContext.page.keyPressed(-3);
		}
		else if (GameContext.point(x, y, AndroidOffsetX + 213, 88, 15, 15)) {
			GameContext.page.keyPressed(-4);
        } else {
            int itemIndex = -1;
			final int itemX = AndroidOffsetX + 30;
			if (GameContext.point(x, y, itemX, 82, 182, 26)) {
				itemIndex = (x - itemX) / 26;
				if (itemIndex > 6)
                    itemIndex = 6;
            }
            if (itemIndex != -1 && refineryBagStartIdx + itemIndex < refineryBag.length) {
				if (itemIndex == (refineryBagIdx - refineryBagStartIdx))
                    GameContext.page.keyPressed(-5);
                else {
                    refineryBagIdx = refineryBagStartIdx+itemIndex;
                    initRefineryData(refineryBag[refineryBagIdx]);
                }
            }
        }
    }

    private void doEnchantTabPoint(int x, int y) {
        final int offsetX = AndroidOffsetX + 14;
        if(GameContext.point(x,y,offsetX,66, 15, 15)) {
            GameContext.page.keyPressed(-3);
        }
        else if(GameContext.point(x,y,AndroidOffsetX+213,66,15,15)) {
            GameContext.page.keyPressed(-4);
        }else {
            int itemIndex = -1;
            final int itemX = AndroidOffsetX + 30;
			if (GameContext.point(x, y, itemX, 60, 182, 26)) {
				itemIndex = (x - itemX) / 26;
				if (itemIndex > 6)
                    itemIndex = 6;
            }
            if (itemIndex != -1 && refineryBagStartIdx + itemIndex < refineryBag.length) {
				if (itemIndex == (refineryBagIdx - refineryBagStartIdx))
                    GameContext.page.keyPressed(-5);
                else {
                    refineryBagIdx = refineryBagStartIdx+itemIndex;
					initEnchantDec(refineryBag[refineryBagIdx]);
                }
            }
        }
    }

	private final void doArmorTabPoint(int x, int y) {
        if(showPopMenu)
            doPopMenuPoint(x,y);
        else {
            if(isSelectItemTitle) {
                menuItemSelect = 0;
				final int offsetX = AndroidOffsetX + 19;
				for (int i = 0, cnt = 3; i < cnt; i++) {
					if (GameContext.point(x, y, offsetX + i * 75, 50, 56, 21)) {
						if (menuItemTitleSelect == i && bagItems.length != 0) {
                            isSelectItemTitle = false;
                            initItemsInMenu(menuItemTitleSelect);
                            curMenuItem = bagItems[menuItemSelect];
                            return;
                        }
						menuItemTitleSelect = i;
						initItemsInMenu(menuItemTitleSelect);
						return;
                    }
                }
                return;
            }
            if(bagItems.length != 0) {
                final int offsetX = AndroidOffsetX + 9;
                final int startIdx = menuItemStartRow*MENU_BAG_COLS;
                x -= offsetX;
                y -= 86;
                int indexX = x/23;
                int indexY = y/24;
                if(x < 0 || y < 0 || indexX < 0 || indexX >= MENU_BAG_COLS || indexY < 0 || indexY >= MENU_BAG_ROWS)
                    return;
                int selecItemBuf = startIdx+indexY*MENU_BAG_COLS+indexX;
                if(selecItemBuf < bagItems.length) {
					if (menuItemSelect != selecItemBuf) {
                        menuItemSelect = selecItemBuf;
                        curMenuItem = bagItems[menuItemSelect];
                    } else
                        preparePopMenu(curMenuItem);
                }
            }
        }
    }

    public final void doPopMenuPoint(int x,int y) {
        int selIdx = -1;
        if(GameContext.point(x, y, POINT_POP_MENU_X, POINT_POP_MENU_Y, POINT_POP_MENU_W, POINT_POP_MENU_CNT*21)) {
            selIdx = ((y - POINT_POP_MENU_Y)/21);
            if(selIdx >= POINT_POP_MENU_CNT-1)
                selIdx = POINT_POP_MENU_CNT-1;
        }
        if(selIdx != -1) {
			if (selIdx == popMenuItemIdx)
                GameContext.page.keyPressed(-5);
            else
                popMenuItemIdx = selIdx;
        }
    }

	private final void doMissionTabPoint(int x, int y) {
		if (mainMissionFocus)
            doMainMissionPoint(x,y);
		else if (subMissionFocus)
            doSubMissionPoint(x,y);
        else {
            int startY = 40;
            int idx = -1;
            int itemH = 90;
            if(GameContext.point(x, y, 0, startY, 240, itemH+40))
                idx = 0;
            else if(GameContext.point(x, y, 0, startY+itemH+40, 240, itemH+45))
                idx = 1;
            if(idx != -1) {
				if (idx == selectMissionIdx)
                    GameContext.page.keyPressed(-5);
                else
                    selectMissionIdx = idx;
            }
        }
    }

    private final void doMainMissionPoint(int x,int y) {
        final int offsetX = AndroidOffsetX + 217;
        if(GameContext.point(x, y, offsetX, 66, 13, 13)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 66 + 66, 13, 13)) {
            GameContext.page.keyPressed(-2);
        } else {
            int selIdx = -1;
            int startY = 68;
            final int itemX = AndroidOffsetX + 13;
			if (GameContext.point(x, y, itemX, startY, 204, 88)) {
				selIdx = (y - startY) / 22;
				if (selIdx >= 3)
                    selIdx = 3;
            }
            if(selIdx != -1) {
                if(selIdx == (mainMissionIdx-mainMissionStartIdx))
                    GameContext.page.keyPressed(-5);
                else
                    mainMissionIdx = mainMissionStartIdx+selIdx;
            }
        }
    }

    private final void doSubMissionPoint(int x,int y) {
        final int offsetX = AndroidOffsetX + 217;
        if(GameContext.point(x, y, offsetX, 198, 13, 13)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 198 + 66, 13, 13)) {
            GameContext.page.keyPressed(-2);
        } else {
            int selIdx = -1;
            int startY = 200;
            final int itemX = AndroidOffsetX + 13;
			if (GameContext.point(x, y, itemX, startY, 204, 88)) {
				selIdx = (y - startY) / 22;
				if (selIdx >= 3)
                    selIdx = 3;
            }
            if(selIdx != -1) {
                if(selIdx == (subMissionIdx-subMissionStartIdx))
                    GameContext.page.keyPressed(-5);
                else
                    subMissionIdx = subMissionStartIdx+selIdx;
            }
        }
    }

    private final void doMapTabPoint(int x,int y) {
        final int menuH = 249;
        /* 按两条对角线把地图区域分成上下左右四块 */
        if(GameContext.point(x, y, 0, 40, Page.SCREEN_WIDTH, menuH)) {
            if(x >= (Page.SCREEN_WIDTH*y)/menuH && y <= ((Page.SCREEN_WIDTH-x)*menuH)/Page.SCREEN_WIDTH+40)
                GameContext.page.addKey(-1,0);
            else if(x >= (Page.SCREEN_WIDTH*y)/menuH)
                GameContext.page.addKey(-4,0);
            else if(x < (Page.SCREEN_WIDTH*y)/menuH && y <= ((Page.SCREEN_WIDTH-x)*menuH)/Page.SCREEN_WIDTH+40)
                GameContext.page.addKey(-3,0);
            else
                GameContext.page.addKey(-2,0);
        }
    }

	private final void doSystemTabPoint(int x, int y) {
		switch (subMenu) {
		case ROOT_SUB_MENU:
			doSystemListPoint(x, y);
            break;
		case VOLUME_SUB_MENU:
			doReturnButtonsPoint(x, y);
            break;
		case HELP_SUB_MENU:
			doGameHelpPoint(x, y);
            break;
        }
    }

	private final void doSystemListPoint(int x, int y) {
        final int itemW = 146;
        final int itemH = 32+4;
        final int lastIdx = systemMenuItems.length-1;
        final int startY = 60;
        final int itemX = (Page.SCREEN_WIDTH-itemW)>>1;
        int selIdx = -1;
		if (GameContext.point(x, y, itemX, startY, itemW, 36 * lastIdx)) {
			selIdx = (y - startY) / itemH;
			if (selIdx >= (lastIdx - 1))
                selIdx = (lastIdx-1);
			if (y > (selIdx * 36 + startY + 28))
                return;
        }
        if(selIdx != -1) {
			if (selIdx == systemMenuIdx)
                doSystemKeyFire();
            else
                systemMenuIdx = selIdx;
        }
    }

    private final void doGameHelpPoint(int x,int y) {
        final int itemW = 16;
        final int itemH = 16;
        final int offsetX = AndroidOffsetX + 222;
        if(GameContext.point(x, y, offsetX, 55, itemW, itemH)) {
			GameContext.page.keyPressed(-1);
		} else if (GameContext.point(x, y, offsetX, 258, itemW, itemH)) {
            GameContext.page.keyPressed(-2);
        }
    }


    public boolean doKeyPadPoint(int x,int y) {
        if(!keypadDraw || keypadDrawFrame < 3)
            return false;
        final int w = imgKeypadFireBack.getWidth()+10;
        final int fireX = Page.SCREEN_WIDTH - 55 - (w>>1);
        final int fireY = Page.SCREEN_HEIGHT - 55 - (w>>1);
		if (GameContext.point(x, y, fireX, fireY, w, w)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-5,0);
			keyPadCode = 14;
            return true;
        }
        final int keypadY = Page.SCREEN_HEIGHT - 72 - 80;
		if (!GameContext.point(x, y, 10, keypadY, 160, 160)) {
            return false;
        }
        /* 按两条对角线划分方向键区域 */
        if(x-10 >= (y-keypadY) && 170-x >= (y-keypadY)) {
            keyMgr.resetKey();
			GameContext.page.addKey(-1,0);
			keyPadCode = 11;
        }else
        if(x-10 >= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-4,0);
			keyPadCode = 12;
        }else
        if(x-10 < (y-keypadY) && 170-x >= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-3,0);
			keyPadCode = 10;
        }else
        if(x-10 <= (y-keypadY) && 170-x <= (y-keypadY)) {
            keyMgr.resetKey();
            GameContext.page.addKey(-2,0);
			keyPadCode = 13;
        }
        return true;
    }



	public final void doActorAndroidPoint(int x, int y) {
		if (GameContext.actor.isStopKey || startChange == 1)
            return;
        int keyX = Page.SCREEN_WIDTH-50;
        int keyY = Page.SCREEN_HEIGHT-145;
        int w = imgGodWeapon.getWidth();
        int h = imgGodWeapon.getHeight();
        if(GameContext.point(x, y,keyX,keyY, w, h)) {
            GameContext.page.addKey(57,0);
            return;
        }
        keyX = 153;
        keyY = Page.SCREEN_HEIGHT - imgSkillFrame.getHeight() - 5+7;
        w = imgSkillBig.getHeight();
        h = imgSkillBig.getHeight();
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            GameContext.page.addKey(49,0);
            return;
        }
        keyX += imgSkillFrame.getWidth() + 5;
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            GameContext.page.addKey(55,0);
            return;
        }
        /* 转换技能 */
        keyX = 140;
        keyY = Page.SCREEN_HEIGHT-140;
        w = imgChangeSkill.getWidth();
        h = w;
        if(GameContext.point(x, y,Page.SCREEN_WIDTH-keyX, keyY, w, h)) {
            changeSkillCode = 0;
            GameContext.page.addKey(51,0);
            return;
        }
    }

    public final void doActorPoint(int x, int y) {
        if(GameContext.actor.isStopKey)
            return;
        int keyX = 40;
        int keyY = -15+15;
        int w = 31;
        int h = 24;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(57,0);
            return;
        }
        keyX = 190+10;
        keyY = 231;
        w = 20;
        h = 20;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(49,0);
            return;
        }
        keyY += 23;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            GameContext.page.addKey(55,0);
            return;
        }
        keyX += 20;
        w = 20;
        h = 50;
        keyY = 228;
        if(GameContext.point(x, y, keyX, keyY, w, h)) {
            changeSkillCode = 0;
            GameContext.page.addKey(51,0);
            return;
        }
        /* person pos */
		if (GameContext.actor != null) {
            keyX = GameContext.actor.x - GameContext.page.offsetX - 15;
            keyY = GameContext.actor.y - GameContext.page.offsetY - 52;
            w = 30;
            h = 60;
            if(GameContext.point(x, y, keyX, keyY, w, h)) {
                GameContext.page.addKey(-5,0);
                return;
            }
        }

		if (GameContext.point(x, y, 0, 0, Page.SCREEN_WIDTH,
                (Page.SCREEN_HEIGHT)-0)) {
			if (x >= (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0)
					&& y <= ((Page.SCREEN_HEIGHT - 0) * (Page.SCREEN_WIDTH - x))
							/ Page.SCREEN_WIDTH + 0)
				GameContext.page.addKey(-1, 0);
			else if (x >= (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0))
				GameContext.page.addKey(-4, 0);
			else if (x < (Page.SCREEN_WIDTH * y) / (Page.SCREEN_HEIGHT - 0)
					&& y <= ((Page.SCREEN_HEIGHT - 0) * (Page.SCREEN_WIDTH - x))
							/ Page.SCREEN_WIDTH + 0)
				GameContext.page.addKey(-3, 0);
            else
                GameContext.page.addKey(-2,0);
        }
    }

    public boolean doTeachPoint(int x,int y) {
        switch(curTeachCmd) {
        case TEACH_KEY_MAST:
			if (GameContext.point(x, y, teachPointX, teachPointY, teachPointW,
					teachPointH)) {
                curTeachCmd = -1;
                teachSuspend = false;
                teachCmdIdx ++;
                return false;
            }
            break;
        case 8:
            if(GameContext.point(x, y, 0, 253, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT-253)) {
                keyMgr.resetKey();
                keyMgr.keyPressed(-5);
            }
            break;
        case TEACH_MESSAGE_BOX_CMD:
			if (dlg.pointerPressed(x, y)) {
                dlg.closeMessageBox();
                teachSuspend = false;
                teachCmdIdx ++;
            }
            break;
        default:
            return true;
        }
        return true;
    }

}
