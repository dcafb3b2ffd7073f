/*
 * Android Application that passes proxy lifecycle callbacks from the host framework to the base
 * Application and then to the CCPaySdk singleton. In attach, create and configuration-change,
 * super runs first so the context exists before the SDK receives it. onTerminate calls only the
 * SDK.
 */
package com.obvadex.union.impl;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.obvadex.union.link.ISdkApplication;
import com.lion.ccpay.sdk.CCPaySdk;

public class EGameChongChongApplicationPlugin extends Application implements ISdkApplication {

	/**
	 * Receives the SDK parameter string but does nothing with it.
	 */
	@Override
	public void onApplicationPluginCreate(String sdkParams) {
	}

	@Override
	public void onProxyAttachBaseContext(Context base) {
		super.attachBaseContext(base);

		CCPaySdk.getInstance().attachBaseContext(this, base);
	}

	@Override
	public void onProxyCreate() {
		super.onCreate();

		CCPaySdk.getInstance().onCreate(this);

	}

	@Override
	public void onProxyConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		CCPaySdk.getInstance().onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onTerminate() {
		CCPaySdk.getInstance().onTerminate();
	}
}
