/*
 * Produces 32-character lowercase hex MD5 digests and uses them to sign SDK server requests from a
 * timestamp plus a fixed key.
 */
package com.alsalin.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	/** 与SDK服务器约定的请求签名密钥 */
	private static final String AUTH_KEY = "dragonfarm_sdk_auth";

	/** 请求签名：auth_time加密钥的MD5 */
	public static String getSign(long authTime) {
		// The long becomes its decimal digits and the key is appended, so the signed text is the
		// time digits followed directly by the key.
		return getMD5Str(authTime + AUTH_KEY);
	}

	/** 32位小写MD5；空字符串和null得到"" */
	public static String getMD5Str(String str) {
		if (str == null || str.isEmpty()) {
			return "";
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and prints negative bytes unsigned, so each of the 16
				// bytes gives exactly two characters; for example 0x0a gives 0a.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
