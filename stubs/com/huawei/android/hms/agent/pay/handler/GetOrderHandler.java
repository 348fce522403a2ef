package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.OrderResult;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public interface GetOrderHandler {
    void onResult(int rst, OrderResult result);
}
