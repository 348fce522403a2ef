package com.vellalia.ops.ssdk;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gude.GudeSMSPay;
import com.gude.InitSdkCallback;
import com.gude.PayCallback;
import com.evnetra.sdk.Constant;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.vellalia.AInf;
import com.vellalia.per.LeyoPermissions;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds process-wide billing state in static fields, so each new instance overwrites the activity
 * and configuration used by the static methods.
 */
public class SSdk {
	public static Cocos2dxActivity s_instance = null;
	public static String TAG = "BillingSDK";
	public static boolean inited = false;
	private static boolean useSSdk = false;
	public static JSONObject mInitJson = null;
	public static JSONObject rules = null;
	public static JSONObject special = null;
	public static String province_rule = "";
	private static String mBillingConfUrl;
	private static String appkey;

	protected static String iccid;
	protected static String imei;
	protected static String imsi;

	public SSdk(Cocos2dxActivity activity) {
		s_instance = activity;
		appkey = Constant.get("SSDK_APPKEY");
		String ssdk = Constant.get("SSDK_BILLING");
		// Any value other than exactly "true", including null, leaves billing off, and no config
		// request is made.
		SSdk.useSSdk = "true".equals(ssdk);
		if (SSdk.useSSdk) {
			mBillingConfUrl = Constant.get("SSDK_BILLING_URL");
			if (mBillingConfUrl != null) {
				TelephonyManager mTm = (TelephonyManager) s_instance.getSystemService(Context.TELEPHONY_SERVICE);
				// Without the phone-state permission, the three identifiers stay null and are sent
				// as such in the config request.
				if (LeyoPermissions.isHasPermission(s_instance, permission.READ_PHONE_STATE)) {
					iccid = mTm.getSimSerialNumber();
					imei = mTm.getDeviceId();
					imsi = mTm.getSubscriberId();
				}
				// The config fetch is deferred by 10 seconds on the calling thread's looper, so
				// the constructor must run on a thread that has one.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						getPaySetting();
					}
				}, 10 * 1000);
			}
		}
	}

	private void getPaySetting() {
		Log.e(TAG, "---getting sdk conf---");
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String resp) {
				Log.e(TAG, "SSDK send success:" + resp);
				try {
					JSONObject conf = new JSONObject(resp);
					int result = conf.getInt("result");
					// Any nonzero result turns billing off; getRules then reports -1 and canPay
					// returns false.
					if (result == 0) {
						rules = conf.optJSONObject("rules");
						Log.e(TAG, "----rules1111---" + rules);
						if (rules == null) {
							rules = new JSONObject();
						}
						if (conf.has("province_rule")) {
							province_rule = conf.getString("province_rule");
							// An empty province_rule is kept in the field but not copied into the
							// rules passed to initSSdk.
							if (!province_rule.equals("")) {
								rules.put("province_rule", province_rule);
							}
						}
						Log.e(TAG, "----province_rule---" + province_rule);
						// The key is spelled "specail" here and must match the server's spelling.
						if (conf.has("specail")) {
							special = conf.optJSONObject("specail");
							Log.e(TAG, "----special---" + special);
							// This assumes "specail" holds an object; a non-object value leaves
							// special null, and the resulting exception skips initSSdk and leaves
							// inited false.
							String toolBy = special.optString("TOOL101");
							String toolJf = special.optString("TOOL102");
							if (!toolBy.equals("")) {
								rules.put("TOOL101", toolBy);
							}
							if (!toolJf.equals("")) {
								rules.put("TOOL102", toolJf);
							}
						}
						Log.e(TAG, "----rules---" + rules);
						initSSdk(rules);
					} else {
						useSSdk = false;
					}
					// This is also reached on a nonzero result, so inited means "config answered",
					// not "billing ready".
					inited = true;
				} catch (Exception e) {
					Log.e(TAG, "---Exception---" + e.toString());
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("Wopay send failed");
			}
		};
		try {
			PackageInfo appInfo = s_instance.getPackageManager().getPackageInfo(s_instance.getPackageName(), PackageManager.GET_META_DATA);
			String qd = AInf.getChannelId();
			RequestParams params = new RequestParams();
			params.put("imsi", imsi);
			params.put("iccid", iccid);
			params.put("ver", appInfo.versionName);
			params.put("qd", qd);
			Log.e(TAG, "---params---" + params.toString());
			// The timeout is in milliseconds, giving 10 seconds.
			client.setTimeout(10000);
			Log.e(TAG, "---mBillingConfUrl---" + mBillingConfUrl + "?" + params);
			// Query parameters are appended to the URL by string concatenation, so the configured
			// URL must not already contain a query string.
			client.get(mBillingConfUrl + "?" + params, _responseHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void initSSdk(JSONObject josn) {
		Log.e(TAG, "----initSSdk---");
		GudeSMSPay.GudeSmsInit(s_instance, josn, appkey, AInf.getChannelId(), new InitSdkCallback() {

			@Override
			public void initNotify(JSONObject init) {
				// Only the latest init notification is kept, and it is never cleared.
				mInitJson = init;
			}
		});
	}

	public static boolean canPay(String packId) {
		boolean ret = false;
		// Returns false until config has arrived and billing stayed enabled.
		if (SSdk.useSSdk && SSdk.inited) {
			ret = GudeSMSPay.GudeSmsCanPay(packId);
			Log.e(TAG, "----canPay---" + ret);
		}
		return ret;
	}

	/**
	 * This forwards to the payment library without checking useSSdk or inited; callers should
	 * check canPay first.
	 */
	public static void doPay(int type, String packId, String packName, String packPrice, String extra, final LcaoPayCallback callback) {
		Log.e(TAG, "----doPay---");
		GudeSMSPay.GudeSmsPay(type, packId, packName, packPrice, extra, new PayCallback() {

			@Override
			public void paySuccess() {
				callback.paySusses();
			}

			@Override
			public void payFaild(String err) {
				callback.payFaild(err);
			}

			@Override
			public void payCancel() {
				callback.payCancel();
			}
		});
	}

	/**
	 * The result codes are -1 for billing disabled, 1 for config not yet received and 0 for ready
	 * with rules. The Lua handle is released after one call, so it must not be reused.
	 */
	public static void getRules(int lua) {
		Log.e(TAG, "----getRules  useSSdk---" + useSSdk + ",inited=" + inited);
		try {
			JSONObject ret = new JSONObject();
			if (!SSdk.useSSdk) {
				ret.put("result", -1);
				Log.e(TAG, "----result==-1---");
			} else {
				if (!SSdk.inited) {
					ret.put("result", 1);
					Log.e(TAG, "----result==1---");
				} else {
					Log.e(TAG, "----result==0---");
					ret.put("result", 0);
					ret.put("rules", GudeSMSPay.GudeSmsGetPrice());
				}
			}
			Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua, ret.toString());
			Cocos2dxLuaJavaBridge.releaseLuaFunction(lua);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
