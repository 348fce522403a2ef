package com.evnetra.sdk.show;

import android.app.Activity;

/**
 *	广告展示: keeps the activity that ads are shown on.
 */
public class ShowUtil {
	/**
	 * Static, so one activity is held at a time and each Init replaces it.
	 */
	static Activity mActivity;

	public static void Init(Activity activity) {
		mActivity = activity;
	}
}
