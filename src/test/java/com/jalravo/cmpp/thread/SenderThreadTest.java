/*
 * Tests SenderThread.Submit against the stub. It covers the msg id and error users of a reply, the
 * traffic log, GB2312 length and fee, and a stray active-test reply before the submit reply. It
 * also covers idle probes meeting submits, long texts split into numbered pages or long-SMS parts,
 * binary content sent whole, and the nine-page and service-type limits.
 */
package com.jalravo.cmpp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.CMPPESubmit;
import com.jalravo.cmpp.CMPPESubmitResult;
import com.jalravo.cmpp.LoginInfo;
import com.jalravo.cmpp.StubProcess;
import com.jalravo.cmpp.SubmitInfo;
import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.exception.SubmitException;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SenderThreadTest {
	private static StubProcess stub;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startStub() throws Exception {
		stub = StubProcess.shared();
	}

	/**
	 * Fields every test shares; any others are left for each test to set.
	 */
	private static SubmitInfo info(String mobile, String text) {
		SubmitInfo info = new SubmitInfo();
		info.setSpId("900001");
		info.setServiceType("9410");
		info.setServiceNumber("10658000");
		info.setMobile(mobile);
		info.setMsgContent(text);
		return info;
	}

	/**
	 * Logs in a send link under the name and returns the thread that CMPP.login put into
	 * senderMap.
	 */
	private static SenderThread login(String local, WriteLog log) throws Exception {
		CMPP.login(0, local, stub.loginInfo(), log);
		return CMPP.senderMap.get(local);
	}

	@Test
	public void submitAcceptedWithItsMsgIdAndLogged() throws Exception {
		WriteLog log = new WriteLog(folder.getRoot().getPath() + File.separator);
		Vector<CMPPESubmit> sent = new Vector<CMPPESubmit>();
		// Two numbers in one submit, the second not all digits.
		CMPPESubmitResult[] result = login("send", log).Submit(info("13800000001,1380000000x", "job one"), sent);

		// A short text is one part, so there is one reply.
		assertEquals(1, result.length);
		assertEquals(0, result[0].getStat());
		String msgId = new String(result[0].msgId).trim();
		// The stub prints each submit with the msg id it assigned, which must match the reply's.
		assertEquals("submit " + msgId + " from 10658000 to 13800000001,1380000000x format 15 mode 0: job one",
				stub.await("job one"));
		// the number that is not all digits comes back as an error user
		assertEquals(1, result[0].errorUserCount);
		assertEquals(1, result[0].errorUser[0].index);
		// sent receives each CMPPESubmit written; here there is one.
		assertEquals(1, sent.size());
		assertTrue(logged().contains("13800000001	1380000000x	7	job one"));
	}

	/** the traffic log: the file of the day */
	private String logged() throws Exception {
		// WriteLog writes to the file named for today's date in the folder.
		File day = new File(folder.getRoot(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		return new String(Files.readAllBytes(day.toPath()));
	}

	@Test
	public void gb2312LengthAndFeeAsSent() throws Exception {
		WriteLog log = new WriteLog(folder.getRoot().getPath() + File.separator);
		SubmitInfo info = info("13800000008", "");
		// Four Chinese characters, two bytes each in GB2312, give a length of 8.
		info.setMsgContent("中文短信", "GB2312");
		info.setFee(300);
		Vector<CMPPESubmit> sent = new Vector<CMPPESubmit>();
		login("gb2312", log).Submit(info, sent);
		assertEquals(8, sent.get(0).getMsgLength());
		assertEquals(300, sent.get(0).getSubmitInfo().getFee());
		// The logged line carries the service type 9410 and the fee 300.
		assertTrue(logged().contains("9410	1	300	"));
	}

	@Test
	public void activeTestReplyBeforeTheSubmitReplySkipped() throws Exception {
		// Plays the gateway: both replies are written before Submit is called, so they wait in the
		// socket buffer.
		try (ServerSocket gateway = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			CMPPESocket socket = new CMPPESocket();
			socket.connect("127.0.0.1", gateway.getLocalPort());
			Socket peer = gateway.accept();
			DataOutputStream out = new DataOutputStream(peer.getOutputStream());
			out.writeInt(16);
			// An active-test reply with seq 9 comes first and must be skipped.
			out.writeInt(0x80000008);
			out.writeInt(0);
			out.writeInt(9);
			// A submit reply with a 5-byte body: msg id "777" padded with zeros.
			out.writeInt(16 + 5);
			out.writeInt(0x80000004);
			out.writeInt(0);
			out.writeInt(1);
			out.write(new byte[] { '7', '7', '7', 0, 0 });
			Vector<CMPPESubmit> sent = new Vector<CMPPESubmit>();
			// Built directly, not through CMPP.login, on the already connected socket.
			CMPPESubmitResult[] result = new SenderThread(socket, null, stub.loginInfo(), "skip").Submit(info("13800000009", "x"), sent);
			// trim removes the zero padding.
			assertEquals("777", new String(result[0].msgId).trim());
			assertEquals(1, sent.size());
			peer.close();
		}
	}

	/**
	 * The timeout fails the test instead of letting it hang if a probe and a submit wait on each
	 * other.
	 */
	@Test(timeout = 10000)
	public void idleProbeWaitsForSubmit() throws Exception {
		// probes whenever the sender is idle, so they meet the submits
		LoginInfo busy = new LoginInfo("127.0.0.1", stub.port, "YOUR_ICP_ID", "YOUR_ICP_AUTH", 0);
		CMPP.login(0, "busy", busy, null);
		SenderThread sender = CMPP.senderMap.get("busy");
		for (int i = 0; i < 10; i++) {
			CMPPESubmitResult[] result = sender.Submit(info("13800000010", "busy " + i + "."), new Vector<CMPPESubmit>());
			// Each reply's msg id must match the stub's line for that text, so no probe took a
			// submit's reply.
			assertEquals("submit " + new String(result[0].msgId).trim(), stub.await("busy " + i + ".").split(" from")[0]);
		}
	}

	@Test
	public void longTextSplitIntoNumberedPages() throws Exception {
		// 64 + 64 + 22 = 150 characters become three pages of at most 64, each tagged (n/3).
		String text = "a".repeat(64) + "b".repeat(64) + "c".repeat(22);
		assertEquals(3, login("pages", null).Submit(info("13800000002", text), new Vector<CMPPESubmit>()).length);
		stub.await(": " + "a".repeat(64) + "(1/3)");
		stub.await(": " + "b".repeat(64) + "(2/3)");
		stub.await(": " + "c".repeat(22) + "(3/3)");

		// page type 1, on a link logged in by hand, numbers the pages in brackets
		CMPP cmpp = new CMPP();
		CMPPESocket socket = new CMPPESocket();
		cmpp.cmpp_connect_to_ismg("127.0.0.1", stub.port, socket);
		// Timestamp 0 is accepted; the login reply is read by hand before the socket is handed
		// over.
		cmpp.cmpp_login(socket, "YOUR_ICP_ID", "YOUR_ICP_AUTH", 0, 18, 0);
		assertEquals(0, cmpp.readResPack(socket).stat);
		// The last argument, 1, selects bracketed page numbers.
		SenderThread brackets = new SenderThread(socket, null, stub.loginInfo(), "brackets", 1);
		// 74 characters give pages of 64 and 10, tagged [1/2] and [2/2].
		brackets.Submit(info("13800000003", "d".repeat(64) + "e".repeat(10)), new Vector<CMPPESubmit>());
		stub.await(": " + "d".repeat(64) + "[1/2]");
		stub.await(": " + "e".repeat(10) + "[2/2]");
	}

	@Test
	public void unitedTextSentAsLongSmsParts() throws Exception {
		// 67 + 4 = 71 characters with unite set become two long-SMS parts in format 8, mode 8, the
		// first holding 67 characters.
		SubmitInfo info = info("13800000004", "g".repeat(67) + "tail");
		info.setUnite(true);
		assertEquals(2, login("unite", null).Submit(info, new Vector<CMPPESubmit>()).length);
		stub.await("format 8 mode 8: part 1/2 " + "g".repeat(67));
		stub.await("format 8 mode 8: part 2/2 tail");
	}

	@Test
	public void binaryFormatSentWhole() throws Exception {
		SubmitInfo info = info("13800000005", "h".repeat(100));
		// Format 4 is sent as one submit however long it is; the stub prints the bytes in hex, 68
		// for each h.
		info.setMsgFormat(4);
		assertEquals(1, login("binary", null).Submit(info, new Vector<CMPPESubmit>()).length);
		stub.await("format 4 mode 0: " + "68".repeat(100));
	}

	@Test
	public void ninePiecesSentTenOrALongServiceTypeRefused() throws Exception {
		SenderThread sender = login("ten", null);
		// 64 × 9 = 576 characters fill exactly nine pages.
		assertEquals(9, sender.Submit(info("13800000006", "i".repeat(64 * 9)), new Vector<CMPPESubmit>()).length);
		stub.await("i(9/9)");
		SubmitInfo longType = info("13800000006", "k");
		longType.setServiceType("12345678901");
		SubmitInfo unitedLongType = info("13800000006", "k".repeat(80));
		unitedLongType.setServiceType("12345678901");
		unitedLongType.setUnite(true);
		// 577 characters would need a tenth page, and an 11-character service type is refused
		// whether the text is paged or united; each case must throw SubmitException.
		for (SubmitInfo refused : new SubmitInfo[] { info("13800000006", "j".repeat(64 * 9 + 1)), longType, unitedLongType }) {
			try {
				sender.Submit(refused, new Vector<CMPPESubmit>());
				fail("sent: " + refused.getMsgContent());
			} catch (SubmitException e) {
				// The cause must be the OutOfBoundsException raised by the limit check.
				assertTrue(e.getCause() instanceof OutOfBoundsException);
			}
		}
	}
}
