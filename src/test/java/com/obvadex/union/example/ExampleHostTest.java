/*
 * Robolectric tests that drive the example application and activity against the recording CCPaySdk
 * and a loopback token-check server. They check how the plug-in forwards lifecycle calls, logs in
 * and out, reports roles, pays and exits. Before each test, setUp starts a server on a free port,
 * points the plug-in's verifyUrl at it and registers the test itself as login and pay listener, so
 * results collect in heard and user. tearDown stops the server and replaces the SDK singleton so
 * recorded calls do not carry into the next test. Some results arrive later, so waitUntil polls
 * while idling the main looper.
 */
package com.obvadex.union.example;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.Button;

import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.SdkUser;
import com.obvadex.union.api.*;
import com.obvadex.union.impl.LoginBgDialog;
import com.obvadex.union.link.AbsSdkPlugin;
import com.obvadex.union.server.TokenVerifyServer;
import com.sun.net.httpserver.HttpServer;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.*;

/** The jobs, run from the example host of the manifest with the SDK and token-check stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostTest implements OnLoginListener, OnPayListener {

	/**
	 * Copy-on-write list, and user is volatile, so values that callbacks write on other threads
	 * are seen by the polling test thread.
	 */
	private final List<String> heard = new CopyOnWriteArrayList<String>();
	private volatile UserInfo user;
	private final AbsSdkPlugin plugin = ExampleApplication.getSdkPlugin();
	/**
	 * reset runs only in tearDown, so during a test this is the object getInstance returns.
	 */
	private final CCPaySdk sdk = CCPaySdk.getInstance();
	/**
	 * Built but not yet created; each test decides how far to drive the lifecycle.
	 */
	private final ActivityController<ExampleActivity> controller = Robolectric.buildActivity(ExampleActivity.class);
	private HttpServer server;

	@Override
	public void onLoginSuccess(UserInfo userInfo) {
		user = userInfo;
	}

	@Override
	public void onLoginFailed(String msg) {
		heard.add(msg);
	}

	@Override
	public void onPaySuccess() {
		heard.add("success");
	}

	@Override
	public void onPayFailed(String msg) {
		heard.add(msg);
	}

	@Override
	public void onPayCancel() {
		heard.add("cancel");
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port, which is read back for the verify URL.
		server = TokenVerifyServer.start(0);
		// Replaces the params after the application's onCreate has used the manifest ones, so only
		// later reads such as tokenVerify see this URL.
		plugin.setSDKParams("{\"verifyUrl\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/verify\"}");
		plugin.setOnLoginListener(this);
		plugin.setOnPayListener(this);
	}

	@After
	public void tearDown() {
		server.stop(0);
		CCPaySdk.reset();
	}

	private void waitUntil(BooleanSupplier done) throws InterruptedException {
		// At most 500 rounds of 10 ms, about five seconds, idling the main looper each round so
		// posted work gets to run.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked once more so that a timeout fails instead of passing silently.
		assertTrue(done.getAsBoolean());
	}

	private List<String> callsFrom(String first) {
		// Recorded SDK calls from the first occurrence of the given name to the end; a name never
		// recorded gives index -1, and subList throws.
		return sdk.calls.subList(sdk.calls.indexOf(first), sdk.calls.size());
	}

	private static int backgroundOf(Dialog dialog) {
		// Resource id that Robolectric records for the drawable behind the dialog window's
		// background.
		return shadowOf(shadowOf(dialog.getWindow()).getBackgroundDrawable()).getCreatedFromResId();
	}

	private void pay(String serverPayData) {
		plugin.pay(controller.get(), new PayInfo(serverPayData));
	}

	@Test
	public void lifecycleReachesSdkAndActivitiesAreTracked() {
		// Drives the rest of the Application callbacks by hand; the expected list shows each
		// reaching the SDK once, in order.
		RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
		RuntimeEnvironment.getApplication().onTerminate();
		assertEquals(Arrays.asList("attachBaseContext", "onCreate(Application)", "onConfigurationChanged", "onTerminate"),
				callsFrom("attachBaseContext"));

		// setup runs create, start, postCreate, resume and visible.
		controller.setup();
		assertSame(controller.get(), plugin.getCurrentActivity());
		controller.get().onActivityResult(1, 2, null);
		controller.newIntent(new Intent()).pause().stop().restart().destroy();
		// Activity creation is expected to bring init, onCreate and login in that order, and
		// newIntent is expected to show up as handleIntent.
		assertEquals(Arrays.asList("init", "onCreate", "login", "onStart", "onResume", "onActivityResult", "handleIntent",
				"onPause", "onStop", "onRestart", "onStart", "onDestroy"), callsFrom("init"));
		// destroy removed the only tracked activity.
		assertNull(plugin.getCurrentActivity());
	}

	@Test
	public void loginVerifiesTokenAndClosesBackground() throws Exception {
		// This login comes on top of the one ExampleActivity.onCreate makes, yet init is still
		// expected only once.
		plugin.login(controller.setup().get());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Default qualifiers are portrait, so the portrait logo is expected.
		assertEquals(AbsSdkPlugin.getResId("eg_game_logo_port", "drawable", dialog.getContext()), backgroundOf(dialog));
		assertTrue(sdk.loginFlag);
		assertEquals(1, Collections.frequency(sdk.calls, "init"));

		// Fires the success callback the plug-in handed to the SDK.
		sdk.loginListener.onLoginSuccess(new SdkUser("u1", "t1"));
		// Success counts as complete only once the game has the user, the background dialog has
		// closed and the floating button was requested.
		waitUntil(() -> user != null && !dialog.isShowing() && sdk.calls.contains("showFloating"));
		assertEquals("EGameChongChongSDKPlugin_u1", user.getUserId());
		// The id is the createUniqueKey form of the uid; the token is only required to be
		// non-empty.
		assertFalse(user.getToken().isEmpty());
		assertSame(user, plugin.getCurrentUser());
	}

	@Test
	public void loginFailuresAreReportedAndLoginReopens() throws Exception {
		controller.setup();
		// An empty token makes the server answer code 1, so tokenVerify returns null and the game
		// is expected to get a failure text.
		sdk.loginListener.onLoginSuccess(new SdkUser("u1", ""));
		waitUntil(() -> heard.contains("登录失败.."));
		sdk.loginListener.onLoginFail("denied");
		// Asserted without waiting: the SDK's message is expected after the failure prefix at
		// once.
		assertTrue(heard.contains("登录失败.denied"));
		sdk.loginListener.onLoginCancel();
		// Cancel is expected to reopen login: one call from activity creation plus this one.
		assertEquals(2, Collections.frequency(sdk.calls, "login"));

		// With the server stopped, the verify request fails; the game should get the bare failure
		// prefix and login should open a third time.
		server.stop(0);
		sdk.loginListener.onLoginSuccess(new SdkUser("u1", "t1"));
		waitUntil(() -> heard.contains("登录失败.") && Collections.frequency(sdk.calls, "login") == 3);
		assertNull(user);
	}

	@Test
	public void sdkLogoutRestartsGameAndLogoutClearsUser() throws Exception {
		controller.setup();
		sdk.logoutListener.onLoginOut();
		// Runs posted main-thread work before the toast and the started activity are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("账号已注销，将重启游戏", ShadowToast.getTextOfLatestToast());
		assertEquals(ExampleActivity.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		plugin.login(controller.get());
		// Before any user is logged in, login is expected to pass false to the SDK, and true once
		// one is.
		assertFalse(sdk.loginFlag);
		sdk.loginListener.onLoginSuccess(new SdkUser("u2", "t2"));
		waitUntil(() -> user != null);
		plugin.login(controller.get());
		assertTrue(sdk.loginFlag);

		assertSame(user, plugin.getCurrentUser());
		// Logout is expected to reach the SDK, clear the current user and show its own toast.
		plugin.logout(controller.get());
		assertTrue(sdk.calls.contains("logout"));
		assertNull(plugin.getCurrentUser());
		assertEquals("账号已注销，请重新登录.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "land")
	public void backgroundShowsLandLogoAndClosesOnButton() {
		// The land qualifier makes the landscape logo the expected background.
		controller.setup();
		LoginBgDialog dialog = (LoginBgDialog) ShadowDialog.getLatestDialog();
		assertEquals(AbsSdkPlugin.getResId("eg_game_logo_land", "drawable", dialog.getContext()), backgroundOf(dialog));
		ViewGroup content = dialog.findViewById(android.R.id.content);
		// The button is the first child of the first view under the content frame.
		Button button = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals("点击进入", button.getText().toString());
		assertEquals(AbsSdkPlugin.getResId("kaishiyouxi", "drawable", button.getContext()),
				shadowOf(button.getBackground()).getCreatedFromResId());
		// Clicking the button is expected to close the dialog.
		button.performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sdkParamsWithoutLoginBgShowNoDialog() {
		// Calling onApplicationCreate again with isNeedLoginBg 0 should stop activities created
		// afterwards from showing the dialog.
		plugin.setSDKParams("{\"isNeedLoginBg\":0}");
		plugin.onApplicationCreate(RuntimeEnvironment.getApplication());
		controller.setup();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void enterGameSubmitsRoleWithFallbacks() {
		// Empty server and role names are expected to fall back to the server id and role id,
		// numeric text to become ints, and dataType to be 3.
		plugin.onEnterGame(new RoleInfo("7", "", "r9", "", "12"));
		PlayUserInfo info = sdk.lastPlayUserInfo;
		assertEquals(Arrays.asList(3, 7, "7", "r9", "r9", 12),
				Arrays.asList(info.dataType, info.serverID, info.serverName, info.roleID, info.roleName, info.roleLevel));
		// A non-numeric server id and an empty role id are expected to keep the earlier values, 7
		// and r9.
		plugin.onEnterGame(new RoleInfo("x", "S2", "", "Name", "13"));
		info = sdk.lastPlayUserInfo;
		assertEquals(Arrays.asList(7, "S2", "r9", "Name", 13),
				Arrays.asList(info.serverID, info.serverName, info.roleID, info.roleName, info.roleLevel));
	}

	@Test
	public void payResultCodesReachGame() {
		controller.setup();
		String order = "{\"orderId\":\"o1\",\"productId\":\"p1\",\"currentMoney\":\"6\",\"ext\":\"e\",\"productName\":\"Gems\"}";
		pay(order);
		assertArrayEquals(new String[] { "o1", "", "Gems", "6", "e" }, sdk.lastPay);
		assertEquals(4, sdk.lastPlayUserInfo.dataType);
		// The first order ran at the default 201; each code set here adds one entry to heard, in
		// the same order as the list asserted below.
		for (int code : new int[] { 200, 202, 203, 204 }) {
			sdk.payResultCode = code;
			pay(order);
		}
		// Empty and non-JSON order data are expected to reach neither pay4OLGame nor any listener,
		// hence five calls and five entries.
		pay("");
		pay("not json");
		assertEquals(5, Collections.frequency(sdk.calls, "pay4OLGame"));
		assertEquals(Arrays.asList("支付失败.", "success", "支付结果未知.", "cancel", "支付异常."), heard);
	}

	@Test
	public void exitFinishesActivitiesAndKillsProcess() {
		controller.setup();
		RoleInfo role = new RoleInfo("7", "S", "r1", "N", "3");
		// Exit is expected to submit role data with dataType 5, ask the SDK to exit and kill the
		// app, finish the activities, tell the game and kill the process.
		plugin.exit(controller.get(), role, () -> heard.add("exit"));
		assertEquals(5, sdk.lastPlayUserInfo.dataType);
		assertEquals(Arrays.asList("submitExtraData", "exitApp", "killApp"), callsFrom("submitExtraData"));
		assertTrue(controller.get().isFinishing());
		assertEquals(Arrays.asList("exit"), heard);
		// ShadowProcess records the kill instead of ending the test's JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// A second exit with a null listener is expected not to throw.
		plugin.exit(controller.get(), role, null);
	}
}
