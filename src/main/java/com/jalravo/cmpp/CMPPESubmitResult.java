/*
 * Decodes the response to a submit. setPack copies the four head fields from a received CMPPEPack,
 * then reads a 64-byte msgId, an error count and one index/stat byte pair per failed destination.
 * getLogs prints those values tab-separated.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.tools.ByteBuffer;

import java.io.EOFException;

public class CMPPESubmitResult extends CMPPEHead{

	//短信息的msgId，由SMGW产生
	public byte[] msgId;
	//错误数量
	public byte errorUserCount;
	//错误用户的列表
	public CMPPEErrorUser[] errorUser;

	public CMPPESubmitResult(){
		super();
		// The submit command value 4 with the top bit set.
		this.pk_command = 0x80000004;
		msgId = new byte[64];
	}
	
	public void setPack(CMPPEPack pack) throws EOFException{
		this.pk_len = pack.getHead().getLength();
		this.pk_command = pack.getHead().getCommand();
		this.pk_stat = pack.getHead().getStat();
		this.pk_seq = pack.getHead().getSeq();
		ByteBuffer buffer = new ByteBuffer(pack.getBody());
		buffer.readZero(msgId);
		this.errorUserCount = buffer.readByte();
		this.errorUser = new CMPPEErrorUser[errorUserCount];
		// Each entry takes two bytes, so a count of 2 reads four more bytes after the count.
		for(int i = 0;i < errorUserCount;i++){
			this.errorUser[i] = new CMPPEErrorUser();
			this.errorUser[i].index = buffer.readByte();
			this.errorUser[i].stat = buffer.readByte();
		}
	}
	
	@Override
	public String getLogs(){
		StringBuilder builder = new StringBuilder();
		builder.append(super.getLogs());
		builder.append("	").append(errorUserCount&0x000000FF);
		for(int i = 0;i < errorUserCount;i++){
			builder.append("	").append(this.errorUser[i].index);
			builder.append("	").append(this.errorUser[i].stat&0x000000FF);
		}
		return builder.toString();
	}
}
