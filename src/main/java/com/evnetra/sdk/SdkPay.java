/*
 * Thin static bridge between LcaoSDK and the OtherClass singleton: each method forwards one call,
 * and Pay first turns the string amount into whole units.
 */
package com.evnetra.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.renronex.othersdk.OtherClass;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;

import java.util.HashMap;

public class SdkPay {

	private SdkPay() {
		// Runs OtherClass's activity setup, which reads the parameters stored by
		// Init(Application), so that overload must be called first.
		OtherClass.getInstance().init(mActivity);
	}

	private static SdkPay MsdkPay = null;
	private static Activity mActivity = null;

	/**
	 *	SDK 接入时调用的接口
	 */
	public static SdkPay Init(Activity activity) {
	    mActivity = activity;
	    MsdkPay = new SdkPay();
		return MsdkPay;
	}

	/**
	 *	SDK 接入时调用的接口，传入渠道参数
	 */
	public static void Init(Application mApplication) {

		OtherClass.getInstance().init(mApplication, Constant.GetConstant());

	}


	/**
	 *	展示广告，仅阿里云广告渠道调用
	 */
	public static void AdShow() {

        OtherClass.getInstance().Ad();
	}

	/**
	 *	@param ExitCallback SDK调用后的回调
	 */
	public static void SdkExit(LcaoExitCallback ExitCallback) {
        OtherClass.getInstance().otherExit(ExitCallback);
	}

	/**
	 *	@param paramMap 支付代码所需的参数对象
	 * @param payCallback 支付之后的回调
	 */
	public static void Pay(HashMap<String, String> paramMap,
			LcaoPayCallback payCallback) {
		// Money is parsed as a decimal, scaled by 100, cast to int, then integer-divided by 100,
		// so any fraction is dropped: "12.99" gives 1299.0, then 1299, then 12. A missing or
		// non-numeric value throws here.
		double D_Money = Double.valueOf(paramMap.get("Money"))*100;
		int Money = (int) D_Money/100;
		Log.e("TAG", "-----Money----" + Money);
        OtherClass.getInstance().pay(paramMap.get("PayID"), paramMap.get("Name"), Money+"", payCallback);
	}

	public static void onResume() {
        OtherClass.getInstance().onResume();
	}

	public static void onPause() {
        OtherClass.getInstance().onPuase();
	}

	public static void onDestroy() {
        OtherClass.getInstance().onDestroy();
	}




}
