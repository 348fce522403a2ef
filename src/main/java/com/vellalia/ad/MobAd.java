/*
 * Central entry point for the ad layer. init records the host activity, server URL, qd and
 * version, loads launch and level counters from SharedPreferences, and clears the per-position
 * counters when the day has changed. setMobAdSdk then creates the interstitial and video handlers,
 * and the show and lifecycle calls forward to them, most of them skipping a handler that was never
 * set. log reports each ad event to the server, and for show and click events it also raises the
 * daily counters that the handlers read back through getShowCount and related getters. init must
 * run before the other methods, since they use the preferences and fields it sets.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;
import java.util.HashMap;

public class MobAd {

	/**
	 * Status codes sent as "status" by log; only SHOW and CLICK also change the local counters.
	 */
	public static int AD_LOG_STATUS_REQ = 1;
	public static int AD_LOG_STATUS_READY = 2;
	public static int AD_LOG_STATUS_SHOW = 3;
	public static int AD_LOG_STATUS_CLICK = 4;

	private static String gmUrl;
	static String mQd;
	static String mVer;
	/**
	 * Number of launches across runs, including the current one, as counted by init.
	 */
	static int mPlayTimes = 0;
	/**
	 * Last value given to setDups, persisted under "dups"; it defaults to 1 when nothing is
	 * stored.
	 */
	static int mDups = 1;
	private static Activity mActivity;
	private static MobAd instance;
	private static InterMobAd mai;
	private static VideoMobAd vmai;
	private static SharedPreferences gameData;
	private static SharedPreferences.Editor editor;
	private static SharedPreferences adCountData;
	private static SharedPreferences.Editor adCountEditor;
	private static String deviceId;

	private static String mCityStr = "";

	/**
	 * Show times recorded in this process, in seconds; getLastShowTime checks this map before the
	 * preferences.
	 */
	HashMap<String, Long> lastTimeMap = new HashMap<String, Long>();

	/**
	 * When true, VideoMobAd does not enable video ads after it fetches its parameters.
	 */
	public boolean isBlock = false;

	public static MobAd getInstance() {
		if (instance == null) {
			synchronized (MobAd.class) {
				instance = new MobAd();
			}
		}
		return instance;
	}

	public void init(Application context) {
	}

	public void init(Activity activity, String url, String qd, String ver) {
		mActivity = activity;
		gmUrl = url;
		mQd = qd;
		mVer = ver;

		// MODE_MULTI_PROCESS: the values are re-read from disk rather than held by one process.
		gameData = mActivity.getSharedPreferences("gameData", Context.MODE_MULTI_PROCESS);
		editor = gameData.edit();
		
		adCountData = mActivity.getSharedPreferences("adCount", Context.MODE_MULTI_PROCESS);
		adCountEditor = adCountData.edit();
		// The reset has to happen before any counter is read, so that a new day starts from zero.
		resetAdCount();

		// Each init adds one and saves the result: a stored 4 becomes 5, and 5 is written back.
		mPlayTimes = gameData.getInt("playTimes", 0);
		mPlayTimes++;

		mDups = gameData.getInt("dups", 1);

		System.out.println("playTimes:" + mPlayTimes + ",dups:" + mDups + ", gmUrl" + gmUrl);
		editor.putInt("playTimes", mPlayTimes).commit();

		// The device id is sent with every log post; a null id is replaced so the parameter is
		// never null.
		TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		if (deviceId == null) {
			deviceId = "unknown";
		}
	}

	/**
	 * Either argument may be null. The handlers receive this instance and the values from init, so
	 * this must be called after init.
	 */
	public void setMobAdSdk(InterMobAdInf inter, VideoMobAdInf video) {
		if (inter != null) {
			mai = InterMobAd.getInstance();
			mai.init(this, mActivity, gmUrl, mQd, mVer, inter);
		}
		if (video != null) {
			vmai = VideoMobAd.getInstance();
			vmai.init(this, mActivity, gmUrl, mQd, mVer, video);
		}
	}

	/**
	 * The value is persisted so that the next launch starts with it in init.
	 */
	public void setDups(int dups) {
		System.out.println("setDups:" + dups);
		editor.putInt("dups", dups).commit();
		mDups = dups;
	}

	public int getDups() {
		return mDups;
	}

	public int getPlayTimes() {
		return mPlayTimes;
	}

	public void setBannerOn(boolean isOn) {
		if (mai != null)
			mai.setBannerOn(isOn);
	}

	public void showInterstitialAd(String adId) {
		if (mai != null) {
			mai.showInterstitialAd(adId);
		}
	}

	public void showFeedAd(String adId, int x, int y, int w, int h) {
		if (mai != null) {
			mai.showFeedAd(adId, x, y, w, h);
		}
	}

	public void closeFeedAd() {
		if (mai != null) {
			mai.closeFeedAd();
		}
	}

	public void showStimulateAd(String adId, int x, int y, int w, int h, StimulateAdCallback callback) {
		if (mai != null) {
			mai.showStimulateAd(adId, x, y, w, h, callback);
		}
	}
	
	public void hideStimulate(){
		if (mai != null) {
			mai.hideStimulate();
		}
	}

	public void closeStimulate(String adId){
		if (mai != null) {
			mai.closeStimulate(adId);
		}
	}
	
	public void showFloatAd(String adId) {
		if (mai != null) {
			mai.showFloatAd(adId);
		}
	}

	public void closeFloatAd() {
		if (mai != null)
			mai.closeFloatAd();
	}

	public boolean checkShowAd(String adId) {
		return mai.checkShowAd(adId);
	}

	public String getInterAdPosId(String adId) {
		return mai.getAdPosId(adId);
	}

	public void showVideoAd(String adId, MixedAdCallback adCallback) {
		if (vmai != null) {
			vmai.showVideoAd(adId, adCallback);
		}
	}

	public int getVideoRemainShowTimes(String adId) {
		if (vmai != null)
			return vmai.getRemainShowTimes(adId);
		else
			return 0;
	}

	/**
	 * mai maps the mixed id to a concrete id, and the prefix of that id picks the handler; an id
	 * matching neither prefix gets no callback.
	 */
	public void showMixedAd(String mixAdId, MixedAdCallback adCallback) {
		String adId = mai.getMixedAdId(mixAdId);
		System.out.println("=================baseMixAd================adId=" + adId);
		// This id reports the ad as finished without showing anything.
		if ("INTER_AD_99".equals(adId)) {
			adCallback.playFinished();
		} else if (adId == null) {
			adCallback.playFaild("广告位未设定");
		} else if (adId.startsWith("INTER_AD")) {
			if (mai == null) {
				adCallback.playFaild("广告初始化未完成");
			} else {
				mai.showMixedAd(adId, adCallback);
			}
		} else if (adId.startsWith("VIDEO_AD")) {
			if (vmai == null) {
				adCallback.playFaild("视频广告初始化未完成");
			} else {
				vmai.showVideoAd(adId, adCallback);
			}
		}
	}

	public void onExit() {
		if (mai != null) {
			mai.onExit();
		}
		if (vmai != null) {
			vmai.onExit();
		}
	}

	public void onPause() {
		if (mai != null) {
			mai.onPause();
		}
		if (vmai != null) {
			vmai.onPause();
		}
	}

	public void onResume() {
		if (mai != null) {
			mai.onResume();
		}
		if (vmai != null) {
			vmai.onResume();
		}
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * Posts the event asynchronously with a 10-second timeout; the response only prints a message.
	 */
	public static void log(String sdk, final String adId, int type) {
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String resp) {
				System.out.println("send log success");
			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("send log failed");
			}
		};
		RequestParams rp = new RequestParams();
		rp.put("qd", mQd);
		rp.put("ver", mVer);
		rp.put("sdk", sdk);
		rp.put("adId", adId);
		rp.put("status", String.valueOf(type));
		rp.put("deviceId", deviceId);
		client.setTimeout(10000);
		client.post(gmUrl + "/gm/ad/logger.php", rp, _responseHandler);

		// The counters change at once, whatever the outcome of the post.
		if (type == AD_LOG_STATUS_SHOW) {
			MobAd.getInstance().addAdPosShowCount(adId);
		} else if (type == AD_LOG_STATUS_CLICK) {
			MobAd.getInstance().addAdPosClickCount(adId);
		}
	}

	private void resetAdCount() {
		
		int date = adCountData.getInt("date", 0);
		//日期是否变了
		Calendar ca = Calendar.getInstance();
		// The key is unique per calendar day, although Calendar.MONTH is zero-based, because
		// month*100 + day never overlaps for different days.
		int now = ca.get(Calendar.YEAR) * 10000 + ca.get(Calendar.MONTH) * 100 + ca.get(Calendar.DAY_OF_MONTH);
		System.out.println(date + "," + now);
		if (date != now) {
			//全部清空，更新下日期
			adCountEditor.clear().commit();
			adCountEditor.putInt("date", now).commit();
		}
	}

	/**
	 * Keys are built as adId + "_Show"; the time, in seconds since the epoch, goes to both the
	 * preferences and lastTimeMap.
	 */
	public void addAdPosShowCount(String adId) {
		int count = adCountData.getInt(adId + "_Show", 0);
		count++;
		adCountEditor.putInt(adId + "_Show", count).commit();
		
		long lastShowTime = System.currentTimeMillis()/1000;
		adCountEditor.putLong(adId + "_LastShowTime", lastShowTime).commit();
		
		lastTimeMap.put(adId, lastShowTime);
		System.out.println("adId:" + adId + ",write to log");
	}

	public void addAdPosClickCount(String adId) {
		int count = adCountData.getInt(adId + "_Click", 0);
		count++;
		adCountEditor.putInt(adId + "_Click", count).commit();
	}

	/**
	 * The result is an integer percentage rounded down: 3 clicks over 40 shows gives 300 / 40 = 7,
	 * and no shows or no clicks gives 0.
	 */
	public int getPosClickRate(String adId) {
		int count_S = adCountData.getInt(adId + "_Show", 0);
		int count_C = adCountData.getInt(adId + "_Click", 0);
		System.out.println("Show:" + count_S + ",Click:" + count_C);
		if (count_S == 0 || count_C == 0) {
			return 0;
		} else {
			return count_C * 100 / count_S;
		}
	}

	/**
	 * Returns seconds since the epoch, or 0 if this position has no recorded show today.
	 */
	public long getLastShowTime(String adId){
		long lastTime;
		if(lastTimeMap.containsKey(adId)){
			lastTime = lastTimeMap.get(adId);
			System.out.println("adId:" + adId + ",lastTime:" + lastTime + ",from map");
		}else{
			lastTime = adCountData.getLong(adId + "_LastShowTime", 0);
			System.out.println("adId:" + adId + ",lastTime:" + lastTime + ", from shared");
		}
		return lastTime;
	}
	
	public int getShowCount(String adId){
		return adCountData.getInt(adId + "_Show", 0);
	}

	/**
	 * Every value is stored in gameData under a "splash_" key, for a reader outside this class.
	 */
	public void setSplash(String id, String sdk, String gmUrl, String qd, String period, String ver,int isNative) {
		editor.putString("splash_id", id).commit();
		editor.putString("splash_gmUrl", gmUrl).commit();
		editor.putString("splash_qd", qd).commit();
		editor.putString("splash_ver", ver).commit();
		editor.putString("splash_period", period).commit();
		editor.putString("splash_sdk", sdk).commit();
		editor.putInt("splash_isNative", isNative).commit();
		
	}

	/**
	 * Only splash_id is removed; the other splash_ values stay stored.
	 */
	public void clearSplash() {
		editor.remove("splash_id").commit();
	}

	public void setCityStr(String cityStr) {
		mCityStr = cityStr;
		editor.putString("cityStr", cityStr).commit();
	}

	/**
	 * An empty cached value is reloaded from gameData, so a value saved on an earlier run is
	 * picked up.
	 */
	public String getCityStr() {
		if("".equals(mCityStr)){
			mCityStr = gameData.getString("cityStr", "");
		}
		return mCityStr;
	}

	/**
	 * Matches each non-empty comma-separated entry as a substring of cityStr. Any exception, such as
	 * a null argument, is printed and the result is false.
	 */
	public static boolean isCityBlock(String blockCitys, String cityStr) {
		System.out.println("blockCitys:" + blockCitys);
		System.out.println("cityStr:" + cityStr);
		try {
			String[] citys = blockCitys.split(",");
			for (int i = 0; i < citys.length; i++) {
				String city = citys[i];
				System.out.println(city);
				if (city.length() > 0 && cityStr.indexOf(city) >= 0) {
					System.out.println("found block city!!!!!!!!!!!!!!");
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("not found block city!!!!!!!!!!!!");
		return false;
	}
}
