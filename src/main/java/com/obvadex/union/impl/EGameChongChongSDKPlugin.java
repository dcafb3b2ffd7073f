/*
 * Bridges the host framework's plugin contract to the CCPaySdk singleton: login, logout, pay and
 * exit are forwarded to it, and results go back through the notify methods inherited from
 * AbsSdkPlugin. Role and server details captured in onEnterGame and exit are kept in fields and
 * sent as PlayUserInfo snapshots built by getPlayUserInfo. The SDK is initialised lazily on the
 * first login. A private SharedPreferences value records an SDK-initiated logout so the next login
 * runs with a different flag. An optional LoginBgDialog covers the screen until the token check
 * succeeds.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;
import com.obvadex.union.link.AbsSdkPlugin;
import com.lion.ccpay.bean.PlayUserInfo;
import com.lion.ccpay.sdk.CCPaySdk;
import com.lion.ccsdk.SdkExitAppListener;
import com.lion.ccsdk.SdkLoginListener;
import com.lion.ccsdk.SdkLogoutListener;
import com.lion.ccsdk.SdkPayListener;
import com.lion.ccsdk.SdkUser;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class EGameChongChongSDKPlugin extends AbsSdkPlugin {

	private final String TAG = CCPaySdk.class.getSimpleName();
	/**
	 * Login flag passed to CCPaySdk.login; it is false only when the previous session ended
	 * through the SDK logout callback.
	 */
	private boolean flag;
	/**
	 * Shown during login only when isNeedLoginBg is set; the login worker thread later reads its
	 * handler to close it.
	 */
	private LoginBgDialog dialog;
	/**
	 * Set in onApplicationCreate from the SDK params JSON; stays false when the key is missing or
	 * parsing fails.
	 */
	private boolean isNeedLoginBg;
	private Handler mHandler;

	public EGameChongChongSDKPlugin(Context context) {
		super(context);
	}

	/**
	 * Guards doOnCreate so CCPaySdk init and onCreate run once per plugin instance.
	 */
	private boolean isOnCreateInvoked = false;

	/**
	 * 游戏服务器ID
	 */
	private int serverId = 1;
	/**
	 * 游戏角色等级，默认1级
	 */
	private int roleLevel = 1;
	/**
	 * 游戏角色id
	 */
	private String roleId = "1";
	/**
	 * 游戏服务器名称
	 */
	private String serverName;

	/**
	 * 游戏角色名称
	 */
	private String roleName;

	/**
	 * Registers a logout listener that, on the UI thread, stores showLoginDialog=1, shows a toast
	 * and restarts the app. Because of the stored 1, the next login() computes flag=false. It is
	 * re-registered on every login(Activity).
	 */
	private void initCCpaySDKLoginOut() {
		CCPaySdk.getInstance().setOnLoginOutListener(new SdkLogoutListener() {
			@Override
			public void onLoginOut() {

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						SharedPreferences sp = mContext.getSharedPreferences("ccpay_setting", Context.MODE_PRIVATE);
						// commit writes synchronously, so the marker is stored before restartApp
						// runs.
						sp.edit().putInt("showLoginDialog", 1).commit();
						Toast.makeText(mContext, "账号已注销，将重启游戏", Toast.LENGTH_SHORT).show();
						restartApp(mContext);
					}
				});
			}
		});
	}

	@Override
	public void exit(final Activity activity, RoleInfo gameInfo, final OnExitListener listener) {
		// All parsing shares one try, so if the server id or level fails to parse, the later
		// fields keep their previous values. An empty role name falls back to the old name or
		// roleId, and an empty server name to the old name or the server id as text.
		try {
			serverId = Integer.valueOf(gameInfo.getServerId());
			roleLevel = Integer.valueOf(gameInfo.getRoleLevel());
			roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
			roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? (TextUtils
					.isEmpty(roleName) ? roleId : roleName) : gameInfo
							.getRoleName();
			serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils
					.isEmpty(serverName) ? "" + serverId : serverName)
					: gameInfo.getServerName();
		} catch (Exception e) {
		}
		// Reports the exit as data type 5 before the SDK exit flow starts.
		CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(5));

		// On confirmation, the SDK kills the app, all activities are finished, the caller's
		// listener is told and the process is killed, in that order.
		CCPaySdk.getInstance().exitApp(activity, true, new SdkExitAppListener() {
			@Override
			public void onExitApp() {
				CCPaySdk.getInstance().killApp(activity);
				finishAllActivitys();
				if (null != listener) {
					listener.onSdkExit();
				}
				killProcess();
			}
		});
	}

	@Override
	public void login(final Activity activity) {
		// Initialises the SDK before any login call reaches it.
		if (!isOnCreateInvoked) doOnCreate(activity);

		// True when showLoginDialog is 0 or unset. After the logout callback stored 1 it is false
		// for this login, and a successful login resets the value to 0.
		flag = mContext.getSharedPreferences("ccpay_setting", Context.MODE_PRIVATE).getInt("showLoginDialog", 0) == 0;
		Log.i("egsdk", "isLogin" + CCPaySdk.getInstance().isLogin());
		if (isNeedLoginBg) {
			dialog = new LoginBgDialog(activity, getOrientation());
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
		login(activity, flag);
		initCCpaySDKLoginOut();
	}

	/**
	 * Success verifies the token on a new thread and failure is reported. Cancel starts the same
	 * login again, so the login UI reappears until the user succeeds or fails.
	 */
	private void login(final Activity activity, final boolean flag) {
		CCPaySdk.getInstance().login(activity, flag, new SdkLoginListener() {
			@Override
			public void onLoginSuccess(final SdkUser user) {
				SharedPreferences sp = mContext.getSharedPreferences("ccpay_setting", Context.MODE_PRIVATE);
				// Clears the logout marker so later logins pass flag true.
				sp.edit().putInt("showLoginDialog", 0).commit();

				// The derived key goes to tokenVerify together with the raw uid and token.
				final String userid = createUniqueKey(user.uid);
				new Thread(new Runnable() {
					@Override
					public void run() {
						Hashtable<String, Object> params = new Hashtable<String, Object>();
						params.put("user_id", user.uid);
						params.put("token", user.token);
						try {
							final Activity activity = getCurrentActivity();
							TokenVerifyResponse response = tokenVerify(activity, userid, params);

							// A null response counts as a failed login, with no retry.
							if (null != response) {
								final UserInfo ui = createUsdkUserInfo(response);
								setCurrentUser(ui);
								notifyLoginSuccess(ui);

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CCPaySdk.getInstance().showFloating(activity);
									}
								});

								//显示登录背景框时通知其关闭
								if (isNeedLoginBg) {
									// The dialog's handler dismisses on any message, so the value
									// 11 does not change the outcome.
									mHandler = dialog.getmHandler();
									Message message = new Message();
									message.what = 11;
									mHandler.sendMessage(message);
								}
							} else {
								notifyLoginFailed("登录失败..");
							}

						} catch (Exception e) {
							// Any exception during verification reports failure and then re-runs
							// the SDK login with the same flag.
							e.printStackTrace();
							notifyLoginFailed("登录失败.");
							login(activity, flag);
						}
					}
				}).start();
			}

			@Override
			public void onLoginFail(String message) {
				notifyLoginFailed("登录失败." + message);
			}

			@Override
			public void onLoginCancel() {
				Log.i("egsdk", "登录取消~");
				login(activity, flag);
			}
		});
	}

	@Override
	public void logout(Activity activity) {
		// Clears the framework's current user after the SDK logout and prompts the player to log
		// in again.
		CCPaySdk.getInstance().logout(activity);
		setCurrentUser(null);
		showMsg("账号已注销，请重新登录.");
	}

	@Override
	public void onApplicationCreate(Application application) {
		try {
			// Any nonzero value enables the background dialog; getInt throws when the key is
			// absent, leaving the field false.
			JSONObject json = new JSONObject(getSDKParams());
			isNeedLoginBg = json.getInt("isNeedLoginBg") != 0;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public void pay(Activity activity, PayInfo payInfo) {
		String serverPayData = payInfo.getServerPayData();
		// When serverPayData is null or empty nothing happens, and no pay callback fires.
		if (!TextUtils.isEmpty(serverPayData)) {
			try {
				JSONObject job = new JSONObject(serverPayData);
				// Absent keys yield empty strings, productName included, because optString
				// defaults to "".
				String orderId = job.optString("orderId", "");
				String productId = job.optString("productId", "");
				String currentMoney = job.optString("currentMoney", "");
				String ext = job.optString("ext", "");
				String productName = job.optString("productName");
				// The snapshot is tagged as data type 4 and carries the role fields into the
				// payment.
				PlayUserInfo playUserInfo = getPlayUserInfo(4);
				CCPaySdk.getInstance().pay4OLGame(activity, orderId, "", productName, currentMoney, ext, playUserInfo,
						new SdkPayListener() {

					@Override
					public void onPayResult(int code, String msg, String transactionNumber) {
						// SDK支付结果回调函数
						Log.i("egsdk", "code = " + code + "," + msg);
						// 200 reports success, 201 and 202 report failure with different messages,
						// and 203 reports cancel. 204 only logs, and any other code does nothing,
						// so the game gets no callback for those.
						switch (code) {
						case 200:
							notifyPaySuccess();
							break;
						case 201:
							notifyPayFailed("支付失败.");
							break;
						case 202:
							notifyPayFailed("支付结果未知.");
							break;
						case 203:
							notifyPayCancel();
							break;
						case 204:
							Log.i("egsdk", "CODE_CANCEL_USER_AUTH");
							break;

						}
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
				notifyPayFailed("支付异常.");
			}
		}
	}

	/**
	 * Does not touch CCPaySdk; SDK creation waits for doOnCreate on the first login.
	 */
	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
	}

	@Override
	public void onRestart(Activity activity) {
		// This and each following lifecycle hook run the base handling first, then forward the
		// same event to the SDK.
		super.onRestart(activity);
		CCPaySdk.getInstance().onRestart(activity);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
		CCPaySdk.getInstance().onStart(activity);
	}

	@Override
	public void onResume(Activity activity) {
		super.onResume(activity);
		CCPaySdk.getInstance().onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		super.onPause(activity);
		CCPaySdk.getInstance().onPause(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		CCPaySdk.getInstance().onStop(activity);
	}

	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		CCPaySdk.getInstance().onDestroy(activity);
	}

	@Override
	public void onNewIntent(Activity activity, Intent newIntent) {
		super.onNewIntent(activity, newIntent);
		CCPaySdk.getInstance().handleIntent(activity, newIntent);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		super.onActivityResult(activity, requestCode, resultCode, data);
		CCPaySdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
	}

	private void doOnCreate(Activity activity) {
		if (!isOnCreateInvoked) {
			// init runs before onCreate. The flag check repeats the caller's guard, so direct
			// calls also run only once.
			CCPaySdk.getInstance().init(activity);
			CCPaySdk.getInstance().onCreate(activity);
			isOnCreateInvoked = true;
		}
	}

	/**
	 * 进入游戏
	 */
	@Override
	public void onEnterGame(RoleInfo gameInfo) {
		// Each number parses in its own try, so a bad value leaves only that field unchanged.
		try {
			serverId = Integer.valueOf(gameInfo.getServerId());
		} catch (Exception e) {
		}
		try {
			roleLevel = Integer.valueOf(gameInfo.getRoleLevel());
		} catch (Exception e) {
		}

		roleId = TextUtils.isEmpty(gameInfo.getRoleId()) ? roleId : gameInfo.getRoleId();
		// Example: with an empty role name, no earlier name and roleId "1", roleName becomes "1";
		// an empty server name with serverId 7 and no earlier name gives "7".
		roleName = TextUtils.isEmpty(gameInfo.getRoleName()) ? (TextUtils
				.isEmpty(roleName) ? roleId : roleName) : gameInfo
						.getRoleName();
		serverName = TextUtils.isEmpty(gameInfo.getServerName()) ? (TextUtils
				.isEmpty(serverName) ? "" + serverId : serverName)
				: gameInfo.getServerName();

		// Sent as data type 3.
		CCPaySdk.getInstance().submitExtraData(getPlayUserInfo(3));

	}

	/**
	 * 获取角色信息保存到各自SDK中
	 * 
	 * @param type
	 *            1=选择服务器, 2=创建角色, 3=进入游戏, 4 = 充值, 5 = 退出
	 */
	public PlayUserInfo getPlayUserInfo(int type) {
		// Type 1 carries only the type, server id and server name. Every other type adds the role
		// id, level and name, fixed money, gender, VIP and creation-time values, and a level-up
		// time equal to the current Unix time in seconds.
		PlayUserInfo playUserInfo = new PlayUserInfo();

		playUserInfo.setDataType(type);
		playUserInfo.setServerID(serverId);
		playUserInfo.setServerName(serverName);
		if (1 != type) {
			playUserInfo.setMoneyNum(500);
			playUserInfo.setRoleCreateTime(1507531575L);
			playUserInfo.setRoleGender(1);
			playUserInfo.setRoleID(roleId);
			playUserInfo.setRoleLevel(roleLevel);
			playUserInfo.setRoleLevelUpTime(System.currentTimeMillis() / 1000);
			playUserInfo.setRoleName(roleName);
			playUserInfo.setVip("1");
		}

		return playUserInfo;
	}

}
