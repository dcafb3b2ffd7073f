package com.obvadex.union.impl;

import android.content.Context;

import com.obvadex.union.link.AbsSplashPlugin;

/**
 * Splash plugin that adds nothing to AbsSplashPlugin.
 */
public class EGameChongChongSplashPlugin extends AbsSplashPlugin {

	public EGameChongChongSplashPlugin(Context context) {
		super(context);
	}
}
