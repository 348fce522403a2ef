package com.vellalia.ad.langtian;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qy.sdk.Interfaces.RDInterface;
import com.qy.sdk.RDView;
import com.vellalia.ad.InterMobAdInf;
import com.vellalia.ad.MixedAdCallback;
import com.vellalia.ad.MobAd;
import com.vellalia.ad.StimulateAdCallback;

import java.util.HashMap;

/**
 * The LT ad SDK: it shows each inter kind through the QY plugin, logs a shown ad and a click, tells
 * the callback in hand of a close or an error, and removes an ad when its close call comes.
 */
public class LTMobAd implements InterMobAdInf {
	/**
	 * Ends in $, so each kind names a nested class, such as RdAd$Banner.
	 */
	private static final String PLUGIN = "com.qy.sdk.plugin.RdAd$";
	private static LTMobAd instance;
	private Activity mActivity;
	/**
	 * One view per kind: a second ad of the same kind replaces the first in the map, and only the
	 * newest is removed on close.
	 */
	private final HashMap<String, View> shown = new HashMap<String, View>();

	public static LTMobAd getInstance() {
		if (instance == null) {
			synchronized (LTMobAd.class) {
				instance = new LTMobAd();
			}
		}
		return instance;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public String getSDK() {
		return "langtian";
	}

	public void showBanner(String posId, String adId) {
		show("Banner", adId, null, 0, 0, 0, 0);
	}

	public void closeBanner() {
		remove("Banner");
	}

	public void showInterstitialAd(String posId, String adId) {
		show("Inter", adId, null, 0, 0, 0, 0);
	}

	public void showFeedAd(String posId, String adId, int x, int y, int w, int h) {
		show("Feed", adId, null, x, y, w, h);
	}

	public void closeFeedAd() {
		remove("Feed");
	}

	public void showStimulateAd(String posId, String adId, int x, int y, int w, int h, StimulateAdCallback callback) {
		show("Stimulate", adId, callback, x, y, w, h);
	}

	public void closeStimulate() {
		remove("Stimulate");
	}

	public void showFloatAd(String posId, String adId) {
		show("Floating", adId, null, 0, 0, 0, 0);
	}

	public void closeFloatAd() {
		remove("Floating");
	}

	public void showMixedAd(String posId, String adId, MixedAdCallback adCallback) {
		// Mixed ads show as an interstitial and share the "Inter" slot in shown with it.
		show("Inter", adId, adCallback, 0, 0, 0, 0);
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onExit() {
	}

	/**
	 * Shows the plugin's ad of this kind on the UI thread, at x, y in w by h when a size is given.
	 */
	private void show(final String kind, final String adId, final MixedAdCallback callback,
			final int x, final int y, final int w, final int h) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				RDView ad = new RDView(PLUGIN + kind);
				ad.setInterface(mActivity, new RDInterface() {
					@Override
					public void onShow(View view) {
						// Unless both w and h are positive, the plugin's own layout is kept and x
						// and y are ignored.
						if (w > 0 && h > 0) {
							view.setLayoutParams(new FrameLayout.LayoutParams(w, h));
							view.setX(x);
							view.setY(y);
						}
						// Recorded only on show, so a close that comes before onShow finds nothing
						// to remove.
						shown.put(kind, view);
						MobAd.log(getSDK(), adId, MobAd.AD_LOG_STATUS_SHOW);
					}

					@Override
					public void onClick() {
						MobAd.log(getSDK(), adId, MobAd.AD_LOG_STATUS_CLICK);
					}

					@Override
					public void onClose() {
						// A close both removes the view and reports completion; an error reports
						// failure but leaves any shown view in place.
						remove(kind);
						if (callback != null) {
							callback.playFinished();
						}
					}

					@Override
					public void onError(String msg) {
						if (callback != null) {
							callback.playFaild(msg);
						}
					}
				});
				ad.show();
			}
		});
	}

	/**
	 * Views are detached on the UI thread. An unknown kind, or a view with no parent, is ignored.
	 */
	private void remove(final String kind) {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				View view = shown.remove(kind);
				if (view != null && view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
			}
		});
	}
}
