/*
 * Keeps a byte array and one cursor, pos, for building and parsing big-endian binary fields:
 * writes append at pos, reads consume from pos, and both move the same cursor. Reads check against
 * the array length, while the checked writes check against BUF_SIZE, which only the int
 * constructor sets, so a buffer wrapped around an existing array is for reading. Multi-byte
 * numbers go high byte first, floats and doubles travel as their IEEE bit patterns through the int
 * and long paths, and getBuffer hands back the bytes written so far. Static helpers copy and slice
 * plain arrays without touching any instance.
 */
package com.jalravo.cmpp.tools;

import com.jalravo.cmpp.exception.OutOfBoundsException;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;

public class ByteBuffer {
    /**
     * Write capacity used by the checked write methods; it stays 0 when the array constructor is
     * used, so those writes then throw OutOfBoundsException on the first byte.
     */
    private int BUF_SIZE = 0;
    /**
     * Shared read/write cursor: the index of the next byte to read or write, starting at 0.
     */
    protected int pos;
    protected byte[] buffer;

    /**
     * 构造函数
     *
     * @param BUF_SIZE int    缓存大小（以字节为单位）
     */
    public ByteBuffer(int BUF_SIZE) {
        pos = 0;
        this.BUF_SIZE = BUF_SIZE;
        buffer = new byte[this.BUF_SIZE];
    }

    /**
     * 构造函数
     *
     * @param buffer byte[]    缓存
     */
    public ByteBuffer(byte[] buffer) {
        this.buffer = buffer;
        this.pos = 0;
    }

    /**
     * 返回已写入部分的缓存副本
     *
     * @return ret byte[]
     */
    public byte[] getBuffer() {
        // Only the first pos bytes are copied; e.g. after writeInt(258) into a 16-byte buffer this
        // returns {0, 0, 1, 2}.
        byte[] b = new byte[ pos ];

        System.arraycopy(buffer, 0, b, 0, pos );

        return b;
    }

    /**
     * 返回当前缓冲区的指针
     * @return int
     */
    public int getPos() {
        return pos;
    }

    /**
     * 返回完整缓冲区
     * @return byte[]
     */
    public byte[] getFullBuffer() {
        // Returns the backing array itself, including any unwritten tail, so changes made through
        // it show up in this buffer.
        return buffer;
    }

    /**
     * 返回16进制方式缓冲区数据
     *
     * @param pby 字节数组
     * @return 每10个字节换行的16进制字符串
     */
    public static String getPrintBytes(byte[] pby) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < pby.length; i++) {
            // Masking to 0..255 makes negative bytes print as two hex digits, e.g. (byte) 0xF0
            // becomes "f0".
            int b = (pby[i] & 0xff);

            // A newline precedes every tenth byte, including the first, so {0x0A, 0xFF} gives
            // "\n0a ff ".
            if ((i % 10) == 0)
                sb.append("\n");
            if (b < 0x10)
                sb.append("0");

            sb.append(Integer.toString( b, 0x10) + " ");
        }
        return sb.toString();
    }

    /**
     * 读出指定长度的字符串
     * @param len int
     * @throws EOFException
     * @return String
     */
    public String readString(int len) throws EOFException, OutOfBoundsException {
        // Reads exactly len bytes; they decode with the platform default charset, and trim() then
        // drops leading and trailing characters up to space, which includes NUL padding in
        // fixed-width fields.
        if (pos + len > buffer.length) {
            throw new OutOfBoundsException();
        }

        byte[] b = new byte[ len ];

        System.arraycopy( buffer, pos, b, 0, len );
        pos += len;

        return new String(b).trim();
    }

    /**
     * 指定字符编码读出指定长度的字符串
     * @param encoding String
     * @param len int
     * @throws EOFException
     * @throws UnsupportedEncodingException
     * @return String
     */
    public String readString(String encoding, int len) throws EOFException,
        UnsupportedEncodingException, OutOfBoundsException {
        // An unknown charset name throws UnsupportedEncodingException only after pos has already
        // moved by len.
        if (pos + len > buffer.length) {
            throw new OutOfBoundsException();
        }

        byte[] b = new byte[ len ];

        System.arraycopy( buffer, pos, b, 0, len );
        pos += len;

        return new String(b, encoding).trim();
    }

    /**
     * Copies len bytes from pos into b at off; the checks cover only the destination range, and
     * System.arraycopy throws IndexOutOfBoundsException when fewer than len bytes remain in the
     * buffer.
     */
    public int read(byte[] b, int off, int len) {

        if (b == null) {
            throw new NullPointerException();
        } else if ( (off < 0) || (off > b.length) || (len < 0) ||
                   ( (off + len) > b.length) || ( (off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        }

        // A zero-length read returns at once without moving pos.
        if (len == 0) {
            return 0;
        }

        System.arraycopy( buffer, pos, b, off, len );
        pos += len;
        return len;
    }

    public int read(byte[] b) {
        return read( b, 0, b.length);
    }

    /**
     * Keeps only the low 8 bits of b, e.g. 0x1FF is stored as 0xFF.
     */
    public void write(int b) throws OutOfBoundsException {
        write((byte) b);

    }

    /**
     * Returns the next byte as an unsigned value 0..255, or throws EOFException when pos is at the
     * end.
     */
    public int read() throws EOFException {
        if (pos + 1 > buffer.length) {
            throw new EOFException();
        }

        int b = (buffer[ pos++] & 0xff);

        return b;
    }

    public void write(byte b) throws OutOfBoundsException {
        // Capacity here is BUF_SIZE, not the array length.
        if (1 + pos > BUF_SIZE) {
            throw new OutOfBoundsException();
        }
        buffer[ pos++] = b;
    }

    /**
     * Signed counterpart of read(): the same byte 0xFF comes back as -1.
     */
    public byte readByte() throws EOFException {
        if (pos + 1 > buffer.length) {
            throw new EOFException();
        }

        return buffer[ pos++];
    }

    /**
     * Copies b up to its first NUL or its end, then writes one 0 terminator; e.g. {'a','b',0,'c'}
     * writes 'a','b',0 and moves pos by 3. BUF_SIZE is not consulted, so running past the array
     * raises ArrayIndexOutOfBoundsException.
     */
    public void writeZero(byte[] b) {
        for (int i = 0; i < b.length; i++) {

            if (b[ i] == 0x00) {
                break;
            }
            buffer[ pos++] = b[ i];
        }

        buffer[ pos++] = (byte) 0;
    }

    /**
     * 功能: 读取0截止的字符串
     * @param byte[] b 存放读出字节的数组
     * @return 读出的字节数
     */
    public int readZero(byte[] b) {
        // Copies bytes until a NUL in the buffer or until b is full, then steps pos one further:
        // past the terminator, or past the next unread byte when b filled first. With buffer
        // "ab\0" and an 8-byte b it returns 2 and pos moves by 3.
        int i;
        for (i = 0; i < b.length; i++) {
            if (buffer[ pos] == (byte) 0) {
                break;
            }

            b[ i] = buffer[ pos];
            pos++;
        }

        pos++;

        return i;
    }

    /**
     * 功能: 写入2字节整数
     * @param int v
     */
    public void writeShort(int v) throws OutOfBoundsException {
        // High byte first, low 16 bits only, e.g. 0x1234 gives 0x12, 0x34. Each byte is checked on
        // its own, so with one byte of room the first byte is stored before the exception.
        write(( (byte) ( (v >>> 8) & 0xFF)));
        write(( (byte) ( (v >>> 0) & 0xFF)));
    }

    /**
     * 功能: 读取2字节整数
     */
    public int readShort() throws EOFException {
        // The whole field is checked first, so no byte is consumed when fewer than 2 remain.
        if (pos + 2 > buffer.length) {
            throw new EOFException();
        }

        int ch1 = (buffer[ pos++] & 0xff);
        int ch2 = (buffer[ pos++] & 0xff);

        if ( (ch1 | ch2) < 0) {
            pos -= 2;
            throw new EOFException();
        }

        // The short cast sign-extends: bytes 0xFF, 0xFE give 65534, returned as -2.
        return (short) ( (ch1 << 8) + (ch2));
    }

    /**
     * 功能: 写入4字节整数
     * @param int v
     */
    public void writeInt(int v) throws OutOfBoundsException{
        // Most significant byte first; readInt reverses this order.
        write(( (byte) ( (v >>> 24) & 0xFF)));
        write(( (byte) ( (v >>> 16) & 0xFF)));
        write(( (byte) ( (v >>> 8) & 0xFF)));
        write(( (byte) ( (v >>> 0) & 0xFF)));
    }

    /**
     * 功能: 读取4字节整数
     */
    public int readInt() throws EOFException {
        if (pos + 4 > buffer.length) {
            throw new EOFException();
        }

        int ch1 = (buffer[ pos++] & 0xff);
        int ch2 = (buffer[ pos++] & 0xff);
        int ch3 = (buffer[ pos++] & 0xff);
        int ch4 = (buffer[ pos++] & 0xff);

        if ( (ch1 | ch2 | ch3 | ch4) < 0) {
            pos -= 4;
            throw new EOFException();
        }
        // E.g. bytes 0x00, 0x00, 0x01, 0x02 give 258; a top byte of 0x80 or more yields a negative
        // int because ch1 << 24 wraps.
        return (ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4);
    }

    /**
     * 功能: 写入长整数
     * @param long v
     */
    public void writeLong(long v) throws OutOfBoundsException {
        // Casting to byte keeps the low 8 bits of each shift, so no mask is needed; the order
        // mirrors readLong.
        write(( (byte) (v >>> 56)));
        write(( (byte) (v >>> 48)));
        write(( (byte) (v >>> 40)));
        write(( (byte) (v >>> 32)));
        write(( (byte) (v >>> 24)));
        write(( (byte) (v >>> 16)));
        write(( (byte) (v >>> 8)));
        write(( (byte) (v >>> 0)));
    }

    /**
     * 功能: 读取长整数
     */
    public long readLong() throws EOFException {
        // With fewer than 8 remaining bytes System.arraycopy throws IndexOutOfBoundsException
        // before pos moves.
        byte[] readBuffer = new byte[8];

        System.arraycopy(buffer, pos, readBuffer, 0, 8);
        pos += 8;

        // Byte 0 keeps its sign and sets the sign of the result; the rest are masked to 0..255, so
        // eight bytes written by writeLong come back as the same value.
        return ( ( (long) readBuffer[0] << 56) +
                ( (long) (readBuffer[1] & 255) << 48) +
                ( (long) (readBuffer[2] & 255) << 40) +
                ( (long) (readBuffer[3] & 255) << 32) +
                ( (long) (readBuffer[4] & 255) << 24) +
                ( (readBuffer[5] & 255) << 16) +
                ( (readBuffer[6] & 255) << 8) +
                ( (readBuffer[7] & 255) << 0));

    }

    /**
     * 功能: 写入浮点数
     * @param float v
     */
    public void writeFloat(float v) throws OutOfBoundsException{
        // Stores the IEEE 754 bit pattern as 4 big-endian bytes, which readFloat turns back into
        // the float.
        writeInt(Float.floatToIntBits(v));
    }

    /**
     * 功能: 读取浮点数
     */
    public float readFloat() throws EOFException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * 功能: 写入双精度浮点数
     * @param double v
     */
    public void writeDouble(double v) throws OutOfBoundsException{
        // Same scheme with 8 bytes through writeLong, read back by readDouble.
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * 功能: 读取双精度浮点数
     */
    public double readDouble() throws EOFException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * 功能: 写入字符
     * @param String s
     * @throws OutOfBoundsException
     */
    public void write(String s) throws OutOfBoundsException {
        // Encodes with the platform default charset, so the byte count can differ from s.length()
        // for non-ASCII text.
        write(s.getBytes());
    }

    /**
     * 功能: 写入字节数组
     * @param byte[] b
     * @throws OutOfBoundsException
     */
    public void write(byte[] b) throws OutOfBoundsException {
        int bLen = b.length;
        // An empty array passes this check and writes nothing.
        if (bLen + pos > BUF_SIZE) {
            throw new OutOfBoundsException();
        }

        write(b, bLen);
    }

    /**
     * 功能: 写入字节数组
     * @param byte[] b
     * @param bLen int 写入长度，为0时写入整个数组
     * @throws OutOfBoundsException
     */
    public void write(byte[] b, int bLen) throws OutOfBoundsException {
        // A length of 0 means the whole array, so a zero-byte partial write cannot be asked for
        // here.
        if (bLen == 0) {
            bLen = b.length;
        }

        if ( (bLen + pos) > BUF_SIZE) {
            throw new OutOfBoundsException();
        }

        // Always copies from index 0 of b; a bLen larger than b.length makes System.arraycopy
        // throw IndexOutOfBoundsException.
        System.arraycopy(b, 0, buffer, pos, bLen);
        pos += bLen;
    }

    /**
     * 功能: 字符串拷贝
     * @param byte[] dst
     * @param byte[] src
     * @param int pos 字符串拷贝的目标位置
     * @param int maxLen 字符串的最大长度
     * @return 拷贝的字节数
     * @throws OutOfBoundsException
     */
    public static int strcpy(byte[] dst, byte[] src, int pos, int maxLen) throws OutOfBoundsException {
        // Copies the first maxLen bytes of src into dst starting at pos and returns maxLen. The
        // bounds test uses src.length, so it passes whenever all of src fits at pos; a maxLen
        // above src.length is left to array indexing to reject.
        int i;
        if (src.length > dst.length || src.length+pos > dst.length) {
            throw new OutOfBoundsException();
        }
        for (i = 0; i < maxLen; i++) {
            dst[ i + pos] = src[ i];
        }
        return i;
    }

    /**
     * 功能: 字符串拷贝
     * @param byte[] dst
     * @param byte[] src
     * @param int pos 字符串拷贝的目标位置
     * @return 拷贝的字节数
     * @throws OutOfBoundsException
     */
    public static int strcpy(byte[] dst, byte[] src, int pos) throws OutOfBoundsException {
        // Copies all of src into dst at pos and returns src.length; e.g. 3 bytes at pos 5 need
        // dst.length of at least 8.
        int i, maxLen;

        maxLen = src.length;
        if (src.length > dst.length || src.length+pos > dst.length) {
            throw new OutOfBoundsException();
        }
        for (i = 0; i < maxLen; i++) {
            dst[ i + pos] = src[ i];
        }
        return i;
    }

    /**
     * 功能: 字符串拷贝
     * @param byte[] dst
     * @param byte[] src
     * @return 拷贝的字节数
     * @throws OutOfBoundsException
     */
    public static int strcpy(byte[] dst, byte[] src) throws OutOfBoundsException {
        // Copies all of src to the start of dst and returns src.length; dst must be at least as
        // long as src.
        int i, pos, maxLen;

        pos = 0;
        maxLen = src.length;

        if (src.length > dst.length || src.length+pos > dst.length) {
            throw new OutOfBoundsException();
        }
        for (i = 0; i < maxLen; i++) {
            dst[ i + pos] = src[ i];
        }
        return i;
    }

    /**
     * 功能: 读取字节数组
     * @param byte[] b
     * @param int pos 起始位置
     * @param int len 结束位置
     * @return 字节数组
     * @throws OutOfBoundsException
     */
    public static byte[] readByte(byte[] b, int pos, int len) throws OutOfBoundsException {
        // len is an exclusive end index, not a count: b of length 10 with pos 2 and len 5 gives
        // the 3 bytes b[2..4]. Both indexes must be at most b.length, and a len below pos makes
        // the array size negative, throwing NegativeArraySizeException.
        byte[] rb;

        if (b.length < pos) {
            throw new OutOfBoundsException();
        }
        if (b.length < len) {
            throw new OutOfBoundsException();
        }
        rb = new byte[len - pos];
        System.arraycopy(b, pos, rb, 0, rb.length);
        return rb;
    }

    /**
     * 功能: 读取字符串
     * @param byte[] b
     * @param int pos 起始位置
     * @param int len 结束位置
     * @return 字符串
     * @throws OutOfBoundsException
     */
    public static String readString(byte[] b, int pos, int len) throws OutOfBoundsException {
        // Same slicing as the static readByte, decoded with the platform default charset and,
        // unlike the instance readString, not trimmed.
        byte[] rb;

        if (b.length < pos) {
            throw new OutOfBoundsException();
        }
        if (b.length < len) {
            throw new OutOfBoundsException();
        }
        rb = new byte[len - pos];
        System.arraycopy(b, pos, rb, 0, rb.length);

        return new String(rb);
    }
}
