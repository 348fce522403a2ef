package com.vellalia.ad;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the inter ad kinds (banner, interstitial, feed, stimulate, float and mixed) as VideoMobAd
 * handles video: it downloads the per-position configuration and checks each adId before its SDK
 * shows it.
 */
public class InterMobAd {

	static final String BANNER_AD = "INTER_AD_BANNER";

	private static InterMobAd instance;
	private static InterMobAdInf mai;
	private static Activity mActivity;
	private static MobAd mobad;

	private static String gmUrl;
	static String mQd;
	static String mVer;
	private static String TAG = "InterMobAd";

	/**
	 * Set only after a parameter reply with the global switch on; nothing here sets it back to
	 * false.
	 */
	static boolean canShow = false;

	static JSONObject respObj;
	static JSONObject global;
	static JSONObject inters;
	static JSONObject mixed;

	public static InterMobAd getInstance() {
		if (instance == null) {
			synchronized (InterMobAd.class) {
				instance = new InterMobAd();
			}
		}
		return instance;
	}

	/**
	 * Everything is stored before getAdParams, because its reply handler reads mobad, mActivity
	 * and mai.
	 */
	public void init(MobAd mobad_, Activity activity, String gmUrl_, String qd_, String ver_, InterMobAdInf mai_) {
		mobad = mobad_;
		mActivity = activity;
		gmUrl = gmUrl_;
		mQd = qd_;
		mVer = ver_;
		mai = mai_;
		getAdParams();
	}

	/**
	 * The parameters must have arrived, then the position passes the checks VideoMobAd makes.
	 */
	public boolean checkShowAd(String adId) {
		// canShow true implies inters was set, so checkPos never gets a null inters from here.
		if (canShow) {
			return VideoMobAd.checkPos(mobad, inters, adId);
		}
		System.out.println("can not show yet!");
		return false;
	}

	public String getAdPosId(String adId) {
		// inters is null until the parameters arrive; a missing adId or posId also gives null.
		JSONObject obj = inters == null ? null : inters.optJSONObject(adId);
		return obj == null ? null : obj.optString("posId", null);
	}

	/**
	 * The adId a mixed slot is set to, or null when it is not set.
	 */
	public String getMixedAdId(String mixAdId) {
		// The null fallback gives null, not "", for a slot that is not set.
		return mixed == null ? null : mixed.optString(mixAdId, null);
	}

	/**
	 * Gives the posId of an ad that may show now, after logging the request, or null.
	 */
	private String requestAd(String adId) {
		// A refused ad is neither logged nor shown.
		if (!checkShowAd(adId)) {
			return null;
		}
		MobAd.log(mai.getSDK(), adId, MobAd.AD_LOG_STATUS_REQ);
		return getAdPosId(adId);
	}

	public void setBannerOn(boolean isOn) {
		// Closing skips the checks, so a banner can be closed even before the parameters arrive.
		if (!isOn) {
			mai.closeBanner();
			return;
		}
		String posId = requestAd(BANNER_AD);
		if (posId != null) {
			mai.showBanner(posId, BANNER_AD);
		}
	}

	public void showInterstitialAd(String adId) {
		String posId = requestAd(adId);
		if (posId != null) {
			mai.showInterstitialAd(posId, adId);
		}
	}

	public void showFeedAd(String adId, int x, int y, int w, int h) {
		String posId = requestAd(adId);
		if (posId != null) {
			mai.showFeedAd(posId, adId, x, y, w, h);
		}
	}

	public void closeFeedAd() {
		mai.closeFeedAd();
	}

	public void showStimulateAd(String adId, int x, int y, int w, int h, StimulateAdCallback callback) {
		String posId = requestAd(adId);
		if (posId != null) {
			mai.showStimulateAd(posId, adId, x, y, w, h, callback);
		} else {
			// Unlike the other kinds, stimulate and mixed ads tell their callback when they are
			// refused, so the caller is not left waiting.
			callback.playFaild("广告未能展示");
		}
	}

	public void hideStimulate() {
		mai.closeStimulate();
	}

	public void closeStimulate(String adId) {
		mai.closeStimulate();
	}

	public void showFloatAd(String adId) {
		String posId = requestAd(adId);
		if (posId != null) {
			mai.showFloatAd(posId, adId);
		}
	}

	public void closeFloatAd() {
		mai.closeFloatAd();
	}

	public void showMixedAd(String adId, MixedAdCallback adCallback) {
		String posId = requestAd(adId);
		if (posId != null) {
			mai.showMixedAd(posId, adId, adCallback);
		} else {
			adCallback.playFaild("广告未能展示");
		}
	}

	public void onExit() {
		mai.onExit();
	}

	public void onPause() {
		mai.onPause();
	}

	public void onResume() {
		mai.onResume();
	}

	/**
	 * The request is asynchronous: canShow stays false until the reply is handled, so show calls
	 * made before then are refused.
	 */
	public void getAdParams() {
		System.out.println(TAG + "," + mQd + ",,," + mVer);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String resp) {
				System.out.println("send success:" + resp);
				try {
					// A reply that is not JSON, or that lacks global or open, is only logged and
					// canShow stays false.
					respObj = new JSONObject(resp);
					global = respObj.getJSONObject("global");
					// As for videos: only the global switch 1 on an unblocked MobAd lets ads show.
					if (global.getInt("open") == 1 && !mobad.isBlock) {
						// inters is required, but mixed is optional; optJSONObject leaves mixed
						// null when it is absent.
						inters = respObj.getJSONObject("inters");
						mixed = respObj.optJSONObject("mixed");
						// The SDK is initialised only when ads are switched on, and before canShow
						// lets any show call through.
						mai.init(mActivity);
						canShow = true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error) {
				// This handler does not retry, and canShow stays false.
				System.out.println("send failed");
			}
		};
		RequestParams rp = new RequestParams();
		rp.put("qd", mQd);
		rp.put("clientVer", mVer);
		rp.put("sdk", mai.getSDK());
		client.setTimeout(10000);
		client.post(gmUrl + "/gm/ad/getParams_v3.php", rp, _responseHandler);
	}
}
