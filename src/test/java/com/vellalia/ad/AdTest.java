package com.vellalia.ad;

import static com.vellalia.AppHost.launch;
import static com.vellalia.AppHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qy.sdk.Interfaces.RDInterface;
import com.qy.sdk.RDView;
import com.vellalia.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
	/**
	 * Callback outcomes in arrival order; tests compare its toString, so the order matters.
	 */
	final List<String> heard = new ArrayList<String>();
	Activity activity;
	MobAd ad = MobAd.getInstance();

	class Heard implements StimulateAdCallback {
		public void playFinished() {
			heard.add("finished");
		}

		public void playFaild(String err) {
			heard.add("failed " + err);
		}
	}

	/**
	 * Blocks until INTER_AD_1 may be shown; the checks after it assume that state.
	 */
	void launchWithParams() throws Exception {
		activity = launch().get();
		waitFor(() -> ad.checkShowAd("INTER_AD_1"));
	}

	/** The placeholder of this kind that the ad plugin put on the activity, or null. */
	View shown(String kind) {
		ViewGroup content = activity.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			View child = content.getChildAt(i);
			// Every ViewGroup on content must have a TextView as its first child, as the plugin's
			// placeholders do, or this cast throws.
			if (child instanceof ViewGroup && ((TextView) ((ViewGroup) child).getChildAt(0)).getText().equals("AD " + kind)) {
				return child;
			}
		}
		return null;
	}

	boolean serverLogged(String adId, int status) {
		// Iterates a copy, so requests the server adds meanwhile don't touch the loop.
		for (String request : StandInServer.received.toArray(new String[0])) {
			// Substring match: "status=1" also matches "status=12", and an adId matches any longer
			// id it prefixes.
			if (request.startsWith("POST /gm/ad/logger.php") && request.contains("adId=" + adId) && request.contains("status=" + status)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initCountsTheLaunchAndClearsCountersOfAnotherDay() throws Exception {
		SharedPreferences.Editor counts = RuntimeEnvironment.getApplication().getSharedPreferences("adCount", 4).edit();
		// The stored date is not today, so launch must zero the counters: INTER_AD_1_Show goes
		// from 3 to 0.
		counts.putInt("date", 20000507).putInt("INTER_AD_1_Show", 3).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("gameData", 4).edit().putInt("playTimes", 4).commit();
		launch();
		// Four stored launches plus this one.
		assertEquals(5, ad.getPlayTimes());
		assertEquals(1001, ad.getDups());
		assertEquals(0, ad.getShowCount("INTER_AD_1"));
	}

	@Test
	public void interstitialShowsLogsCountsAClickAndCloses() throws Exception {
		launchWithParams();
		assertEquals("lt_inter_1", ad.getInterAdPosId("INTER_AD_1"));
		ad.showInterstitialAd("INTER_AD_1");
		// Only the show log is awaited; the request log must already be there by then.
		waitFor(() -> serverLogged("INTER_AD_1", MobAd.AD_LOG_STATUS_SHOW));
		View inter = shown("Inter");
		assertTrue(serverLogged("INTER_AD_1", MobAd.AD_LOG_STATUS_REQ));
		assertEquals(1, ad.getShowCount("INTER_AD_1"));
		assertTrue(ad.getLastShowTime("INTER_AD_1") > 0);
		// One click over one show gives a rate of 100.
		inter.performClick();
		assertEquals(100, ad.getPosClickRate("INTER_AD_1"));
		((ViewGroup) inter).getChildAt(1).performClick();
		// Child 1 is the placeholder's Close button; the placeholder goes away only after a wait.
		AppHost.waitFor(() -> shown("Inter") == null);
		assertNull(shown("Inter"));
	}

	@Test
	public void eachOtherKindShowsAndClosesOnItsCall() throws Exception {
		launchWithParams();
		ad.showFeedAd("INTER_AD_FEED", 10, 20, 300, 200);
		ad.setBannerOn(true);
		ad.showFloatAd("INTER_AD_FLOAT");
		ad.showStimulateAd("INTER_AD_STIMULATE", 0, 0, 0, 0, new Heard());
		// Waits for the stimulate placeholder; the others are checked once it is up.
		waitFor(() -> shown("Stimulate") != null);
		// The feed takes its width and x from the call: 300 and 10.
		assertEquals(300, shown("Feed").getLayoutParams().width);
		assertEquals(10f, shown("Feed").getX(), 0);
		for (String kind : new String[] {"Feed", "Banner", "Floating"}) {
			assertNotNull(kind, shown(kind));
		}
		ad.closeFeedAd();
		ad.setBannerOn(false);
		ad.closeFloatAd();
		ad.hideStimulate();
		for (String kind : new String[] {"Feed", "Banner", "Floating", "Stimulate"}) {
			assertNull(kind, shown(kind));
		}
		// Hiding from code reports nothing to the callback.
		assertTrue(heard.isEmpty());
		ad.showStimulateAd("INTER_AD_STIMULATE", 0, 0, 0, 0, new Heard());
		// Child 1 is the Close button, and closing a stimulate ad reports finished; the two shows
		// make the count 2.
		waitFor(() -> shown("Stimulate") != null);
		((ViewGroup) shown("Stimulate")).getChildAt(1).performClick();
		assertEquals("[finished]", heard.toString());
		assertEquals(2, ad.getShowCount("INTER_AD_STIMULATE"));
	}

	@Test
	public void refusalsFollowOpenTimesLimPeriodAndConType() throws Exception {
		launchWithParams();
		assertFalse(ad.checkShowAd("INTER_AD_3"));
		assertTrue(ad.checkShowAd("INTER_AD_2"));
		ad.showStimulateAd("INTER_AD_3", 0, 0, 0, 0, new Heard());
		// A refused stimulate ad reports failure at once, with this message.
		assertEquals("[failed 广告未能展示]", heard.toString());
		// Three logged shows use up INTER_AD_1's allowance, so it is then refused and no
		// placeholder appears.
		for (int i = 0; i < 3; i++) {
			MobAd.log("langtian", "INTER_AD_1", MobAd.AD_LOG_STATUS_SHOW);
		}
		assertFalse(ad.checkShowAd("INTER_AD_1"));
		ad.showInterstitialAd("INTER_AD_1");
		assertNull(shown("Inter"));
		int hour = java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY);
		// At hour 9, OTHER_HOUR gets "10,19": no entry is 9, though "19" holds it as text, so
		// hours must match whole entries. THIS_HOUR gets "99,9". At hour 23, OTHER_HOUR gets
		// "0,123".
		JSONObject ads = new JSONObject()
				.put("OTHER_HOUR", new JSONObject("{open:1,posId:p,timesLim:5,conType:1,atimes:1}").put("period", (hour + 1) % 24 + ",1" + hour))
				.put("THIS_HOUR", new JSONObject("{open:1,posId:p,timesLim:5,conType:1,atimes:1}").put("period", "99," + hour))
				.put("LAUNCHES", new JSONObject("{open:1,posId:p,timesLim:5,conType:1,atimes:2}"))
				.put("LEVELS", new JSONObject("{open:1,posId:p,timesLim:5,conType:2,dup:1002}"))
				.put("NO_TYPE", new JSONObject("{open:1,posId:p,timesLim:5,conType:3}"));
		// Only THIS_HOUR passes. atimes 2 fails where atimes 1 passes, conType 2 with dup 1002
		// fails, conType 3 fails, and a name absent from ads fails.
		assertFalse(VideoMobAd.checkPos(ad, ads, "OTHER_HOUR"));
		assertTrue(VideoMobAd.checkPos(ad, ads, "THIS_HOUR"));
		assertFalse(VideoMobAd.checkPos(ad, ads, "LAUNCHES"));
		assertFalse(VideoMobAd.checkPos(ad, ads, "LEVELS"));
		assertFalse(VideoMobAd.checkPos(ad, ads, "NO_TYPE"));
		assertFalse(VideoMobAd.checkPos(ad, ads, "MISSING"));
	}

	@Test
	public void mixedSlotsRouteByTheAdTheyAreSetTo() throws Exception {
		launchWithParams();
		ad.showMixedAd("MIXED_AD_2", new Heard());
		ad.showMixedAd("MIXED_UNSET", new Heard());
		ad.showMixedAd("MIXED_AD_3", new Heard());
		// All three answer at once, in call order. MIXED_AD_2 finishes, the unset slot fails, and
		// MIXED_AD_3 fails while no video SDK has been handed in.
		assertEquals("[finished, failed 广告位未设定, failed 视频广告初始化未完成]", heard.toString());
		heard.clear();
		ad.showMixedAd("MIXED_AD_1", new Heard());
		// MIXED_AD_1 routes to the interstitial; its Close reports finished.
		waitFor(() -> shown("Inter") != null);
		((ViewGroup) shown("Inter")).getChildAt(1).performClick();
		assertEquals("[finished]", heard.toString());
	}

	@Test
	public void splashAndCitySettingsAreKept() throws Exception {
		launch();
		ad.setSplash("s1", "langtian", "http://gm", "huawei", "8,9", "1.0.0", 1);
		SharedPreferences game = RuntimeEnvironment.getApplication().getSharedPreferences("gameData", 4);
		// setSplash keeps its values in gameData, the period as given.
		assertEquals("8,9", game.getString("splash_period", ""));
		ad.clearSplash();
		assertFalse(game.contains("splash_id"));
		ad.setCityStr("中国广东省深圳市");
		assertEquals("中国广东省深圳市", game.getString("cityStr", ""));
		// An entry blocks when the city string contains it: "深圳" and "中国广东" both do. An empty or
		// null list blocks nothing.
		assertTrue(MobAd.isCityBlock("北京,深圳", ad.getCityStr()));
		assertTrue(MobAd.isCityBlock("北京,中国广东", ad.getCityStr()));
		assertFalse(MobAd.isCityBlock("", ad.getCityStr()));
		assertFalse(MobAd.isCityBlock("北京,上海", ad.getCityStr()));
		assertFalse(MobAd.isCityBlock(null, ad.getCityStr()));
	}

	@Test
	public void viewInterfaceLoadsAndShowsThroughThePlugin() throws Exception {
		activity = launch().get();
		RDInterface listener = new RDInterface() {
			public void onShow(View view) {
				heard.add("shown");
			}

			public void onError(String msg) {
				heard.add("error");
			}

			public void onClose() {
				heard.add("closed");
			}
		};
		// The plugin class is named as text; a name with no class never becomes ready.
		RDView banner = new RDView("com.qy.sdk.plugin.RdAd$Banner");
		banner.setInterface(activity, listener);
		assertFalse(banner.isReady());
		banner.load();
		assertTrue(banner.isReady());
		banner.show();
		assertNotNull(shown("Banner"));
		RDView missing = new RDView("com.qy.sdk.plugin.NoSuchAd");
		missing.setInterface(activity, listener);
		assertFalse(missing.isReady());
		missing.show();
		// The banner reports shown, then closed; the missing one reports error, then closed.
		assertEquals("[shown, closed, error, closed]", heard.toString());
	}

	@Test
	public void videoSdkHandedInPlaysWithinItsDailyTimes() throws Exception {
		launch();
		final List<String> played = new ArrayList<String>();
		// Hands in a video SDK that plays at once, logs a show and finishes.
		ad.setMobAdSdk(null, new VideoMobAdInf() {
			public void init(Activity activity) {
			}

			public boolean canPlay() {
				return true;
			}

			public String getSDK() {
				return "video";
			}

			public void showVideoAd(String posId, String adId, MixedAdCallback adCallback) {
				played.add(posId);
				MobAd.log(getSDK(), adId, MobAd.AD_LOG_STATUS_SHOW);
				adCallback.playFinished();
			}

			public void onPause() {
			}

			public void onResume() {
			}

			public void onExit() {
			}
		});
		// No plays are left before the config arrives; after it arrives, there are three.
		assertEquals(0, ad.getVideoRemainShowTimes("VIDEO_AD_1"));
		AppHost.passTime(12);
		waitFor(() -> ad.getVideoRemainShowTimes("VIDEO_AD_1") == 3);
		ad.showVideoAd("VIDEO_AD_1", new Heard());
		ad.showMixedAd("MIXED_AD_3", new Heard());
		waitFor(() -> played.size() == 2);
		// MIXED_AD_3 is routed to the video ad, so it plays v_1 too.
		assertEquals("[v_1, v_1]", played.toString());
		assertEquals("[finished, finished]", heard.toString());
		// Both plays count against VIDEO_AD_1: 3 minus 2 leaves 1.
		assertEquals(1, ad.getVideoRemainShowTimes("VIDEO_AD_1"));
	}
}
