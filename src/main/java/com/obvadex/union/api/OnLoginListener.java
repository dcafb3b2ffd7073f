package com.obvadex.union.api;

/**
 * The game's login result listener.
 */
public interface OnLoginListener {

	/**
	 * AbsSdkPlugin calls these only if a listener has been set.
	 */
	void onLoginSuccess(UserInfo userInfo);

	void onLoginFailed(String msg);
}
