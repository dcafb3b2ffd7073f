/*
 * Builds and wires the channel plug-ins. The Application plug-in gets the base context first. On
 * create, it receives the "sdkParams" string read from the manifest meta-data, then its own create
 * call. After that, the SDK plug-in is built, given the same params and told of the application,
 * and the splash plug-in is created last. The SDK plug-in lives in a static field that activities
 * and the test read, so it exists only once onCreate has run.
 */
package com.obvadex.union.example;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.obvadex.union.impl.EGameChongChongApplicationPlugin;
import com.obvadex.union.impl.EGameChongChongSDKPlugin;
import com.obvadex.union.impl.EGameChongChongSplashPlugin;
import com.obvadex.union.link.AbsSdkPlugin;

/**
 * Example host: creates the three plug-ins, hands them the manifest's meta-data "sdkParams" and
 * forwards its lifecycle. The game calls getSdkPlugin().
 */
public class ExampleApplication extends Application {

	/**
	 * Static so activities can reach it through getSdkPlugin; null until onCreate runs.
	 */
	private static AbsSdkPlugin sdkPlugin;
	/**
	 * Built with the Application object because attachBaseContext, which runs before onCreate,
	 * already calls it.
	 */
	private final EGameChongChongApplicationPlugin applicationPlugin = new EGameChongChongApplicationPlugin();
	private EGameChongChongSplashPlugin splashPlugin;

	public static AbsSdkPlugin getSdkPlugin() {
		return sdkPlugin;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		applicationPlugin.onProxyAttachBaseContext(base);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		String sdkParams;
		try {
			// A manifest without a "sdkParams" entry gives null here, and that null is passed on
			// to both plug-ins unchanged.
			sdkParams = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString("sdkParams");
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package is looked up, so failure is not expected; the checked
			// exception is rethrown unchecked and stops startup.
			throw new IllegalStateException(e);
		}
		// The params are handed over before onProxyCreate, so the Application plug-in has them
		// when it is created.
		applicationPlugin.onApplicationPluginCreate(sdkParams);
		applicationPlugin.onProxyCreate();
		sdkPlugin = new EGameChongChongSDKPlugin(this);
		// setSDKParams precedes onApplicationCreate; the test changes the params and calls
		// onApplicationCreate again to switch the login background off, so that call reads them.
		sdkPlugin.setSDKParams(sdkParams);
		sdkPlugin.onApplicationCreate(this);
		splashPlugin = new EGameChongChongSplashPlugin(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applicationPlugin.onProxyConfigurationChanged(newConfig);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		applicationPlugin.onTerminate();
	}
}
