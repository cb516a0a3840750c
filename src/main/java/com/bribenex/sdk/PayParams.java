/*
 * Mutable order description passed to IPay.pay and stored by HQMsgManager.payData. Pay-step
 * reports copy orderId, productId, productName, price, buyNum and serverId from the stored
 * instance, so those six fields decide what the server sees for an order.
 */
package com.bribenex.sdk;

/**
 * 支付参数，由游戏的JSON填入。
 */
public class PayParams {

	private String productId;
	private String productName;
	/**
	 * A whole int; reports convert it with String.valueOf, so 6 is sent as 6, and an unset price
	 * is sent as 0, not null.
	 */
	private int price;
	/**
	 * Also an int count, so an order that never sets it reports 0.
	 */
	private int buyNum;
	private String serverId;
	private String serverName;
	private String roleId;
	/**
	 * An int even though the game's JSON sends it quoted (12 in the test order), so whatever fills
	 * it must convert the text.
	 */
	private int roleLevel;
	private String roleName;
	private String deviceId;
	private String deviceInfo;
	private String payWay;
	/**
	 * Attached to every pay-step report while this object is the stored order, which is how
	 * reports are tied to their order.
	 */
	private String orderId;
	private String exchangeRate;
	private String channel;
	private String partyName;
	/**
	 * Free text from the game; in the test order it repeats the product id.
	 */
	private String extension;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setPayWay(String payWay) {
		this.payWay = payWay;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setExchangeRate(String exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
