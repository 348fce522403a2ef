package com.vellalia.ad;

import android.app.Activity;

/**
 * A video ad SDK as VideoMobAd drives it.
 */
public interface VideoMobAdInf {

	void init(Activity activity);

	boolean canPlay();

	String getSDK();

	/**
	 * posId and adId have the same roles as in InterMobAdInf.
	 */
	void showVideoAd(String posId, String adId, MixedAdCallback adCallback);

	void onPause();

	void onResume();

	void onExit();
}
