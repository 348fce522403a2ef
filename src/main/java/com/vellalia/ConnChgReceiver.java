package com.vellalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Hands the Lua function stored by AInf.onConnectionChange the network state on each change:
 * the active network's type name, or "none". The function is kept for the next change.
 */
public class ConnChgReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read once, so the zero check and the later call on the GL thread use the same function
		// id.
		final int fun = AInf.connectionChangeLuaFun;
		// With 0 no function is set, and the change is dropped.
		if (fun == 0) {
			return;
		}
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// A network that exists but is not connected also counts as "none".
		final String state = info != null && info.isConnected() ? info.getTypeName() : "none";
		// The Lua call is queued to the GL thread rather than made on the broadcast's thread.
		AInf.s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fun, state);
			}
		});
	}
}
