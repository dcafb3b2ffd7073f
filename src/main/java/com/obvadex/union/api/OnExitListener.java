package com.obvadex.union.api;

/**
 * Told when the channel SDK has confirmed that the game exits.
 */
public interface OnExitListener {

	/**
	 * The test passes null for this listener to exit and expects no exception.
	 */
	void onSdkExit();
}
