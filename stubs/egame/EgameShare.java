package egame;

import cost.Cost;

/**
 * STAND-IN for outside code: the eGame share object of the SDK, which this build does not have.
 * It sends nothing: the billing stand-in answers the request "not paid".
 */
public class EgameShare {
	Cost cost;

	EgameShare(Cost cost) {
		this.cost = cost;
	}

	public void send(String smsText, String prompt) {
		cost.continueCost(true);
	}
}
