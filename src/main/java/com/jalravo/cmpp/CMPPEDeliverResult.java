/*
 * Deliver reply: head only, command 0x80000005; cmpp_send_deliver_resp copies the deliver's seq
 * and a stat into it.
 */
package com.jalravo.cmpp;

/**
 * Deliver应答，无包体
 */
public class CMPPEDeliverResult extends CMPPEHead implements CMPPEMessage {
	public CMPPEDeliverResult() {
		this.pk_command = 0x80000005;
	}
}
