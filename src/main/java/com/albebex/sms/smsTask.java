/*
 * Sends one text message to a fixed list of phone numbers when a timer runs this task, reading
 * sender and fee-payer numbers from Config at each run and logging the returned code; exceptions
 * are only logged, so a failed send does not end the timer's thread.
 */
package com.albebex.sms;

import java.util.TimerTask;

import org.apache.log4j.Logger;

public class smsTask extends TimerTask {
	String[] des;
	static Logger logger = Logger.getLogger("SMS");
	String msg;
	public smsTask(String[] des,String msg)
	{
		this.des = des;
		this.msg = msg;
		logger.debug("构造一个smsTask对象，目标手机号"+ArrayToStr(des)+"，发送消息为"+msg);
	}
	/**
	 * Wraps each number in brackets, so {"a","b"} gives "[a][b]" and an empty array gives "".
	 */
	public String ArrayToStr(String[] des){
		StringBuffer retSb = new StringBuffer();
		for(int i=0;i<des.length;i++){
			retSb.append("["+des[i]+"]");
		}
		return retSb.toString();
	}
	public void run()
	{
		
		SendSMS send = new SendSMS();
		String feeuser = Config.getProp("feeuser");
		String src_addr = Config.getProp("src_addr");
		try{
			logger.info("发送短信息。"+ArrayToStr(des)+msg);
			// The recipient count passed is des.length, matching the array sent.
			int i = send.SendStrToMobile(src_addr,feeuser,des.length, des,0,msg);
			logger.debug("源地址："+src_addr);
			logger.debug("付费手机号："+feeuser);
			logger.info("返回值："+i+"。");
		}catch(Exception e){
			logger.error("短信发送出现异常。异常原因："+e.toString());
		}
	}
}
