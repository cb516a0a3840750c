/*
 * Typed view over the loaded properties; a missing key reads as null.
 */
package com.bribenex.sdk;

import java.util.Properties;

/**
 * SDK配置。getInt读取不存在或非数字的键时抛出RuntimeException(NumberFormatException)。
 */
public class SDKConfigData {

	private final Properties properties;

	public SDKConfigData(Properties properties) {
		this.properties = properties;
	}

	public String getString(String key) {
		return properties.getProperty(key);
	}

	public int getInt(String key) {
		return Integer.parseInt(getString(key));
	}

	public boolean getBoolean(String key) {
		// Never throws: only a case-insensitive true gives true, so a missing key or yes reads as
		// false.
		return Boolean.parseBoolean(getString(key));
	}
}
