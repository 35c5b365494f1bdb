package cost;

/**
 * STAND-IN for outside code: the carrier's SMS billing SDK, which this build does not have. It
 * charges nothing and answers every request "not paid": remindResult with a failure code. The
 * answer comes a moment later on its own thread, holding the lock the game holds while it runs,
 * so it never lands inside the asking call (the game sets its sending state after that call).
 * It never reports a payment and never calls remindProcess.
 */
public class Cost implements Runnable {
	/** The failure code of every answer. */
	static final int NOT_PAID = 1;

	CostListener lsnr;
	/** Held by the game while it updates, paints and takes input. */
	Object lock;

	public Cost(CostListener lsnr, Object lock) {
		this.lsnr = lsnr;
		this.lock = lock;
	}

	/**
	 * Starts a request. The game's own flow sends nothing for it, so the answer comes from here.
	 */
	public void initSmsData() {
		new Thread(this).start();
	}

	/**
	 * Hands the description of the purchase back as its text, at once.
	 */
	public void flashSmsData(StringBuffer desc, int msgIdx, int totalPrice, int paid, int price) {
		lsnr.changeSmsData(0, desc.toString(), 0);
	}

	public void continueCost(boolean send) {
		new Thread(this).start();
	}

	public void giveUpCost() {
		new Thread(this).start();
	}

	/** Delivers the answer a moment later. */
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
		}
		synchronized (lock) {
			lsnr.remindResult(NOT_PAID, "未付费");
		}
	}
}
