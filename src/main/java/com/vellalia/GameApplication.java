package com.vellalia;

import android.app.Application;

import com.evnetra.sdk.LcaoSDK;

public class GameApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs once per process, before any activity is created.
		LcaoSDK.Init(this);
	}
}
