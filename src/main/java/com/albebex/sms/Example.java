/*
 * Sends one text to two numbers on a Timer thread while the main thread logs in a receive link
 * named example and prints each deliver it reads until the time limit, then sets CMPP.STOP and
 * exits.
 */
package com.albebex.sms;

import java.util.Timer;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.DeliverInfo;

/**
 * 示例：Timer上的smsTask把一条短信发给两个号码；登录接收链路，打印若干秒（参数，默认30）内收到的Deliver
 */
public class Example
{
	public static void main(String[] args) throws Exception
	{
		Timer timer = new Timer();
		timer.schedule(new smsTask(new String[] { "13800000001", "13800000002" }, "Hello from smsTask"), 0);
		CMPP.login(1, "example", SendSMS.getLoginInfo(), null);
		// Seconds come from the first argument, e.g. "5" ends the loop 5000 ms from now; with no
		// argument the limit is 30 s.
		long end = System.currentTimeMillis() + 1000L * (args.length > 0 ? Integer.parseInt(args[0]) : 30);
		while (System.currentTimeMillis() < end)
		{
			DeliverInfo mo = CMPP.receiveMap.get("example").readMO();
			if (mo == null)
			{
				// readMO gave nothing, so wait 100 ms instead of spinning.
				Thread.sleep(100);
				continue;
			}
			System.out.println((mo.isStatusReport() ? "report " : "from ") + mo.getMobile() + " to "
					+ mo.getServiceNumber() + ": " + mo.getMsgContent());
		}
		CMPP.STOP = true;
		timer.cancel();
		// 接收线程阻塞在读链路上，不等它
		System.exit(0);
	}
}
