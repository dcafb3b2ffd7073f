/*
 * Plain stand-in for the channel's SDK, which no registry serves: it keeps what it is handed; login
 * waits for a run to call the kept listener; pay answers payResultCode, 201 (unpaid) unless a test
 * sets it; exitApp confirms at once.
 */
package com.lion.ccpay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;

import java.util.ArrayList;
import java.util.List;

public class CCPaySdk {

	private static CCPaySdk instance = new CCPaySdk();

	public final List<String> calls = new ArrayList<String>();
	public PlayUserInfo lastPlayUserInfo;
	public SdkLoginListener loginListener;
	public boolean loginFlag;
	public SdkLogoutListener logoutListener;
	public String[] lastPay;
	public int payResultCode = 201;

	public static CCPaySdk getInstance() {
		return instance;
	}

	public static void reset() {
		instance = new CCPaySdk();
	}

	public void attachBaseContext(Application application, Context base) {
		calls.add("attachBaseContext");
	}

	public void onCreate(Application application) {
		calls.add("onCreate(Application)");
	}

	public void onConfigurationChanged(Application application, Configuration newConfig) {
		calls.add("onConfigurationChanged");
	}

	public void onTerminate() {
		calls.add("onTerminate");
	}

	public void init(Activity activity) {
		calls.add("init");
	}

	public void onCreate(Activity activity) {
		calls.add("onCreate");
	}

	public void onRestart(Activity activity) {
		calls.add("onRestart");
	}

	public void onStart(Activity activity) {
		calls.add("onStart");
	}

	public void onResume(Activity activity) {
		calls.add("onResume");
	}

	public void onPause(Activity activity) {
		calls.add("onPause");
	}

	public void onStop(Activity activity) {
		calls.add("onStop");
	}

	public void onDestroy(Activity activity) {
		calls.add("onDestroy");
	}

	public void handleIntent(Activity activity, Intent intent) {
		calls.add("handleIntent");
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult");
	}

	public boolean isLogin() {
		return false;
	}

	public void login(Activity activity, boolean flag, SdkLoginListener listener) {
		calls.add("login");
		loginFlag = flag;
		loginListener = listener;
	}

	public void setOnLoginOutListener(SdkLogoutListener listener) {
		logoutListener = listener;
	}

	public void logout(Activity activity) {
		calls.add("logout");
	}

	public void showFloating(Activity activity) {
		calls.add("showFloating");
	}

	public void submitExtraData(PlayUserInfo info) {
		calls.add("submitExtraData");
		lastPlayUserInfo = info;
	}

	public void pay4OLGame(Activity activity, String orderId, String productId, String productName, String money,
			String ext, PlayUserInfo info, SdkPayListener listener) {
		calls.add("pay4OLGame");
		lastPay = new String[] { orderId, productId, productName, money, ext };
		lastPlayUserInfo = info;
		listener.onPayResult(payResultCode, "", orderId);
	}

	public void exitApp(Activity activity, boolean showDialog, SdkExitAppListener listener) {
		calls.add("exitApp");
		listener.onExitApp();
	}

	public void killApp(Activity activity) {
		calls.add("killApp");
	}
}
