/*
 * One refused receiver in a submit reply; index is zero-based, so 1 means the second number.
 */
package com.jalravo.cmpp;

/**
 * Submit应答中的错误用户
 */
public class CMPPEErrorUser {
	// 错误用户在接收号码中的序号
	public byte index;
	public byte stat;
}
