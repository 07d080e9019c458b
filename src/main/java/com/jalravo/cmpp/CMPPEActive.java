/*
 * Active-test request: a head-only packet with command 8 and length 16, which cmpp_active_test
 * sends.
 */
package com.jalravo.cmpp;

/**
 * 链路检测，无包体
 */
public class CMPPEActive extends CMPPEHead implements CMPPEMessage {
	public CMPPEActive() {
		this.pk_command = 8;
	}
}
