/*
 * Keeps a link alive from its own thread by sending a link-check packet once the idle timer
 * reaches timeOut milliseconds. Both constructors start the thread at once. The loop polls once a
 * second. Any caller of checkTime pushes the next probe back, and ReceiveThread does so after
 * every packet it reads. The socket can be swapped through setSocket, and the loop ends on
 * CMPP.STOP or stop.
 */
package com.jalravo.cmpp.thread;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPEActive;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.WriteSocketMessage;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.IOException;

/**
 * Sends a keep-alive packet whenever nothing has reset the idle timer for timeOut milliseconds;
 * the thread starts itself and stops when CMPP.STOP is set or stop is called.
 */
public class ActiveThread implements Runnable {
	private CMPPESocket socket;
	private long checkTime;
	private long timeOut;
	private WriteLog log;
	private WriteSocketMessage messageWrite;
	private volatile boolean stop = false;
	
	public ActiveThread(CMPPESocket socket,long timeOut, WriteSocketMessage messageWrite) throws IOException {
		this.socket = socket;
		this.timeOut = timeOut;
		checkTime = System.currentTimeMillis();
		this.messageWrite = messageWrite;
		// The thread starts before the constructor returns. This constructor never sets log, so it
		// stays null and the loop logs nothing.
		Thread t = new Thread(this);
		t.start();
	}
	
	public ActiveThread(CMPPESocket socket, long timeOut, WriteLog log, WriteSocketMessage messageWrite) {
		this.socket = socket;
		this.timeOut = timeOut;
		this.log = log;
		this.messageWrite = messageWrite;
		checkTime = System.currentTimeMillis();
		Thread t = new Thread(this);
		t.start();
	}
	
	public void setSocket(CMPPESocket socket) {
		this.socket = socket;
	}
	
	public void checkTime() {
		checkTime = System.currentTimeMillis();
	}
	
	public void stop() {
		stop = true;
	}

	public void run() {
		try{
			while (!CMPP.STOP && !stop) {
				try {
				Thread.sleep(1000);
				// The timer is checked once a second, so a probe can trail the timeout by up to a
				// second. With timeOut 30000 and the last reset at t, the probe goes out on the
				// first tick at or after t+30000.
				if (System.currentTimeMillis() - checkTime >= timeOut) {
					// The timer is reset before the write, so a failing write still waits a full
					// timeout before the next try.
					checkTime();
					CMPPEActive active = new CMPPEActive();
					active.setSeq(socket.getSequence());
					messageWrite.write(socket.getDataOutputStream(), active.getMessage());
					if (log != null)log.Writeln(active.getLogs());
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		}
		finally{
			if (log != null)log.Writeln("active thread is exit.");
		}
	}
}
