/*
 * Connection settings given to CMPP.login and kept by each sender and receiver thread, so a
 * receiver can log in again with the same values after its link breaks.
 */
package com.jalravo.cmpp;

/**
 * 登录ISMG的地址与帐号
 */
public class LoginInfo {
	private String host;
	private int port;
	private String icpId;
	private String auth;
	// 链路空闲多少毫秒后发送链路检测
	private long activeTimeOut;

	/**
	 * An activeTimeOut of 0 makes the sender probe whenever it is idle, which
	 * idleProbeWaitsForSubmit uses.
	 */
	public LoginInfo(String host, int port, String icpId, String auth, long activeTimeOut) {
		this.host = host;
		this.port = port;
		this.icpId = icpId;
		this.auth = auth;
		this.activeTimeOut = activeTimeOut;
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	public String getIcpId() {
		return icpId;
	}

	public String getAuth() {
		return auth;
	}

	public long getActiveTimeOut() {
		return activeTimeOut;
	}
}
