/*
 * Static entry points the host game calls; each forwards to SdkPay, which drives the shared
 * OtherClass instance. Init(Application) must run from the Application's onCreate before
 * Init(Activity), because the activity setup reads the channel parameters that the first call
 * stores.
 */
package com.evnetra.sdk;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import cn.google.app.OkInterface;

import com.evnetra.sdk.callback.LcaoExitCallback;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.evnetra.sdk.show.ShowUtil;

import java.util.HashMap;

/**
 *	LcaoSDK：接入第三方平台SDK的接口
 */
public class LcaoSDK {
	private static LcaoSDK mLcaoSDK = null;
	private static Activity mActivity = null;
	private static String TAG = "LCAO";

	private LcaoSDK() {
		// One try covers all three steps, so an exception in any of them skips the steps after it
		// and is only printed.
		try {
			OkInterface.init(mActivity);
			if (Constant.isAd()) {
				ShowUtil.Init(mActivity);
				Log.e(TAG, "---阿里云其它渠道初始化");
			}
			SdkPay.Init(mActivity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *	@param activity SDK上下文对象
	 * SDK 接入时调用的接口，在onCreate()中调用
	 */
	public static void Init(Activity activity) {
		try {
			// Assigned before construction because the private constructor passes it to every
			// initializer.
			mActivity = activity;
			mLcaoSDK = new LcaoSDK();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 *	@param mApplication 应用对象
	 * SDK 接入时调用的接口,在Application中onCreate调
	 */
	public static void Init(Application mApplication) {

		// Constant.Init comes first, so the Constant.GetConstant() read inside SdkPay.Init happens
		// after it.
		Constant.Init(mApplication);
		SdkPay.Init(mApplication);

	}

	/**
	 *	@param paramMap 参数对象
	 * @param payCallback SDK支付调用后的回调
	 */
	public static void SdkPay(HashMap<String, String> paramMap,
			LcaoPayCallback payCallback) {

		SdkPay.Pay(paramMap, payCallback);   
	}

	/**
	 *	@param levelCode 未使用
	 * @param exitCallback 退出的回调
	 */
	public static void Exit(int levelCode, LcaoExitCallback exitCallback) {

		SdkPay.SdkExit(exitCallback);
	}

	/**
	 *	SDK 生命周期，在Activity的onResume()调用
	 */
	public static void onResume() {
		SdkPay.onResume();
	}

	/**
	 *	SDK 生命周期，在Activity的onPause()调 
	 */
	public static void onPause() {
		SdkPay.onPause();
	}

	/**
	 *	SDK 生命周期，在Activity的onDestroy()调
	 */
	public static void onDestroy() {
		SdkPay.onDestroy();
	}

	/**
	 *	展示广告，仅阿里云广告渠道生效
	 */
	public static void ShowAd() {
		// Three cases: an Ali ad channel shows an ad, a build without ads logs, and any other ad
		// channel does nothing.
		if (Constant.isAliAd()) {
			SdkPay.AdShow();
		}else if(!Constant.isAd()){
			Log.e(TAG, "没接入广告");
		}

	}

	private static void ShowToast(final LcaoPayCallback payCallback) {
		// The Toast is posted to the UI thread, and the same message is passed to payFaild.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(mActivity, "不支持该运营商支付",
						Toast.LENGTH_LONG).show();
				payCallback.payFaild("不支持该运营商支付");
			}
		});

	}

}
