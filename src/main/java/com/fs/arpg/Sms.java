/*
 * Sells in-game rewards through paid text messages and shows the dialogs around each purchase. It
 * parses an encrypted message table, draws a scrollable purchase list with detail, confirm,
 * special and sending overlays, and routes keys and taps to whichever overlay is on top.
 * doChargeRequest picks the message for a request. The billing service then reports back through
 * remindProcess, remindResult and changeSmsData, and doSmsCommand applies the reward on success.
 * Purchase flags persist in one record store and per-message paid amounts in another. init must
 * run before painting or input, because it loads the strings, images, message table and saved
 * state that every other method reads.
 */
package com.fs.arpg;

import cost.CostListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

public class Sms implements CostListener {

	/** 是否全部剧情 */
	static boolean allStory = false;

	// multi-purpose data
	static int data1;
	/**
	 * The four ints are only moved between memory and the record store here: they follow the four
	 * flags in readData and saveRms.
	 */
	static int data2;
	static int data3;
	static int data4;

	/**
	 * Set by request 6 and saved as the first boolean of the record. doListFire refuses list row 2
	 * while it is set.
	 */
	static boolean doubleExp;
	/**
	 * Set by request 7. doListFire refuses list row 3 while it is set.
	 */
	static boolean doubleMoney;
	/**
	 * Set by request 5. initSmsVar copies it into a script variable, and doListFire refuses list
	 * row 4 while it is set.
	 */
	static boolean needNotKey;

	// ===========================================================================

	int moneyUpLimit;

	/**
	 * Script waiting on a purchase. It is woken with remind(0, 0, null) when the purchase dialog
	 * closes or all-story billing fails; doNoteKey and the cancel branch of doDetailKey clear it
	 * afterwards.
	 */
	public ScriptEngine observer;

	/**
	 * One label per request id 0 to 7, in the same order as the cases of doChargeRequest and
	 * doSmsCommand.
	 */
	String[] payName = { "全部剧情", "购买金钱", "购买复活", "购买真元", "购买神仙茶", "购买仙锁决", "三倍经验", "三倍金钱" };

	/**
	 * Clears only the four static limit counters on MyItem; neither record store is touched.
	 */
	public void resetRms() {
		MyItem.hpLimitTimes = 0;
		MyItem.mpLimitTimes = 0;
		MyItem.apLimitTimes = 0;
		MyItem.dpLimitTimes = 0;
	}

	/**
	 * Entry point for a purchase. requestId must be stored first, because doSmsCommand,
	 * doDetailKey and remindResult all branch on it later.
	 */
	public final void doChargeRequest(int requestId) {
		this.requestId = requestId;

		// With isSelect false, showItem builds its detail text through the cost service instead of
		// the selection layout.
		isSelect = false;
		GameContext.cost.initSmsData();
		// The variable name comes from string table entry 113. Setting it to 1 tells scripts that
		// a charge has succeeded.
		String var_chargeSuc = new String(StringManager.getInstance().getString((short) 113));
		// Request ids 1 to 7 map one-to-one onto message indexes. Id 0 picks message 0 only while
		// the full story is not yet owned.
		switch (requestId) {
		case 0:
			if (allStory) {
				GameContext.setVar(var_chargeSuc, 1);

				// The script is only reminded when it is suspended, waiting for this result.
				if (observer != null && observer.isSuspend) {
					observer.remind(0, 0, null);
				}
			} else {
				msgIdx = 0;
			}
			break;
		case 1:
			msgIdx = 1;
			break;
		case 2:
			msgIdx = 2;
			break;
		case 3:
			msgIdx = 3;
			break;
		case 4:
			msgIdx = 4;
			break;
		case 5:
			msgIdx = 5;
			break;
		case 6:
			msgIdx = 6;
			break;
		case 7:
			msgIdx = 7;
			break;
		}

		// Version 2 shows the item detail before sending; every other version goes straight to
		// startSend.
		if (GameContext.version == 2) {
			/* 先显示购买物 */
			showItem(msgIdx);
		} else {
			startSend();
		}
	}

	/** 需要执行Sms的命令 */
	public final void doSmsCommand() {
		// Called through doSendOk once remindResult reports result 0. It applies the reward for
		// the stored requestId and reports it in the page dialog.
		Actor actor = GameContext.actor;
		GamePage page = GameContext.page;
		String var_chargeSuc = new String(StringManager.getInstance().getString((short) 113));
		switch (requestId) {
		case 0:
			// Besides the flag, two script variables are set: the charge-success one and the
			// full-story one.
			GameContext.setVar(var_chargeSuc, 1);
			allStory = true;
			StringBuffer buf = new StringBuffer();
			buf.append("开启全部剧情，赠送20000金，3个长生丹，3个天香露，3个神仙茶。");
			GameContext.setVar("全部剧情", 1);
			page.dlg.showMessageBox(buf.toString().toCharArray());
			break;
		case 1:
			actor.addMoney(30000);
			page.dlg.showMessageBox("获得30000金".toCharArray());
			// The page script, if any, is notified with code 200 after the money is added.
			if(GameContext.page.script != null){
				GameContext.page.script.remind(200, 0, null);
			}
			GameContext.setVar("买钱", 1);
			break;
		case 2:
			// Revival. addLevel must run before updateBaseData, and both before hp is refilled, so
			// that maxHp already reflects the three new levels when hp is set to it.
			GameContext.actor.setActorSuper(50);
			buf = new StringBuffer();
			actor.addLevel(3);
			actor.updateBaseData();
			actor.addMoney(5000);
			buf.append("连升3级,");
			buf.append("获得5000金");

			actor.hp = actor.maxHp;
			GameContext.setVar("复活一次", 1);
			// The flying mini-game has its own dialog, so the message goes there while it is
			// active.
			if (GameContext.page.isFlyGame) {
				GameContext.flyGame.dlg.showMessageBox(buf.toString()
						.toCharArray());
			} else {
				page.dlg.showMessageBox(buf.toString().toCharArray());
			}
			break;
		case 3:
			// Adds 15 directly to the skill counter, with no upper bound applied here.
			actor.curSkillCount += 15;
			page.dlg.showMessageBox("获得15个真元".toCharArray());
			break;
		case 4:
			actor.addItem((short) 8, 15, true);
			page.dlg.showMessageBox("获得15个神仙茶".toCharArray());
			break;
		case 5:
			GameContext.setVar(var_chargeSuc, 1);
			// The flag is set before initSmsVar so that the script variable for it is written
			// right away.
			needNotKey = true;
			initSmsVar();

			actor.addMoney(10000);
			buf = new StringBuffer();
			buf.append("开启玄天御宝诀，赠送10000金。");

			page.dlg.showMessageBox(buf.toString().toCharArray());
			break;

		case 6:
			doubleExp = true;
			page.dlg.showMessageBox("开启三倍经验".toCharArray());
			break;

		case 7:
			doubleMoney = true;
			page.dlg.showMessageBox("开启三倍金钱".toCharArray());
			break;
		}
	}

	/**
	 * Copies the persisted flags into script variables. It only ever sets them to 1 and never
	 * clears them.
	 */
	public void initSmsVar() {
		if (needNotKey)
			GameContext.setVar("开启仙锁决", 1);

		if (allStory)
			GameContext.setVar("全部剧情", 1);
	}

	/**
	 * Opens, or creates, the flag store and reads the first record with data. Its id goes into
	 * rmsId so that saveRms later overwrites that record instead of adding another. On an empty
	 * store or any exception, the static fields keep their current values.
	 */
	public final void loadRms() {
		try {
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
			int numRecords = rs.getNumRecords();
			if (numRecords != 0) {
				RecordEnumeration e = rs.enumerateRecords(null, null, false);

				int i = 0;
				while (e.hasNextElement()) {
					int id = e.nextRecordId();
					rmsId = id;
					byte data[] = rs.getRecord(id);
					if (data != null) {
						readData(data);

						break;
					}

					i++;
				}

				rs.closeRecordStore();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Handles keys on the special box shown for billing result 3. The right key (-7) lets billing
	 * continue and starts the sending overlay; the left key (-6) abandons it.
	 */
	private void doSpecialKey(int keyCode) {
		switch (keyCode) {
		// 继续购买
		case CONTINUE_SMS:
			GameContext.cost.continueCost(true);
			sendingSms = true;
			break;
		// 放弃购买
		case CANCEL_SMS:
			GameContext.cost.giveUpCost();
			break;
		}
	}

	/**
	 * Record layout is four booleans (doubleExp, allStory, needNotKey, doubleMoney) then four
	 * ints, 20 bytes in total, and must stay in step with saveRms. A short record throws
	 * EOFException, which loadRms catches, leaving any fields already read set.
	 */
	private final void readData(byte data[]) throws IOException {
		ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
		DataInputStream dataIn = new DataInputStream(byteIn);
		doubleExp = dataIn.readBoolean();

		allStory = dataIn.readBoolean();
		needNotKey = dataIn.readBoolean();
		doubleMoney = dataIn.readBoolean();

		data1 = dataIn.readInt();
		data2 = dataIn.readInt();
		data3 = dataIn.readInt();
		data4 = dataIn.readInt();

		dataIn.close();
		byteIn.close();
	}

	/**
	 * Writes the same 20-byte layout readData expects. Exceptions are printed and the save is
	 * lost.
	 */
	public final void saveRms() {
		try {
			RecordStore rs = RecordStore.openRecordStore(RMS_NAME, true);
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			DataOutputStream dataOut = new DataOutputStream(byteOut);
			dataOut.writeBoolean(doubleExp);

			dataOut.writeBoolean(allStory);
			dataOut.writeBoolean(needNotKey);
			dataOut.writeBoolean(doubleMoney);

			dataOut.writeInt(data1);
			dataOut.writeInt(data2);
			dataOut.writeInt(data3);
			dataOut.writeInt(data4);

			byte data[] = byteOut.toByteArray();
			// rmsId is -1 until loadRms finds a record or the first add here, so exactly one
			// record is kept and reused after that.
			if (rmsId < 0) {
				rmsId = rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(rmsId, data, 0, data.length);
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds the per-send amount to this message's total: the cost service's once price if it is
	 * nonzero, otherwise the configured price. The total wraps to 0 once it reaches count × price.
	 * Example: price 2, count 3 gives 2, 4, then 6 ≥ 6, which resets to 0. allValue keeps
	 * accumulating without wrapping.
	 */
	private void addSucessValue(int index) {
		sucessValue[index] += (smsOncePrice == 0 ? smsPrice(index) : smsOncePrice);
		if (sucessValue[index] >= smsCount(index) * smsPrice(index)) {
			sucessValue[index] = 0;
		}

		allValue += (smsOncePrice == 0 ? smsPrice(index) : smsOncePrice);
	}

	/**
	 * Stores paid amounts in record 1 of a separate store: a short array length, one short per
	 * message, then allValue. Every value is cut to 16 bits by writeShort. On a new store a 2-byte
	 * placeholder is added first so that setRecord(1) has a record to replace, since record ids in
	 * a new store start at 1. Exceptions are dropped silently.
	 */
	private void saveSucessCount() {
		try {
			RecordStore re = RecordStore.openRecordStore("smsCount", true);
			if (re.getNumRecords() == 0) {
				byte valueBuf[] = new byte[2];
				re.addRecord(valueBuf, 0, valueBuf.length);
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream on = new DataOutputStream(out);
			
			on.writeShort(sucessValue.length);
			for (int i = 0, count = sucessValue.length; i < count; i++) {
				on.writeShort(sucessValue[i]);
			}
			on.writeShort(allValue);
			
			byte buf[] = out.toByteArray();
			
			re.setRecord(1, buf, 0, buf.length);
			re.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Replaces the array built by loadSms with the saved one, whose length comes from the record
	 * and can differ from msgCnt. If the store is empty it returns early and keeps the loadSms
	 * array. Exceptions are dropped silently.
	 */
	private void loadSucessCount() {
		try {
			RecordStore re = RecordStore.openRecordStore("smsCount", true);
			if (re.getNumRecords() == 0) {
				return;
			}
			byte valueBuf[] = re.getRecord(1);
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(
					valueBuf));

			sucessValue = new int[in.readShort()];
			
			for (int i = 0, count = sucessValue.length; i < count; i++) {
				sucessValue[i] = in.readShort();
			}
			allValue = in.readShort();
			
			re.closeRecordStore();
		} catch (Exception e) {
		}
	}

	/**
	 * Order matters. loadSms allocates sucessValue before loadSucessCount may replace it, and
	 * strings and images must be ready before any paint.
	 */
	public final void init() {
		StringManager strMgr = StringManager.getInstance();

		itemList = new char[ITEM_CNT][];
		// List labels 1 to 6 come from string ids 85 to 90 (i + 84), and label 0 from id 94.
		for (int i = 1; i < ITEM_CNT; i++) {
			itemList[i] = strMgr.getString((short) (i + 84));
		}

		itemList[0] = strMgr.getString((short) 94);

		okTxt = strMgr.getString((short) 27);
		retTxt = strMgr.getString((short) 28);

		font = FishFont.getInstance();

		buyOverTxt = strMgr.getString((short) 100);
		sendingTxt = strMgr.getString((short) 107);
		yesTxt = strMgr.getString((short) 1);
		noTxt = strMgr.getString((short) 2);
		confirmTxt = "是否发送".toCharArray();

		discardTxt = strMgr.getString((short) 109);
		sendTxt = strMgr.getString((short) 108);

		// Soft-key labels are stored as UTF-8 bytes. If decoding fails they stay null, and
		// drawButton then draws nothing for them.
		try {
			sendLeftTxt = new String(CostListener.sendLeftSoftKey, "UTF-8").toCharArray();
			sendRightTxt = new String(CostListener.sendRightSoftKey, "UTF-8").toCharArray();
			confirmLeftTxt = new String(CostListener.confirmLeftSoftKey, "UTF-8").toCharArray();
			confirmRightTxt = new String(CostListener.confirmRightSoftKey, "UTF-8").toCharArray();
		}
		catch (Exception e) {
		}

		loadImages();

		loadSms();

		loadRms();
		loadSucessCount();
	}

	private final void loadImages() {
		ImageManager imgMgr = ImageManager.getInstance();
		imgLace = imgMgr.getImage((short) 229);
		imgBar = imgMgr.getImage((short) 296);
		imgItemFont = imgMgr.getImage((short) 295);
		imgItemBack = imgMgr.getImage((short) 294);
		imgArrow = imgMgr.getImage((short) 293);
		imghuakuai = imgMgr.getImage((short) 291);
		imgFont = imgMgr.getImage((short) 297);
		imgMenuBtn = imgMgr.getImage((short) 292);
	}

	/**
	 * Decrypts the resource and parses a short message count, a short limit, then per message a
	 * UTF description, UTF number, UTF body, short count and short price, followed by a boolean
	 * and, if it is true, a second number, body, count and price. Data entries go into temporary
	 * arrays sized twice the message count and are trimmed to the number actually read. Any
	 * failure prints a trace and leaves the tables unset.
	 */
	private final void loadSms() {
		try {
			byte[] encryptData = Util.readFully("/sms.fs" );
			byte []data = Util.decryptDataWithMd5(encryptData);

			 ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
			 DataInputStream dataIn = new DataInputStream(byteIn);

			 msgCnt = dataIn.readShort();
			 moneyUpLimit = dataIn.readShort();

			 int tmpCnt = msgCnt << 1;

			// Sized for the worst case, where every message has a second entry.
			char numbers[][] = new char[tmpCnt][];
			char msgs[][] = new char[tmpCnt][];
			int counts[] = new int[tmpCnt];
			int prices[] = new int[tmpCnt];

			msgDescs = new char[msgCnt][];
			msgIdxs = new int[msgCnt];

			int idata = 0;
			for (int i = 0; i < msgCnt; i ++) {
				msgDescs[i] = (dataIn.readUTF()).toCharArray();
				System.out.println(new String(msgDescs[i]));
				
				numbers[idata] = (dataIn.readUTF()).toCharArray();

				msgs[idata] = (dataIn.readUTF()).toCharArray();

				counts[idata] = dataIn.readShort();
				prices[idata] = dataIn.readShort();

				// low 16 bits: data index; bit 16: a second entry follows
				msgIdxs[i] = (idata);
				// Example: three messages, with a second entry only on message 1, give msgIdxs {0,
				// 0x10001, 3} and four data entries.
				idata++;

				boolean hasSmsObj = dataIn.readBoolean();
				if (hasSmsObj) {
					numbers[idata] = (dataIn.readUTF()).toCharArray();
					msgs[idata] = (dataIn.readUTF()).toCharArray();

					counts[idata] = dataIn.readShort();
					prices[idata] = dataIn.readShort();

					msgIdxs[i] |= 1 << 16;
					idata++;
				}
			}

			// One running paid amount per message, replaced later by loadSucessCount when a saved
			// copy exists.
			sucessValue = new int[msgCnt];

			this.numbers = new char[idata][];
			System.arraycopy(numbers, 0, this.numbers, 0, idata);

			this.msgs = new char[idata][];
			System.arraycopy(msgs, 0, this.msgs, 0, idata);

			this.counts = new int[idata];
			System.arraycopy(counts, 0, this.counts, 0, idata);

			this.prices = new int[idata];
			System.arraycopy(prices, 0, this.prices, 0, idata);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the page keypad while the list owns the screen; keypadDraw is restored when the list
	 * closes with -7.
	 */
	public final void show() {
		GameContext.page.menuView.keypadDraw = false;
		showingList = true;
		itemIdx = 0;
	}

	/**
	 * Overlays are drawn in a fixed order, so later ones cover earlier ones: list, special box,
	 * detail or note, confirm box, and the sending indicator on top.
	 */
	public final void paint(Graphics g) {
		if (showingList) {
			drawList(g);
			
			if (GameContext.page.menuView.showPopMenu) {
				GameContext.page.menuView.drawPopMenu(g);
			}
		}

		if (showingSpecial) {
			drawSpecialBox(g);
		}

		if (showingDetail || showingNote) {
			drawItemDetail(g);
		}

		if (showingConfirmTxt) {
			drawConfirmBox(g);
		}

		if (sendingSms) {
			drawSending(g);
		}
	}

	/**
	 * Draws a filled, double-outlined box. One lace corner image is mirrored or rotated into each
	 * of the four corners. Horizontal colour bands then run between the corners along the top and
	 * bottom edges, at offsets 0 to 6, 9 and 10 from each edge.
	 */
	private final void drawLaceBox(Graphics g, int frameLeftX, int frameTopY, int frameWidth, int frameHeight) {
		int imgWidth = imgLace.getWidth();
		int imgHeight = imgLace.getHeight();

		g.setColor(0x4a7e34);
		g.fillRect(frameLeftX, frameTopY, frameWidth, frameHeight);
		g.setColor(0x434142);
		g.drawRect(frameLeftX - 1, frameTopY - 1, frameWidth + 2, frameHeight + 2);
		g.setColor(0xdcbc8d);
		g.drawRect(frameLeftX, frameTopY, frameWidth, frameHeight);

		g.drawImage(imgLace, frameLeftX, frameTopY, 0);

		Util.drawRegion(g, imgLace, 0, 0, imgWidth, imgHeight, Sprite.TRANS_MIRROR, frameLeftX
				+ frameWidth, frameTopY, Graphics.RIGHT | Graphics.TOP);

		Util.drawRegion(g, imgLace, 0, 0, imgWidth, imgHeight, Sprite.TRANS_MIRROR_ROT180, frameLeftX,
				frameTopY + frameHeight, Graphics.LEFT | Graphics.BOTTOM);

		Util.drawRegion(g, imgLace, 0, 0, imgWidth, imgHeight, Sprite.TRANS_ROT180, frameLeftX + frameWidth, frameTopY
				+ frameHeight, Graphics.RIGHT | Graphics.BOTTOM);
		int frameLeft = frameLeftX + imgWidth;
		int frameRight = frameLeftX + frameWidth - imgWidth;

		g.setColor(0x2f2519);
		g.drawLine(frameLeft, frameTopY, frameRight, frameTopY);
		g.drawLine(frameLeft, frameTopY + frameHeight - 1, frameRight, frameTopY + frameHeight - 1);

		g.setColor(0xd8a77c);
		g.drawLine(frameLeft, frameTopY + 1, frameRight, frameTopY + 1);
		g.drawLine(frameLeft, frameTopY + frameHeight - 2, frameRight, frameTopY + frameHeight - 2);

		g.setColor(0x834e2e);
		g.drawLine(frameLeft, frameTopY + 2, frameRight, frameTopY + 2);
		g.drawLine(frameLeft, frameTopY + frameHeight - 3, frameRight, frameTopY + frameHeight - 3);

		g.setColor(0x33241d);
		g.drawLine(frameLeft, frameTopY + 3, frameRight, frameTopY + 3);
		g.drawLine(frameLeft, frameTopY + frameHeight - 4, frameRight, frameTopY + frameHeight - 4);

		g.setColor(0x423022);
		g.drawLine(frameLeft, frameTopY + 4, frameRight, frameTopY + 4);
		g.drawLine(frameLeft, frameTopY + frameHeight - 5, frameRight, frameTopY + frameHeight - 5);

		g.setColor(0x74717c);
		g.drawLine(frameLeft, frameTopY + 5, frameRight, frameTopY + 5);
		g.drawLine(frameLeft, frameTopY + frameHeight - 6, frameRight, frameTopY + frameHeight - 6);

		g.drawLine(frameLeft, frameTopY + 6, frameRight, frameTopY + 6);
		g.drawLine(frameLeft, frameTopY + frameHeight - 7, frameRight, frameTopY + frameHeight - 7);

		g.setColor(0x804f2e);
		g.drawLine(frameLeft, frameTopY + 9, frameRight, frameTopY + 9);
		g.drawLine(frameLeft, frameTopY + frameHeight - 10, frameRight, frameTopY + frameHeight - 10);

		g.setColor(0x33251c);
		g.drawLine(frameLeft, frameTopY + 10, frameRight, frameTopY + 10);
		g.drawLine(frameLeft, frameTopY + frameHeight - 11, frameRight, frameTopY + frameHeight - 11);
	}

	/**
	 * The 360-wide box is centred and shows four rows 65 px apart from y 17. The label strip holds
	 * seven equal-height rows, and screen row r shows strip row startItemIdx + r; for example,
	 * start 2 and row 1 show label 3. The row under the pointer is drawn without its backing
	 * image. The thumb moves a third of the bar height per scroll step.
	 */
	private final void drawList(Graphics g) {
		final int BACK_X = (Page.SCREEN_WIDTH - 360) >> 1;
		drawLaceBox(g, BACK_X, 2, 360, Page.SCREEN_HEIGHT - 4);

		final int ITEM_BACK_X = BACK_X + 20;
		final int FONT_H = imgItemFont.getHeight() / 7;
		final int FONT_W = imgItemFont.getWidth();

		for (int itemBackIdx = 0; itemBackIdx < 4; itemBackIdx++) {
			if (pointerIndex != itemBackIdx)
				g.drawImage(imgItemBack, ITEM_BACK_X, itemBackIdx * 65 + 17, 0);
			int fontY = itemBackIdx * 65 + 17 + 10;
			Util.drawClipImage(g, imgItemFont, ITEM_BACK_X + 20, fontY, 0, FONT_H * (startItemIdx + itemBackIdx),
					FONT_W, FONT_H);
		}

		drawButtons(g);
		final int ARROW_X = BACK_X + 320;

		g.drawImage(imgArrow, ARROW_X, 15, 0);
		g.drawImage(imgBar, ARROW_X, 15 + imgArrow.getHeight() + 10, 0);
		int DOWN_ARROW_Y = 15 + imgArrow.getHeight() + 20 + imgBar.getHeight();
		Util.drawRegion(g, imgArrow, 0, 0, imgArrow.getWidth(), imgArrow.getHeight(), Sprite.TRANS_ROT180, ARROW_X,
				DOWN_ARROW_Y, 0);
		g.drawImage(imghuakuai, ARROW_X - 4, 15 + imgArrow.getHeight() + 10 + startItemIdx
				* (imgBar.getHeight() / 3), 0);
	}

	/**
	 * The two bottom-corner soft keys use rows 0 and 1 of the seven-row button font strip.
	 */
	private final void drawButtons(Graphics g) {
		final int TOP_Y = Page.SCREEN_HEIGHT - 20;

		g.drawImage(imgMenuBtn, 0, Page.SCREEN_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
		Util.drawClipImage(g, imgFont, 25, TOP_Y - 20 + 5, 0, 0, imgFont.getWidth(),
				imgFont.getHeight() / 7);

		g.drawImage(imgMenuBtn, Page.SCREEN_WIDTH - imgMenuBtn.getWidth(), Page.SCREEN_HEIGHT,
				Graphics.BOTTOM | Graphics.LEFT);
		Util.drawClipImage(g, imgFont, Page.SCREEN_WIDTH - imgMenuBtn.getWidth() + 13 + 13, TOP_Y - 20 + 5, 0,
				imgFont.getHeight() / 7, imgFont.getWidth(), imgFont.getHeight() / 7);
	}

	private final void drawBorderLace(Graphics g, int FRAME_LEFT_X, int FRAME_TOP_Y, int FRAME_WIDTH, int FRAME_HEIGHT) {

	}

	/**
	 * Both buttons sit 35 px above the frame's bottom edge, each inset 10 px from its side.
	 */
	private final void drawButtons(Graphics g, int FRAME_LEFT_X, int FRAME_TOP_Y, int FRAME_WIDTH, int FRAME_HEIGHT,
			char[] left, char[] right) {
		g.setColor(0xffffff);
		int BTN_Y = FRAME_TOP_Y + FRAME_HEIGHT - 35;
		drawButton(g, left, FRAME_LEFT_X + 10, BTN_Y);

		drawButton(g, right, FRAME_LEFT_X + FRAME_WIDTH - 10 - imgMenuBtn.getWidth(), BTN_Y);
	}

	/**
	 * Chooses the label row of the font strip by the first character of txt: 确 or 点 gives row 0, 返
	 * or 放 gives row 1, and 发 gives row 5. Any other text shows only the button background, and a
	 * null text draws nothing.
	 */
	private final void drawButton(Graphics g, char[] txt, int LEFT_X, int LEFT_Y) {
		if (txt != null) {
			g.drawImage(imgMenuBtn, LEFT_X, LEFT_Y + 20, Graphics.BOTTOM | Graphics.LEFT);
			char temp = txt[0];
			System.out.println("temp="+temp);
			if (temp == '确' || temp == '点') {
				Util.drawClipImage(g, imgFont, LEFT_X + 25, LEFT_Y - 20 + 5, 0, 0, imgFont.getWidth(),
						imgFont.getHeight() / 7);
			}
			if (temp == '返' || temp == '放') {
				Util.drawClipImage(g, imgFont, LEFT_X + 25, LEFT_Y - 20 + 5, 0, imgFont.getHeight() / 7, imgFont
						.getWidth(), imgFont.getHeight() / 7);
			}
			if (temp == '发') {
				Util.drawClipImage(g, imgFont, LEFT_X + 25, LEFT_Y - 20 + 5, 0, imgFont.getHeight() / 7 * 5, imgFont
						.getWidth(), imgFont.getHeight() / 7);
			}
		}
	}

	/**
	 * Full-width panel. Ten pixels of bands run across the top, the fill starts 10 px below the
	 * top, and matching bands are drawn from 9 px above the frame height downwards.
	 */
	private final void drawFrame(Graphics g, int FRAME_TOP_Y, int FRAME_HEIGHT) {
		final int FRAME_WIDTH = Page.SCREEN_WIDTH;

		int y = FRAME_TOP_Y;

		// 2 1a2344
		g.setColor(0x1a2344);
		g.fillRect(0, FRAME_TOP_Y, FRAME_WIDTH, 2);
		y += 2;

		// 1 f87851
		g.setColor(0xf87851);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// 5 914e3d
		g.setColor(0x914e3d);
		g.fillRect(0, y, FRAME_WIDTH, 5);
		y += 5;

		// 1 000000
		g.setColor(0x000000);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// 1 353e3d
		g.setColor(0x353e3d);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// content 596362
		g.setColor(0x596362);
		g.fillRect(0, y, Page.SCREEN_WIDTH, FRAME_HEIGHT - 10);

		y = FRAME_TOP_Y + FRAME_HEIGHT - 9;

		// 1 353e3d
		g.setColor(0x353e3d);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// 1 000000
		g.setColor(0x000000);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// 5 914e3d
		g.setColor(0x914e3d);
		g.fillRect(0, y, FRAME_WIDTH, 5);
		y += 5;

		// 1 f87851
		g.setColor(0xf87851);
		g.drawLine(0, y, FRAME_WIDTH, y);
		y++;

		// 2 1a2344
		g.setColor(0x1a2344);
		g.fillRect(0, y, FRAME_WIDTH, 2);
	}

	/**
	 * The note and the item detail scroll by offSetY lines of the small font. The key handlers
	 * keep offSetY below font.smsDis.
	 */
	private final void drawItemDetail(Graphics g) {
		drawFrame(g, 10, 300);

		final int TXT_WIDTH = Page.SCREEN_WIDTH - 20;
		if (showingNote) {
			g.setColor(0x6A5D57);
			font.drawCharsAlignLeftWithoutFont(g, note, 10, 30, 245, 30 - offSetY * FishFont.FONT_SMALL.getHeight(),
					TXT_WIDTH, 0xffcf31, 0x402301, true);

			drawButton(g, okTxt, Page.SCREEN_WIDTH - imgMenuBtn.getWidth() >> 1, 280);
		} else {
			// While a selection is shown, the detail text is drawn unscrolled, because offSetY is
			// then used to scroll the selected option's description instead.
			if (isSelect) {
				font.drawCharsAlignLeftWithoutFont(g, itemDetail, 15, 30, 245, 30, TXT_WIDTH, 0xffcf31, 0x402301, true);
			} else {
				font.drawCharsAlignLeftWithoutFont(g, itemDetail, 15, 30, 245, 30 - offSetY
						* FishFont.FONT_SMALL.getHeight(), TXT_WIDTH, 0xffcf31, 0x402301, true);
			}

			if (isSelect) {
				int y = 110;
				final int SELECT_X = Page.SCREEN_WIDTH - 150 >> 1;

				char[] selectTxt;
				int txtX, txtWidth;
				for (int i = 0, size = selectItems.length; i < size; i++) {
					selectTxt = selectItems[i];
					txtWidth = font.charsWidth(selectTxt);
					if (i == selectedIdx) {
						g.setColor(0xb37ce4);
						g.fillRect(SELECT_X - 5, y - 1, 160, 21);

						g.setColor(0x73e2f5);
					} else {
						g.setColor(0x403845);
					}

					txtX = Page.SCREEN_WIDTH - txtWidth >> 1;
					font.drawTextWithBorder(g, selectTxt, txtX, y, 0x6A5D57, 0xffFFFF);

					y += 23;
				}

				g.setColor(0xeabf59);
				g.fillRect(2, 142, Page.SCREEN_WIDTH - 4, selectHeight);

				font.drawCharsAlignLeftWithoutFont(g, selectDescs[selectedIdx], 10, 147, selectHeight - 10, 147 - offSetY
						* FishFont.FONT_SMALL.getHeight(), TXT_WIDTH, 0x6A5D57, 0xffFFFF, false);
			}

			// In version 2, only a return button is offered until the text has been scrolled to
			// its last line. Example: smsDis 4 with offSetY 1 shows return only; with offSetY 3
			// the send keys appear.
			if (GameContext.version == 2 && font.smsDis != 0 && (font.smsDis == 0 || offSetY < font.smsDis - 1)) {
				drawButtons(g, 0, 10, Page.SCREEN_WIDTH, 300, null, retTxt);
			} else {
				drawButtons(g, 0, 10, Page.SCREEN_WIDTH, 300, sendLeftTxt, sendRightTxt);
			}

			if (showSendConfirm) {
				drawSendConfirm(g);
			}
		}
	}

	/**
	 * Shows the message text from billing result 3 in a bordered box, with the confirm soft keys.
	 */
	private final void drawSpecialBox(Graphics g) {
		final int FRAME_WIDTH = Page.SCREEN_WIDTH + 0;

		g.setColor(0x000000);
		g.drawRect(0, 37, FRAME_WIDTH, 247);
		g.setColor(0x3e9302);
		g.drawRect(1, 38, FRAME_WIDTH - 2, 245);
		g.drawRect(2, 39, FRAME_WIDTH - 4, 243);
		g.setColor(0x242a2a);
		g.fillRect(3, 40, FRAME_WIDTH - 6, 241);

		g.setColor(0x91cb90);
		font.drawCharsAlignLeftWithoutFont(g, specialTxt, 5, 42, FRAME_WIDTH - 10);

		drawButtons(g, 0, 37, FRAME_WIDTH, 247, confirmLeftTxt, confirmRightTxt);
	}

	/**
	 * Shows the continue-sending text built in remindProcess. The same version-2 scroll rule as
	 * the detail view decides which buttons appear.
	 */
	private final void drawConfirmBox(Graphics g) {
		drawFrame(g, 37, 247);

		final int TXT_WIDTH = Page.SCREEN_WIDTH - 20;

		font.drawCharsAlignLeftWithoutFont(g, continueSendTxt, 15, 57, 192, 57 - offSetY
				* FishFont.FONT_SMALL.getHeight(), TXT_WIDTH, 0xffcf31, 0x402301, true);

		if (GameContext.version == 2 && font.smsDis != 0 && (font.smsDis == 0 || offSetY < font.smsDis - 1)) {
			drawButtons(g, 0, 37, Page.SCREEN_WIDTH, 247, null, retTxt);
		} else {
			drawButtons(g, 0, 37, Page.SCREEN_WIDTH, 247, sendLeftTxt, sendRightTxt);
		}
	}

	/**
	 * Animates the label by passing the character count length - 3 + sendingStep. sendingStep
	 * cycles 0, 1, 2, advancing once per paint, so for a 7-character label the count goes 4, 5, 6
	 * and then repeats.
	 */
	private final void drawSending(Graphics g) {
		if (sendingSms) {
			g.setColor(0xffffff);
			g.fillRect((Page.SCREEN_WIDTH - 100 >> 1) - 2, (Page.SCREEN_HEIGHT >> 1) - 2, 104, 20);

			g.setColor(0x3c2e27);
			g.fillRect(Page.SCREEN_WIDTH - 100 >> 1, Page.SCREEN_HEIGHT >> 1, 100 , 16);

			g.setColor(0xffffff);
			
			font.drawCharsAlignCenter(g, sendingTxt , 0  ,
					(sendingTxt.length -3 )+sendingStep , Page.SCREEN_WIDTH >> 1,
					Page.SCREEN_HEIGHT >> 1);
			sendingStep++;
			if (sendingStep >= 3) {
				sendingStep = 0;
			}
		}
	}

	/**
	 * Input is ignored while a message is being sent. Otherwise keys go to the topmost overlay, in
	 * the same priority that paint layers them.
	 */
	public final void keyPressed(int key) {
		if (!sendingSms) {
			if (showingConfirmTxt) {
				doConfirmBox(key);
			} else if (showingNote) {
				doNoteKey(key);
			} else if (showingDetail) {
				doDetailKey(key);
			} else if (showingSpecial) {
				doSpecialKey(key);
			} else if (showingList) {
				doListKey(key);
			}
		}
	}

	/**
	 * The right key (-7) declines further sending. The left key (-6) continues billing, except in
	 * version 2 while unread text remains below. The up and down keys scroll within 0 to smsDis -
	 * 1.
	 */
	private final void doConfirmBox(int keyCode) {
		switch (keyCode) {
		case NO_SMS:
			GameContext.cost.continueCost(false);
			break;
		case YES_SMS:
			if (GameContext.version == 2 && font.smsDis != 0 && offSetY < font.smsDis - 1) {
				break;
			} else {
				GameContext.cost.continueCost(true);
				sendingSms = true;
			}
			break;
		case -1:
		case Canvas.KEY_NUM2:

			if (font.smsDis != 0 && offSetY > 0) {
				offSetY--;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (font.smsDis != 0 && offSetY < font.smsDis - 1) {
				offSetY++;
			}
			break;
		}
	}

	/**
	 * The page dialog and pop menu get keys first. The right soft key closes the list and restores
	 * the keypad. Down and up wrap around the ITEM_CNT rows.
	 */
	private final void doListKey(int keyCode) {
		if (GameContext.page.dlg.isAvailable()) {
			GameContext.page.dlg.keyPressed(keyCode);
		} else if(GameContext.page.menuView.showPopMenu){
			GameContext.page.menuView.doPopMenuKey(keyCode);
		}else{
			switch (keyCode) {
			case -7:
				showingList = false;
				GameContext.page.menuView.keypadDraw = true;
				break;
			case -6:
			case -5:
			case Canvas.KEY_NUM5:
				doListFire();
				break;
			case Canvas.KEY_NUM8:
			case -2:
				if (itemIdx < ITEM_CNT - 1) {
					itemIdx++;
				} else {
					itemIdx = 0;
				}

				break;
			case Canvas.KEY_NUM2:
			case -1:
				if (itemIdx > 0) {
					itemIdx--;
				} else {
					itemIdx = ITEM_CNT - 1;
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Maps the list row to a request through LIST_REQUEST; for example, row 1 gives request 3. Row
	 * 0 opens the store instead. Rows 2, 3 and 4 are refused once their flag is owned, and row 6
	 * needs the actor's super attack to be unlocked.
	 */
	private final void doListFire() {
		GamePage page = GameContext.page;
		switch (itemIdx) {
		case 0:
			showStore();
			showingList = false;
			return;

		case 2:
			if (doubleExp) {
				GameContext.page.dlg.showMessageBox("已经购买了");
				return;
			}
			break;
		case 3:
			if (doubleMoney) {
				GameContext.page.dlg.showMessageBox("已经购买了");
				return;
			}
			break;
		case 4:
			if (needNotKey) {
				GameContext.page.dlg.showMessageBox("已经购买了");
				return;
			}
			break;
			
		case 6:
			if (!GameContext.actor.isHaveSuperAttack) {
				GameContext.page.dlg.showMessageBox("还未开启");
				return;
			}
			break;
		
		}

		doChargeRequest(LIST_REQUEST[itemIdx]);
	}

	/**
	 * Completes a tap started in doListPoint: the row is chosen on press and fired on release.
	 */
	public final void pointerReleased(int x, int y) {
		if (showingList) {
			doListPointReleased(x, y);
		}
	}

	/**
	 * Same priority as keyPressed, except that note and detail share one tap handler.
	 */
	public final void pointerPressed(int x, int y) {
		if (!sendingSms) {
			if (showingConfirmTxt) {
				doConfirmBoxPoint(x, y);
			} else if(showingNote || showingDetail) {
				doDetailPoint(x, y);
			}else if (showingSpecial) {
				doSpecialPoint(x, y);
			} else if (showingList) {
				doListPoint(x, y);
			}
		}
	}

	/** is process the confirm box point */
	public final void doConfirmBoxPoint(int x, int y) {

		// Tapping the buttons turns them into soft-key codes. Otherwise, hits on the scroll arrows
		// at x 217 are turned into up or down keys.
		final int BUTTON_Y = 234;
        final int BUTTON_LEFT_X = 7;
        final int BUTTON_RIGHT_X = Page.SCREEN_WIDTH - imgMenuBtn.getWidth();
        final int BUTTON_W = imgMenuBtn.getWidth();
        final int BUTTON_H = imgMenuBtn.getHeight();

        if (!doButtonPoint(x, y, BUTTON_LEFT_X, BUTTON_RIGHT_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
        	if (GameContext.point(x, y, 217, 60, 13, 19)) {
    			keyPressed(-1);
    		} else if (GameContext.point(x, y, 217, 214, 13, 19)) {
    			keyPressed(-2);
    		}
        }

	}

	/**
	 * Same button layout as the other dialogs, at y 228; a tap that misses every button does
	 * nothing.
	 */
	public final void doSpecialPoint(int x, int y) {
		final int BUTTON_Y = 228;
        final int BUTTON_LEFT_X = 7;
        final int BUTTON_RIGHT_X = Page.SCREEN_WIDTH - imgMenuBtn.getWidth();
        final int BUTTON_W = imgMenuBtn.getWidth();
        final int BUTTON_H = imgMenuBtn.getHeight();

        doButtonPoint(x, y, BUTTON_LEFT_X, BUTTON_RIGHT_X, BUTTON_Y, BUTTON_W, BUTTON_H);
	}

	/**
	 * While the send confirmation is up, only its buttons respond. Their y is worked out the same
	 * way as in drawSendConfirm, as the panel top plus 120 minus the button height, and the
	 * handler returns afterwards.
	 */
	public final void doDetailPoint(int x, int y) {
		final int BUTTON_Y = 270;
        final int BUTTON_LEFT_X = 7;
        final int BUTTON_RIGHT_X = Page.SCREEN_WIDTH - imgMenuBtn.getWidth();
        final int BUTTON_W = imgMenuBtn.getWidth();
        final int BUTTON_H = imgMenuBtn.getHeight();

        if (showSendConfirm) {
        	final int HEIGHT = 120;
        	final int BUTTON_W$ = imgMenuBtn.getWidth();
        	final int BUTTON_H$ = imgMenuBtn.getHeight();
            final int BUTTON_Y$ = ((Page.SCREEN_HEIGHT - HEIGHT) >> 1) - 60 + HEIGHT - BUTTON_H$;
            final int BUTTON_LEFT_X$ = 2;
            final int BUTTON_RIGHT_X$ = Page.SCREEN_WIDTH - imgMenuBtn.getWidth();
            doButtonPoint(x, y, BUTTON_LEFT_X$, BUTTON_RIGHT_X$, BUTTON_Y$, BUTTON_W$, BUTTON_H$);
            return;
        }
        
        if (!doButtonPoint(x, y, BUTTON_LEFT_X, BUTTON_RIGHT_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
        	// In selection mode, the side arrows page the description (-3 and -4), and the two
        	// option rows at y 108 and 124 select options 0 and 1 directly, resetting the scroll.
        	if (isSelect) {
        		if (GameContext.point(x, y, 0, 180, 20, 20)) {
					keyPressed(-3);
				} else if (GameContext.point(x, y, 220, 180, 20, 20)) {
					keyPressed(-4);
				} else if (GameContext.point(x, y, 40, 108, 160, 16)) {
					selectedIdx = 0;
					font.smsDis = 0;
					offSetY = 0;
					flashSelectSmsStr();
				} else if (GameContext.point(x, y, 40, 124, 160, 16)) {
					selectedIdx = 1;
					font.smsDis = 0;
					offSetY = 0;
					flashSelectSmsStr();
				}
        	} else {
        		if (GameContext.point(x, y, 217, 60, 13, 19)) {
					keyPressed(-1);
				} else if (GameContext.point(x, y, 217, 214, 13, 19)) {
					keyPressed(-2);
				}
        	}
        }
	}
	
	/**
	 * Turns a tap into the key a button stands for: left gives -6, right gives -7, and a centred
	 * button gives -5. Left is tested first, so it wins where regions overlap. It returns false on
	 * a miss so the caller can test other areas.
	 */
	public final boolean doButtonPoint(int x, int y, final int BUTTON_LEFT_X, final int BUTTON_RIGHT_X, final int BUTTON_Y, final int BUTTON_W, final int BUTTON_H) {
		boolean ret = true;
		if (GameContext.point(x, y, BUTTON_LEFT_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
			keyPressed(-6);
		} else if (GameContext.point(x, y, BUTTON_RIGHT_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
			keyPressed(-7);
		} else if (GameContext.point(x, y, (Page.SCREEN_WIDTH - BUTTON_W) >> 1, BUTTON_Y, BUTTON_W,
				BUTTON_H)) {
			keyPressed(-5);
		} else {
			ret = false;
		}
		return ret;
	}
	/**
	 * Screen row 0 to 3 under the pointer, or -1 when none. It is set on press and consumed on
	 * release.
	 */
	private int pointerIndex = -1;
	/**
	 * First visible list item, kept between 0 and 3 so that four rows cover all seven items.
	 */
	int startItemIdx = 0;
	/**
	 * Example: startItemIdx 2 with pointerIndex 1 selects item 3, which is then fired as key -5.
	 */
	private void doListPointReleased(int x,int y){
		if (pointerIndex != -1) {
			this.itemIdx = pointerIndex + this.startItemIdx;
			pointerIndex = -1;
			keyPressed(-5);
		}
	}
	public final void doListPoint(int x, int y) {
		if (GameContext.page.dlg.isAvailable()) {
			GameContext.page.dlg.pointerPressed(x, y);
		}else if(GameContext.page.menuView.showPopMenu){
			GameContext.page.menuView.doPopMenuPoint(x, y);
		} 
		else {
			int BUTTON_Y =  (Page.SCREEN_HEIGHT - imgMenuBtn.getHeight());
	        int BUTTON_LEFT_X = 0;
	        int BUTTON_RIGHT_X = Page.SCREEN_WIDTH - imgMenuBtn.getWidth();
	        int BUTTON_W = imgMenuBtn.getWidth();
	        int BUTTON_H = imgMenuBtn.getHeight(); 
	        if (!doButtonPoint(x, y, BUTTON_LEFT_X, BUTTON_RIGHT_X, BUTTON_Y, BUTTON_W, BUTTON_H)) {
				final int BACK_X = (Page.SCREEN_WIDTH - 360) >> 1;
				final int ARROW_X = BACK_X + 320;
				int DOWN_ARROW_Y = 15 + imgArrow.getHeight() + 20 + imgBar.getHeight();
				// The up-arrow hit area reaches further down as startItemIdx grows.
				if(GameContext.point(x, y, ARROW_X, 15,
						imgArrow.getWidth(), imgArrow.getHeight()
								+ startItemIdx * (imgBar.getHeight() / 4))) {
					if (startItemIdx > 0) {
						startItemIdx--;
					}
				}
				// The down-arrow hit area extends upward by (3 - startItemIdx) sevenths of the bar
				// height, so it shrinks as the list nears its end.
				if(GameContext.point(x, y, ARROW_X, DOWN_ARROW_Y
						- (3 - startItemIdx) * (imgBar.getHeight() / 7), 
						imgArrow.getWidth(), imgArrow.getHeight()
						+ (3 - startItemIdx) * (imgBar.getHeight() / 7))) {
					if (startItemIdx < 3) {
						startItemIdx++;
					}
				}
				final int ITEM_BACK_X = BACK_X + 20;
				this.pointerIndex = -1;
				for (int i = 0; i < 4; i++) {
					if(GameContext.point(x, y, ITEM_BACK_X, i*65 + 15, imgItemBack.getWidth(),
							imgItemBack.getHeight())){
						// Example: y 150 gives (150 - 15) / 65 = 2. The result is clamped to the
						// last visible row, 3.
						pointerIndex = (y - 15) / 65;
						if(pointerIndex >= 3){
							pointerIndex = 3;
						}
					}
				}
			}
		}
	}

	private Image imgFont;

	/**
	 * Maps each list row to a request id for doChargeRequest.
	 */
	int LIST_REQUEST[] = { 0, 3, 6, 7, 5, 1, 4 };

	Image imgLace;

	private Image imgItemBack;

	private Image imgItemFont;

	private Image imgBar;
	Image imghuakuai;
	Image imgArrow;

	private Image imgMenuBtn;

	/**
	 * In the special box the right key continues billing. In the detail and confirm boxes, YES_SMS
	 * is the left key (-6), so the same codes read in opposite ways.
	 */
	private static final int CONTINUE_SMS = -7;
	private static final int CANCEL_SMS = -6;

	int selectHeight = 110;
	/**
	 * Lines per page of a selection description. Example: a 20 px small font gives (110 - 10) / 20
	 * = 5.
	 */
	int selectChange = (selectHeight - 10) / FishFont.FONT_SMALL.getHeight();

	private static final int YES_SMS = -6;
	private static final int NO_SMS = -7;

	/**
	 * Set when billing continues. It blocks all input and shows the sending overlay until a
	 * billing callback clears it.
	 */
	boolean sendingSms;

	/**
	 * Fills all 32 store slots: nine fixed ids, then 401 to 423, which is 23 ids, in slots 9 to
	 * 31.
	 */
	public void showStore() {
		GamePage page = GameContext.page;
		page.menuView.isSuperStore = true;
		short[] items = new short[32];
		items[0] = 30;
		items[1] = 2;
		items[2] = 3;
		items[3] = 0;
		items[4] = 1;
		items[5] = 4;
		items[6] = 5;
		items[7] = 6;
		items[8] = 7;

		int idx = 9;

		for (int i = 401; i <= 423; i++) {
			items[idx++] = (short) i;
		}

		page.menuView.showStore(items);
	}

	/**
	 * Closing the note wakes the waiting script once, then drops it so it is not reminded twice.
	 */
	private final void doNoteKey(int keyCode) {
		switch (keyCode) {
		case -6:
		case -5:
		case Canvas.KEY_NUM5:
			showingNote = false;

			if (observer != null) {
				observer.remind(0, 0, null);
				observer = null;
			}

			break;
		}
	}

	/**
	 * Each new note starts at its top, with the scroll limit cleared.
	 */
	private final void showNote(char[] note) {
		this.note = note;
		showingNote = true;
		font.smsDis = 0;
		offSetY = 0;
	}

	/**
	 * The send confirmation takes keys first, then the selection box. Cancelling closes the
	 * detail; if it was a revival request (2), cancelling ends the game. Confirming opens the send
	 * confirmation, except in version 2 while unread text remains.
	 */
	private final void doDetailKey(int keyCode) {
		if (sendingSms) {
			return;
		}

		if (showSendConfirm) {
			switch (keyCode) {
			case NO_SMS:
				showSendConfirm = false;
				break;
			case YES_SMS:
				doDetailFireKey();
				showSendConfirm = false;
				break;
			}
			
			return;
		}
		
		if (isSelect) {
			if (doSelectKey(keyCode)) {
				return;
			}
		}
		
		switch (keyCode) {
		case NO_SMS:
			showingDetail = false;
			isSelect = false;
			selectItems = null;
			selectedIdx = 0;

			if (observer != null) {
				observer.remind(0, 0, null);
				observer = null;
			}

			if (requestId == 2) {
				GameContext.page.setGameOver(Actor.DIE_STR);
			}
			
			break;
		case YES_SMS:
			
			if (GameContext.version == 2 && font.smsDis != 0 && offSetY < font.smsDis - 1) {
				break;
			} else {
				showSendConfirm = true;
				font.smsDis = 0;
				offSetY = 0;
			}
			
			break;
		case -1:
		case Canvas.KEY_NUM2:
			
			if (font.smsDis != 0 && offSetY > 0) {
				offSetY--;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (font.smsDis != 0 && offSetY < font.smsDis - 1) {
				offSetY++;
			}
			break;
		}
	}

	/**
	 * A 120 px panel, centred and then raised 60 px, with the question 13 px below its top.
	 */
	private final void drawSendConfirm(Graphics g) {
		int txtWidth = font.charsWidth(confirmTxt);
		final int TOP_Y = ((Page.SCREEN_HEIGHT - 120) >> 1) - 60;
		drawFrame(g, TOP_Y, 120);

		g.setColor(0xffffff);
		final int TXT_X = Page.SCREEN_WIDTH - txtWidth >> 1;
		font.drawChars(g, confirmTxt, TXT_X, TOP_Y + 13);

		drawButtons(g, 0, TOP_Y, Page.SCREEN_WIDTH, 120, sendTxt, discardTxt);
	}

	/**
	 * Every request id from 0 to 7 goes to startSend; any other id is ignored.
	 */
	private final void doDetailFireKey() {
		switch (requestId) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			startSend();
			break;
		}
	}

	/** returns true when the key was handled by the selection box */
	private final boolean doSelectKey(int keyCode) {
		// Left and right page the description by selectChange lines; stepping left below 0 snaps
		// to 0 (for example, offSetY 3 with selectChange 5 becomes 0). Up and down change the
		// option and reset the scroll. Other keys return false so that doDetailKey handles them.
		boolean handled = true;
		switch (keyCode) {
		case -4:
		case Canvas.KEY_NUM6:
			if (font.smsDis != 0 && offSetY < font.smsDis - 1) {
				offSetY += selectChange;
			}
			break;
		case -3:
		case Canvas.KEY_NUM4:
			if (font.smsDis != 0 && offSetY - selectChange >= 0) {
				offSetY -= selectChange;
			} else if (font.smsDis != 0) {
				offSetY = 0;
			}
			break;
		case -2:
		case Canvas.KEY_NUM8:
			if (selectedIdx < selectItems.length - 1) {
				selectedIdx++;
				font.smsDis = 0;
				offSetY = 0;
				flashSelectSmsStr();
			}
			break;
		case -1:
		case Canvas.KEY_NUM2:
			if (selectedIdx > 0) {
				selectedIdx--;
				font.smsDis = 0;
				offSetY = 0;
				flashSelectSmsStr();
			}
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	private final void flashSelectSmsStr() {
	}

	final int LIST_CNT = 7;
	boolean showingList;
	boolean showingNote;
	char[] note;
	/**
	 * One description per message. The tables below hold one entry per data entry and are reached
	 * through the low 16 bits of msgIdxs.
	 */
	char[][] msgDescs;
	int msgCnt;
	char[][] msgs;
	char[][] numbers;

	int prices[];

	int counts[];
	/**
	 * Running paid amount per message, wrapped by addSucessValue and saved by saveSucessCount.
	 */
	int[] sucessValue;
	boolean showingDetail;
	int requestId;
	boolean showingSpecial;
	char[] specialTxt;
	char[] confirmTxt;
	boolean showSendConfirm;
	char[] sendTxt;
	char[] discardTxt;
	int msgIdx;
	boolean showingConfirmTxt;
	char[] continueSendTxt;
	char[] sendingTxt;

	char[] noTxt;
	char[] yesTxt;

	char[] buyOverTxt;
	char[] retTxt;
	char[] okTxt;
	FishFont font;
	int[] msgIdxs;

	/**
	 * Stored by changeSmsData. showItem and remindProcess read it right after flashSmsData, so it
	 * must be set by the time that call returns.
	 */
	private String smsStr;
	
	char[][] itemList;
	int itemIdx;
	int listClrIdx;
	int smsCount;
	int scrollTextOffsetY;

	/**
	 * Number of list rows. It bounds itemList and the wrap-around in doListKey.
	 */
	int ITEM_CNT = 7;

	final String RMS_NAME = "fishflyarpg5";
	/**
	 * -1 means no flag record is known yet, so saveRms adds one.
	 */
	int rmsId = -1;

	int sendingStep = 0;

	/**
	 * Builds the detail text for a message, then either sends at once (versions 21 and 6) or opens
	 * the detail view with its scroll reset.
	 */
	public final void showItem(int msgIdx) {
		smsCount = 0;
		this.msgIdx = msgIdx;
		if (!isSelect) {
			StringBuffer buf = new StringBuffer();
			buf.append(msgDescs[msgIdx]);
			GameContext.cost.flashSmsData(buf, msgIdx, smsPrice(msgIdx)
					* smsCount(msgIdx), sucessValue[msgIdx], prices[msgIdx]);
			itemDetail = smsStr.toCharArray();
		} else {
			itemDetail = msgDescs[msgIdx];
			flashSelectSmsStr();
		}
		
		if (GameContext.version == 21 || GameContext.version == 6) {
			startSend();
		} else {
			showingDetail = true;
			font.smsDis = 0;
			offSetY = 0;
		}

	}

	/**
	 * Only version 48 sends anything here. The prompt joins the description with the price of the
	 * message's first data entry, and the body comes from that same entry.
	 */
	private void startSend() {
		if (GameContext.version == 48) {

			StringBuffer buf = new StringBuffer();
			buf.append(msgDescs[msgIdx]);
			buf.append("点击确定将会发送一条");
			buf.append(smsPrice(msgIdx));
			buf.append("元短信,不含信息费。");

			GameContext.netWork.egameShare
					.send(getSmsMessage(msgIdx), buf.toString());
		}
	}

	/**
	 * Reached only from remindResult on success, so the reward is applied only after billing
	 * reports result 0.
	 */
	private final void doSendOk() {
		doSmsCommand();
	}

	/**
	 * Masking drops the second-entry flag in bit 16; for example, 0x10001 gives data entry 1.
	 */
	private int smsPrice(int msgIdx) {
		int dataIdx = msgIdxs[msgIdx] & 0xffff;
		return prices[dataIdx];
	}

	private int smsCount(int msgIdx) {
		int dataIdx = msgIdxs[msgIdx] & 0xffff;
		return counts[dataIdx];
	}

	private String getSmsNumber(int msgIdx) {
		int dataIdx = msgIdxs[msgIdx] & 0xffff;
		return new StringBuffer("sms://").append(numbers[dataIdx]).toString();
	}

	private String getSmsMessage(int msgIdx) {
		int dataIdx = msgIdxs[msgIdx] & 0xffff;
		return new String(msgs[dataIdx]);
	}

	int selectedIdx = 0;
	char[][] selectItems;

	char[][] selectDescs;
	boolean isSelect;
	int offSetY;
	char[] itemDetail;
	char[] sendLeftTxt;
	char[] sendRightTxt;
	char[] confirmLeftTxt;
	char[] confirmRightTxt;

	/**
	 * Replaces the detail with the failure note from string 102 and stops the sending overlay.
	 */
	public final void doSendFail() {
		sendingSms = false;
		showingDetail = false;

		char[] sendFail = StringManager.getInstance().getString((short) 102);
		showNote(sendFail);
	}

	/**
	 * True while any overlay that takes input is open.
	 */
	public boolean isShowing() {
		return showingList || showingDetail || showingNote
				|| showingConfirmTxt || showingSpecial;
	}

	/**
	 * Stored by changeSmsData.
	 */
	private int addSmsCount;

	int allValue;

	private int smsOncePrice;

	/**
	 * Partial billing progress. It records and saves the amount paid, rebuilds the text with the
	 * new total, then swaps the detail or special box for the continue-sending confirmation with
	 * its scroll reset.
	 */
	@Override
	public void remindProcess(int process, int total, int businessId) {
		addSucessValue(msgIdx);
		saveSucessCount();

		StringBuffer buf = new StringBuffer();
		buf.append(msgDescs[msgIdx]);
		GameContext.cost.flashSmsData(buf, msgIdx, smsPrice(msgIdx)
				* smsCount(msgIdx), sucessValue[msgIdx], prices[msgIdx]);
		continueSendTxt = smsStr.toCharArray();
		
		sendingSms = false;
		showingDetail = false;
		showingSpecial = false;
		showingConfirmTxt = true;
		
		font.smsDis = 0;
		offSetY = 0;
	}

	/**
	 * Result 0 applies the reward and saves both stores before showing success. Results 1, 2 and 4
	 * are failures: a failed revival ends the game, a failed full-story request only wakes the
	 * script, and any other request shows the failure note. Result 3 shows msg in the special box.
	 */
	@Override
	public void remindResult(int result, String msg) {
		System.out.println("remindResult:" + result + ":" + msg);
		switch (result) {
		case 0:
			sendingSms = false;
			showingConfirmTxt = false;
			showingDetail = false;
			showingSpecial = false;
			doSendOk();

			saveRms();
			saveSucessCount();
			char[] sendSuc = StringManager.getInstance().getString((short) 101);
			showNote(sendSuc);
			break;

		case 1:
		case 2:
		case 4:
			if (requestId == 2) {
				showingList = false;
				showingDetail = false;
				showingNote = false;
				showingConfirmTxt = false;
				showingSpecial = false;
				GameContext.page.setGameOver("短信发送失败，请检查您的手机是否禁止了应用程序发送短信功能；您的手机卡是否有足够的余额。"
						+ Actor.DIE_STR);
			} else if (requestId == 0) {
				sendingSms = false;
				showingConfirmTxt = false;
				showingDetail = false;
				showingSpecial = false;
				if (observer != null) {
					observer.remind(0, 0, null);
				}
			} else {
				sendingSms = false;
				showingConfirmTxt = false;
				showingDetail = false;
				showingSpecial = false;
				doSendFail();
			}
			

			break;
			
		case 3:
			sendingSms = false;
			showingConfirmTxt = false;
			showingDetail = false;
			showingSpecial = true;
			specialTxt = msg.toCharArray();
			
			font.smsDis = 0;
			offSetY = 0;
			break;
		}
	}

	/**
	 * Billing service callback. It stores the text and once price that showItem, remindProcess and
	 * addSucessValue read next.
	 */
	@Override
	public void changeSmsData(int addSmsCount, String smsStr, int smsOncePrice) {
		this.addSmsCount = addSmsCount;
		this.smsStr = smsStr;
		this.smsOncePrice = smsOncePrice;
	}
}
