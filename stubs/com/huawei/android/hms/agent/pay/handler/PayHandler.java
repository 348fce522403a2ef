package com.huawei.android.hms.agent.pay.handler;

import com.huawei.hms.support.api.pay.PayResultInfo;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public interface PayHandler {
    void onResult(int rst, PayResultInfo info);
}
