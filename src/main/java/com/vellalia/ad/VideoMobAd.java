/*
 * Video ad handler. init stores the MobAd settings and the SDK adapter, then after a 12-second
 * delay fetches per-position parameters from the server. Only when the response's global "open" is
 * 1 and MobAd is not blocked does it keep the videos config, initialise the adapter and set
 * canShow. showVideoAd and getRemainShowTimes combine that config with MobAd's daily counts.
 * checkPos and inPeriod are static and take all their inputs as arguments.
 */
package com.vellalia.ad;

import android.app.Activity;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoMobAd {

	private static VideoMobAd instance;
	private static VideoMobAdInf mai;
	private static Activity mActivity;
	private static MobAd mobad;

	private static String gmUrl;
	static String mQd;
	static String mVer;
	private static String TAG = "VideoMobAd";

	/**
	 * Stays false until getAdParams accepts a response; until then no video can show and the
	 * remaining count is 0.
	 */
	static boolean canShow = false;

	static JSONObject respObj;
	static JSONObject global;
	static JSONObject videos;

	static String appId;

	public static VideoMobAd getInstance() {
		if (instance == null) {
			synchronized (VideoMobAd.class) {
				instance = new VideoMobAd();
			}
		}
		return instance;
	}

	public void init(MobAd mobad_, Activity activity, String gmUrl_, String qd_, String ver_, VideoMobAdInf mai_) {
		mobad = mobad_;
		mActivity = activity;
		gmUrl = gmUrl_;
		mQd = qd_;
		mVer = ver_;
		mai = mai_;
		
		// new Handler() binds to the looper of the calling thread, so init must run on a thread
		// that has one.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getAdParams();
			}
		}, 12000);
		
	}

	public boolean checkShowAd(String adId) {
		// 已经收到参数，而且播放条件满足
		if (canShow && mai.canPlay()) {
			return checkPos(mobad, videos, adId);
		} else {
			System.out.println("can not show yet!");
		}
		return false;
	}

	/**
	 * The per-position checks that inter ads share: the position is open, the daily count is below
	 * timesLim, the hour is in period, then conType 1 or 2.
	 */
	static boolean checkPos(MobAd mobad, JSONObject ads, String adId) {
		try {
			JSONObject obj = ads.getJSONObject(adId);// adId－＝》posId＋配置
			int open = obj.getInt("open");
			String posId = obj.getString("posId");
			if (open == 1) {
				int mPlayTimes = mobad.getPlayTimes();
				int mDups = mobad.getDups();
				
				// The daily count comes from MobAd, which raises it when a SHOW status is logged.
				int count = mobad.getShowCount(adId);
				
				int timesLim = obj.getInt("timesLim");
				// With a timesLim of 5, the fifth show of the day is allowed and the sixth is
				// refused.
				if (count >= timesLim) {
					System.out.println("已达每日次数限制！！！");
					return false;
				}
				
				
				//时段
				if(obj.has("period")){
					if(!inPeriod(obj.getString("period"))){
						System.out.println("未在可播放时段！！！");
						return false;
					}
					
				}
				
				// Type 1 gates on launches and type 2 on dups; any other value falls through to
				// false.
				int conType = obj.getInt("conType");
				if (conType == 1) {
					int atimes = obj.getInt("atimes");
					if (mPlayTimes >= atimes) {
						return true;
					} else {
						System.out.println("未达到启动次数！");
					}
				} else if (conType == 2) {
					int dup = obj.getInt("dup");
					if (mDups >= dup) {
						return true;
					} else {
						System.out.println("未达到关卡设定！");
					}
				}
			} else {
				System.out.println("posId:" + posId + " is not opened!!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void showVideoAd(final String adId, final MixedAdCallback adCallback) {
		if (checkShowAd(adId)) {
			try {
				JSONObject obj = videos.getJSONObject(adId);// adId－＝》posId＋配置
				final String posId = obj.getString("posId");
				// The SDK is called on the UI thread, while the REQ status is logged straight away
				// from the calling thread.
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("in UI Thread!!!!!!!!!!!!!!!!!");
						mai.showVideoAd(posId, adId, adCallback);
					}
				});
				MobAd.log(mai.getSDK(), adId, MobAd.AD_LOG_STATUS_REQ);

			} catch (Exception e) {
				e.printStackTrace();
				adCallback.playFaild("视频未能播放");
			}
		} else {
			adCallback.playFaild("视频未能播放");
		}
	}

	public void onPause() {
		if (mai != null) {
			mai.onPause();
		}
	}

	public void onResume() {
		if (mai != null) {
			mai.onResume();
		}
	}

	public void onExit() {
		if (mai != null) {
			mai.onExit();
		}
	}

	/**
	 * The request sends qd, clientVer and the adapter's SDK name. A response without the expected
	 * keys throws JSONException and leaves canShow unchanged.
	 */
	public void getAdParams() {
		System.out.println(TAG + "," + mQd + ",,," + mVer);
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String resp) {
				System.out.println("send successBBBBBB:" + resp);
				if (!"".equals(resp)) {
					try {
						respObj = new JSONObject(resp);
						global = respObj.getJSONObject("global");
						int open = global.getInt("open");
						// isBlock is read when the response arrives, so a block set after init
						// still takes effect.
						if (open == 1 && !mobad.isBlock) {
							videos = respObj.getJSONObject("videos");
							mai.init(mActivity);
							canShow = true;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable error) {
				System.out.println("send failed");
			}
		};
		RequestParams rp = new RequestParams();
		rp.put("qd", mQd);
		rp.put("clientVer", mVer);
		rp.put("sdk", mai.getSDK());
		client.setTimeout(10000);
		client.post(gmUrl + "/gm/ad/getParams_v_v3.php", rp, _responseHandler);
	}

	/**
	 * Whether the current hour is an entry of period, a comma list of hours. Both sides are wrapped
	 * in commas so that each hour is matched as a whole entry. For example, ",9," is found in
	 * ",8,9,10," but not in ",19,".
	 */
	static boolean inPeriod(String period) {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return ("," + period + ",").contains("," + hour + ",");
	}

	/**
	 * Returns timesLim minus today's count while the position is open and the hour is in period.
	 * For example, a limit of 5 with 2 shows gives 3.
	 */
	public int getRemainShowTimes(String adId) {
		int times = 0;
		if (canShow) {
			try {
				JSONObject obj = videos.getJSONObject(adId);// adId－＝》posId＋配置
				int open = obj.getInt("open");
				obj.getString("posId");
				if (open == 1) {
					int count = mobad.getShowCount(adId);
					int timesLim = obj.getInt("timesLim");
					
					//时段
					if(count < timesLim && inPeriod(obj.getString("period"))){
						times = timesLim - count;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return times;

	}
	
	
}
