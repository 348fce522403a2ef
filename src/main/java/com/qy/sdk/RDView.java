package com.qy.sdk;

import com.qy.sdk.Interfaces.ViewInterface;

/**
 * One ad of the plugin, of the class that className names in rd_rx.jar.
 */
public class RDView extends ViewInterface {

    /**
     * className is a full class name, such as "com.qy.sdk.plugin.RdAd$Banner" from LTMobAd.
     */
    public RDView(String className) {
        init(className);
    }
}
