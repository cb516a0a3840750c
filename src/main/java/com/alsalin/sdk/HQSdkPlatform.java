/*
 * Keeps one process-wide login listener in a lazily created singleton, so the code that starts a
 * login and the screen that finishes it share one callback.
 */
package com.alsalin.sdk;

import com.alsalin.sdk.entry.OnLoginListener;

/**
 * 账号平台：调用者先设置登录监听，再打开登录界面(HQLoginActivity或HQMainActivity)，界面从这里取监听。
 */
public class HQSdkPlatform {

	private static HQSdkPlatform instance;
	private OnLoginListener onLoginListener;

	public static HQSdkPlatform getInstance() {
		if (instance == null) {
			instance = new HQSdkPlatform();
		}
		return instance;
	}

	public OnLoginListener getOnLoginListener() {
		return onLoginListener;
	}

	public void setOnLoginListener(OnLoginListener listener) {
		// Replaces any earlier listener rather than adding one; passing null clears it, and
		// getOnLoginListener then returns null.
		this.onLoginListener = listener;
	}
}
