/*
 * Wraps one TCP connection to the gateway with data streams and a counter that numbers every
 * packet sent on that link.
 */
package com.jalravo.cmpp;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * 到ISMG的一条链路
 */
public class CMPPESocket {
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private int sequence = 0;

	public void connect(String host, int port) throws IOException {
		// Blocks until connected; the streams stay null until this succeeds.
		socket = new Socket(host, port);
		in = new DataInputStream(socket.getInputStream());
		out = new DataOutputStream(socket.getOutputStream());
	}

	/**
	 * 本链路的下一个序列号
	 */
	public synchronized int getSequence() {
		// Synchronized so threads sharing a link never get the same number; the pre-increment
		// makes the first number 1.
		return ++sequence;
	}

	public DataInputStream getDataInputStream() {
		return in;
	}

	public DataOutputStream getDataOutputStream() {
		return out;
	}

	public void close() throws IOException {
		socket.close();
	}
}
