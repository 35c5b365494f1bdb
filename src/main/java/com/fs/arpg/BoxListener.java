package com.fs.arpg;

/**
 * Told when a dialog's button box is answered: OK or return.
 */
public interface BoxListener {
	/**
	 * Called after the dialog has closed, so it may show another box.
	 */
	void doOkButtonFire();

	void doReturnButtonFire();

	/** The script waiting on the box, if any. */
	ScriptEngine getScript();
}
