package com.obvadex.union.api;

/**
 * The game's pay result listener.
 */
public interface OnPayListener {

	void onPaySuccess();

	/**
	 * Called through notifyPayFailed, and only if the listener is set.
	 */
	void onPayFailed(String msg);

	void onPayCancel();
}
