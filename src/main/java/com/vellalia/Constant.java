package com.vellalia;

import android.content.Context;

import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * The pay points shipped with the app in the asset "paycode.json": code -> Name, Money (yuan) and
 * PayID.
 */
public class Constant {
	/**
	 * Starts empty, so getPayCode returns an empty map when the asset was never read or could not
	 * be read.
	 */
	private static JSONObject payConf = new JSONObject();

	public static void getPayConf(Context context) {
		try {
			payConf = new JSONObject(new Scanner(context.getAssets().open("paycode.json"), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An unknown code gives an empty map, and a point that lacks a field gives "" for that field.
	 */
	public static HashMap<String, String> getPayCode(String code) {
		HashMap<String, String> map = new HashMap<String, String>();
		JSONObject point = payConf.optJSONObject(code);
		if (point != null) {
			map.put("Name", point.optString("Name"));
			map.put("Money", point.optString("Money"));
			map.put("PayID", point.optString("PayID"));
		}
		return map;
	}
}
