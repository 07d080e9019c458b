/*
 * One packet as read or to be written: a head, which defaults to a fresh 16-byte CMPPEHead, and a
 * raw body that stays null until set.
 */
package com.jalravo.cmpp;

/**
 * 一个数据包：包头和包体
 */
public class CMPPEPack {
	private CMPPEHead head = new CMPPEHead();
	private byte[] body;

	public CMPPEHead getHead() {
		return head;
	}

	public void setHead(CMPPEHead head) {
		this.head = head;
	}

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}
}
