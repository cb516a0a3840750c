/*
 * Plain holder for one platform account, filled through setters; every field stays null until it
 * is set.
 */
package com.alsalin.sdk.entry;

/**
 * 平台账号信息。
 */
public class HQAccountInfo {

	private String openID;
	private String userName;
	private String bindEmail;

	public String getOpenID() {
		return openID;
	}

	public void setOpenID(String openID) {
		this.openID = openID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getBindEmail() {
		return bindEmail;
	}

	public void setBindEmail(String bindEmail) {
		this.bindEmail = bindEmail;
	}
}
