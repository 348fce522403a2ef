package org.cocos2dx.lib;

import android.util.Log;

/** Stand-in for the Cocos2d-x engine's helper (the engine is not rebuilt): it logs the audio calls. */
public class Cocos2dxHelper {

	public static void stopBackgroundMusic() {
		// Only logs here, unlike Cocos2d-x, which stops the playing music.
		Log.i("Cocos2dxHelper", "stopBackgroundMusic");
	}

	public static void stopAllEffects() {
		Log.i("Cocos2dxHelper", "stopAllEffects");
	}
}
