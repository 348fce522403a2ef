package com.gude;

import org.json.JSONObject;

/** Stand-in for the Gude SMS billing SDK (a billing service: not rebuilt). */
public interface InitSdkCallback {
    void initNotify(JSONObject init);
}
