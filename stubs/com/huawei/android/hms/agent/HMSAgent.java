package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.android.hms.agent.pay.PaySignUtil;
import com.huawei.android.hms.agent.pay.handler.GetOrderHandler;
import com.huawei.android.hms.agent.pay.handler.PayHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;
import com.huawei.hms.support.api.entity.pay.OrderRequest;
import com.huawei.hms.support.api.entity.pay.PayReq;
import com.huawei.hms.support.api.pay.PayResultInfo;

/**
 * Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). It logs each call
 * under the tag "HMSAgent" and answers on the main looper: connect 0, sign-in signed in, every
 * payment and order query unpaid (30000), unless a test's own call to Pay.answerPaid makes the next
 * payment paid.
 */
public final class HMSAgent {
    private static final String TAG = "HMSAgent";
    private static final int UNPAID = 30000;

    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static void init(Application application) {
        Log.i(TAG, "init");
    }

    public static void connect(Activity activity, final ConnectHandler handler) {
        Log.i(TAG, "connect");
        post(new Runnable() {
            public void run() {
                handler.onConnect(0);
            }
        });
    }

    public static void checkUpdate(Activity activity) {
        Log.i(TAG, "checkUpdate");
    }

    public static final class Game {
        public static void login(final LoginHandler handler, int forceLogin) {
            Log.i(TAG, "login");
            post(new Runnable() {
                public void run() {
                    handler.onResult(0, new GameUserData());
                }
            });
        }

        public static void showFloatWindow(Activity activity) {
            Log.i(TAG, "showFloatWindow");
        }

        public static void hideFloatWindow(Activity activity) {
            Log.i(TAG, "hideFloatWindow");
        }
    }

    public static final class Pay {
        private static String paidKey = null;

        /** For a test's own call: the next payment is paid, its answer signed with this private key. */
        public static void answerPaid(String privateKey) {
            paidKey = privateKey;
        }

        public static void pay(final PayReq request, final PayHandler handler) {
            Log.i(TAG, "pay " + request.requestId + " amount=" + request.amount + " sign=" + request.sign);
            final String key = paidKey;
            paidKey = null;
            post(new Runnable() {
                public void run() {
                    if (key == null) {
                        handler.onResult(UNPAID, null);
                        return;
                    }
                    PayResultInfo info = new PayResultInfo();
                    info.requestId = request.requestId;
                    info.amount = request.amount;
                    info.orderID = "HW" + request.requestId;
                    info.sign = PaySignUtil.calculateSignString(info, key);
                    handler.onResult(0, info);
                }
            });
        }

        public static void getOrderDetail(OrderRequest request, final GetOrderHandler handler) {
            Log.i(TAG, "getOrderDetail " + request.requestId + " sign=" + request.sign);
            post(new Runnable() {
                public void run() {
                    handler.onResult(UNPAID, null);
                }
            });
        }
    }
}
