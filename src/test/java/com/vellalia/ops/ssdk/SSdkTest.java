package com.vellalia.ops.ssdk;

import static com.vellalia.AppHost.awaitLua;
import static com.vellalia.AppHost.launch;
import static com.vellalia.AppHost.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnetra.sdk.Constant;
import com.gude.GudeSMSPay;
import com.vellalia.AppHost;
import com.vellalia.BMgr;
import com.vellalia.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SSdkTest {

	/**
	 * Moves the clock so the delayed config fetch runs, then waits for init.
	 */
	static void configArrives() throws Exception {
		passTime(10);
		AppHost.waitFor(() -> SSdk.inited);
	}

	@Test
	public void configFetchedAfterStartGivesTheSdkTheMergedRules() throws Exception {
		launch();
		SSdk.getRules(30);
		// Before the config arrives, the answer is result 1.
		assertEquals(1, new JSONObject(awaitLua(30)).getInt("result"));
		configArrives();
		// The last request must be the config fetch.
		assertTrue(StandInServer.received.get(StandInServer.received.size() - 1).startsWith("GET /ssdk/conf.php?"));
		JSONObject rules = GudeSMSPay.GudeSmsGetPrice();
		// These are the rules SSdk handed to the SMS SDK at init.
		assertEquals("100", rules.getString("TOOL101"));
		assertEquals("200", rules.getString("TOOL102"));
		assertEquals("600", rules.getString("TOOL103"));
		assertEquals("11,31,44", rules.getString("province_rule"));
		SSdk.getRules(31);
		JSONObject ready = new JSONObject(awaitLua(31));
		assertEquals(0, ready.getInt("result"));
		assertEquals("1200", ready.getJSONObject("rules").getString("TOOL104"));
	}

	@Test
	public void packTheRulesNamePaysThroughTheSmsSdk() throws Exception {
		launch();
		configArrives();
		// This payment fails, because the SMS stub answers unpaid until answerPaid is called.
		BMgr.pay("TOOL103", 1, 32, 1);
		assertEquals(1, new JSONObject(awaitLua(32)).getInt("result"));
		// Covers only the next payment.
		GudeSMSPay.answerPaid();
		BMgr.pay("TOOL101", 2, 33, 1);
		assertEquals(0, new JSONObject(awaitLua(33)).getInt("result"));
		assertTrue(AppHost.logged("GudeSMSPay", "pay TOOL101"));
	}

	@Test
	public void toolPackFailsWhileTheSmsSdkCannotPay() throws Exception {
		launch();
		// With no config, the SMS SDK cannot pay, and neither SDK is asked.
		BMgr.pay("TOOL101", 3, 34, 1);
		assertEquals(1, new JSONObject(awaitLua(34)).getInt("result"));
		assertFalse(AppHost.logged("GudeSMSPay", "pay"));
		assertFalse(AppHost.logged("HMSAgent", "pay"));
	}

	@Test
	public void nonZeroConfigResultTurnsBillingOff() throws Exception {
		MainActivity activity = launch().get();
		// Points billing at a config whose result is nonzero; the new SSdk fetches it.
		Constant.GetConstant().put("SSDK_BILLING_URL", Constant.get("GM_AD_URL") + "/ssdk/conf_off.php");
		new SSdk(activity);
		configArrives();
		assertFalse(SSdk.canPay("TOOL103"));
		SSdk.getRules(35);
		assertEquals(-1, new JSONObject(awaitLua(35)).getInt("result"));
	}
}
