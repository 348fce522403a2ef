package com.qy.sdk.Interfaces;

import android.view.View;

/**
 * What the ad plugin reports about an ad; a report that is not overridden is ignored.
 */
public abstract class RDInterface {

    /**
     * view is the ad's own view, which LTMobAd sizes and keeps so it can remove it later.
     */
    public void onShow(View view) {
    }

    public void onClick() {
    }

    public void onClose() {
    }

    public void onError(String msg) {
    }
}
