/*
 * Active-test reply: head only, with command 0x80000008, the request code 8 with the top bit set.
 */
package com.jalravo.cmpp;

/**
 * 链路检测应答，无包体
 */
public class CMPPEActiveResult extends CMPPEHead implements CMPPEMessage {
	public CMPPEActiveResult() {
		this.pk_command = 0x80000008;
	}
}
