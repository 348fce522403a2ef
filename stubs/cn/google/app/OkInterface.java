package cn.google.app;

import android.app.Activity;
import android.util.Log;

/** Stand-in for an outside SDK that LcaoSDK starts (no registry serves it): it logs the start. */
public class OkInterface {

    public static void init(Activity activity) {
        Log.i("OkInterface", "init");
    }
}
