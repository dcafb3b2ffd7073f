/*
 * Launcher activity that passes each lifecycle callback to the shared SDK plug-in and starts login
 * as soon as it is created. The plug-in comes from ExampleApplication's static field, so the
 * application's onCreate must have run before this activity is built.
 */
package com.obvadex.union.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvadex.union.link.AbsSdkPlugin;

/**
 * Example launcher: forwards its lifecycle to the SDK plug-in and logs in when created.
 */
public class ExampleActivity extends Activity {

	/**
	 * Read when the activity is constructed; if the application had not built the plug-in yet,
	 * this is null and every forwarded call throws NullPointerException.
	 */
	private final AbsSdkPlugin plugin = ExampleApplication.getSdkPlugin();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adds this activity to the plug-in's list first, so getCurrentActivity already returns it
		// while login runs.
		plugin.onCreate(this);
		plugin.login(this);
	}

	@Override
	protected void onRestart() {
		// Each override calls super first and then the plug-in, so the plug-in sees a step only
		// after the framework has handled it.
		super.onRestart();
		plugin.onRestart(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		plugin.onStart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		plugin.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		plugin.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		plugin.onStop(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The plug-in drops the activity from its list here, so getCurrentActivity stops returning
		// it.
		plugin.onDestroy(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		plugin.onNewIntent(this, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		plugin.onActivityResult(this, requestCode, resultCode, data);
	}
}
