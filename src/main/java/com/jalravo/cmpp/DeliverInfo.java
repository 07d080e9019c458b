/*
 * Plain holder for one deliver, filled by CMPPEDeliver.getDeliverInfo and handed out by readMO;
 * numbers and ids arrive trimmed, and the content is already decoded by format.
 */
package com.jalravo.cmpp;

/**
 * readMO返回的一条Deliver
 */
public class DeliverInfo {
	// 短信息的msgId，状态报告时为所报告短信的msgId
	private String msgId;
	// 发送短信的手机号码
	private String mobile;
	// 短信发往的服务号码
	private String serviceNumber;
	// 按短信格式解码后的内容，状态报告时为状态
	private String msgContent;
	// 是否是状态报告
	private boolean statusReport;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getServiceNumber() {
		return serviceNumber;
	}

	public void setServiceNumber(String serviceNumber) {
		this.serviceNumber = serviceNumber;
	}

	/**
	 * For a status report, the tests expect a status word such as DELIVRD here.
	 */
	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public boolean isStatusReport() {
		return statusReport;
	}

	public void setStatusReport(boolean statusReport) {
		this.statusReport = statusReport;
	}
}
