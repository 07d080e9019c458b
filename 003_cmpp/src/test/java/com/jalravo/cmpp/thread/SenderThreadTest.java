package com.jalravo.cmpp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.CMPPESubmit;
import com.jalravo.cmpp.CMPPESubmitResult;
import com.jalravo.cmpp.StubProcess;
import com.jalravo.cmpp.SubmitInfo;
import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.exception.SubmitException;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.File;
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

	private static SubmitInfo info(String mobile, String text) {
		SubmitInfo info = new SubmitInfo();
		info.setSpId("900001");
		info.setServiceType("9410");
		info.setServiceNumber("10658000");
		info.setMobile(mobile);
		info.setMsgContent(text);
		return info;
	}

	private static SenderThread login(String local, WriteLog log) throws Exception {
		CMPP.login(0, local, stub.loginInfo(), log);
		return CMPP.senderMap.get(local);
	}

	@Test
	public void submitAcceptedWithItsMsgIdAndLogged() throws Exception {
		WriteLog log = new WriteLog(folder.getRoot().getPath() + File.separator);
		Vector<CMPPESubmit> sent = new Vector<CMPPESubmit>();
		CMPPESubmitResult[] result = login("send", log).Submit(info("13800000001,1380000000x", "job one"), sent);

		assertEquals(1, result.length);
		assertEquals(0, result[0].getStat());
		String msgId = new String(result[0].msgId).trim();
		assertEquals("submit " + msgId + " from 10658000 to 13800000001,1380000000x format 15 mode 0: job one",
				stub.await("job one"));
		// the number that is not all digits comes back as an error user
		assertEquals(1, result[0].errorUserCount);
		assertEquals(1, result[0].errorUser[0].index);
		assertEquals(1, sent.size());
		// the traffic log goes to the file of the day
		File day = new File(folder.getRoot(), new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".txt");
		assertTrue(new String(Files.readAllBytes(day.toPath())).contains("13800000001	1380000000x	7	job one"));
	}

	@Test
	public void longTextSplitIntoNumberedPages() throws Exception {
		String text = "a".repeat(64) + "b".repeat(64) + "c".repeat(22);
		assertEquals(3, login("pages", null).Submit(info("13800000002", text), new Vector<CMPPESubmit>()).length);
		stub.await(": " + "a".repeat(64) + "(1/3)");
		stub.await(": " + "b".repeat(64) + "(2/3)");
		stub.await(": " + "c".repeat(22) + "(3/3)");

		// page type 1, on a link logged in by hand, numbers the pages in brackets
		CMPP cmpp = new CMPP();
		CMPPESocket socket = new CMPPESocket();
		cmpp.cmpp_connect_to_ismg("127.0.0.1", stub.port, socket);
		cmpp.cmpp_login(socket, "YOUR_ICP_ID", "YOUR_ICP_AUTH", 0, 18, 0);
		assertEquals(0, cmpp.readResPack(socket).stat);
		SenderThread brackets = new SenderThread(socket, null, stub.loginInfo(), "brackets", 1);
		brackets.Submit(info("13800000003", "d".repeat(64) + "e".repeat(10)), new Vector<CMPPESubmit>());
		stub.await(": " + "d".repeat(64) + "[1/2]");
		stub.await(": " + "e".repeat(10) + "[2/2]");
	}

	@Test
	public void unitedTextSentAsLongSmsParts() throws Exception {
		SubmitInfo info = info("13800000004", "g".repeat(67) + "tail");
		info.setUnite(true);
		assertEquals(2, login("unite", null).Submit(info, new Vector<CMPPESubmit>()).length);
		stub.await("format 8 mode 8: part 1/2 " + "g".repeat(67));
		stub.await("format 8 mode 8: part 2/2 tail");
	}

	@Test
	public void binaryFormatSentWhole() throws Exception {
		SubmitInfo info = info("13800000005", "h".repeat(100));
		info.setMsgFormat(4);
		assertEquals(1, login("binary", null).Submit(info, new Vector<CMPPESubmit>()).length);
		stub.await("format 4 mode 0: " + "68".repeat(100));
	}

	@Test
	public void ninePiecesSentTenRefused() throws Exception {
		SenderThread sender = login("ten", null);
		assertEquals(9, sender.Submit(info("13800000006", "i".repeat(64 * 9)), new Vector<CMPPESubmit>()).length);
		stub.await("i(9/9)");
		try {
			sender.Submit(info("13800000006", "j".repeat(64 * 9 + 1)), new Vector<CMPPESubmit>());
			fail("ten pieces were sent");
		} catch (SubmitException e) {
			assertTrue(e.getCause() instanceof OutOfBoundsException);
		}
	}
}
