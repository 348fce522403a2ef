package com.vellalia;

import static com.vellalia.AppHost.awaitLua;
import static com.vellalia.AppHost.launch;
import static com.vellalia.AppHost.lua;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.evnetra.sdk.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vellalia.per.LeyoPermissions;
import com.vellalia.per.OnPermission;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LuaBridgeTest {

	@Test
	public void channelIdAndAppInfoCarryTheStoredSkipMovie() throws Exception {
		launch();
		// Channel id and version come from the packaged configuration; skipMovie echoes the value
		// that was just stored.
		assertEquals("huawei", AInf.getChannelId());
		AInf.setSkipMovie("1");
		AInf.getAppInfo(5);
		JSONObject info = new JSONObject(awaitLua(5));
		assertEquals("1", info.getString("skipMovie"));
		assertEquals("huawei", info.getString("channelId"));
		assertEquals("1.0.0", info.getString("versionName"));
	}

	@Test
	public void availableBlockComparesFreeBytesOfEitherStore() throws Exception {
		launch();
		// Root store: 2000 blocks, 1000 free and 1000 available. Type 2 tests it: exactly 1000
		// blocks fit (1), one byte more does not (0).
		ShadowStatFs.registerStats(Environment.getRootDirectory(), 2000, 1000, 1000);
		assertEquals(1, AInf.checkAvailableBlock(1000 * ShadowStatFs.BLOCK_SIZE, 2));
		assertEquals(0, AInf.checkAvailableBlock(1000 * ShadowStatFs.BLOCK_SIZE + 1, 2));
		// Type 1 is the external store, so the answer follows whether it is mounted.
		assertEquals(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 1 : 0,
				AInf.checkAvailableBlock(1, 1));
	}

	@Test
	public void connectivityChangeReachesTheStoredLuaFunctionEachTime() throws Exception {
		launch();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Function 7 stays registered, so it gets both the WIFI change and the none change.
		AInf.onConnectionChange(7);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// The type name is set directly because newInstance takes none.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf(cm).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertEquals("WIFI", awaitLua(7));
		shadowOf(cm).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		AppHost.waitFor(() -> "none".equals(lua(7)));
		assertEquals("none", lua(7));
		// No release is logged, so the function is kept after each delivery.
		assertFalse(AppHost.logged("Lua", "7 released"));
	}

	@Test
	public void openLinkStartsAViewOfTheUrl() throws Exception {
		Activity activity = launch().get();
		AInf.openLink("http://example.org/game");
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://example.org/game", view.getDataString());
	}

	@Test
	public void simIdentifiersAreReadAtStartAndTheImsiIsSaved() throws Exception {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// With this subscriber id the operator reads as 2, and the IMSI is saved to "gameConf" for
		// later starts.
		shadowOf(tm).setSubscriberId("460011234567890");
		shadowOf(tm).setSimSerialNumber("8986001");
		shadowOf(tm).setDeviceId("86000001");
		launch();
		assertEquals(2, BMgr.getOperator());
		assertEquals("8986001", BMgr.getImei());
		assertEquals("86000001", BMgr.getSimserial());
		AInf.getImsi(8);
		JSONObject ids = new JSONObject(awaitLua(8));
		assertEquals("460011234567890", ids.getString("imsi"));
		assertEquals("86000001", ids.getString("simserial"));
		assertEquals("460011234567890", RuntimeEnvironment.getApplication()
				.getSharedPreferences("gameConf", 0).getString("imsi", ""));
	}

	@Test
	public void withoutASimTheImsiFallsBackToTheSavedOne() throws Exception {
		launch();
		// No SIM: operator 99 and an empty imsi until one has been saved.
		assertEquals(99, BMgr.getOperator());
		AInf.getImsi(8);
		assertEquals("", new JSONObject(awaitLua(8)).getString("imsi"));
		RuntimeEnvironment.getApplication().getSharedPreferences("gameConf", 0).edit().putString("imsi", "46000").commit();
		AInf.getImsi(9);
		assertEquals("46000", new JSONObject(awaitLua(9)).getString("imsi"));
	}

	@Test
	public void httpPostHandsTheBodyToLuaOnTheGLThreadAndDropsBadPairs() throws Exception {
		launch();
		final List<String> offGLThread = Collections.synchronizedList(new ArrayList<String>());
		// Here the GL thread's queue runs on the main looper, so a Lua line written from any other
		// thread means delivery skipped that queue.
		ShadowLog.stream = new PrintStream(System.out) {
			@Override
			public void println(String line) {
				if (line.startsWith("I/Lua") && Thread.currentThread() != Looper.getMainLooper().getThread()) {
					offGLThread.add(line);
				}
			}
		};
		final String server = Constant.get("GM_AD_URL");
		// Lua calls in from the GL thread, which has no looper.
		Thread gl = new Thread(() -> AInf.doHttpPost(server + "/game/save.php", "uid,1001;broken;a,b,c;lv,3", 11));
		// The body holds "key,value" pairs split by ';'. "broken" has no comma and "a,b,c" has
		// three parts, so only uid and lv are sent.
		gl.start();
		gl.join();
		assertEquals("{\"result\": 0, \"msg\": \"saved\"}", awaitLua(11).trim());
		assertEquals("[]", offGLThread.toString());
		String sent = StandInServer.received.get(StandInServer.received.size() - 1);
		assertTrue(sent, sent.startsWith("POST /game/save.php") && sent.contains("uid=1001") && sent.contains("lv=3"));
		assertFalse(sent, sent.contains("broken") || sent.contains("a="));
		// A missing page hands Lua an empty string.
		AInf.doHttpPost(server + "/game/missing.php", "", 12);
		assertEquals("", awaitLua(12));
	}

	@Test
	public void clipboardTextReachesLuaOnTheGLThread() throws Exception {
		launch();
		((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("code", "GIFT-2026"));
		AInf.copyFromClipboard(13);
		assertNull(lua(13)); // read on the UI thread, handed to Lua through the GL thread's queue
		assertEquals("GIFT-2026", awaitLua(13));
	}

	/** Keeps the camera that the scanner opens, so the run can feed it frames. */
	@Implements(Camera.class)
	public static class LastCamera extends ShadowCamera {
		static Camera last;

		@Implementation
		protected static Camera open() {
			// Keeps the opened camera as well as returning it.
			return last = ShadowCamera.open();
		}
	}

	@Test
	@Config(shadows = LastCamera.class)
	public void qrScanHandsTheFirstCodeReadToLuaOnce() throws Exception {
		launch();
		AInf.QrCode(14);
		Camera.Size size = LastCamera.last.getParameters().getPreviewSize();
		// An NV21 frame is the w by h luminance plane plus half as much chroma; a 320 by 240
		// preview needs 115200 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		ShadowCamera camera = shadowOf(LastCamera.last);
		camera.invokePreviewCallback(frame);
		// An all-zero frame holds no code, so nothing reaches Lua.
		assertNull(lua(14));
		BitMatrix code = new QRCodeWriter().encode("room:42", BarcodeFormat.QR_CODE, size.width, size.height);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Only the luminance bytes are drawn: 0 for a dark module, 255 for a light one.
				frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		camera.invokePreviewCallback(frame);
		assertNull(lua(14)); // handed to Lua through the GL thread's queue
		assertEquals("room:42", awaitLua(14));
		// After the first code the function is released and the preview stops, so later frames
		// send nothing.
		assertTrue(AppHost.logged("Lua", "14 released"));
		assertFalse(camera.isPreviewing());
	}

	@Test
	public void permissionsAreAskedAtStartAndTheAnswerDelivered() throws Exception {
		Activity activity = launch().get();
		// Launch itself already asked for permissions.
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(asked);
		final List<String> heard = new ArrayList<String>();
		OnPermission call = new OnPermission() {
			public void hasPermission(List<String> granted, boolean isAll) {
				heard.add("granted " + granted + " " + isAll);
			}

			public void noPermission(List<String> denied, boolean quick) {
				heard.add("denied " + denied + " " + quick);
			}
		};
		// READ_PHONE_STATE was granted at launch, so the answer comes at once with isAll true.
		LeyoPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE).request(call);
		assertEquals("granted [" + Manifest.permission.READ_PHONE_STATE + "] true", heard.get(0));
		try {
			// RECORD_AUDIO is not declared in the manifest, so request throws with a message that
			// starts with that permission.
			LeyoPermissions.with(activity).permission(Manifest.permission.RECORD_AUDIO).request(call);
			throw new AssertionError("an undeclared permission was asked for");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().startsWith(Manifest.permission.RECORD_AUDIO));
		}
		// CAMERA is not granted, so both permissions go to the system through the fragment.
		LeyoPermissions.with(activity).permission(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA).request(call);
		AppHost.waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
		asked = shadowOf(activity).getNextStartedActivityForResult();
		// 0 grants and -1 denies. Since no rationale is shown, the denial reads as permanent and
		// quick is true.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
						new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {0, -1}));
		assertEquals("granted [" + Manifest.permission.READ_PHONE_STATE + "] false", heard.get(1));
		assertEquals("denied [" + Manifest.permission.CAMERA + "] true", heard.get(2));
	}
}
