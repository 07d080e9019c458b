/*
 * Checks that smsTask, run once on a Timer, submits its text to both numbers in one submit through
 * the shared stub.
 */
package com.albebex.sms;

import java.util.Timer;

import org.junit.Test;

import com.jalravo.cmpp.StubProcess;

public class smsTaskTest
{
	@Test
	public void textReachesEveryNumber() throws Exception
	{
		StubProcess stub = StubProcess.shared();
		// Config lets this system property outrank the port in sms.properties.
		System.setProperty("ismg.port", String.valueOf(stub.port));
		Timer timer = new Timer();
		timer.schedule(new smsTask(new String[] { "13800000011", "13800000012" }, "sms task text"), 0);
		stub.await("from 10658000 to 13800000011,13800000012 format 15 mode 0: sms task text");
		timer.cancel();
	}
}
