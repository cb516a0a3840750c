/*
 * Single-method callback through which a login screen hands back its outcome.
 */
package com.alsalin.sdk.entry;

/**
 * 登录结果：status为HQAccountInfoTask的状态码(4成功)，失败时info为null。
 */
public interface OnLoginListener {
	void finishLogin(int status, HQAccountInfo info);
}
