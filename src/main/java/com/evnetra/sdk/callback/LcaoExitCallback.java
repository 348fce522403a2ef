package com.evnetra.sdk.callback;

/**
 *	退出确认后的回调
 */
public interface LcaoExitCallback {

	void Exit();
}
