package com.huawei.hms.support.api.pay;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public class PayResultInfo {
    public String orderID;
    public String amount;
    public String requestId;
    public String sign;
}
