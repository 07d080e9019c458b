/*
 * Reads packets from one link on its own thread, answers deliveries and incoming link checks, and
 * queues delivered messages for readMO. The constructor starts an ActiveThread that shares this
 * writer for keep-alives, then starts the reader. An unexpected packet or any exception clears
 * connect, and the next pass closes the socket and calls CMPP.login(1, ...). On exit the thread
 * stops the keep-alive thread, removes its CMPP.receiveMap entry under local and closes the
 * socket.
 */
package com.jalravo.cmpp.thread;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPEActiveResult;
import com.jalravo.cmpp.CMPPEDeliver;
import com.jalravo.cmpp.CMPPEDeliverResult;
import com.jalravo.cmpp.CMPPEPack;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.DeliverInfo;
import com.jalravo.cmpp.LoginInfo;
import com.jalravo.cmpp.ReadSocketMessage;
import com.jalravo.cmpp.WriteSocketMessage;
import com.jalravo.cmpp.tools.ByteBuffer;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.IOException;
import java.util.Vector;

/**
 * 接收Deliver;响应Active
 */
public class ReceiveThread implements Runnable {
	/**
	 * The reader thread fills this queue and readMO drains it from the caller's side, oldest
	 * first.
	 */
	private Vector<DeliverInfo> MO = new Vector<DeliverInfo>();
	private WriteLog log;
	private boolean connect = true;
	private String local;
	private ActiveThread active = null;
	
	private CMPPESocket socket;
	private LoginInfo loginInfo;
	
	private ReadSocketMessage messageRead;
	private WriteSocketMessage messageWrite;
	
	public ReceiveThread(CMPPESocket socket, WriteLog log, LoginInfo loginInfo, String local) {
		this.socket = socket;
		this.log = log;
		this.loginInfo = loginInfo;
		this.local = local;
		messageRead = new ReadSocketMessage();
		messageWrite = new WriteSocketMessage();
		// The keep-alive thread is created before the reader starts, and both use the same socket
		// and writer.
		active = new ActiveThread(this.socket, this.loginInfo.getActiveTimeOut(), this.log, messageWrite);
		Thread t = new Thread(this);
		t.start();
	}
	
	public void run() {
		CMPPEPack pack = null;
		try{
			while (!CMPP.STOP) {
				try {
					Thread.sleep(10);
					if (connect) {
						pack = new CMPPEPack();
						
						messageRead.read(socket.getDataInputStream(), pack);
						// Every packet received, whatever its command, resets the keep-alive
						// timer.
						active.checkTime();
						
						// A delivery is acknowledged with its own sequence before its info is
						// queued.
						if (pack.getHead().pk_command == 5) {
							CMPPEDeliver deliver = new CMPPEDeliver();
							deliver.setPack(pack);
							if (log != null)log.Writeln(deliver.getLogs());
							
							CMPPEDeliverResult result = new CMPPEDeliverResult();
							result.setSeq(deliver.getSeq());
							messageWrite.write(socket.getDataOutputStream(), result.getMessage());
							if (log != null)log.Writeln(result.getLogs());
							MO.add(deliver.getDeliverInfo());
							continue;
						}
						else if (pack.getHead().pk_command == 0x80000008) {
							if (log != null)log.Writeln(pack.getHead().getLogs());
							continue;
						}
						else if (pack.getHead().pk_command == 8) {
							if (log != null)log.Writeln(pack.getHead().getLogs());
							CMPPEActiveResult result = new CMPPEActiveResult();
							result.setSeq(pack.getHead().getSeq());
							messageWrite.write(socket.getDataOutputStream(), result.getMessage());
							if (log != null)log.Writeln(result.getLogs());
							continue;
						}
						else if(pack.getHead().getCommand() == 0x80000000){
							// Ends the thread without a reconnect; return passes through finally,
							// which does the cleanup.
							connect = false;
							return;
						}
						if(CMPP.SMS_SEND_MESSAGE_OUT)System.out.println(pack.getHead().getCommand());
						if (log != null) {
							log.Write(pack.getHead().getLogs());
							log.Writeln(ByteBuffer.getPrintBytes(pack.getBody()));
						}
						// Any other command is logged with its raw body and marks the link broken.
						connect = false;
					} else {
						// Close failures are ignored so that the login still runs.
						try {
							socket.close();
						}
						catch (Exception exe) {
							
						}
						// Nothing in this loop sets connect back to true, so unless
						// setConnect(true) is called, this branch runs again after the next 10 ms
						// pause.
						CMPP.login(1, local, loginInfo, log);
					}
				}
				catch (Exception exe) {
					// Any failure, including a failed read, sends the next pass into the reconnect
					// branch.
					exe.printStackTrace();
					connect = false;
				}
			}
		}
		finally{
			if (log != null)log.Writeln("receive thread is exit.");
			active.stop();
			// Removes only the entry under this thread's own local key.
			if (CMPP.receiveMap.containsKey(local))CMPP.receiveMap.remove(local);
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setSocket(CMPPESocket socket) {
		this.socket = socket;
		// Also moves the keep-alive thread onto the new socket so its probes go over the same
		// link.
		active.setSocket(socket);
	}
	
	public void setConnect(boolean connect) {
		this.connect = connect;
	}
	
	public String getLocal() {
		return local;
	}
	
	/**
	 * Takes the oldest queued delivery, or returns null at once when none is waiting.
	 */
	public synchronized DeliverInfo readMO() throws InterruptedException {
		if (MO.size() > 0)return MO.remove(0);
		return null;
	}
}
