/*
 * Single sink for channel outcomes. SDK forwards to it only while a listener is set, so results
 * that arrive earlier are dropped.
 */
package com.bribenex.sdk;

/**
 * 渠道结果回调，由游戏实现(FSDKListener)。
 */
public interface ISDKListener {
	void onResult(int code, String msg);
	void onLoginResult(LoginResult result);
	void payCallBack(int status, String msg, String orderId);
	void logoutCallBack(int status, String msg);
	void exitGameCallBack(int status, String msg);
	void antiAddictionCallBack(int status, String msg);
}
