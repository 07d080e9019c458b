/*
 * Builds a binary payload by writing fixed byte tables around a UTF-8 URL and a UTF-8 message into
 * a 140-byte ByteBuffer and returning only the bytes written.
 */
package com.jalravo.cmpp.tools;

import com.jalravo.cmpp.exception.OutOfBoundsException;

import java.io.UnsupportedEncodingException;

public class UtilPush {
    /**
     * Tables are written verbatim in the order PushData uses; their sizes 12, 9, 8, 3 and 3 fix
     * how much room is left for text.
     */
    static byte[] WapPushHeader1 = { (byte) 0x0b, (byte) 0x05, (byte) 0x04, (byte) 0x0B, (byte) 0x84,
        (byte) 0x23, (byte) 0xF0, (byte) 0x00, (byte) 0x03,
        (byte) 0x03, (byte) 0x01, (byte) 0x01
    };
    static byte[] WapPushHeader2 = { (byte) 0x29, (byte) 0x06, (byte) 0x06, (byte) 0x03, (byte) 0xAE,
        (byte) 0x81, (byte) 0xEA, (byte) 0x8D, (byte) 0xCA
    };
    static byte[] WapPushIndicator = { (byte) 0x02, (byte) 0x05, (byte) 0x6A, (byte) 0x00, (byte) 0x45,
                                       (byte) 0xC6, (byte) 0x0C, (byte) 0x03
    };
    static byte[] WapPushDisplayTextHeader = new byte[] { (byte) 0x00, (byte) 0x01, (byte) 0x03 };
    static byte[] EndOfWapPush = new byte[] { (byte) 0x00, (byte) 0x01, (byte) 0x01 };

    /**
     * The fixed tables take 35 bytes, so the UTF-8 URL and message together may take at most 105;
     * any more makes ByteBuffer.write throw OutOfBoundsException.
     */
    public static byte[] PushData(String WAP_Msg, String WAP_URL) throws OutOfBoundsException, UnsupportedEncodingException {
        ByteBuffer bb = new ByteBuffer(140);
        bb.write(WapPushHeader1);
        bb.write(WapPushHeader2);
        bb.write(WapPushIndicator);
        bb.write(WAP_URL.getBytes("UTF8"));
        bb.write(WapPushDisplayTextHeader);
        bb.write(WAP_Msg.getBytes("UTF8"));
        bb.write(EndOfWapPush);

        return bb.getBuffer();
    }
}
