/*
 * Wraps Huawei HMS game login and payment plus an ad SDK behind one lazily created instance. Setup
 * has two stages: init(Application) stores the JSON channel parameters, then init(Activity) reads
 * ids and keys from them, opens order storage, starts ads, connects and logs in. pay signs a
 * request with the private key, checks the result with the public key and records each order in
 * SharedPreferences; checkPay later queries those records and clears them. Most state is static,
 * so the activity, keys, login flag and storage are shared by every caller.
 */
package com.renronex.othersdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.OrderResult;
import com.huawei.hms.support.api.pay.PayResultInfo;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.vellalia.ad.MobAd;
import com.vellalia.ad.langtian.LTInitApp;
import com.vellalia.ad.langtian.LTMobAd;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class OtherClass {

    public static OtherClass getInstance() {
        if (instance == null)
            synchronized (OtherClass.class) {
                instance = new OtherClass();
            }
        return instance;
    }

    private static final String TAG = "OtherClass";
    private static OtherClass instance;

    public void init(Activity activity) {
        this.mActivity = activity;
        // Orders live in a private preferences file, keyed by local order id with the PayID as
        // value; the single editor is reused by pay and checkPay.
        orders = mActivity.getSharedPreferences("orderIds", Context.MODE_PRIVATE);
        editor = orders.edit();
        // initAd and the optString reads need mJSONObject from init(Application); if it is still
        // null they throw before HMS is connected.
        initAd();
        appId = mJSONObject.optString("HW_AppId");
        cpId = mJSONObject.optString("cpId");
        pay_pub_key = mJSONObject.optString("pay_pub_key");
        pay_priv_key = mJSONObject.optString("pay_priv_key");
        company = mJSONObject.optString("HW_CompanyName");
        HMSAgent.connect(activity, new ConnectHandler() {

            @Override
            public void onConnect(int rst) {

                // Login starts only when the connection result is 0; any other code leaves islogin
                // false until pay starts a login.
                if (rst == 0) {

                    quictLogin();

                }

            }

        });

        HMSAgent.checkUpdate(mActivity);
    }

    public void init(Application application, JSONObject o) {
        HMSAgent.init(application);
        LTInitApp.init(application);
        // A null config only logs and leaves mJSONObject as it was, so the later activity init
        // depends on an earlier call that succeeded.
        if (o != null) {
            mJSONObject = o;
        } else {
            Log.e(TAG, "LCAO渠道参数读取错误");
        }
    }

    public void quictLogin() {
        // The handler only ever sets islogin to true; onChange starts a fresh login.
        HMSAgent.Game.login(new LoginHandler() {

            @Override
            public void onResult(int rst, GameUserData arg1) {

                if (rst == 0) {
                    islogin = true;
                }

            }

            @Override
            public void onChange() {

                quictLogin();

            }

        }, 1);
    }

    // 查询本地记录的订单，查询请求发出后清空记录
    public static void checkPay(final int callback) {
        Log.e("HMSAgent", "payCode=" + orders.getAll());
        Map<String, ?> maps = orders.getAll();

        // The entry count is taken up front so the result handlers can tell when the last
        // dispatched query has reported back.
        final int contentSize = maps.size();
        Log.e("HMSAgent", "contentSize=" + contentSize);

        for (Map.Entry<String, ?> entry : maps.entrySet()) {
            final String reqId = entry.getKey();
            final Object payCode = entry.getValue();
            Log.e("HMSAgent", "reqId=" + reqId);
            Log.e("HMSAgent", "payCode=" + payCode);
            final OrderRequest request = new OrderRequest();
            request.setRequestId(reqId);
            request.setTime(String.valueOf(System.currentTimeMillis()));
            request.setKeyType("1");
            request.setMerchantId(cpId);
            // Signing comes after all fields are set, since the signature is computed from the
            // request object.
            request.sign = PaySignUtil.calculateSignString(request, pay_priv_key);

            HMSAgent.Pay.getOrderDetail(request, new GetOrderHandler() {

                @Override
                public void onResult(int rst, OrderResult result) {
                    Log.e("HMSAgent", "pay rst=" + rst);
                    if (rst == 0 && result != null) {
                        // Confirmed orders append their PayID to paycodes; the summary log strips
                        // the "null" text that concatenating a null value leaves.
                        paycodes = paycodes + payCode;
                    }

                    if (flag == contentSize) {
                        Log.e("HMSAgent",
                                "pay cancelation==" + payCode + ">>>" + flag
                                        + ">>>" + callback);
                        Log.e("HMSAgent", "paycodes=" + paycodes.replace("null", ""));
                    }

                }
            });

            // flag is incremented after each query is sent and is not reset in this class, so a
            // handler compares the number dispatched by the time it runs with this call's entry
            // count.
            flag++;
            Log.e("HMSAgent", "flag=" + flag);
        }
        // The records are cleared right after the queries are sent, without waiting for their
        // results.
        editor.clear().commit();
        Log.e("HMSAgent", "editor is clear");
    }

    private static JSONObject mJSONObject = null;

    private static SharedPreferences orders;

    public static boolean islogin = false;

    private static SharedPreferences.Editor editor;

    public void pay(String PayID, String name, String money,
                    LcaoPayCallback callback) {
        Log.i("OtherClass", "productName:" + name + ",price:" + money);

        // The handler below reads this field rather than the parameter, so it reports to whichever
        // callback the most recent pay call stored.
        m_callback = callback;
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss-SSS",
                Locale.US);
        // This timestamp becomes both the request id sent to HMS and the key of the stored order
        // record.
        mOrderId = format.format(new Date());
        mProductName = name;

        // When not logged in, pay only starts a login and returns: no request is sent, nothing is
        // stored and the callback is not called, so the caller must pay again.
        if (!islogin) {
            quictLogin();
        } else {
            // money is the whole-unit string from SdkPay; Integer.valueOf throws on anything else,
            // and the value is widened to float for createPayReq.
            PayReq req = createPayReq(Integer.valueOf(money));

            HMSAgent.Pay.pay(req, new PayHandler() {

                @Override
                public void onResult(int rst, PayResultInfo info) {
                    Log.e("HMSAgent", "pay retCode=" + rst);
                    if (rst == 0 && info != null) {

                        // A zero code counts as success only if the result also passes the
                        // public-key signature check; otherwise payFaild is reported.
                        boolean checkRst = PaySignUtil.checkSign(info, pay_pub_key);
                        if (checkRst) {
                            m_callback.paySusses();
                        } else {
                            m_callback.payFaild("购买失败!");
                        }
                        return;
                    }
                    // 仅用户取消时回调，其它错误码不作操作
                    if (rst == 30000) {
                        m_callback.payCancel();
                    }
                }
            });

            // The order is recorded as soon as the request is issued, before its outcome is known,
            // so checkPay can query it later.
            editor.putString(mOrderId, PayID).commit();
        }

    }

    static String paycodes = "";

    static int flag = 0;

    public LcaoPayCallback m_callback;
    private static String code = "";

    private String appId;

    private static String cpId;

    static String pay_pub_key;

    private static String pay_priv_key;

    private String company;

    private String mOrderId;

    private String mProductName;

    private PayReq createPayReq(float priceSelect) {

        PayReq mPayReq = new PayReq();
        DateFormat format = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        int randomResult = new SecureRandom().nextInt() % 100000;
        if (randomResult < 0) {
            randomResult = -randomResult;
        }
        String reqId = format.format(new Date());
        reqId = String.format("%s%05d", reqId, randomResult);
        // The amount is the whole number with two decimals; for example, 12 becomes "12.00".
        String amount = String.format("%.2f", priceSelect);

        mPayReq.productName = mProductName;
        mPayReq.productDesc = mProductName;
        mPayReq.merchantId = cpId;
        mPayReq.applicationID = appId;
        mPayReq.amount = amount;
        // Uses the mOrderId that pay set just before this call, which matches the key stored for
        // checkPay.
        mPayReq.requestId = mOrderId;
        mPayReq.country = "CN";
        mPayReq.currency = "CNY";
        mPayReq.sdkChannel = 1;
        mPayReq.urlVer = "2";
        mPayReq.merchantName = company;
        mPayReq.serviceCatalog = "X6";
        mPayReq.extReserved = "";
        mPayReq.sign = PaySignUtil.calculateSignString(mPayReq, pay_priv_key);
        return mPayReq;
    }

    private static LcaoExitCallback callback;
    static Activity mActivity;


    public void otherExit(LcaoExitCallback Exitcallback) {
        callback = Exitcallback;
        // The dialog is built on the UI thread, where Android dialogs must be created; the
        // callback is kept in a static field so the button listener can reach it.
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                final Dialog alertDialog = new AlertDialog.Builder(
                        mActivity).setMessage("是否确定退出游戏")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Only confirming calls Exit; cancelling just closes the dialog.
                                callback.Exit();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create();
                alertDialog.show();
            }
        });

    }

    static MobAd ad;

    private void initAd() {
        try {
            // Package metadata is read only for the app's versionName, which is passed to the ad
            // SDK together with the channel URL from the config.
            PackageInfo pi = mActivity.getPackageManager().getPackageInfo(
                    mActivity.getPackageName(), PackageManager.GET_META_DATA);
            ad = MobAd.getInstance();
            ad.init(mActivity, mJSONObject.optString("GM_AD_URL"), "huawei",
                    pi.versionName);

            ad.setDups(1001);

            ad.setMobAdSdk(LTMobAd.getInstance(), null);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void onResume() {
        // The HMS float window is shown on resume and hidden on pause, following the activity
        // lifecycle.
        HMSAgent.Game.showFloatWindow(mActivity);
    }

    public void onPuase() {
        HMSAgent.Game.hideFloatWindow(mActivity);
    }

    public void onDestroy() {
    }

    public void Ad() {
        mActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }
}
