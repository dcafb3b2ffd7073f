/* Stand-in for the channel SDK's listener of the same name. */
package com.lion.ccsdk;

public interface SdkLoginListener {

	void onLoginSuccess(SdkUser user);

	void onLoginFail(String message);

	void onLoginCancel();
}
