package com.fs.arpg;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuView implements PageSize {

	final short[] SKILL_ITEM;

	private char[] skillEx;
	public String skillName;
	private String skillLv;
	private String skillNeedPoint;

	final String[] MENU_REFINERY_TITLE;
	private int refineryTypeSelectIdx;
	private int[] refineryHaveItemCount;
	private int[] refineryNeedItemCount;
	private MyItem[] refineryBag;
	private MyItem[] refineryNeedItem;
	private int refineryNeedCnt;
	private String[] refineryNeedItemStr;
	private int refineryPrice;

	boolean isSelectSkillItem;
	private int curSkillIndex;
	public int curSkillKindType;
	private boolean isSelectSkillType;
	private int refineryBagIdx;
	private boolean isSelectRefineryType;
	public boolean isPlayingRefinery;
	private String[] refineryDec;
	private int refineryDecLen;
	private int refineryDecShowCnt;

	int[] upGradeLvImgIdx;
	private boolean isUpgradeMax;

	int AndroidOffsetX;

	private MyItem curMenuItem;
	private MyItem createItem;

	boolean showInputNumBox;// 显示输入数字

	private Image imgEffortNum;
	private Image imgEffortNumAn;
	private Image imgEquent;
	Image imgItemBack;
	private Image imgMenuIcon;
	Image imgMenuItemSelect;
	Image imgMenuItemSelect2;
	private Image imgRefineryArrow;
	private Image imgRefineryLv;
	private Image imgSkillBack;
	private Image imgSkillBackPoint;
	private Image imgSkillIcon;
	private Image imgSkillName;
	private Image imgSkillNameBack1;
	private Image imgSkillNameBack2;
	private Image imgSkillNameBack3;
	private Image imgSkillNameSelect;
	private Image imgSkillNo;

	char[] priceTxt;
	char[] storeItemDesc;
	int storeItemIndex;
	char[] storeItemName;
	int storeItemPrice;
	short[] storeItems;
	int storeRow;

	boolean tabActive;
	int curTab;

	private int[] ICON_ID;
	FishFont font;

	private void drawRefineryItemList(Graphics g, int ITEM_Y) {
		int ITEM_X = AndroidOffsetX + 30;
		for (int index = 0; index < 7; index++) {
			g.drawImage(imgSkillBack, index * 26 + ITEM_X, ITEM_Y, 0);
		}
		final int ARROW_LEFT_X = AndroidOffsetX + 17;
		int ARROW_Y = ITEM_Y + 5;
		g.drawImage(imgRefineryArrow, ARROW_LEFT_X, ARROW_Y, 0);
		Util.drawRegion(g, imgRefineryArrow, 0, 0, imgRefineryArrow.getWidth(),
				imgRefineryArrow.getHeight(), 2, 218, ARROW_Y, 0);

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
				// The offset grows by 2 pixels on every frame. Once the whole text has scrolled
				// off the top, the offset becomes the negative of the text height, so the text
				// comes back in from below and the scroll loops.
				refineryDecShowCnt += 2;
				if (refineryDecShowCnt > refineryDecLen * 21) {
					refineryDecShowCnt = -refineryDecLen * 21;
				}
			}
			// The clip keeps the scrolled lines inside the description area. Both branches below
			// reset it to the full screen, so later drawing is not cut off.
			g.setClip(0, WORD_Y, Page.SCREEN_WIDTH, WORD_H);
			font.drawString(g, refineryDec[0], WORD_X, wordY, 0, 0x5fcbef, 0);
			wordY += 21;
			index++;
			// When isUpgradeMax is set, the second entry is drawn as a plain line. Lines from that
			// point on use the layout chosen by the item type.
			if (isUpgradeMax) {
				font.drawString(g, refineryDec[index], WORD_X, wordY, 0,
						0x5fcbef, 0);
				wordY += 21;
				index++;
			}
			// For types 1 to 6, each remaining entry is expected to contain a space. It is split
			// into a label and a value, drawn in two colours. All other types wrap each entry to a
			// width of 100 and step down by the height that was actually drawn.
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
		// Order matters here. A type 7 item, or an empty bag on any tab except the first, shows
		// the generic empty view. An empty bag on the first tab shows the sword-specific empty
		// view. Only a non-empty bag reaches the detail branch, which indexes refineryBag.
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
			// Each required item takes a 45 pixel row starting at y 182. Its name is right-aligned
			// before a colon, followed by "have/need". The have count turns red when it is below
			// the need count.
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

			// A type 10 entry takes its maximum level from createItem rather than from the bag
			// item. It also never shows filled level slots.
			int UPGRADE_MAX_LV = refineryBag[refineryBagIdx].getUpgradeMaxLv();
			if (refineryBag[refineryBagIdx].item.type == 10) {
				UPGRADE_MAX_LV = createItem.getUpgradeMaxLv();
			}
			if (refineryTypeSelectIdx != 2) {
				final int LV_X = AndroidOffsetX + 19;
				// Level slots stack upward, 20 pixels apart. The base row is placed higher when
				// the maximum level is 8 or more, so the taller column still fits. For example, a
				// maximum of 8 gives a base of 4*20+145+20-20 = 225, and the top slot sits at
				// 225-7*20 = 85.
				int LV_Y = UPGRADE_MAX_LV >= 8 ? (UPGRADE_MAX_LV >> 1) * 20 + 145 + 20
						: (UPGRADE_MAX_LV >> 1) * 20 + 204 + 20;
				LV_Y -= 20;
				final int IMG_LV_WIDTH = imgRefineryLv.getWidth();
				// imgRefineryLv holds 4 frames stacked vertically. Frame 0 is an empty slot, and
				// upGradeLvImgIdx picks the frame for each level that has been reached.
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
					// While the refinery animation plays, the current level slot is drawn as empty
					// on odd frames, which makes it blink.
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
		// equipmentItem is indexed by type - 1, so this check relies on equippable items having a
		// type of 1 or more. The marker appears only when this exact instance is the one equipped.
		if (curMenuItem.item.isCanEquip() && GameContext.actor.equipmentItem[curMenuItem.item.type - 1] == curMenuItem) {
			g.drawImage(imgEquent, imgSkillBack.getWidth() + CUR_ITEM_X - 2,
					imgSkillBack.getHeight() + CUR_ITEM_Y - 3, 40);
		}
		g.setColor(0xff7750);
		// The name is centred under the slot. The shift is applied to the width difference before
		// it is added to CUR_ITEM_X.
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
			// Tabs 0 to 8 each map to one page. Any other value draws only the frame.
			switch (curTab) {
			case 0:
				drawAttrTab(g);
				break;
			case 1:
				drawArmorTab(g);
				break;
			case 2:
				drawSkillTab(g);
				break;
			case 3:
				drawRefineryTab(g);
				break;
			case 4:
				drawMissionTab(g);
				break;
			case 5:
				drawMapTab(g);
				break;
			case 6:
				drawSystemTab(g);
				break;
			case 7:
				drawEffortTab(g);
				break;
			case 8:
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
		// imgSkillName holds the three skill kind labels stacked vertically. Each row's label is
		// cut from band 0, 1 or 2 to match its 65 pixel row.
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
		g.drawImage(imgEquent, NAME_X + 22, GameContext.actor.curAttackSkillIndex
				* 65 + 62 + 32, 0);
		// When no skill kind is chosen yet, the arrows around the selected kind shift by 1 pixel
		// on alternate frames. Once a kind is chosen they stay still.
		int dis = MainCanvas.currentFrameAll & 1;
		if (isSelectSkillType) {
			dis = 0;
		}
		g.drawImage(imgSkillNameSelect, NAME_X - 3 - dis, curSkillKindType * 65
				+ 62 + 2, 24);
		Util.drawRegion(g, imgSkillNameSelect, 0, 0,
				imgSkillNameSelect.getWidth(), imgSkillNameSelect.getHeight(),
				2, NAME_X + imgSkillNameBack1.getWidth() + 3 + dis,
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
		// This is a grid of three rows by three columns. Every column draws ICON_ID[index], the
		// first id of its row, at icon sheet cell (id % 5, id / 5) with a size of 20x20. The
		// learned check, however, uses each cell's own slot, curSkillKindType * 9 + index +
		// colIndex.
		for (int index = 0; index < 9; index += 3) {
			int bufX = SIZE_X + 3;
			for (int colIndex = 0; colIndex < 3; colIndex++) {
				Util.drawClipImage(g, imgSkillIcon, bufX, skillIconY, ICON_ID[index]
						% 5 * 20, ICON_ID[index] / 5 * 20, 20, 20);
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
			// The level is hidden for the middle row of skills, indexes 3 to 5.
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
			// The needed points line goes under the wrapped description. height is the height that
			// drawTxtWithColor actually drew.
			font.drawString(g, skillNeedPoint, SKILL_NAME_X, height + 220 + 20, 0);
			if (!isSelectSkillType) {
				drawReturnButtons(g);
			} else {
				drawReturnButtons(g);
			}
		}
	}

	public void drawStore(Graphics g) {
		drawMenuFrame(g, 9);
		final int BOX_X = AndroidOffsetX + 22;
		final int TITLE_X = BOX_X;
		final int BACK_W = 64;
		final int wordLX = TITLE_X;
		final int wordRX = Page.SCREEN_WIDTH - TITLE_X - BACK_W;
		drawMenuTitleBack(g, wordLX, 42, BACK_W);
		drawMenuTitleBack(g, wordRX, 42, BACK_W);
		g.setColor(0x2055ae);
		Image img = tabActive?imgMenuItemSelect2:imgMenuItemSelect;
		// Tab 9 is buying and tab 10 is selling. The highlight image is swapped while the item
		// grid has focus.
		if (curTab == 9) {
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
		// 24 cells are shown as 4 rows of 6, starting from row storeRow. Cells past the end of
		// storeItems show only their background.
		for (int index = storeRow * 6; index < storeRow * 6 + count; index++) {
			g.drawImage(imgItemBack, x, y, 0);
			if (storeItems.length != 0 && index < storeItems.length) {
				Item item = GameContext.getItem(storeItems[index]);
				item.paintIcon(g, x + 1, y + 1);
				// 出售时显示持有数量
				if (curTab == 10) {
					int cnt = GameContext.actor.getItemCount(storeItems[index]);
					if (cnt > 1) {
						// The count backing is sized for at most two digits. Counts of 100 or more
						// still get a two-digit-wide backing. A count of 1 is not shown at all.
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
			if (cols >= 6) {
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

}
