package com.vellalia.ad.langtian;

import android.app.Application;

import com.qy.sdk.RDCpplict;

/**
 * Sets up the QY plugin loader for the LT ad SDK. The plugin's classes ship inside the app, so the
 * application's class loader is the one that holds rd_rx.jar.
 */
public class LTInitApp {

	public static void init(Application application) {
		RDCpplict.application = application;
		// The key must be exactly "rd_rx.jar", because RDCpplict.isReady looks for it.
		RDCpplict.loaderMap.put("rd_rx.jar", application.getClassLoader());
	}
}
