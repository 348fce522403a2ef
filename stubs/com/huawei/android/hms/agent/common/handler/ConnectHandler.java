package com.huawei.android.hms.agent.common.handler;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public interface ConnectHandler {
    void onConnect(int rst);
}
