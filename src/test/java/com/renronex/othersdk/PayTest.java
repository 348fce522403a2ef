package com.renronex.othersdk;

import static com.vellalia.AppHost.awaitLua;
import static com.vellalia.AppHost.launch;
import static com.vellalia.AppHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;

import com.huawei.android.hms.agent.HMSAgent;
import com.vellalia.AInf;
import com.vellalia.BMgr;
import com.vellalia.MainActivity;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Recorded orders, kept as order id to the number of the pay code, for example "105" for
	 * TOOL105.
	 */
	static Map<String, ?> orders() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("orderIds", 0).getAll();
	}

	static String key(boolean isPrivate, KeyPair pair) {
		// Base64 of the key's encoded form with no line breaks, the form pay_pub_key is set in.
		return Base64.encodeToString((isPrivate ? pair.getPrivate() : pair.getPublic()).getEncoded(), Base64.NO_WRAP);
	}

	@Test
	public void unpaidHmsAnswerOfAKnownCodeReachesLuaAsCancelAndTheOrderIsKept() throws Exception {
		launch();
		assertTrue(OtherClass.islogin);
		BMgr.pay("TOOL105", 77, 20, 1);
		// Result 2 is a cancel, operator 99 means no SIM, and the order stays recorded for
		// checkPay.
		JSONObject result = new JSONObject(awaitLua(20));
		assertEquals(2, result.getInt("result"));
		assertEquals("TOOL105", result.getString("payType"));
		assertEquals(77, result.getInt("randNum"));
		assertEquals(99, result.getInt("operator"));
		assertTrue(orders().containsValue("105"));
		// The request carries an amount of 30.00 and a signature that is not null.
		assertTrue(logged("HMSAgent", "amount=30.00 sign="));
		assertFalse(logged("HMSAgent", "sign=null"));
	}

	@Test
	public void paidAnswerCountsOnlyWithAGoodSignature() throws Exception {
		launch();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair hms = generator.generateKeyPair();
		OtherClass.pay_pub_key = key(false, hms);
		// The next paid answer is signed with this private key, which matches pay_pub_key, so the
		// result is 0.
		HMSAgent.Pay.answerPaid(key(true, hms));
		BMgr.pay("TOOL103", 1, 21, 1);
		assertEquals(0, new JSONObject(awaitLua(21)).getInt("result"));
		// A paid answer signed with a different key must count as failure, 1.
		HMSAgent.Pay.answerPaid(key(true, generator.generateKeyPair()));
		BMgr.pay("TOOL104", 2, 22, 1);
		assertEquals(1, new JSONObject(awaitLua(22)).getInt("result"));
	}

	@Test
	public void unknownCodeIsRefusedWithAToast() throws Exception {
		launch();
		// Unknown codes never reach the pay service: the result is 1, a toast ends with the code,
		// and no order is recorded.
		BMgr.pay("TOOL999", 3, 23, 1);
		assertEquals(1, new JSONObject(awaitLua(23)).getInt("result"));
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("TOOL999"));
		// The three-argument form refuses unknown codes in the same way.
		BMgr.pay("TOOL998", 4, 24);
		assertEquals(1, new JSONObject(awaitLua(24)).getInt("result"));
		assertTrue(orders().isEmpty());
	}

	@Test
	public void threeArgumentPayWithoutASimGoesToHms() throws Exception {
		launch();
		// Without the fourth argument and without a SIM the pay goes through HMSAgent and is
		// recorded.
		BMgr.pay("TOOL103", 5, 25);
		assertEquals(2, new JSONObject(awaitLua(25)).getInt("result"));
		assertTrue(orders().containsValue("103"));
	}

	@Test
	public void checkPayQueriesEachRecordedOrderThenClearsThem() throws Exception {
		launch();
		BMgr.pay("TOOL105", 6, 26, 1);
		awaitLua(26);
		String orderId = orders().keySet().iterator().next();
		// checkPay clears the records at once; the detail queries are logged when the main looper
		// runs.
		OtherClass.checkPay(27);
		assertTrue(orders().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("HMSAgent", "getOrderDetail " + orderId));
		assertFalse(logged("HMSAgent", "getOrderDetail " + orderId + " sign=null"));
	}

	@Test
	public void exitGameConfirmStopsAudioFinishesAndKillsTheProcess() throws Exception {
		MainActivity activity = launch().get();
		AInf.exitGame(1);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Confirming stops music and effects, finishes the activity and kills the process.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(logged("Cocos2dxHelper", "stopBackgroundMusic"));
		assertTrue(logged("Cocos2dxHelper", "stopAllEffects"));
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
