/*
 * Tests the receive link against the stub gateway and against a bare ServerSocket. Delivers and
 * status reports must reach readMO, and a receiver must log in again after its gateway restarts.
 * An active test must be answered with the same seq, and a packet with command 0x80000000 must end
 * the receiver and its keep-alive thread.
 */
package com.jalravo.cmpp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.CMPPESubmit;
import com.jalravo.cmpp.DeliverInfo;
import com.jalravo.cmpp.LoginInfo;
import com.jalravo.cmpp.StubProcess;
import com.jalravo.cmpp.SubmitInfo;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReceiveThreadTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** the deliver with this content that readMO returns within 10 s */
	private static DeliverInfo awaitMO(String local, String content) throws Exception {
		// Polls up to 100 times, sleeping 100 ms only when nothing is waiting; delivers with other
		// content are read and dropped, so stray messages do not block the wait.
		for (int i = 0; i < 100; i++) {
			DeliverInfo mo = CMPP.receiveMap.get(local).readMO();
			if (mo == null) {
				Thread.sleep(100);
			} else if (mo.getMsgContent().equals(content)) {
				return mo;
			}
		}
		fail("readMO returned no '" + content + "'");
		return null;
	}

	@Test
	public void readMOReturnsWhatTheGatewayDelivered() throws Exception {
		StubProcess stub = StubProcess.shared();
		CMPP.login(1, "receive", stub.loginInfo(), null);
		// The stub sends a deliver built from the typed line: mobile, service number, then text.
		stub.type("13900000001 10658000 hello mo");
		DeliverInfo mo = awaitMO("receive", "hello mo");
		assertEquals("13900000001", mo.getMobile());
		assertEquals("10658000", mo.getServiceNumber());
		assertFalse(mo.isStatusReport());
	}

	@Test
	public void statusReportReadAndBrokenLinkLoggedInAgain() throws Exception {
		// Uses a private stub, since stopping the shared one would break the other tests.
		StubProcess gateway = new StubProcess(0);
		LoginInfo info = gateway.loginInfo();
		// Receiver and sender share the name report, which is possible because they live in
		// different maps.
		CMPP.login(1, "report", info, null);
		CMPP.login(0, "report", info, null);
		SubmitInfo submit = new SubmitInfo();
		submit.setSpId("900001");
		submit.setServiceType("9410");
		submit.setServiceNumber("10658000");
		submit.setMobile("13800000007");
		submit.setMsgContent("report wanted");
		// Mode 1 asks for a status report, which arrives on the receive link.
		submit.setMessageMode(1);
		// The msg id of the only part, compared with the report's msg id below.
		byte[] msgId = CMPP.senderMap.get("report").Submit(submit, new Vector<CMPPESubmit>())[0].msgId;
		DeliverInfo report = awaitMO("report", "DELIVRD");
		assertTrue(report.isStatusReport());
		assertEquals(new String(msgId).trim(), report.getMsgId());
		assertEquals("13800000007", report.getMobile());

		// the gateway restarts on its port; the receiver keeps trying (and printing why) until it is back
		PrintStream err = System.err;
		// The receiver prints each failed login while the gateway is down, so stderr is muted
		// meanwhile and restored in finally.
		System.setErr(new PrintStream(OutputStream.nullOutputStream()));
		try {
			gateway.stop();
			// Reuses the same port, so the receiver's saved LoginInfo reaches the new stub.
			gateway = new StubProcess(info.getPort());
			// The new stub logs this line when the receiver logs in again in mode 1.
			gateway.await("login YOUR_ICP_ID mode 1 stat 0");
		} finally {
			System.setErr(err);
		}
		// Shows that the reconnected link delivers.
		gateway.type("13900000002 10658000 after restart");
		awaitMO("report", "after restart");
	}

	@Test
	public void activeTestFromTheGatewayAnswered() throws Exception {
		// The test plays the gateway itself on loopback, so it can write raw packets.
		try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CMPPESocket socket = new CMPPESocket();
			socket.connect("127.0.0.1", gateway.getLocalPort());
			Socket peer = gateway.accept();
			// mapped as CMPP.login maps it: when this peer closes, it logs in again at the shared stub
			CMPP.receiveMap.put("active", new ReceiveThread(socket, null, StubProcess.shared().loginInfo(), "active"));
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			// An active test: length 16, command 8, stat 0, seq 77.
			out.writeInt(16);
			out.writeInt(8);
			out.writeInt(0);
			out.writeInt(77);
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// The reply must be head-only, with command 0x80000008 and the same seq of 77.
			assertEquals(16, in.readInt());
			assertEquals(0x80000008, in.readInt());
			assertEquals(0, in.readInt());
			assertEquals(77, in.readInt());
			peer.close();
		}
	}

	/**
	 * This receiver is not put in receiveMap; its log goes to a temporary folder, in a file named
	 * for today's date.
	 */
	@Test
	public void nackEndsTheReceiverAndItsKeepAlive() throws Exception {
		WriteLog log = new WriteLog(folder.getRoot().getPath() + File.separator);
		try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CMPPESocket socket = new CMPPESocket();
			socket.connect("127.0.0.1", gateway.getLocalPort());
			Socket peer = gateway.accept();
			new ReceiveThread(socket, log, StubProcess.shared().loginInfo(), "nack");
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			out.writeInt(16);
			// Length 16, command 0x80000000, stat 0, seq 1.
			out.writeInt(0x80000000);
			out.writeInt(0);
			out.writeInt(1);
			File day = new File(folder.getRoot(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
			// Makes up to 30 checks 100 ms apart, about 3 s, for the keep-alive thread's exit
			// line.
			for (int i = 0; i < 30 && !(day.exists() && new String(Files.readAllBytes(day.toPath())).contains("active thread is exit.")); i++) {
				Thread.sleep(100);
			}
			assertTrue(new String(Files.readAllBytes(day.toPath())).contains("active thread is exit."));
			peer.close();
		}
	}
}
