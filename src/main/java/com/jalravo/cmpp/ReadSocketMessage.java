/*
 * Reads one packet from the stream into a CMPPEPack: a 4-byte length, three more 4-byte head
 * fields, and a body of the length minus 16 bytes. The method is synchronized so threads sharing
 * one instance do not interleave reads.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.UnknownPackException;
import com.jalravo.cmpp.tools.ByteBufferRead;

import java.io.DataInputStream;
import java.io.IOException;

public class ReadSocketMessage {

	/**
	 * 读取Socket信息
	 * 
	 * @param readMessage
	 *            dataInputStream数据流
	 * @param Pack
	 *            将读取的信息转换到CMPPEPack当中
	 * @throws IOException
	 *             IOException异常
	 * @throws UnknownPackException
	 */
	public synchronized void read(DataInputStream readMessage, CMPPEPack Pack)
			throws IOException, UnknownPackException {
		Pack.getHead().setLength(readMessage.readInt());
		// 16 is the head size: four 4-byte ints, this length among them.
		if (Pack.getHead().getLength() < 16) {
			// 包长度小于包头长度，包不合法
			throw new UnknownPackException();
		}
		ByteBufferRead buffer = new ByteBufferRead(Pack.getHead()
				.getLength(), readMessage);
		Pack.getHead().setCommand(buffer.readInt());
		Pack.getHead().setStat(buffer.readInt());
		Pack.getHead().setSeq(buffer.readInt());
		if (Pack.getHead().getLength() == 16) {
			// 判断结束，无包体
			return;
		} else if (Pack.getHead().getLength() < 16) {
			// 包长度小于包头长度，包不合法
			throw new UnknownPackException();
		}
		// For example, a length of 100 leaves an 84-byte body.
		byte[] b = new byte[Pack.getHead().getLength() - 16];
		buffer.read(b);
		Pack.setBody(b);
	}

}
