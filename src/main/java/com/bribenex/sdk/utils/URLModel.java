/*
 * Holds a URL and its parameter map. The map reference is stored as given, so later changes by its
 * owner stay visible here.
 */
package com.bribenex.sdk.utils;

import java.util.Map;

/**
 * AndroidURLHandler队列中的一个请求：地址和参数。
 */
public class URLModel {

	private final String url;
	private final Map<String, String> param;

	public URLModel(String url, Map<String, String> param) {
		this.url = url;
		this.param = param;
	}

	public String getUrl() {
		return url;
	}

	public Map<String, String> getParam() {
		return param;
	}
}
