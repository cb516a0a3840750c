/*
 * Mutable record of one channel login, filled through setters and passed on through
 * SDK.onLoginResult; all fields start null.
 */
package com.bribenex.sdk;

/**
 * 渠道登录结果；accessToken为SDK服务器发放的登录令牌。
 */
public class LoginResult {

	private String sid;
	private String uid;
	private String channel;
	private String expansion;
	private String accessToken;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getExpansion() {
		return expansion;
	}

	public void setExpansion(String expansion) {
		this.expansion = expansion;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public String toString() {
		// Unset fields print as null; for example, a result with only uid 7 set prints as
		// LoginResult{sid=null,uid=7,channel=null,expansion=null,accessToken=null}.
		return "LoginResult{" + "sid=" + sid + "," + "uid=" + uid + "," + "channel=" + channel + "," + "expansion=" + expansion + "," + "accessToken=" + accessToken + "}";
	}
}
