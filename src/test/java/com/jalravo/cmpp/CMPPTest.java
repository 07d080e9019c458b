/*
 * Covers three limits: a login the stub refuses, a packet whose length field is shorter than a
 * head, and the 140-byte cap on WAP push data.
 */
package com.jalravo.cmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.exception.UnknownPackException;
import com.jalravo.cmpp.tools.UtilPush;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;

public class CMPPTest {

	@Test
	public void loginRefusedOnNonZeroStat() throws Exception {
		StubProcess stub = StubProcess.shared();
		try {
			// With the wrong auth the stub replies stat 3, so login must throw and register
			// nothing.
			CMPP.login(0, "refused", new LoginInfo("127.0.0.1", stub.port, "YOUR_ICP_ID", "wrong", 60000), null);
			fail("logged in with a wrong auth");
		} catch (IOException e) {
			assertEquals("login stat:3", e.getMessage());
		}
		assertFalse(CMPP.senderMap.containsKey("refused"));
	}

	@Test(expected = UnknownPackException.class)
	public void packetShorterThanItsHeadRefused() throws Exception {
		// A length of 12 is below the 16-byte head, so read must refuse it instead of building a
		// pack.
		byte[] packet = { 0, 0, 0, 12, 0, 0, 0, 8, 0, 0, 0, 0 };
		new ReadSocketMessage().read(new DataInputStream(new ByteArrayInputStream(packet)), new CMPPEPack());
	}

	@Test
	public void wapPushDataFitsIn140Bytes() throws Exception {
		// 35 bytes of headers leave 105 for the URL and the text
		assertEquals(140, UtilPush.PushData("t".repeat(5), "http://x/" + "u".repeat(91)).length);
		try {
			// One more text character makes 141 bytes, which must throw.
			UtilPush.PushData("t".repeat(6), "http://x/" + "u".repeat(91));
			fail("141 bytes of push data");
		} catch (OutOfBoundsException e) {
		}
	}
}
