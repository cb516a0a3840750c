/*
 * Single-method callback for account requests; check status before reading data.
 */
package com.alsalin.sdk.utils;

import com.alsalin.sdk.entry.HQAccountInfo;

/**
 * 账号请求的结果：4成功，5请求失败，6回复无法解析，-1取消。
 */
public interface HQAccountInfoListener {
	void onGetAccountInfo(int status, HQAccountInfo data);
}
