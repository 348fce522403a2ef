package com.gude;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Gude SMS billing SDK (a billing service: not rebuilt). It can pay a pack that the
 * rules it was given name, gives those rules back as its prices, and answers every payment unpaid
 * unless a test's own call to answerPaid makes the next one paid.
 */
public class GudeSMSPay {
    private static JSONObject rules = null;
    private static boolean paid = false;

    public static void GudeSmsInit(Activity activity, JSONObject json, String appkey, String qd, InitSdkCallback callback) {
        Log.i("GudeSMSPay", "init appkey=" + appkey + " qd=" + qd + " rules=" + json);
        rules = json;
        try {
            callback.initNotify(new JSONObject().put("result", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static boolean GudeSmsCanPay(String packId) {
        return rules != null && rules.has(packId);
    }

    public static JSONObject GudeSmsGetPrice() {
        return rules;
    }

    /** For a test's own call: the next payment is paid. */
    public static void answerPaid() {
        paid = true;
    }

    public static void GudeSmsPay(int type, String packId, String name, String price, String extra, PayCallback callback) {
        Log.i("GudeSMSPay", "pay " + packId + " " + name + " " + price);
        if (paid) {
            paid = false;
            callback.paySuccess();
        } else {
            callback.payFaild("unpaid");
        }
    }
}
