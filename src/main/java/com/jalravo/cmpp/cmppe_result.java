/*
 * Base result of readResPack and the type returned for unrecognised commands: pack_id is the
 * command code, stat the head status, and seq its sequence number.
 */
package com.jalravo.cmpp;

/**
 * readResPack读出的一个包：命令、状态、序列号
 */
public class cmppe_result {
	public int pack_id;
	public int stat;
	public int seq;
}
