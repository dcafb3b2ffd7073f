/* Stand-in for the channel SDK's listener of the same name. */
package com.lion.ccsdk;

public interface SdkExitAppListener {

	void onExitApp();
}
