/*
 * A Cocos2d-x activity that hosts the game. onCreate sets the static activity and AInf.s_instance
 * first, asks for phone and storage permissions on Android M or later, and builds BMgr. It then
 * starts PSNative and PSNetwork, registers the connectivity receiver, starts LcaoSDK and hides the
 * system bars. The static buy methods post BMgr.callBack with a result code to the GL thread.
 * Lifecycle events are passed on to LcaoSDK, and both onDestroy and the exit callback end the
 * process.
 */
package com.vellalia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.evnetra.sdk.LcaoSDK;
import com.evnetra.sdk.callback.LcaoExitCallback;
import com.vellalia.per.LeyoPermissions;
import com.vellalia.per.OnPermission;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.utils.PSNative;
import org.cocos2dx.utils.PSNetwork;

public class MainActivity extends Cocos2dxActivity{

	static {
		// Loads the native game library when the class loads, before any activity code runs.
		System.loadLibrary("game");
	}
    private ConnChgReceiver connectionChangeReceiver ;
	protected static Cocos2dxActivity activity;
	
    ImageButton app_OK;
	/**
	 * A lock shared by the three buy methods; it guards only the posting of callbacks.
	 */
	public static Object syncObject = new Object();
	
    
    
      
      	  
	    
	    @SuppressLint("NewApi")
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
	        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// Both statics must be set before BMgr and the SDKs start, since they read them.
			activity=this;
	    	AInf.s_instance = this;

			int targetVersion = getApplicationInfo().targetSdkVersion;
			if(targetVersion >= Build.VERSION_CODES.M) {
				// The request does not wait for an answer, so BMgr below may find READ_PHONE_STATE
				// not yet granted and leave its identifiers unset.
				this.requsetPermission();
			}

	        //LCAO new
			new BMgr(this);
			//支付调用 BMgr.pay  	         	 

			Log.e("LCAO", "---new BMgr---");
			
			PSNative.init(this);
			PSNetwork.init(this);
			this.registerReceiver();
			LcaoSDK.Init(activity);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				Window _window = getWindow();
				WindowManager.LayoutParams _params = _window.getAttributes();
				// Hides the navigation and status bars; the sticky flag lets a swipe show them for
				// a moment only.
				_params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				_window.setAttributes(_params);
			}

	    }

    private void requsetPermission(){
		LeyoPermissions.with(activity)
				// 申请多个权限
				.permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.request(new OnPermission() {

					@Override
					public void hasPermission(List<String> granted, boolean isAll) {

					}

					@Override
					public void noPermission(List<String> denied, boolean quick) {

					}
				});
	}

	private void registerReceiver(){
		// Registered here and unregistered in onDestroy, so its lifetime matches the activity.
		IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		connectionChangeReceiver = new ConnChgReceiver();
		registerReceiver(connectionChangeReceiver, filter);
	}
    
	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

		return glSurfaceView;
	}
	 
	   
	

		
	public static void moreGames(){}


	@Override
	protected void onResume() {
		super.onResume();
		LcaoSDK.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		LcaoSDK.onPause();
	}
	
	@Override
	protected void onDestroy() {
       Log.i("EDLOG", "========onDestroy");
		super.onDestroy();
		LcaoSDK.onDestroy();
		activity.unregisterReceiver(connectionChangeReceiver);
		// Ends the whole process after cleanup, so no static state carries over to a new activity.
		System.exit(0);
	}
		  
	public static void buySuccess() {
		synchronized(syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(0);
				}
			});
		}
	}

	public static void buyFaid() {
		synchronized(syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(1);
				}
			});
		}
	}
	
	public static void buyCancel() {
		synchronized(syncObject) {
			activity.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					BMgr.callBack(2);
				}
			});
		}
	}

	public void onExit(final int exitType) {
		
		Log.e("EDLOG", "========onExit:"+exitType);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The SDK decides whether to exit; only its Exit callback stops audio, finishes
				// the activity and kills the process.
				LcaoSDK.Exit(exitType,new LcaoExitCallback() {
					@Override
					public void Exit() {
						
						Cocos2dxHelper.stopBackgroundMusic();
				    	Cocos2dxHelper.stopAllEffects();	
						activity.finish();	
						android.os.Process.killProcess(android.os.Process.myPid());
						
					}
				});
			}
		});
	}
	
}
