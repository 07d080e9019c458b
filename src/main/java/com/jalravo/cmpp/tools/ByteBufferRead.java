/*
 * Reads the rest of one packet in a single readFully, e.g. length 21 leaves 17 bytes; it blocks
 * until all arrive or throws EOFException at end of stream.
 */
package com.jalravo.cmpp.tools;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * 从数据流读出一个包的其余部分（包长度减去已读的4字节）
 */
public class ByteBufferRead extends ByteBuffer {
	public ByteBufferRead(int length, DataInputStream in) throws IOException {
		super(new byte[length - 4]);
		in.readFully(buffer);
	}
}
