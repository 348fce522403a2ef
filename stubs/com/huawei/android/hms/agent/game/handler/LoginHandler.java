package com.huawei.android.hms.agent.game.handler;

import com.huawei.hms.support.api.entity.game.GameUserData;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public interface LoginHandler {
    void onResult(int rst, GameUserData userData);

    void onChange();
}
