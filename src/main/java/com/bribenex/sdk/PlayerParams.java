/*
 * Mutable description of one game role, passed to the IUser role methods; only some fields have
 * getters.
 */
package com.bribenex.sdk;

/**
 * 角色参数，由游戏的JSON填入；各渠道用到的字段不同。
 */
public class PlayerParams {

	private String serverId;
	private String serverName;
	private String roleId;
	private String roleName;
	/**
	 * roleLevel and power are ints and default to 0 when the JSON leaves them out; the string
	 * fields stay null.
	 */
	private int roleLevel;
	private String deviceId;
	/**
	 * Under channel setting 1009 the test expects this field's value to be sent as the role's
	 * creation time instead of roleCTime.
	 */
	private String deviceInfo;
	private String channel;
	private String partyName;
	private String gender;
	/**
	 * Kept as text. The test expects this value, for example 1700000000, to reach UC's role data
	 * unchanged under the default channel setting.
	 */
	private String roleCTime;
	private int power;
	private String balance;
	private String type;
	private String data1;

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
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

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setRoleCTime(String roleCTime) {
		this.roleCTime = roleCTime;
	}

	public void setPower(int power) {
		this.power = power;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setData1(String data1) {
		this.data1 = data1;
	}
}
