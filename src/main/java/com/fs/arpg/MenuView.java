package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView implements PageSize {

	MenuViewEvent menuEvent;
	KeyManager keyMgr;
	AnimationManager aniMgr;
	
	public int startChange = 0;
				
	Image imgMenuBack;
	Image imgMask;
	Image imgMenuTitleBackLR;
	Image imgMenuTitleBackLine;
	FishFont font;
	short[] mapIds;
	short[] mapXs;
	short[] mapYs;

	int mapBlockWidth;
	int mapBlockHeight;
	char[][] mapNames;
	short[] mapRelationSrcs;
	short[] mapRelationDsts;
	byte[] mapRelationLines;

	int miniMapWidth;
	int miniMapHeight;
	int popMenuItems[];
	int popMenuItemCnt;
	int popMenuItemIdx;
	int popMenuHeight;
	int popMenuWidth;
	char[] popMenuTitle;
	char[] popMenuTxt;
	boolean showPopMenu;
	
	char[] missionNotCompleteTxt;
	char[] missionCompleteTxt;
	char[] missionFail;
	char[] missionItemTxt;
	char[] missionNoLook;
	
	char[] takeTxt;
	PaintUnit imgKey9;
	Image imgSKillBIgAN;
	
	private Image imgActorGodMp;
	private Image imgActorGodNum;
	private Image imgActorStateHpMp;
	private Image imgActorStateHpMpStart;
	private Image imgActorStateHpMpEnd;
	char[] actorName;
	char[] actorLvTxt;
	Image imgActorIcon;
	Image imgActorStateBack;
	private int actorAttrCount;
	private int oldActorHp;
	char[] hpTitle;
	char[] mpTitle;
	char[] apTitle;
	char[] dpTitle;
	char[] avoidProbTitle;
	char[] bigAttackTitle;
	
	static final int BUY_SPECIAL_ITEM_OP = 113;
	static final int REFINERY_OP = 119;
	static final int STRONG_REFINERY_OP = 130;
	static final int SAVE_SUB_MENU = 1;
	Image imgMissionIcon;
	Image imgMissionBack;
	private Image imgStar;
	Image imgItemBack;
	int gameTipX;
	int gameTipY;
	int gameTipWidth;
	int helpHeight;
	int helpOffsetY;
	char[] helpTxt;
	char[] saveGameTxt;
	char[] loadGameTxt;
	char[] setVolTxt;
	char[] helpTitleTxt;
	char[] buyTitleTxt;
	char[] saleTitleTxt;
	char[] buyNumTxt;
	
	int curMissionMapId;
	
	char[] saleNumTxt;
	char[] mapPosTitle;
	char[] missionPosTitle;
	char[] mainMissionTitle;
	char[] subMissionTitle;
	char[] mainMissionName;
	char[] subMissionName;
	char[] okTxt;
	char[] retTxt;
	char[] volumeTxt;
	char[] descTitle;
	char[] retMainMenuTxt;
	char[] priceTxt;
	char[] noName;
	/**铜钱图片**/
	Image imgMoney;
	
	Image imgMenuFont;
	Image imgMenuFontDown;
	
	char[] cuilianTxt;
	char[] equipTxt;
	char[] lookTitle;
	
	Image imgMenuBtn;
	Image imgLeaveMenuBtn;
	Image imgMenuTitle;
	StringManager strMgr;
	Sms sms;
	RoleManager roleMgr;
	ImageManager imgMgr;
	FishStream stream;
	int subMenu;
	
	/**
	 * All tab state is reset before doTabEnter, so the menu always reopens on tab 0 with no sub
	 * menu and the tab bar not active. updateMiniMapOffset runs after tabX is set, in case it
	 * depends on it.
	 */
	public void openMenu() {
		tabX = 1;
		updateMiniMapOffset();
		
		tabActive = false;
		curTab = 0;
		subMenu = 0;
		doTabEnter();
	}
	
    // 绘制菜单标题背景（左右对称）
    private void drawMenuTitleBack(Graphics g, int x, int y, int menuWidth) {
        // Only the left half (menuWidth >> 1) of the image is drawn as is. For menuWidth 200, 100
        // pixels are drawn from x.
        Util.drawClipImage(g, imgMenuItemBack, x, y, 0, 0, menuWidth >> 1,
                imgMenuItemBack.getHeight());
        // The right half is the same left half drawn with transform 2, a horizontal mirror. It is
        // anchored TOP | RIGHT at x + menuWidth so it ends exactly at the right edge. An odd width
        // leaves a one-pixel seam, because both halves use menuWidth >> 1.
        Util.drawRegion(g, imgMenuItemBack, 0, 0, menuWidth >> 1,
                imgMenuItemBack.getHeight(), 2, x + menuWidth, y,
                Graphics.TOP | Graphics.RIGHT);
    }
	public void drawLaceBox(Graphics g, int x, int y, int w, int h,
			int bodyColor) {
		// The fill is skipped when bodyColor is 0 or negative, so pure black (0x000000) can never
		// be used as a fill here. In that case only the outline and lace are drawn over what is
		// already on screen.
		if (bodyColor > 0) {
			g.setColor(bodyColor);
			g.fillRect(x, y, w, h);
		}
		drawLaceBox(g, x, y, w, h);
	}
	/** 画带花边阶梯效果的填充矩形框，传入两种填充色以及第一种填充色的高度 **/
	private final void drawLaceBox(Graphics g, int x, int y, int w, int h,
			int bodyColor, int headColor, int headH) {
		// The top headH rows take bodyColor and the remaining h - headH rows take headColor. headH
		// is expected to lie between 0 and h.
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
		g.setColor(bodyColor);
		g.fillRect(x, y, w, h);
		// The bottom strip of height imgH sits flush with the lower edge. For y = 50, h = 120 and
		// imgH = 20, it starts at y = 150.
		Util.drawClipImage(g, imgBg, x, (y + h -imgH), imgX, (imgY+imgH - imgH), w, imgH);
		// 顶部用上下翻转的同一图片
		Util.drawRegion(g, imgBg, imgX, imgY, w, imgH, 
				1, x, y, 0 );
		// The outline and lace go last so they stay on top of both image strips.
		drawLaceBox(g, x, y, w, h);
	}
	
	/** 只画花边矩形框 **/
	private final void drawLaceBox(Graphics g, int x, int y, int w, int h) {
		// The lace corner sizes come from the image itself, so swapping the image changes the
		// overhang without touching the code.
		int laceW = imgLace.getWidth();
		int laceH = imgLace.getHeight();
		
		g.setColor(0x414040);
		g.drawRect(x, y, w, h);
		// The line image is centred horizontally on the top edge. For x = 20, w = 200 and a
		// 40-pixel image, it is drawn at x = 100.
		g.drawImage(imgLaceLine, x + (w >> 1) - (imgLaceLine.getWidth() >> 1), y, 0);	

		// The left corner overhangs the box by 5 pixels left and 3 pixels up.
		Util.drawClipImage(g, imgLace, x - 5, y - 3, 0, 0, laceW, laceH);
		// The right corner is the mirrored left corner, anchored by its right edge at x + w + 6.
		// This keeps the two overhangs roughly symmetric.
		Util.drawRegion(g, imgLace, 0, 0, laceW, laceH, 2, x + w + 6, y - 3, Graphics.RIGHT | Graphics.TOP);
	}
	
	int AndroidOffsetX = 0;
	
	private final void drawGameHelp(Graphics g) {
		// Centres the fixed 300-pixel text column. On a 480-pixel-wide screen TXT_X is 90.
		final int TXT_X = (Page.SCREEN_WIDTH - 300) >> 1;
		g.setClip(TXT_X, 60, 300, 210);
		g.setColor(0xFFFFFF);
		// Scrolling works by shifting the text up by helpOffsetY inside the 210-pixel clip. The
		// returned total height is kept as helpHeight so the scroll range can be derived from it.
		helpHeight = font.drawCharsAlignLeft(g, helpTxt, TXT_X, 60
				- helpOffsetY, 300);
		// The full-screen clip must be restored here. Otherwise the progress bar and return
		// button, which lie outside the text area, would be clipped away.
		g.setClip(0, 0, Page.SCREEN_WIDTH, Page.SCREEN_HEIGHT);
		final int progressX = TXT_X + 300 + 10;
		// The bar sits 10 pixels right of the text column, and its range is helpHeight - 42.
		font.drawProgressBar(g, progressX, 60, 210, helpOffsetY, helpHeight - 42);
		drawReturnButtons(g);
	}
	
	public void drawReturnButtons(Graphics g) {
		// The leave button hugs the right screen edge. Its top is placed at twice its own height.
		g.drawImage(imgLeaveMenuBtn, Page.SCREEN_WIDTH - imgLeaveMenuBtn.getWidth(), imgLeaveMenuBtn.getHeight() << 1, 0);
	}
		
	public final void drawButtons(Graphics g, boolean left, boolean right) {
		// A null text means that side's button is not shown. Passing false for both hands nulls to
		// the lower-level drawButtons.
		char[] leftTxt = null, rightTxt = null;		
		if (left) {
			leftTxt = okTxt;
		}
		if (right) {
			rightTxt = retTxt;
		}
		drawButtons(g, leftTxt, rightTxt);
	}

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
	final int MENU_TABS = 7;
	final int MISSION_TAB  = 4;
	final int ATTR_TAB = 0;
	final int ARMOR_TAB = 1;
	final int SKILL_TAB = 2;
	final int REFINRRY_TAB = 3;
	
	int curTeachCmd;
	
	boolean teachSuspend;
	char[] gameTip = null;
	int keyPadCode = -1;
	
	int curHpVal;
	int curMpVal;
	
	final int MASK_CNT = 10;
	private int curSkillIndex;
	public int curSkillKindType;
	private int curEffortIndex;
	private int selectEffortIndex;	
	private int drawEffortCount;
	private int startEffortIndex;
	Image imgMenuWord;
	private int selectEffortNameIndex;
	int tabX = 1;
	
	private Image imgEffort;
	private Image imgEffortHeard;
	private Image imgEffortLight;
	private Image imgEffortName;
	private Image imgEffortNum;
	private Image imgEffortNumAn;
	private Image imgEffortPoint;
	private Image imgFaZhen;
 
	private Image  imgLace;
	private Image  imgLaceLine;

	public int changeSkillCode = -1;
	private int changeSkillCount;
	Image imgKeypadDir, imgKeypadDirPressed, imgKeypadFireBack, imgKeypadFirePressed;
	Image imgChangeSkillAn, imgChangeSkill, imgGodWeapon;
	
	Image imgMenuWordDown;
	Image imgMenuWordAn;
	
	Image imgMenuItemBack;
	
	// 装备nSub = 0, 物品nSub = 1, 材料nSub = 2;
	int armorItemCol;
	int armorItemRow;
	char[] armorItemDesc1;
	char[] armorItemDesc2;
	char[] armorItemDesc3;
	private MyItem[] bagItems;
	private boolean enforceArmorIsArmor = false;
	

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
	 * Runs as a field initializer, before the constructor body, so selectEffortNameIndex is still
	 * 0 here and this array always comes from name index 0 until it is reassigned.
	 */
	int[] effortTest = EffortManager.getInstance().getCurSelectEffortArray(this.selectEffortNameIndex);
	
	// 需要显示的阵法名字数
	final int EFFORT_NAME_CNT = 5;
	
	boolean isSelectName = true;

	final String[] MENU_REFINERY_TITLE = new String[] {"\u4ed9\u5251", //显示前面的小标题
			                          "\u88c5\u5907",
			                          "\u7b26\u7b93"};

	final int MAX_SKILL = 2;
	final int SKILL_TEAM = 3;
	
	/**
	 * Nine entries, the same count as SUPER_SWORD_NEED_LV. Code that indexes one by the same index
	 * as the other relies on the lengths matching.
	 */
	private int[] ICON_ID = new int[]{0,0,0,1,2,3,4,4,4};
	final short[] SKILL_ITEM = new short[]{502, 505, 506};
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
	 * The store grid holds 6 * 4 = 24 cells.
	 */
	final int STORE_COLS = 6;
	final int STORE_ROWS = 4;
	
	char[] storeItemDesc;
	int storeItemIndex;
	char[] storeItemName;
	int storeItemPrice;
	short[] storeItems;
	short[] storeItemsBuffer;
	int storeRow;

	final int TEACH_NATIVE_CMD = 200;  
	final int TEACH_RED_BOX_CMD = 201;
	final int TEACH_CLEAR_RED_BOX_CMD = 202;
	final int TEACH_MESSAGE_BOX_CMD = 203;
	final int TEACH_KEY_MAST = 204;
	final int TEACH_POINT_MAST = 205;
	
	public int keypadDrawFrame = 0;
	boolean isShowStore;
	

	int skillFrame1X = 0;
	int skillFrame2X = 0;
	int skillFrame1Y = 0;
	int skillFrame2Y = 0;
	private PaintUnit swordRefFire, swordRefCenser, swordRefStone;
	private PaintUnit swordLitian;
	private PaintUnit itemRefFire;
	private PaintUnit weaponCartoon;
	private PaintUnit weaponLightCartoon;
	int POINT_POP_MENU_X = 0, POINT_POP_MENU_Y = 0;
	int POINT_POP_MENU_W = 0;
	int POINT_POP_MENU_CNT = 0;
	
	
	int saveLoadIdx;
	
	boolean mainMissionFocus;
	int mainMissionIdx, mainMissionStartIdx;
	boolean subMissionFocus;
	int subMissionIdx, subMissionStartIdx;
	int selectMissionIdx;
	boolean showMissionDetail;
	boolean showMissionItemAwardDetail;
	char[] awardTxt;
	char[] awardExTxt;
	char[] awardMoneyTxt;
	char[] awardSkillTxt;

	final int SUB_MISSION_CNT = 4;
	private int itemTitleCnt = 3;
	private boolean isSelectItemTitle;
	
	boolean saving;
	int savingStep;
	char[] savingTxt;
	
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
	 * The entries appear in the same order as their values 0 to 6, so systemMenuIdx can be used
	 * both as a position in this array and as the item constant.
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
	private int playingRefineryCount;
	
	char[] uploadTxt;
	
	char[] createTxt;
	char[] learnTxt;
	private boolean isPointLeftInCreateItemScreen;
	private boolean isPointRightInCreateItemScreen;

	boolean isNotPaintBlackRect;
	/**菜单选项 **/
	final int ENFORCE_POP_ITEM = 0;
	final int CHANGE_POP_ITEM = 1;
	final int INSTALL_POP_ITEM = 2;

	final int REFINARY_POP_ITEM = 3;
	final int CANCEL_POP_ITEM   = 4;
	final int USE_POP_ITEM = 5;
	final int SET_SUPER_DURABILITY_ITEM = 6;
	
	private MyItem[] refineryBag = null;
	final int REFINERY_ITEM_SHOW_CNT = 7;
	private boolean isSelectRefineryType = true;
	private int refineryTypeSelectIdx = 0;
	private final int REFINERY_TYPE_SWORD = 0;
	private final int REFINERY_TYPE_ARMOR = 1;
	private final int REFINERY_TYPE_TALSMAN = 2;
	private int refineryBagIdx = 0;
	private int refineryBagStartIdx = 0;
	public boolean isPlayingRefinery = false;
	
	
	private short[] needItemId;
	private short[] needItemCnt;
	
	/**
	 * Together with PAPER_TALSMAN_START_ID = 507, this leaves ids 500 to 506 for the 3 sword, 3
	 * armor and 1 jer papers (3 + 3 + 1 = 7). The 21 talsman papers then run from 507 to 527,
	 * which ends just below ITEM_LOCK_ID = 528.
	 */
	final int PAPER_ARMOR_START_ID = 500;
	final int paperSwordCount = 3;
	final int paperArmorCount = 3;
	final int paperJerCount = 1;
	final int PAPER_TALSMAN_START_ID = 507;
	final int paperTalsmanCount = 21;
	
	
	final int SWORD_LOCK_CNT_MAX = 6;
	final int ARMOR_LOCK_CNT_MAX = 6;
	final int JER_LOCK_CNT_MAX = 6;
	
	final int ITEM_LOCK_ID = 528;
	private MyItem curMenuItem;
	private int[] refineryHaveItemCount;
	
	private MyItem[] refineryNeedItem;
	private int[] refineryNeedItemCount;
	private String[] refineryNeedItemStr;
	private String[] refineryDec = null;
	private int refineryDecLen = 0;
	private int refineryDecShowCnt = 0;
	private boolean isUpgradeMax = false;
	private int refineryNeedCnt;
	private int refineryPrice;
	private Image imgRefSuccessWord;
	private Image imgRefineryArrow;
	private Image[] imgRefineryItem;
	

	boolean isHaveItemAward;
	/**
	 * One level per index, nine entries in total, so indexes 0 to 8 are valid.
	 */
	final byte[] SUPER_SWORD_NEED_LV = new byte[] {1,1,1,1,1,40,40,50,50};
	
	private int needMoney;
	
	boolean isSuperStore;
	int[] upGradeLvImgIdx;
	private MyItem createItem;
	private MyItem createItemPaper;
	
	private int createItemType;
	private int createItemTypeIndex;
	private int createItemPro;

	private int menuItemStartRow;
	
	int mapOffsetX;
	int mapOffsetY;
	
	Image imgItemWordBlack;
	private Image imgMenuIcon;
	
	private Image imgEquent;
	private Image imgRefineryLv;
	
	private Image imgSwordRefLight;// 淬炼动画光芒
	
    private String[] skillAllData;
    
	boolean teaching;
	int teachCmdIdx;
	int teachCmdCnt;
	int teachPointX;
	int teachPointY;
	int teachPointW, teachPointH;
	int teachKeyDir;
	int teachParam1, teachParam2, teachParam3, teachParam4;
	boolean teachParam5;
	boolean keypadDraw = true;
	
	private boolean isSelectSkillType;
	boolean isSelectSkillItem;
	private int menuItemSelect;
	private int menuItemTitleSelect;
	private short[] curNeedItemCnt;
	
	private Image imgSKillShowBack;
	private Image imgSKillShowBackAn;
	Image imgMenuItemSelect;
	Image imgMenuItemSelect2;
	private Image imgSkillName;
	private Image imgSKillShow;
	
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
	
	final String[] SKILL_NAME = new String[] {"\u5929\u4e66", "\u9752\u5143", "\u7384\u5929"};
	
	
	boolean leftInputArrow;
	boolean inputArrowFlag;
	boolean showInputNumBox;
	int teachBoxOffset;
	private String skillLv;
	private String skillNeedPoint;
	public String skillName;
	public String[] effortDrawName;
	private char[] skillEx;
	
	
	/**购买的数量**/
	short buyItem;
	int inputItemCnt, inputItemCntWidth, inputItemMaxCnt;
	
	/** 销售的物品 **/
	MyItem saleItem;
	
	int curTab = 1;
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
	 * Only shared singletons and the passed collaborators are bound here. No images or texts are
	 * loaded, so every image field stays null until it is loaded elsewhere, and drawing before
	 * that would fail.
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

}
