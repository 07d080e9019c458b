/*
 * Holds the fields of an outgoing submit message, with some setters rejecting out-of-range values,
 * and turns them into wire bytes or into a SubmitInfo. getCmppeBody writes every field in a fixed
 * order into a ByteBuffer. getMessage wraps those bytes as the body of a CMPPEPack whose head is
 * this object, adding the body length to pk_len. getSubmitInfo and getLogs go the other way,
 * decoding the byte fields into trimmed strings. Instances are normally built by
 * SubmitInfo.getSubmit or getSubmitUnite, and the WAP message mode set by the latter changes how
 * getCmppeBody writes the content.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.tools.ByteBuffer;

import java.util.Date;

public class CMPPESubmit extends CMPPEHead implements CMPPEMessage,Cloneable{
	// SP标识
	private byte[] spId;
	//业务代码/业务类型
	private byte[] serviceType;
	//计费类型，取值见FEE_TYPE_*常量
	private byte feeType;
	//收费金额数值，如果是包月不收费则为0
	private int fee;
	//协议ID定义如下：0-GSM MO短信，1-GSM CB短信
	private byte protocolId;
	//0-不要求返回状态报告
	//1-要求返回状态报告
	//2-不需要传递
	//8-要求MO应答
	private byte messageMode;
	//短消息级别0~9
	private byte priority;
	//短消息的有效值，允许存储短信的最长时间，类似电子邮箱的邮件保存期限，在这里该参数应该置为空
	private byte[] validity;
	//短消息定时发送的时间
	private byte[] schedule;
	// 计费用户类型，取值见FEE_USER_TYPE_*常量
	private byte feeUserType;
	// 根据计费类型确定的计费用户，该字段有可能为空，表示对谁计费
	private byte[] feeUser;
	//短消息上行时表示短信的主叫号码，长度是21个字节
	private byte[] srcAddress;
	// 短信接收的数量
	private byte destCount;
	//短消息上行时表示信息的接收号码，长度是21个字节X最大接收的数量
	private byte[][] destAddress;
	// 短消息内容的编码格式
	// 0:ASCII串
	// 4:二进制信息
	// 8:UCS2编码
	// 15:含GB汉字
	private byte msgFormat;
	// 短信内容的长度（以字节为单位）
	private byte msgLength;
	// 短信内容的长度为msgLength
	private byte[] msgContent;
	// 保存的时间
	private Date date;
	// 短信息的msgId
	private byte[] msgId;
	// 短信息的stat
	private int stat;
	// MessageMode保存短信
	public final static byte MESSAGE_MODE_NOT_REPORT = 0;
	public final static byte MESSAGE_MODE_REPORT = 1;
	public final static byte MESSAGE_MODE_FEE = 2;
	public final static byte MESSAGE_MODE_WAP = 8;
	// FeeUserType参数
	public final static byte FEE_USER_TYPE_DEST = 0;
	public final static byte FEE_USER_TYPE_SRC = 1;
	public final static byte FEE_USER_TYPE_SP = 2;
	public final static byte FEE_USER_TYPE_USER = 3;
	// FeeType参数
	public final static byte FEE_TYPE_NOT_FEE = 0;
	public final static byte FEE_TYPE_FREE = 1;
	public final static byte FEE_TYPE_A = 2;
	public final static byte FEE_TYPE_MONTH = 3;
	public final static byte FEE_TYPE_TOP = 4;
	public final static byte FEE_TYPE_SP = 5;
	// MsgFormat参数
	public final static byte MESSAGE_FORMAT_ASCII = 0;
	public final static byte MESSAGE_FORMAT_BINARY = 4;
	public final static byte MESSAGE_FORMAT_UCS2 = 8;
	public final static byte MESSAGE_FORMAT_GB2312 = 15;

	/**
	 * Defaults used when a caller sets nothing: command 4, one destination, priority 9 and GB text
	 * format. msgContent is left null, so it has to be set before getSubmitInfo, whose new
	 * String(msgContent) throws on null.
	 */
	public CMPPESubmit() {
		super();
		this.pk_command = 4;
		this.feeType = FEE_TYPE_NOT_FEE;
		this.fee = 0;
		this.protocolId = 0;
		this.messageMode = MESSAGE_MODE_NOT_REPORT;
		this.feeUserType = FEE_USER_TYPE_DEST;
		this.destCount = 1;
		this.priority = 9;
		// 默认含GB汉字
		this.msgFormat = MESSAGE_FORMAT_GB2312;
		// 创建各定长字段的缓冲区
		this.spId = new byte[7];
		this.feeUser = new byte[21];
		this.serviceType = new byte[11];
		this.validity = new byte[17];
		this.schedule = new byte[17];
		this.srcAddress = new byte[21];
		// 101 rows of 21 bytes; only the first destCount rows are read by getCmppeBody,
		// getSubmitInfo and getLogs.
		this.destAddress = new byte[101][21];
		this.msgId = new byte[64];
	}

	public byte[] getSpId() {
		return spId;
	}

	/**
	 * Accepts up to 6 bytes, one less than the 7-byte default buffer; the array is stored as
	 * given, and a null argument throws NullPointerException on length.
	 */
	public void setSpId(byte[] spId) throws OutOfBoundsException {
		if (spId.length > 6) {
			//spId过长异常
			throw new OutOfBoundsException();
		} else {
			this.spId = spId;
		}
	}

	public byte[] getServiceType() {
		return serviceType;
	}

	public void setServiceType(byte[] serviceType)
			throws OutOfBoundsException {
		// Same rule as setSpId, with a limit of 10 bytes against the 11-byte default.
		if (serviceType.length > 10) {
			//serviceType过长异常
			throw new OutOfBoundsException();
		} else {
			this.serviceType = serviceType;
		}
	}

	public byte getFeeType() {
		return feeType;
	}

	public void setFeeType(byte feeType) throws OutOfBoundsException {
		// FEE_TYPE_SP (5) is the largest value accepted, so 6 throws.
		if (feeType > 5) {
			//feeType过大
			throw new OutOfBoundsException();
		} else {
			this.feeType = feeType;
		}
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public byte getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(byte protocolId) {
		this.protocolId = protocolId;
	}

	public byte getMessageMode() {
		return messageMode;
	}

	/**
	 * No range check here, unlike the neighbouring setters; MESSAGE_MODE_WAP (8) has to pass
	 * because getSubmitUnite sets it.
	 */
	public void setMessageMode(byte messageMode) throws OutOfBoundsException {
		this.messageMode = messageMode;
	}

	public byte getPriority() {
		return priority;
	}

	public void setPriority(byte priority) throws OutOfBoundsException {
		// Levels above 9 are rejected, so 9, the constructor default, is the highest.
		if (priority > 9) {
			//Priority过大
			throw new OutOfBoundsException();
		} else {
			this.priority = priority;
		}
	}

	public byte[] getValidity() {
		return validity;
	}

	public void setValidity(byte[] validity) {
		this.validity = validity;
	}

	public byte[] getSchedule() {
		return schedule;
	}

	public void setSchedule(byte[] schedule) {
		this.schedule = schedule;
	}

	public byte getFeeUserType() {
		return feeUserType;
	}

	public void setFeeUserType(byte feeUserType)
			throws OutOfBoundsException {
		// FEE_USER_TYPE_USER (3) is the largest value accepted.
		if (feeUserType > 3) {
			//feeUserType过大
			throw new OutOfBoundsException();
		} else {
			this.feeUserType = feeUserType;
		}
	}

	public byte[] getFeeUser() {
		return feeUser;
	}

	public void setFeeUser(byte[] feeUser) {
		this.feeUser = feeUser;
	}

	public byte[] getSrcAddress() {
		return srcAddress;
	}

	public void setSrcAddress(byte[] srcAddress) {
		this.srcAddress = srcAddress;
	}

	public byte getDestCount() {
		return destCount;
	}

	public void setDestCount(byte destCount) throws OutOfBoundsException {
		// Allows up to 100 destinations against 101 default rows. The count must not exceed the
		// rows of whatever array setDestAddress receives, because getCmppeBody indexes destAddress
		// by it.
		if (destCount > 100) {
			//最大提交的数量过多
			throw new OutOfBoundsException();
		} else {
			this.destCount = destCount;
		}
	}

	public byte[][] getDestAddress() {
		return destAddress;
	}

	public void setDestAddress(byte[][] destAddress) {
		this.destAddress = destAddress;
	}

	public byte getMsgFormat() {
		return msgFormat;
	}

	public void setMsgFormat(byte msgFormat) {
		this.msgFormat = msgFormat;
	}

	public byte getMsgLength() {
		return msgLength;
	}

	/**
	 * Stored as a byte, so lengths from 128 to 255 appear negative here. getCmppeBody writes the
	 * raw byte, and getLogs prints it masked with 0xFF, so 140 is stored as -116 and logged as
	 * 140.
	 */
	public void setMsgLength(byte msgLength) {
		this.msgLength = msgLength;
	}

	public byte[] getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(byte[] msgContent) {
		this.msgContent = msgContent;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public byte[] getMsgId() {
		return msgId;
	}

	public void setMsgId(byte[] msgId) {
		this.msgId = msgId;
	}

	@Override
	public int getStat() {
		return stat;
	}

	@Override
	public void setStat(int stat) {
		this.stat = stat;
	}

	/**
	 * Builds the body first so its length is known, then adds that length to pk_len. Each call
	 * adds it again, so one call per instance keeps the head length matching the body.
	 */
	public CMPPEPack getMessage() throws OutOfBoundsException {
		CMPPEPack pack = new CMPPEPack();
		pack.setBody(getCmppeBody());
		// 将服务长度包括包体长度一同算进去
		this.pk_len += pack.getBody().length;
		pack.setHead(this);
		return pack;
	}

	/**
	 * The field order here is the order the fields go on the wire.
	 */
	public byte[] getCmppeBody() throws OutOfBoundsException {
		// 创建一个约9k的内存空间，主要用于保存长短信传送时的长度问题
		ByteBuffer Buffer = new ByteBuffer(9000);
		Buffer.writeZero(spId);
		Buffer.writeZero(serviceType);
		Buffer.write(feeType);
		Buffer.writeInt(fee);
		Buffer.write(protocolId);
		Buffer.write(messageMode);
		Buffer.write(priority);
		Buffer.writeZero(validity);
		Buffer.writeZero(schedule);
		Buffer.write(feeUserType);
		Buffer.writeZero(feeUser);
		Buffer.writeZero(srcAddress);
		Buffer.write(destCount);
		// for循环遍历出所有的接收号码个数
		for (int i = 0; i < (destCount & 0x000000FF); i++) {
			Buffer.writeZero(destAddress[i]);
		}
		Buffer.write(msgFormat);
		Buffer.write(msgLength);
		// WAP mode is set by getSubmitUnite, whose content starts with 6 header bytes; only that
		// mode uses write instead of writeZero.
		if (this.messageMode == MESSAGE_MODE_WAP) {
			Buffer.write(msgContent);
		} else {
			Buffer.writeZero(msgContent);
		}
		return Buffer.getBuffer();
	}

	public SubmitInfo getSubmitInfo() {
		SubmitInfo info = new SubmitInfo();
		info.setSpId(new String(spId).trim());
		info.setServiceType(new String(serviceType).trim());
		info.setFeeType(feeType);
		info.setFee(fee);
		info.setDate(date);
		info.setProtocolId(protocolId);
		info.setMessageMode(messageMode);
		info.setPriority(priority);
		info.setValidity(new String(validity).trim());
		info.setSchedule(new String(schedule).trim());
		info.setFeeUserType(feeUserType);
		info.setFeeUser(new String(feeUser).trim());
		info.setServiceNumber(new String(srcAddress).trim());
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < destCount; i++) {
			if (i > 0) {
				s.append(",");
			}
			s.append(new String(destAddress[i]).trim());
		}
		info.setMobile(s.toString());
		info.setMsgFormat(msgFormat);
		info.setMsgContent(new String(msgContent));
		info.setMsgId(new String(msgId));
		info.setStat(stat);

		return info;
	}

	/**
	 * 获取日志内容
	 * 
	 * @return
	 */
	@Override
	public String getLogs() {
		// Builds one tab-separated line after the head's log text: the fixed fields, destCount,
		// each destination, the unsigned length and the trimmed content. msgFormat, msgId and stat
		// are left out.
		StringBuilder builder = new StringBuilder();
		builder.append(super.getLogs());
		builder.append(new String(spId).trim());
		builder.append("	");
		builder.append(new String(serviceType).trim());
		builder.append("	");
		builder.append(feeType);
		builder.append("	");
		builder.append(fee);
		builder.append("	");
		builder.append(protocolId);
		builder.append("	");
		builder.append(messageMode);
		builder.append("	");
		builder.append(priority);
		builder.append("	");
		builder.append(new String(validity).trim());
		builder.append("	");
		builder.append(new String(schedule).trim());
		builder.append("	");
		builder.append(feeUserType);
		builder.append("	");
		builder.append(new String(feeUser).trim());
		builder.append("	");
		builder.append(new String(srcAddress).trim());
		builder.append("	");
		builder.append(destCount);
		builder.append("	");
		for (int i = 0; i < destCount; i++) {
			builder.append(new String(destAddress[i]).trim());
			builder.append("	");
		}
		builder.append(msgLength&0x000000FF);
		builder.append("	");
		builder.append(new String(msgContent).trim());
		return builder.toString();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
