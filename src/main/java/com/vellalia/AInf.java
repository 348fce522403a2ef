/*
 * Static bridge methods that Lua game code calls to read device, package and storage details, keep
 * small settings, post HTTP forms, read the clipboard, open links, show an ad, exit, or start QR
 * scanning. Most methods reach Android through s_instance, so MainActivity must set it before Lua
 * calls in. Answers for Lua are built as a HashMap, turned into JSON by AUtils.map2Json and passed
 * to a Lua function id on the GL thread. That id is then released, so each id gets one answer.
 * Settings that outlive a call sit in the private "gameConf" preferences.
 */
package com.vellalia;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.util.Log;

import com.evnetra.sdk.LcaoSDK;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zijunlin.Zxing.Demo.QrCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class AInf {
	/**
	 * Set by MainActivity.onCreate; most methods below use it without a null check.
	 */
	public static MainActivity 				s_instance = null;
	public static String                   	TAG = "AInf";
	/**
	 * Stays 0 until onConnectionChange stores an id; this class never calls or releases it.
	 */
	static public int                       connectionChangeLuaFun = 0;

	// 获取包内cid文件内容
	public static String getChannelId() {
		// Stays "unknown" when the asset is missing or unreadable, because the catch swallows the
		// exception.
		String result = "unknown";
		try {
			InputStream in = s_instance.getAssets().open("cid");
			if (in != null) {
				StringBuilder channelId = new StringBuilder();
				BufferedReader streamReader = new BufferedReader(new InputStreamReader(in));
				// Lines are joined with no separator, so a file holding "ab" and "cd" on two lines
				// gives "abcd".
				while(streamReader.ready()){
					channelId.append(streamReader.readLine());
				}
				streamReader.close();
				result = channelId.toString();
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void getAppInfo(final int luaCallbackFunction) {
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> data = new HashMap<String, Object>();

				// When storage is not mounted, only hasSDCard=false is sent and basePath is left
				// out.
				if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			       data.put("hasSDCard", false);
				} else {
					String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
					String basePath = sdcardPath + File.separator;
					data.put("hasSDCard", true);
					data.put("basePath", basePath);
				}

				// A throw anywhere in this block skips the keys after it, but keys already put are
				// still sent, so Lua must accept missing fields.
				try{
					PackageInfo info = AInf.s_instance.getPackageManager().getPackageInfo(
							AInf.s_instance.getPackageName(), PackageManager.GET_META_DATA);
					data.put("versionCode", info.versionCode);
					data.put("packageName", info.packageName);
					data.put("versionName", info.versionName);
					data.put("appID", "YOUR_APP_ID");

					ApplicationInfo ai = AInf.s_instance.getApplicationInfo();
					data.put("apkPath", ai.sourceDir);

					ApplicationInfo ainfo = AInf.s_instance.getBaseContext().getPackageManager()
							.getApplicationInfo(
									AInf.s_instance.getBaseContext().getPackageName(),
									PackageManager.GET_META_DATA);
					// With no meta-data in the manifest, metaData is null and the throw lands in
					// the catch, dropping channelId and every key after it.
					boolean dservice = ainfo.metaData.getBoolean("dservice");
					// The key is absent, not "0", when the flag is false or missing.
					if (dservice) {
						data.put("dservice", "1");
					}
					data.put("channelId", AInf.getChannelId());
					
					// 跳过开场动画
					SharedPreferences cf = AInf.s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE);
					// Gives "0" until setSkipMovie has stored a value.
					String skip = cf.getString("skipMovie", "0");
					data.put("skipMovie", skip);
					data.put("brand", android.os.Build.BRAND);
					data.put("model", android.os.Build.MODEL);
					data.put("systemVersion", android.os.Build.VERSION.RELEASE);
				} catch(Exception e) {
					e.printStackTrace();
				}

				String jsonData = AUtils.map2Json(data);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData);
				// Released right after the call, so the same id cannot be answered twice.
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}
	
	// 跳过开场动画
	public static void setSkipMovie(String status){
		SharedPreferences cf = s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE);
		// commit() writes synchronously, so a later getAppInfo reads the new value.
		cf.edit().putString("skipMovie", status).commit();
	}

	// 判断手机存储空间是否大于特定空间
	public static int checkAvailableBlock(int need_space, int type) {//type: 1:SD Card 2:System
		// Sizes are in bytes, and any type other than 1 checks the system partition. For example,
		// need_space 1048576 with 2,000,000 bytes free returns 1.
		long sd_size;
		if (type == 1) {
			sd_size = readSDCard();
		} else {
			sd_size = readSystem();
		}
		if (sd_size >= need_space) {
			return 1;
		} else {
			return 0;
		}
	}
	public static long readSDCard()
	{
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state))
		{
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf = new StatFs(sdcardDir.getPath());
			long blockSize = sf.getBlockSize();
			long availCount = sf.getAvailableBlocks();
			// Free bytes are available blocks times block size; 1000 blocks of 4096 give
			// 4,096,000.
			return availCount * blockSize;
		}
		// An unmounted card reports 0, so type 1 checks then fail for any positive need_space.
		return 0;
	}
	public static long readSystem()
	{
		File root = Environment.getRootDirectory();
		StatFs sf = new StatFs(root.getPath());
		long blockSize = sf.getBlockSize();
		long availCount = sf.getAvailableBlocks();
		return availCount * blockSize;
	}

	public static void onConnectionChange(int luaCallbackFunction){
		// A new id replaces the old one without releasing it.
		connectionChangeLuaFun = luaCallbackFunction;
	}

	public static void openLink(String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		// startActivity throws ActivityNotFoundException when no app can view the Uri.
		s_instance.startActivity(intent);
	}

	// 获取BMgr imsi
	public static void getImsi(final int luaCallbackFunction) {
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> data = new HashMap<String, Object>();

				String imsi = BMgr.getImsi();
				String imei = BMgr.getImei();
				String simserial = BMgr.getSimserial();
				String androidid = Settings.Secure.getString(AInf.s_instance.getContentResolver(), Settings.Secure.ANDROID_ID);

				SharedPreferences cf = AInf.s_instance.getSharedPreferences("gameConf", Context.MODE_PRIVATE);
				// BMgr.getImsi maps null to "", so an absent IMSI falls back to the last non-empty
				// one saved here, or to "" if none was saved.
				if("".equals(imsi)){
					imsi = cf.getString("imsi","");
				}else{
					cf.edit().putString("imsi",imsi).commit();
				}
				data.put("imsi", imsi);
				data.put("imei", imei);
				data.put("simserial", simserial);

				data.put("androidid", androidid);
				data.put("manufacturer", android.os.Build.MANUFACTURER);
				data.put("operator", BMgr.getOperator());
				data.put("brand", android.os.Build.BRAND);
				data.put("model", android.os.Build.MODEL);
				data.put("systemVersion", android.os.Build.VERSION.RELEASE);

				String jsonData = AUtils.map2Json(data);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaCallbackFunction, jsonData);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallbackFunction);
			}
		});
	}

	/**
	 * Posts form fields and calls the Lua function once on the GL thread with the body, or with ""
	 * on failure, then releases it. The 5000 ms timeout is applied before the request starts.
	 */
	public static void doHttpPost(String url, String paramStr, int luaCallbackFunction) {
		// A new client is made on each call.
		AsyncHttpClient client = new AsyncHttpClient();
		AsyncHttpResponseHandler _responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String response) {
				callLuaOnGLThread(luaCallbackFunction, response);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				callLuaOnGLThread(luaCallbackFunction, "");
			}

			@Override
			public void onFinish() {
			}
		};

		RequestParams params = new RequestParams();
		// paramStr has the form "k1,v1;k2,v2". Pieces that do not split into exactly two are
		// skipped, so "a,1;b;c,2,3" sends only a=1.
		if (!"".equals(paramStr)) {
			String[] sarray = paramStr.split(";");
			for (int i = 0; i < sarray.length; i++) {
				String[] p = sarray[i].split(",");
				if (p.length == 2) {
					params.put(p[0], p[1]);
				}
			}
		}

		client.setTimeout(5000);
		client.post(url, params, _responseHandler);
	}

	/** Hands the value to the Lua function once on the GL thread, then releases that function id. */
	private static void callLuaOnGLThread(final int fun, final String value) {
		s_instance.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fun, value);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(fun);
			}
		});
	}

	public static void exitGame(int luaCallback) {
		// luaCallback reaches LcaoSDK.Exit as the exit type, not as a function to call back.
		s_instance.onExit(luaCallback);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void copyFromClipboard(final int luaCallback) {
		// The clipboard is read on the UI thread, and the text is then passed back through the GL
		// thread.
		s_instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String result = "";
				ClipboardManager cm = (ClipboardManager)s_instance.getSystemService(Context.CLIPBOARD_SERVICE);
				if (cm.hasPrimaryClip()) {
					ClipData cd = cm.getPrimaryClip();
					if (null != cd && cd.getItemCount() > 0) {
						// Only the first item is read; coerceToText also turns URI or intent items
						// into text.
						CharSequence s = cd.getItemAt(0).coerceToText(s_instance);
						if (null != s) {
							result = s.toString();
						}
					}
				}

				callLuaOnGLThread(luaCallback, result);
			}
		});
	}
	public static void gamePause(){
		Log.e("TAG", "----进来调用广告方法");
		// This only shows an ad; nothing here pauses the game.
		LcaoSDK.ShowAd();
	}
	public static void QrCode(int luaCallbackFunction) {
		QrCode.Init(s_instance).Show(luaCallbackFunction);
	}
}
