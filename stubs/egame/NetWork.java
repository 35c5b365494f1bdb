package egame;

import cost.Cost;

/**
 * STAND-IN for outside code: the eGame network object of the SDK, which this build does not have.
 */
public class NetWork {
	public EgameShare egameShare;

	public NetWork(Cost cost) {
		egameShare = new EgameShare(cost);
	}
}
