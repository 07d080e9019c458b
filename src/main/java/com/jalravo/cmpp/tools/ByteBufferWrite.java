/*
 * A DataOutputStream over an in-memory array, so a packet is built whole and then taken as bytes
 * for one send.
 */
package com.jalravo.cmpp.tools;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * 写入缓冲区，组成一个包后一次发送
 */
public class ByteBufferWrite extends DataOutputStream {
	public ByteBufferWrite(int size) {
		super(new ByteArrayOutputStream(size));
	}

	public byte[] getByteBuffer() {
		// out is the ByteArrayOutputStream given to super; toByteArray returns a copy of what has
		// been written.
		return ((ByteArrayOutputStream) out).toByteArray();
	}
}
