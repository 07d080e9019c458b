/*
 * Submits a text through a send link named sms, which is logged in on first use, with the gateway
 * address, account and service fields taken from Config.
 */
package com.albebex.sms;

import java.util.Arrays;
import java.util.Vector;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPESubmit;
import com.jalravo.cmpp.CMPPESubmitResult;
import com.jalravo.cmpp.LoginInfo;
import com.jalravo.cmpp.SubmitInfo;
import com.jalravo.cmpp.tools.WriteLog;

/**
 * 通过发送链路把短信提交给ISMG
 */
public class SendSMS
{
	// 发送链路在CMPP.senderMap中的名字
	static final String LOCAL = "sms";

	/**
	 * Builds login settings from the ismg.host, ismg.port, icp_id, icp_auth and active_timeout
	 * keys; a missing numeric key makes parseInt or parseLong throw NumberFormatException.
	 */
	static LoginInfo getLoginInfo()
	{
		return new LoginInfo(Config.getProp("ismg.host"), Integer.parseInt(Config.getProp("ismg.port")),
				Config.getProp("icp_id"), Config.getProp("icp_auth"), Long.parseLong(Config.getProp("active_timeout")));
	}

	/**
	 * 把msg作为一条Submit发给des的前count个号码，返回ISMG的stat：每一部分都被接受时为0
	 */
	public int SendStrToMobile(String srcAddr, String feeUser, int count, String[] des, int messageMode, String msg)
			throws Exception
	{
		// The check and the login share one lock, so concurrent first callers log the link in only
		// once.
		synchronized (SendSMS.class)
		{
			if (!CMPP.senderMap.containsKey(LOCAL))
			{
				CMPP.login(0, LOCAL, getLoginInfo(), new WriteLog(Config.getProp("log")));
			}
		}
		SubmitInfo info = new SubmitInfo();
		info.setSpId(Config.getProp("sp_id"));
		info.setServiceType(Config.getProp("service_type"));
		info.setServiceNumber(srcAddr);
		info.setFeeUser(feeUser);
		// Only the first count numbers are joined, e.g. des {"a","b","c"} with count 2 gives
		// "a,b".
		info.setMobile(String.join(",", Arrays.copyOf(des, count)));
		info.setMessageMode(messageMode);
		info.setMsgContent(msg, "GB2312");
		CMPPESubmitResult[] result = CMPP.senderMap.get(LOCAL).Submit(info, new Vector<CMPPESubmit>());
		int stat = 0;
		// Stops at the first part whose stat is nonzero and returns that stat, e.g. stats 0, 0, 5
		// give 5; no parts gives 0.
		for (int i = 0; i < result.length && stat == 0; i++)
		{
			stat = result[i].getStat();
		}
		return stat;
	}
}
