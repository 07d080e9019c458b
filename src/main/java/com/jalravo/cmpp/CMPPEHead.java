/*
 * Holds the four header ints shared by every packet and serves as the whole message for head-only
 * packets; subclasses set their command in their constructors.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;

/**
 * 包头：长度、命令、状态、序列号；无包体的消息只有包头
 */
public class CMPPEHead {
	// 包长度，新包头为包头本身的16字节
	public int pk_len = 16;
	public int pk_command;
	public int pk_stat;
	public int pk_seq;

	public int getLength() {
		return pk_len;
	}

	public void setLength(int pk_len) {
		this.pk_len = pk_len;
	}

	public int getCommand() {
		return pk_command;
	}

	public void setCommand(int pk_command) {
		this.pk_command = pk_command;
	}

	public int getStat() {
		return pk_stat;
	}

	public void setStat(int pk_stat) {
		this.pk_stat = pk_stat;
	}

	public int getSeq() {
		return pk_seq;
	}

	public void setSeq(int pk_seq) {
		this.pk_seq = pk_seq;
	}

	/**
	 * Wraps this head in a pack whose body stays null, which is all a head-only message needs.
	 */
	public CMPPEPack getMessage() throws OutOfBoundsException {
		CMPPEPack pack = new CMPPEPack();
		pack.setHead(this);
		return pack;
	}

	/**
	 * Fields are tab-separated with a trailing tab, so subclasses can append their own fields
	 * directly.
	 */
	public String getLogs() {
		return pk_len + "	" + pk_command + "	" + pk_stat + "	" + pk_seq + "	";
	}
}
