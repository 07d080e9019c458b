/*
 * Sends one CMPPEPack. The four head ints and the body, if any, are assembled in one buffer and
 * sent with a single write and flush. The method is synchronized so threads sharing an instance
 * cannot mix their packets.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.tools.ByteBufferWrite;

import java.io.DataOutputStream;
import java.io.IOException;

public class WriteSocketMessage {
	
	/**
	 * 向Socket中写入信息
	 * @param sendMessage 用于发送的DataOutputStream数据流
	 * @param Pack 需要向服务器发送的Pack数据包
	 * @throws IOException IOException 异常
	 */
	public synchronized void write(DataOutputStream sendMessage,CMPPEPack Pack) throws IOException{
		// 将包头和包体写入缓冲区后一次发送
		ByteBufferWrite buffer = new ByteBufferWrite(9999);
		buffer.writeInt(Pack.getHead().getLength());
		buffer.writeInt(Pack.getHead().getCommand());
		buffer.writeInt(Pack.getHead().getStat());
		buffer.writeInt(Pack.getHead().getSeq());
		// A null body sends only the 16 head bytes.
		if(Pack.getBody()!=null){
			buffer.write(Pack.getBody());
		}
		sendMessage.write(buffer.getByteBuffer());
		sendMessage.flush();
	}

}
