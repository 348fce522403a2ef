package com.qy.sdk;

import android.app.Application;

import java.util.HashMap;

/**
 * The plugin loader's state: the application and the class loader of each plugin file.
 */
public class RDCpplict {

    public static Application application;

    public static HashMap<String, ClassLoader> loaderMap = new HashMap<String, ClassLoader>();

    /**
     * True only once both are set, as LTInitApp.init does.
     */
    public static boolean isReady() {
        return application != null && loaderMap.containsKey("rd_rx.jar");
    }
}
