package com.vellalia;

import static org.junit.Assert.assertNotNull;

import com.vellalia.ops.ssdk.SSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command (README): the app in its host through create, start, resume and pause, with
 * the stand-in server up, printing the app's log and, under "I/Lua", what reached Lua.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Sends Robolectric's log to stdout, so the app's log and the I/Lua lines print during the
		// run.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> app = AppHost.launch();
		AInf.getAppInfo(1);
		AppHost.passTime(12);
		AppHost.waitFor(() -> SSdk.inited);
		SSdk.getRules(2);
		// Awaits the Lua answer for callback id 2, the id given to getRules.
		assertNotNull(AppHost.awaitLua(2));
		app.pause();
	}
}
