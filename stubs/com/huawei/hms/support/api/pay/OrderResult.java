package com.huawei.hms.support.api.pay;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public class OrderResult {
}
