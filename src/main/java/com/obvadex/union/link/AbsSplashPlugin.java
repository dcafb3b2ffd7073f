package com.obvadex.union.link;

import android.content.Context;

/**
 * Base of a channel's splash plug-in.
 */
public abstract class AbsSplashPlugin {

	protected Context mContext;

	/**
	 * Keeps the given context; the example host passes the Application.
	 */
	public AbsSplashPlugin(Context context) {
		this.mContext = context;
	}
}
