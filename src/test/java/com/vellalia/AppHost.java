package com.vellalia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.evnetra.sdk.Constant;
import com.vellalia.ops.ssdk.SSdk;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Starts the app as a returning user would find it, with the stand-in server up, and reads what Lua got. */
public class AppHost {

	public static ActivityController<MainActivity> launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted before launch, so start-up can read the phone state.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The test server listens at the channel's GM_AD_URL, so ad and post requests reach it.
		StandInServer.start(Constant.get("GM_AD_URL"));
		SSdk.inited = false; // each launch is a new process, as on a device
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		// Runs what setup posted to the main looper before the test looks.
		ShadowLooper.idleMainLooper();
		return controller;
	}

	/** Runs the main looper, as the app's clock passes, until the condition holds (5 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms give the 5 s limit. The condition is tested before each round, and a
		// timeout does not fail here; the caller's assertion reports it.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One more run, so work posted during the last round is done too.
		ShadowLooper.idleMainLooper();
	}

	public static void passTime(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The last text handed to Lua function fun, or null. */
	public static String lua(int fun) {
		String text = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Lua")) {
			// Lua lines read "<fun> <- <text>", and the last one wins. The space keeps fun 1 from
			// matching "11 <- ", and "released" lines never match.
			if (item.msg.startsWith(fun + " <- ")) {
				text = item.msg.substring((fun + " <- ").length());
			}
		}
		return text;
	}

	public static String awaitLua(final int fun) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lua(fun) != null;
			}
		});
		// Null when nothing arrived within the wait.
		return lua(fun);
	}

	public static boolean logged(String tag, String msg) {
		List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
		for (ShadowLog.LogItem item : items) {
			// A substring match against any message under the tag.
			if (item.msg.contains(msg)) {
				return true;
			}
		}
		return false;
	}
}
