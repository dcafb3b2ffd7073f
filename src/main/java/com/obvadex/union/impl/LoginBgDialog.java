/*
 * Full-screen dialog used as a login background. It picks a logo drawable and layout direction
 * from its style argument, adds a start button that dismisses it, and exposes a Handler that
 * dismisses it on any message. The SDK plugin sends that message once login verification succeeds.
 */
package com.obvadex.union.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.obvadex.union.link.AbsSdkPlugin;

public class LoginBgDialog extends Dialog {
	Activity activity;

	public LoginBgDialog(Activity context, int style) {
		super(context);
		this.activity = context;
		// Window attributes are set to match parent before content is added, so the dialog spans
		// the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
		LinearLayout layout = new LinearLayout(activity);
		int resid = 0;
		// Style 1 selects a horizontal layout with the port logo; any other value selects a
		// vertical layout with the land logo.
		if (style == 1) {
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER);
			resid = AbsSdkPlugin.getResId("eg_game_logo_port", "drawable", context);
		} else {
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.setGravity(Gravity.CENTER);
			resid = AbsSdkPlugin.getResId("eg_game_logo_land", "drawable", context);
		}

		Log.e("egsdk", "resid=" + resid);
		// getResId returns 0 when no drawable matches, and the window background is then left
		// unchanged.
		if (resid != 0) {
			getWindow().setBackgroundDrawableResource(resid);
		}
		final Button startButton = new Button(activity);
		startButton.setBackgroundResource(AbsSdkPlugin.getResId("kaishiyouxi", "drawable", context));
		startButton.setText("点击进入");
		startButton.setTextSize(25);
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.i("egsdk", "onClick");
				LoginBgDialog.this.dismiss();
			}
		});
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonParams.rightMargin = 30;
		layout.addView(startButton, buttonParams);

		int[] screenSize = getScreenSize(context);
		// The content view is sized to the display's full pixel width and height.
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenSize[0], screenSize[1]);
		setContentView(layout, layoutParams);
	}

	private void dissmiss() {
		dismiss();
	}

	// 收到消息时关闭对话框
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i("egsdk", "msg = " + msg.what);
			LoginBgDialog.this.dissmiss();
		}
	};

	public Handler getmHandler() {
		return mHandler;
	}

	public void setmHandler(Handler mHandler) {
		// A replacement handler decides for itself whether messages sent through getmHandler
		// dismiss the dialog.
		this.mHandler = mHandler;
	}

	private int[] getScreenSize(Context context) {
		// Uses the application context's display metrics, read once at construction.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();

		return new int[] { dm.widthPixels, dm.heightPixels };
	}
}
