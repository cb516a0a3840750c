/*
 * Receives the outcome of one SdkHttpTask: either a response body or a cancellation.
 */
package com.alsalin.sdk.utils;

/**
 * SdkHttpTask的回调，在主线程调用。
 */
public interface SdkHttpListener {
	/** 回复内容；请求失败时为null */
	void onResponse(String response);

	void onCancelled();
}
