package com.obvadex.union.link;

import android.content.Context;
import android.content.res.Configuration;

/**
 * A channel's Application plug-in: the host hands it the SDK params and its lifecycle calls.
 */
public interface ISdkApplication {

	/**
	 * The example host calls this in its onCreate, after attachBaseContext and before
	 * onProxyCreate.
	 */
	void onApplicationPluginCreate(String sdkParams);

	void onProxyAttachBaseContext(Context base);

	void onProxyCreate();

	void onProxyConfigurationChanged(Configuration newConfig);

	void onTerminate();
}
