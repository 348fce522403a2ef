package com.vellalia.ad;

/**
 * Told once whether an ad slot finished or failed.
 */
public interface MixedAdCallback {

	void playFinished();

	/**
	 * InterMobAd passes "广告未能展示" when it refuses the ad before any show.
	 */
	void playFaild(String err);
}
