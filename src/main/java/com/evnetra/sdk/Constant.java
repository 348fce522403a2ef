package com.evnetra.sdk;

import android.app.Application;
import android.util.Log;

import java.util.Scanner;

import org.json.JSONObject;

/**
 *	渠道参数: read from the asset "channel.json" when the Application starts.
 */
public class Constant {
	private static JSONObject mJSONObject = null;

	public static void Init(Application application) {
		try {
			// The \A delimiter makes next() return the whole asset as one token.
			mJSONObject = new JSONObject(new Scanner(application.getAssets().open("channel.json"), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Log.e("LCAO", "渠道参数读取错误:" + e);
		}
	}

	public static JSONObject GetConstant() {
		return mJSONObject;
	}

	/** One parameter as text, or null when it is absent. */
	public static String get(String key) {
		// The null fallback gives null, not an empty string, for an absent key.
		return mJSONObject.optString(key, null);
	}

	public static boolean isAd() {
		return mJSONObject.optBoolean("isAd");
	}

	public static boolean isAliAd() {
		return mJSONObject.optBoolean("isAliAd");
	}
}
