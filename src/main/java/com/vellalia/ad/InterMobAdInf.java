package com.vellalia.ad;

import android.app.Activity;

/**
 * An inter ad SDK as InterMobAd drives it: each show gets the position id and the ad id that was
 * checked.
 */
public interface InterMobAdInf {

	/**
	 * InterMobAd calls this only when ads are switched on, before it lets any show call through.
	 */
	void init(Activity activity);

	/**
	 * Sent to the server as the "sdk" parameter and passed to MobAd.log with each request.
	 */
	String getSDK();

	void showBanner(String posId, String adId);

	void closeBanner();

	void showInterstitialAd(String posId, String adId);

	void showFeedAd(String posId, String adId, int x, int y, int w, int h);

	void closeFeedAd();

	void showStimulateAd(String posId, String adId, int x, int y, int w, int h, StimulateAdCallback callback);

	void closeStimulate();

	void showFloatAd(String posId, String adId);

	void closeFloatAd();

	void showMixedAd(String posId, String adId, MixedAdCallback adCallback);

	void onPause();

	void onResume();

	void onExit();
}
