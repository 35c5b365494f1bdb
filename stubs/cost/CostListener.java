package cost;

/**
 * STAND-IN for outside code: the listener interface of the carrier's SMS billing SDK, which this
 * build does not have. The game's Sms implements it. The soft-key labels are UTF-8 text (a
 * constant initializer cannot call getBytes), and none is empty: Sms picks a button's label image
 * by the first character.
 */
public interface CostListener {
	/** 确定 */
	byte[] sendLeftSoftKey = { (byte) 0xE7, (byte) 0xA1, (byte) 0xAE, (byte) 0xE5, (byte) 0xAE, (byte) 0x9A };
	/** 返回 */
	byte[] sendRightSoftKey = { (byte) 0xE8, (byte) 0xBF, (byte) 0x94, (byte) 0xE5, (byte) 0x9B, (byte) 0x9E };
	/** 放弃 */
	byte[] confirmLeftSoftKey = { (byte) 0xE6, (byte) 0x94, (byte) 0xBE, (byte) 0xE5, (byte) 0xBC, (byte) 0x83 };
	/** 确定 */
	byte[] confirmRightSoftKey = { (byte) 0xE7, (byte) 0xA1, (byte) 0xAE, (byte) 0xE5, (byte) 0xAE, (byte) 0x9A };

	/** One part of a payment of several messages went through. */
	void remindProcess(int process, int total, int businessId);

	/** The request ended: 0 paid; 1, 2 or 4 not paid; 3 shows msg and asks whether to go on. */
	void remindResult(int result, String msg);

	/** The text of the purchase, built by Cost.flashSmsData. */
	void changeSmsData(int addSmsCount, String smsStr, int smsOncePrice);
}
