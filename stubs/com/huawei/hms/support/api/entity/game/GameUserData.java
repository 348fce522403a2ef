package com.huawei.hms.support.api.entity.game;

/** Stand-in for Huawei's HMS agent (a sign-in and billing service: not rebuilt). */
public class GameUserData {
}
