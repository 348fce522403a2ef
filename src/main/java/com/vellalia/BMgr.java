/*
 * Holds SIM and device identifiers, a carrier code and the state of the pending purchase, and
 * sends purchases to SSdk or LcaoSDK. MainActivity.onCreate builds it once: it reads identifiers,
 * sets operator, calls Constant.getPayConf and starts SSdk. pay stores the code, random number and
 * Lua callback in static fields. SDK results come back through mLcaoPayCallback to MainActivity,
 * which calls callBack with 0, 1 or 2. callBack reads those fields, so a second pay before the
 * first result overwrites what the first reports.
 */
package com.vellalia;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.evnetra.sdk.LcaoSDK;
import com.evnetra.sdk.callback.LcaoPayCallback;
import com.vellalia.ops.ssdk.SSdk;
import com.vellalia.per.LeyoPermissions;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class BMgr {
	public static Cocos2dxActivity activity=null;
	private static String imei=null;
	private static String imsi=null;
	private static String simserial=null;
	/**
	 * Stays 5 until the constructor maps the IMSI; 99 means the prefix was not recognised.
	 */
	private static int operator = 5;
	/**
	 * Becomes 1 only after the constructor has finished; isPayInit exposes it.
	 */
	private static int init_ = 0;
	
	/**
	 * These fields hold a single pending purchase and are read later by callBack.
	 */
	static int  luaPayCallbackFunction;
	static String packName;
	static String packPrice;
	static String payCode;
	static int randNum;
	
	
	
	// LcaoSDK 支付回调
	private static final LcaoPayCallback mLcaoPayCallback = new LcaoPayCallback() {
		@Override
		public void paySusses() {
			try {
				Thread.sleep(500L);
				MainActivity.buySuccess();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void payFaild(String res) {
			try {
				Thread.sleep(500L);
				MainActivity.buyFaid();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void payCancel() {
			try {
				Thread.sleep(500L);
				MainActivity.buyCancel();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	
	
	private static String TAG = "BillingSDK";
	public BMgr(Cocos2dxActivity activity_in){
		activity=activity_in;
		

		
		// The private getImsi caches into imsi as a side effect, so the next line reuses the
		// cached value when one was found.
		operator=getOperatorByImsi(getImsi(activity));
	    imsi=getImsi(activity);
		imei=getImei(activity);
		simserial=getSimserial(activity);


		
		init_=1;
		Constant.getPayConf(activity);
		initOtherOpPay();
	}
	
	
	public void initOtherOpPay(){
		Log.e("LCAO", "---ssdk初始化---");
		  new SSdk(activity);  //充值初始化
		
	}
	
	
	
	public static void pay(final String code,final int rand,int luaCallbackFunction,final int payType){
		payCode=code;
		randNum=rand;
		luaPayCallbackFunction=luaCallbackFunction;
		Log.e("TAG", "----code--"+code);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				Log.e(TAG, "----payType:"+payType);
				HashMap<String, String> payConf = Constant.getPayCode(code);
				packName = payConf.get("Name");
				packPrice = payConf.get("Money");
				Log.e(TAG, "----packName--"+packName);
				Log.e(TAG, "----packPrice--"+packPrice);
				// TOOL101 and TOOL102 use SSdk only and fail at once when SSdk cannot pay them.
				if (code.equals("TOOL101")||code.equals("TOOL102")) {	
					if (SSdk.canPay(payCode)) {
						
						SSdk.doPay(1, payCode,packName, packPrice,"", mLcaoPayCallback);
					} else {									
						MainActivity.buyFaid();								
					}
				}else {
					
					// A config map whose text is under 10 characters, such as an empty HashMap
					// printing "{}", counts as an unknown code.
					if(Constant.getPayCode(code).toString().length()<10){
						Toast.makeText(activity, "游戏传来code不对，找游戏改Code:"+code,
								Toast.LENGTH_LONG).show();	
						MainActivity.buyFaid();
					}else if (SSdk.canPay(payCode)) {
						Log.e(TAG, "----1111有卡超级支付code:"+code);
						SSdk.doPay(1, payCode,packName, packPrice,"", mLcaoPayCallback);
						
					} else {			
						Log.e("TAG", "----无卡支付code:"+code);
						// With no SSdk route, the purchase goes to LcaoSDK with the whole config
						// map.
						LcaoSDK.SdkPay(Constant.getPayCode(code), mLcaoPayCallback);//无卡支付
						
						
					}
				}
				
			}
		});
	}
	
	
	public static void pay(final String code,final int rand,int luaCallbackFunction){
		payCode=code;
		randNum=rand;
		luaPayCallbackFunction=luaCallbackFunction;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				if(Constant.getPayCode(code).toString().length()<10){
					Toast.makeText(activity, "游戏传来code不对，找游戏改Code:"+code,
							Toast.LENGTH_LONG).show();	
					MainActivity.buyFaid();
				}else if ("".equals(BMgr.getImsi()) || BMgr.getImsi() == null) {
					Log.e("TAG", "----无卡支付code:"+code);
					LcaoSDK.SdkPay(Constant.getPayCode(code), mLcaoPayCallback);//无卡支付
				} else {			
					Log.e("TAG", "----有卡支付code:"+code);					
				}
			}
		});
	}
	
	
	public static void callBack(final int resultCode){
		activity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, Object> data = new HashMap<String, Object>();
				// 0 means success, 1 failure and 2 cancel, as sent by MainActivity's buy methods.
				data.put("result", resultCode);
				data.put("operator", operator);
				// Lua receives the stored pay code under the key payType.
				data.put("payType", payCode);
				data.put("randNum", randNum);
				String result = AUtils.map2Json(data);
				Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaPayCallbackFunction, result);
				Cocos2dxLuaJavaBridge.releaseLuaFunction(luaPayCallbackFunction);
			}
		});
	}
	
//===================================================
/*	支付 计费 SIM卡 设备 信息获取*/
//===================================================	
	  
	private static String getImei(Context context){	
		
		// The value is cached. It is queried only when null or blank and READ_PHONE_STATE is
		// granted, and it stores tm.getSimSerialNumber().
		if(imei==null||imei.trim().length()<=0){
			if (LeyoPermissions.isHasPermission(context,
					Manifest.permission.READ_PHONE_STATE)){
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);			
				imei=tm.getSimSerialNumber();
			}
		}
		return imei; 
	}
	
	
	
	private static String getImsi(Context context){
		
		if(imsi==null||imsi.trim().length()<=0){
			if (LeyoPermissions.isHasPermission(context,
					Manifest.permission.READ_PHONE_STATE)){
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				// Without the permission, the cached value stays as it was, possibly null.
				imsi=tm.getSubscriberId();
			}
		}
		
		return imsi; 
	}
	
	
	
	private static String getSimserial(Context context){
		
		if(simserial==null||simserial.trim().length()<=0){
			if (LeyoPermissions.isHasPermission(context,
					Manifest.permission.READ_PHONE_STATE)){
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 		
				// Stores tm.getDeviceId() in simserial.
				simserial=tm.getDeviceId();
			}
		}
		
		return simserial; 
	}
	
	    private int getOperatorByImsi(String imsi) {
	        if (imsi != null) {
	            // Matches on the first five digits of the IMSI; for example "46001…" returns 2,
	            // while null or any other prefix returns 99.
	            if (imsi.startsWith("46000") || imsi.startsWith("46002")|| imsi.startsWith("46007")
	                || imsi.startsWith("46020")) {
	                return 5; // 移动
	            } else if (imsi.startsWith("46001")|| imsi.startsWith("46006")|| imsi.startsWith("46009")) {
	                return 2; // 联通
	            } else if (imsi.startsWith("46003")|| imsi.startsWith("46005")|| imsi.startsWith("46011")) {
	                return 4; // 电信
	            }
	        }
	        return 99;
	    }
		
		
		/***
		 * 	获取运营商
		 */
		public static int getOperator(){
			return operator;
		}
		
		/***
		 * 	获取imsi
		 */
		public static String getImsi(){
			// Returns "" for null so callers can compare with "".
			if(imsi==null){
				return "";
			}
			return imsi;
		}
		
		/***
		 * 	获取SIM卡序列号
		 */
		public static String getImei(){
			if(imei==null){
				return "";
			}
			return imei;
		}
		/***
		 * 	获取设备id
		 */
		public static String getSimserial(){
			if(simserial==null){
				return "";
			}
			return simserial;
		}
		
		public static int isPayInit(){
			return init_;
		}
		
}
