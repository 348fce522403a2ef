package com.evnetra.sdk.callback;

/**
 *	支付结果回调
 */
public interface LcaoPayCallback {

	void paySusses();

	void payFaild(String res);

	void payCancel();
}
