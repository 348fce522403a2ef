package org.cocos2dx.lib;

import android.util.Log;

/**
 * Stand-in for the Cocos2d-x Lua bridge (the Lua runtime is not rebuilt): each call is logged under
 * the tag "Lua", which is where a run reads what Lua got.
 */
public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		// Only logs and returns 0 here, unlike Cocos2d-x, which calls the Lua function.
		Log.i("Lua", luaFunctionId + " <- " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Log.i("Lua", luaFunctionId + " released");
		return 0;
	}
}
