/*
 * Runs the console programs MsgTest and ywMessage against the shared stub with stdout captured and
 * stdin empty. It then checks the replies they print and the submit the stub records, and that
 * each program refuses a number that is not eleven characters long.
 */
package com.jalravo.cmpp;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConsoleProgramsTest
{
	private static StubProcess stub;

	@BeforeClass
	public static void pointAtStub() throws Exception
	{
		stub = StubProcess.shared();
		// Set for the whole JVM before any test here runs.
		System.setProperty("ismg.host", "127.0.0.1");
		System.setProperty("ismg.port", String.valueOf(stub.port));
	}

	/** what main prints, with an empty standard input */
	private static String run(Runnable main)
	{
		// The originals are saved so finally restores them even when main throws; otherwise later
		// output would go to a dead buffer.
		PrintStream out = System.out;
		InputStream in = System.in;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush and UTF-8 here match the decoding at the end, so the Chinese refusal message
		// compares correctly.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		// An empty stdin gives end of stream at once, so a program that reads input cannot block
		// the test.
		System.setIn(new ByteArrayInputStream(new byte[0]));
		try
		{
			main.run();
		}
		finally
		{
			System.setOut(out);
			System.setIn(in);
		}
		return buffer.toString(StandardCharsets.UTF_8);
	}

	@Test
	public void msgTestSendsToItsFixedNumber() throws Exception
	{
		// The argument number is not where the text goes: the stub must record the fixed receiver
		// 13504470001, sent from 13805001064 in mode 1.
		String out = run(() -> MsgTest.main(new String[] { "13800000000", "msgtest text" }));
		assertTrue(out, out.contains("login resp: STAT = 0"));
		assertTrue(out, out.contains("CMPP.CMPPE_SUBMIT_RESP"));
		// it asks for a status report on its own link: the report is read before the active test reply
		assertTrue(out, out.contains("deliver: STAT = 0"));
		assertTrue(out, out.contains("active resp: STAT 0"));
		stub.await("from 13805001064 to 13504470001 format 15 mode 1: msgtest text");
	}

	@Test
	public void ywMessageSendsToTheNumberGiven() throws Exception
	{
		// Unlike MsgTest, this submit goes to the number given.
		String out = run(() -> ywMessage.main(new String[] { "13800000009", "yw text" }));
		assertTrue(out, out.contains("login resp----------: STAT = 0"));
		assertTrue(out, out.contains("submit resp----------: STAT = 0"));
		assertTrue(out, out.contains("active resp-----------: STAT 0"));
		assertTrue(out, out.contains("logout resp----------: STAT = 0"));
		stub.await("from 04545 to 13800000009 format 15 mode 0: yw text");
	}

	@Test
	public void numberNotElevenCharactersRefused()
	{
		// Numbers of ten and of twelve characters are both refused.
		assertTrue(run(() -> MsgTest.main(new String[] { "1380000000", "x" })).contains("手机号码输入不正确"));
		assertTrue(run(() -> ywMessage.main(new String[] { "138000000001", "x" })).contains("手机号码输入不正确"));
	}
}
