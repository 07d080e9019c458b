/*
 * Holds a submit request as strings and ints and builds the CMPPESubmit sent on the wire.
 * getSubmit makes one message from msgContentByte, or from msgContent encoded with the charset
 * given to setMsgContent or the platform default. getSubmitUnite makes one UCS2 part of a long
 * message, with a 6-byte header carrying the part count and index. Both split mobile on commas
 * into 21-byte destination rows and record the content length in msgLength, which has no setter.
 * CMPPESubmit.getSubmitInfo builds an instance in the reverse direction.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.tools.ByteBuffer;

import java.io.UnsupportedEncodingException;
import java.util.Date;

public class SubmitInfo implements Cloneable {

	// SP标识
	private String spId;
	// 业务代码/业务类型
	private String serviceType;
	// 计费类型，取值见CMPPESubmit.FEE_TYPE_*常量
	private int feeType;
	// 收费金额数值
	private int fee;
	// 协议ID
	// 0-GSM MO短信
	// 1-GSM CB短信
	private int protocolId;
	// 0：不要求返回状态报告
	// 1：要求返回状态报告
	// 2：不需要传递
	// 8：要求MO应答
	private int messageMode;
	// 短消息级别
	private int priority;
	// 短消息的有效值
	private String validity;
	// 短消息定时发送的时间
	private String schedule;
	// 计费用户类型，取值见CMPPESubmit.FEE_USER_TYPE_*常量
	private int feeUserType;
	// 根据计费类型确定的计费用户，该字段有可能为空，表示对谁计费
	private String feeUser;
	// 短消息上行时表示短信的主叫号码，长度是21个字节
	private String serviceNumber;
	// 短消息上行时表示信息的接收号码，长度是21个字节X最大接收的数量
	private String mobile;
	// 短消息内容的编码格式
	// 0：ASCII串
	// 4：二进制信息
	// 8：UCS2编码
	// 15：含GB汉字
	private int msgFormat;
	// 短信内容的长度（以字节为单位）
	private int msgLength;
	// 短信内容的编码格式
	private String msgContentFormat;
	// 短信内容的长度为msgLength
	private String msgContent;
	// 短信内容的字节形式
	private byte[] msgContentByte;
	// 保存的时间
	private Date date;
	// 短信息的msgId
	private String msgId;
	// 短信息的stat
	private int stat;
	// 短信是否是长短信
	private boolean unite;
	// 标识长短信的拆分特征
	private String fullSplit;

	/**
	 * These defaults are copied into every submit. spId, serviceType, mobile and serviceNumber
	 * start null and must be set, as must msgContent unless msgContentByte is; otherwise getSubmit
	 * ends in a NullPointerException.
	 */
	public SubmitInfo() {
		super();
		unite = false;
		fullSplit = null;
		feeType = CMPPESubmit.FEE_TYPE_FREE;
		fee = 0;
		protocolId = 0;
		messageMode = CMPPESubmit.MESSAGE_MODE_NOT_REPORT;
		priority = 0;
		validity = "";
		schedule = "";
		feeUserType = CMPPESubmit.FEE_USER_TYPE_DEST;
		feeUser = "";
		msgFormat = CMPPESubmit.MESSAGE_FORMAT_GB2312;
	}

	public String getSpId() {
		return spId;
	}

	public void setSpId(String spId) {
		this.spId = spId;
	}

	public String getServiceType() {
		return serviceType;
	}

	public void setServiceType(String serviceType) {
		this.serviceType = serviceType;
	}

	public int getFeeType() {
		return feeType;
	}

	public void setFeeType(int feeType) {
		this.feeType = feeType;
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public int getProtocolId() {
		return protocolId;
	}

	public void setProtocolId(int protocolId) {
		this.protocolId = protocolId;
	}

	public int getMessageMode() {
		return messageMode;
	}

	public void setMessageMode(int messageMode) {
		this.messageMode = messageMode;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public String getValidity() {
		return validity;
	}

	public void setValidity(String validity) {
		this.validity = validity;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public int getFeeUserType() {
		return feeUserType;
	}

	public void setFeeUserType(int feeUserType) {
		this.feeUserType = feeUserType;
	}

	public String getFeeUser() {
		return feeUser;
	}

	public void setFeeUser(String feeUser) {
		this.feeUser = feeUser;
	}

	public String getServiceNumber() {
		return serviceNumber;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getMsgFormat() {
		return msgFormat;
	}

	public void setMsgFormat(int msgFormat) {
		this.msgFormat = msgFormat;
	}

	/**
	 * Only filled in as a side effect of getSubmit or getSubmitUnite, so it is 0 before either
	 * runs.
	 */
	public int getMsgLength() {
		return this.msgLength;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * Only getSubmit uses the charset; getSubmitUnite always encodes as UTF-16BE.
	 */
	public void setMsgContent(String msgContent, String charset) {
		this.msgContent = msgContent;
		this.msgContentFormat = charset;
	}

	public byte[] getMsgContentByte() {
		return msgContentByte;
	}

	/**
	 * When set, getSubmit sends these bytes as they are and ignores msgContent and its charset.
	 */
	public void setMsgContentByte(byte[] msgContentByte) {
		this.msgContentByte = msgContentByte;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public int getStat() {
		return stat;
	}

	public void setStat(int stat) {
		this.stat = stat;
	}

	public boolean isUnite() {
		return unite;
	}

	public void setUnite(boolean unite) {
		this.unite = unite;
	}

	public String getFullSplit() {
		return fullSplit;
	}

	public void setFullSplit(String fullSplit) {
		this.fullSplit = fullSplit;
	}

	/**
	 * Range errors from the CMPPESubmit setters pass through as OutOfBoundsException. Any other
	 * failure, such as a null required field, is printed and replaced by a new
	 * NullPointerException.
	 */
	public CMPPESubmit getSubmit() throws OutOfBoundsException {
		CMPPESubmit tempSubmitMsg = null;
		try {
			// 创建一个要发送的信息类
			tempSubmitMsg = new CMPPESubmit();

			tempSubmitMsg.setSpId(spId.getBytes());
			tempSubmitMsg.setServiceType(serviceType.getBytes());
			tempSubmitMsg.setFeeType((byte) feeType);
			tempSubmitMsg.setFee(fee);

			tempSubmitMsg.setProtocolId((byte) protocolId);
			tempSubmitMsg.setMessageMode((byte) messageMode);
			tempSubmitMsg.setPriority((byte) priority);
			if (validity != null) {
				tempSubmitMsg.setValidity(validity.getBytes());
			}
			if (schedule != null) {
				tempSubmitMsg.setSchedule(schedule.getBytes());
			}
			tempSubmitMsg.setFeeUserType((byte) feeUserType);
			tempSubmitMsg.setFeeUser(feeUser.getBytes());
			// "a,b,c" gives three destinations; String.split drops trailing empty strings, so
			// "a,b," gives two.
			String[] tempMobile = this.mobile.split(",");
			tempSubmitMsg.setDestCount((byte) tempMobile.length);
			byte[][] tempByte = new byte[tempMobile.length][21];

			for (int i = 0; i < tempMobile.length; i++) {
				ByteBuffer.strcpy(tempByte[i], tempMobile[i].getBytes());
			}

			tempSubmitMsg.setDestAddress(tempByte);
			tempSubmitMsg.setSrcAddress(this.serviceNumber.getBytes());
			if (msgContentByte == null) {
				// 设置短信内容的长度
				msgLength = this.msgContent.getBytes().length;
				tempSubmitMsg.setMsgFormat((byte) msgFormat);
				tempSubmitMsg.setMsgLength((byte) msgLength);

				if (msgContentFormat != null && msgContentFormat.length() > 0) {
					try {
						tempSubmitMsg.setMsgContent(this.msgContent
								.getBytes(msgContentFormat));
						// 按实际发送的编码重算长度
						msgLength = tempSubmitMsg.getMsgContent().length;
						tempSubmitMsg.setMsgLength((byte) msgLength);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					tempSubmitMsg.setMsgContent(this.msgContent.getBytes());
				}
			} else {
				// 设置短信内容的长度
				msgLength = this.msgContentByte.length;
				tempSubmitMsg.setMsgFormat((byte) msgFormat);
				tempSubmitMsg.setMsgLength((byte) msgLength);
				tempSubmitMsg.setMsgContent(this.msgContentByte);
			}
		} catch (OutOfBoundsException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new NullPointerException();
		}
		return tempSubmitMsg;
	}

	/**
	 * 根据长短信的序号和全总条数提交长短信
	 * 
	 * @param max
	 *            总条数
	 * @param row
	 *            第几条短信
	 * @return
	 * @throws OutOfBoundsException
	 */
	public CMPPESubmit getSubmitUnite(int max, int row)
			throws OutOfBoundsException {
		CMPPESubmit tempSubmitMsg = null;
		try {
			byte[] msgUniteHead = new byte[6];
			// The first three header bytes are fixed, and byte 3 is the same for every call; max
			// and row are cast to byte.
			msgUniteHead[0] = 0x05;
			msgUniteHead[1] = 0x00;
			msgUniteHead[2] = 0x03;
			// 长短信批次标识
			msgUniteHead[3] = (byte) 0xda;
			msgUniteHead[4] = (byte) max;
			msgUniteHead[5] = (byte) row;
			// 创建一个要发送的信息类
			tempSubmitMsg = new CMPPESubmit();
			tempSubmitMsg.setSpId(spId.getBytes());
			tempSubmitMsg.setServiceType(serviceType.getBytes());
			tempSubmitMsg.setFeeType((byte) feeType);
			tempSubmitMsg.setFee(fee);
			tempSubmitMsg.setProtocolId((byte) protocolId);
			// WAP mode makes getCmppeBody write the content with write, and the format is forced
			// to UCS2 below, so this object's messageMode and msgFormat are ignored here.
			tempSubmitMsg.setMessageMode(CMPPESubmit.MESSAGE_MODE_WAP);
			tempSubmitMsg.setPriority((byte) priority);
			if (validity != null) {
				tempSubmitMsg.setValidity(validity.getBytes());
			}
			if (schedule != null) {
				tempSubmitMsg.setSchedule(schedule.getBytes());
			}
			tempSubmitMsg.setFeeUserType((byte) feeUserType);
			tempSubmitMsg.setFeeUser(feeUser.getBytes());
			String[] tempMobile = this.mobile.split(",");
			tempSubmitMsg.setDestCount((byte) tempMobile.length);
			byte[][] tempByte = new byte[tempMobile.length][21];

			for (int m = 0; m < tempMobile.length; m++) {
				ByteBuffer.strcpy(tempByte[m], tempMobile[m].getBytes());
			}

			tempSubmitMsg.setDestAddress(tempByte);
			tempSubmitMsg.setSrcAddress(serviceNumber.getBytes());

			// 设置短信内容的长度
			msgLength = msgContent.getBytes("UTF-16BE").length
					+ msgUniteHead.length;
			tempSubmitMsg.setMsgFormat(CMPPESubmit.MESSAGE_FORMAT_UCS2);
			tempSubmitMsg.setMsgLength((byte) msgLength);
			// 合并短信内容与短信头
			try {
				// The header goes first, then the encoded text, filling bMsg exactly.
				byte[] bMsg = new byte[msgLength];

				System.arraycopy(msgUniteHead, 0, bMsg, 0,
						msgUniteHead.length);
				System.arraycopy(msgContent.getBytes("UTF-16BE"), 0, bMsg,
						msgUniteHead.length, msgContent
								.getBytes("UTF-16BE").length);

				tempSubmitMsg.setMsgContent(bMsg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} catch (OutOfBoundsException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw new NullPointerException();
		}
		return tempSubmitMsg;
	}

	/**
	 * 克隆方法
	 * 
	 * @return
	 * @throws CloneNotSupportedException
	 */
	@Override
	public SubmitInfo clone() throws CloneNotSupportedException {
		return (SubmitInfo) super.clone();
	}
}
