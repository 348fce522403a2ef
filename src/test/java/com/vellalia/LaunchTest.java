package com.vellalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renronex.othersdk.OtherClass;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchSetsEverythingGoingAndLifecycleReachesTheFloatWindow() throws Exception {
		// Robolectric builds the manifest's application class, so GameApplication.onCreate has
		// already run.
		assertTrue(RuntimeEnvironment.getApplication() instanceof GameApplication);
		ActivityController<MainActivity> app = AppHost.launch();
		MainActivity activity = app.get();
		assertTrue(shadowOf(activity).getContentView() instanceof Cocos2dxGLSurfaceView);
		assertEquals(1, BMgr.isPayInit());
		assertTrue(OtherClass.islogin);
		// The connectivity receiver is registered during launch.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(
				new Intent("android.net.conn.CONNECTIVITY_CHANGE")));
		assertTrue(AppHost.logged("HMSAgent", "showFloatWindow"));
		AInf.gamePause();
		// With ads in this channel, pausing the game must not log the "没接入广告" line.
		assertFalse(AppHost.logged("LCAO", "没接入广告"));
		// Pausing the activity hides the float window that launch showed.
		app.pause();
		assertTrue(AppHost.logged("HMSAgent", "hideFloatWindow"));
	}
}
