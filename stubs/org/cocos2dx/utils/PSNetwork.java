package org.cocos2dx.utils;

import android.app.Activity;

/** Stand-in for the engine's network helper (the engine is not rebuilt): it keeps the activity. */
public class PSNetwork {
	static Activity mContext;

	public static void init(Activity context) {
		mContext = context;
	}
}
