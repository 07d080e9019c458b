/*
 * Parses the body of a deliver packet from the gateway into fixed fields and turns them into a
 * DeliverInfo, with the numbers trimmed and the content decoded by its format. getLogs prints the
 * same fields for the traffic log.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.tools.ByteBuffer;

import java.io.EOFException;
import java.nio.charset.Charset;

/**
 * ISMG下发的Deliver：手机上行短信或状态报告
 */
public class CMPPEDeliver extends CMPPEHead {
	private byte[] msgId = new byte[64];
	// SP的服务号码
	private byte[] destination = new byte[21];
	private byte[] serviceType = new byte[11];
	private byte msgFormat;
	// 发送短信的手机号码
	private byte[] source = new byte[21];
	// 0-手机上行短信，1-状态报告
	private byte statusReport;
	private byte msgLength;
	private byte[] msgContent;

	public CMPPEDeliver() {
		super();
		this.pk_command = 5;
	}

	/**
	 * Copies length, stat and seq from the head already read, then takes the body fields in wire
	 * order.
	 */
	public void setPack(CMPPEPack pack) throws EOFException {
		this.pk_len = pack.getHead().getLength();
		this.pk_stat = pack.getHead().getStat();
		this.pk_seq = pack.getHead().getSeq();
		ByteBuffer buffer = new ByteBuffer(pack.getBody());
		buffer.readZero(msgId);
		buffer.readZero(destination);
		buffer.readZero(serviceType);
		this.msgFormat = buffer.readByte();
		buffer.readZero(source);
		this.statusReport = buffer.readByte();
		this.msgLength = buffer.readByte();
		// The length byte is masked to unsigned, so byte -116 gives a 140-byte array instead of a
		// negative size.
		this.msgContent = new byte[msgLength & 0x000000FF];
		buffer.read(msgContent);
	}

	public DeliverInfo getDeliverInfo() {
		DeliverInfo info = new DeliverInfo();
		// trim also strips the zero bytes padding each fixed field, since it removes every char up
		// to U+0020.
		info.setMsgId(new String(msgId).trim());
		info.setMobile(new String(source).trim());
		info.setServiceNumber(new String(destination).trim());
		// 按短信格式解码：8 UCS2，15 GB汉字，其余按单字节
		String charset = msgFormat == CMPPESubmit.MESSAGE_FORMAT_UCS2 ? "UTF-16BE" : msgFormat == CMPPESubmit.MESSAGE_FORMAT_GB2312 ? "GBK" : "ISO-8859-1";
		info.setMsgContent(new String(msgContent, Charset.forName(charset)));
		// Only the value 1 marks a report; any other value is treated as a mobile message.
		info.setStatusReport(statusReport == 1);
		return info;
	}

	/**
	 * Appends the body fields tab-separated after the head's fields, with the length unsigned and
	 * the content decoded again through getDeliverInfo.
	 */
	@Override
	public String getLogs() {
		StringBuilder builder = new StringBuilder();
		builder.append(super.getLogs());
		builder.append(new String(msgId).trim()).append("	");
		builder.append(new String(destination).trim()).append("	");
		builder.append(new String(serviceType).trim()).append("	");
		builder.append(msgFormat).append("	");
		builder.append(new String(source).trim()).append("	");
		builder.append(statusReport).append("	");
		builder.append(msgLength & 0x000000FF).append("	");
		builder.append(getDeliverInfo().getMsgContent());
		return builder.toString();
	}
}
