package com.vellalia;

import java.util.HashMap;

import org.json.JSONObject;

public class AUtils {

	/**
	 * Gives compact JSON text of the map, one member per entry.
	 */
	public static String map2Json(HashMap<String, Object> map) {
		return new JSONObject(map).toString();
	}
}
