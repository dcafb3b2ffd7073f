/*
 * Shared base for a channel plug-in. Subclasses supply login, logout, pay, exit and the
 * application and enter-game hooks. This class keeps the created activities, the SDK params JSON,
 * the current user and the game's login and pay listeners. Hosts forward activity lifecycle calls
 * here, and onCreate and onDestroy maintain the list that getCurrentActivity and
 * finishAllActivitys read. tokenVerify posts a login to the params' verifyUrl, and
 * createUsdkUserInfo turns a good answer into a UserInfo. The notify methods pass results to
 * whichever listener is set and do nothing when none is.
 */
package com.obvadex.union.link;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import com.obvadex.union.api.OnExitListener;
import com.obvadex.union.api.OnLoginListener;
import com.obvadex.union.api.OnPayListener;
import com.obvadex.union.api.PayInfo;
import com.obvadex.union.api.RoleInfo;
import com.obvadex.union.api.UserInfo;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Base of a channel's SDK plug-in: the union calls, live activities, SDK params, token check and
 * the game's listeners.
 */
public abstract class AbsSdkPlugin {

	protected Context mContext;
	/**
	 * Activities in creation order, and the last one counts as current; an activity added twice
	 * stays in twice, and onDestroy removes one entry.
	 */
	private final List<Activity> activities = new ArrayList<Activity>();
	/**
	 * Raw JSON text; tokenVerify parses it again on each call to read verifyUrl.
	 */
	private String sdkParams;
	private UserInfo currentUser;
	private OnLoginListener onLoginListener;
	private OnPayListener onPayListener;

	public AbsSdkPlugin(Context context) {
		this.mContext = context;
	}

	/**
	 * Plain result of tokenVerify, filled from the answer's userId and token fields.
	 */
	public static class TokenVerifyResponse {
		public String userId;
		public String token;
	}

	public abstract void login(Activity activity);

	public abstract void logout(Activity activity);

	public abstract void pay(Activity activity, PayInfo payInfo);

	public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener listener);

	public abstract void onApplicationCreate(Application application);

	public abstract void onEnterGame(RoleInfo roleInfo);

	/**
	 * Looks a resource up by name and type in the app's own package; as with
	 * Resources.getIdentifier, 0 means no match.
	 */
	public static int getResId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public void onCreate(Activity activity) {
		activities.add(activity);
	}

	public void onRestart(Activity activity) {
	}

	public void onStart(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		activities.remove(activity);
	}

	public void onNewIntent(Activity activity, Intent newIntent) {
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public Activity getCurrentActivity() {
		// The most recently created activity that is still tracked, or null once every tracked one
		// has reached onDestroy.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public void finishAllActivitys() {
		for (Activity activity : activities) {
			activity.finish();
		}
		// Cleared after the loop rather than inside it, so the list is not changed while it is
		// iterated; activities reaching onDestroy later find nothing to remove.
		activities.clear();
	}

	public void killProcess() {
		Process.killProcess(Process.myPid());
	}

	public void restartApp(Context context) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// NEW_TASK lets a non-activity context start the activity, and CLEAR_TASK removes the
		// existing task, so the game starts over from its launcher activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	public void runOnUiThread(Runnable runnable) {
		// Posts to the main looper even when already on it, so the runnable runs later and never
		// inline.
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void showMsg(String msg) {
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	public int getOrientation() {
		return mContext.getResources().getConfiguration().orientation;
	}

	public String getSDKParams() {
		return sdkParams;
	}

	public void setSDKParams(String sdkParams) {
		this.sdkParams = sdkParams;
	}

	public String createUniqueKey(String uid) {
		// Prefixes the SDK uid with the runtime subclass's simple name, e.g. uid "u1" in
		// EGameChongChongSDKPlugin gives "EGameChongChongSDKPlugin_u1".
		return getClass().getSimpleName() + "_" + uid;
	}

	/** Posts userid and params to the SDK params' verifyUrl; null unless the answer's code is 0. */
	public TokenVerifyResponse tokenVerify(Activity activity, String userid, Hashtable<String, Object> params)
			throws Exception {
		// The form starts with userid, then each param is URL-encoded as UTF-8, values through
		// String.valueOf; userid "u1" with token "t1" gives userid=u1&token=t1, and the order of
		// further params follows Hashtable iteration.
		StringBuilder form = new StringBuilder("userid=").append(URLEncoder.encode(userid, "UTF-8"));
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			form.append('&').append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
		}
		// Params that are not JSON or have no verifyUrl throw JSONException before any connection
		// opens.
		URL url = new URL(new JSONObject(getSDKParams()).getString("verifyUrl"));
		// Blocking network I/O, so it has to run off the main thread, where Android refuses
		// network access.
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		try {
			// Enabling output makes the request a POST carrying the form as its body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body as one token; an empty body throws NoSuchElementException, and an HTTP error
			// status throws IOException from getInputStream.
			Scanner in = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
			JSONObject json = new JSONObject(in.next());
			// Any nonzero code, such as the loopback server's {"code":1} for an empty token,
			// yields null rather than an exception; a missing code field throws JSONException.
			if (json.getInt("code") != 0) {
				return null;
			}
			TokenVerifyResponse response = new TokenVerifyResponse();
			response.userId = json.getString("userId");
			response.token = json.getString("token");
			return response;
		} finally {
			// Runs on every path, including thrown exceptions.
			connection.disconnect();
		}
	}

	public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
		// Copies the fields as they are; the argument must not be null, so callers check
		// tokenVerify's null result first.
		return new UserInfo(response.userId, response.token);
	}

	public UserInfo getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(UserInfo userInfo) {
		this.currentUser = userInfo;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		this.onLoginListener = listener;
	}

	public void setOnPayListener(OnPayListener listener) {
		this.onPayListener = listener;
	}

	/**
	 * Runs the listener on the caller's thread; with no listener set, the result is dropped.
	 */
	public void notifyLoginSuccess(UserInfo userInfo) {
		if (onLoginListener != null) {
			onLoginListener.onLoginSuccess(userInfo);
		}
	}

	public void notifyLoginFailed(String msg) {
		if (onLoginListener != null) {
			onLoginListener.onLoginFailed(msg);
		}
	}

	public void notifyPaySuccess() {
		if (onPayListener != null) {
			onPayListener.onPaySuccess();
		}
	}

	public void notifyPayFailed(String msg) {
		if (onPayListener != null) {
			onPayListener.onPayFailed(msg);
		}
	}

	public void notifyPayCancel() {
		if (onPayListener != null) {
			onPayListener.onPayCancel();
		}
	}
}
