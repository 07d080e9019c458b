/*
 * Owns the sending side of one link. Submit splits a message into pieces, and for each piece it
 * writes the piece and reads its submit response. The background loop sends a link check whenever
 * nothing has been sent for the active timeout. Submit and the probe branch both lock this object,
 * so their writes and reads on the socket do not interleave. connect is the shared health flag:
 * failures clear it, and the loop then closes the socket and calls CMPP.login(0, ...). On exit the
 * thread drops its CMPP.senderMap entry and closes the socket.
 */
package com.jalravo.cmpp.thread;

import com.jalravo.cmpp.CMPP;
import com.jalravo.cmpp.CMPPEActive;
import com.jalravo.cmpp.CMPPEActiveResult;
import com.jalravo.cmpp.CMPPEPack;
import com.jalravo.cmpp.CMPPESocket;
import com.jalravo.cmpp.CMPPESubmit;
import com.jalravo.cmpp.CMPPESubmitResult;
import com.jalravo.cmpp.LoginInfo;
import com.jalravo.cmpp.ReadSocketMessage;
import com.jalravo.cmpp.SubmitInfo;
import com.jalravo.cmpp.WriteSocketMessage;
import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.exception.SubmitException;
import com.jalravo.cmpp.exception.SubmitReadResultException;
import com.jalravo.cmpp.tools.ByteBuffer;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/**
 * 接收Submit_Result,数据发送;发送Active,检测通道;
 */
public class SenderThread implements Runnable {
	private WriteLog log;
	/**
	 * Both the caller's thread, in Submit, and the loop read and write this flag.
	 */
	private boolean connect = true;
	private String local;
	private CMPPESocket socket;
	private LoginInfo loginInfo;
	/**
	 * Reset by each probe and by every piece sent, so steady traffic holds probes off.
	 */
	private long checkTime = System.currentTimeMillis();
	
	/**
	 * 0 appends "(i/n)" to each piece and 1 appends "[i/n]"; split refuses any other value.
	 */
	private int pageType = 0;
	
	private ReadSocketMessage messageRead;
	private WriteSocketMessage messageWrite;
	
	public SenderThread(CMPPESocket socket, WriteLog log, LoginInfo loginInfo, String local) {
		this.socket = socket;
		this.log = log;
		this.loginInfo = loginInfo;
		this.local = local;
		messageRead = new ReadSocketMessage();
		messageWrite = new WriteSocketMessage();
		Thread t = new Thread(this);
		t.start();
	}
	
	public SenderThread(CMPPESocket socket, WriteLog log, LoginInfo loginInfo, String local, int pageType) throws OutOfBoundsException {
		// Only values above 1 are refused here. A negative value passes, but split then throws
		// OutOfBoundsException for every non-binary, non-unite message, and Submit rethrows it
		// without clearing connect.
		if (pageType > 1) throw new OutOfBoundsException();
		this.socket = socket;
		this.log = log;
		this.loginInfo = loginInfo;
		this.local = local;
		this.pageType = pageType;
		messageRead = new ReadSocketMessage();
		messageWrite = new WriteSocketMessage();
		Thread t = new Thread(this);
		t.start();
	}

	public void run() {
		try{
			while (!CMPP.STOP) {
				try {
				Thread.sleep(10);
				// Probes only while the link is up and nothing has been sent for activeTimeOut
				// milliseconds. The reply is read on this thread, in line with the probe, under the
				// Submit lock so the two never share the link.
				if ((System.currentTimeMillis() - checkTime) >= loginInfo.getActiveTimeOut() && connect) synchronized (this) {
					CMPPEActive active = new CMPPEActive();
					active.setSeq(socket.getSequence());
					messageWrite.write(socket.getDataOutputStream(), active.getMessage());
					checkTime = System.currentTimeMillis();
					if (log != null)log.Writeln(active.getLogs());
					CMPPEPack pack = new CMPPEPack();
					messageRead.read(socket.getDataInputStream(), pack);
					// checkTime was already reset when the probe was written, so the loop simply
					// waits for the next timeout.
					if (pack.getHead().getCommand() == 0x80000008) {
						if (log != null) {
							log.Writeln(pack.getHead().getLogs());
						}
						continue;
					}
					if (pack.getHead().getCommand() == 8) {
						CMPPEActiveResult activeResult = new CMPPEActiveResult();
						activeResult.setSeq(pack.getHead().getSeq());
						messageWrite.write(socket.getDataOutputStream(), activeResult.getMessage());
						if (log != null)log.Writeln(activeResult.getLogs());
						continue;
					}
					// A late submit response arriving here is only printed, not matched to any
					// piece.
					if (pack.getHead().getCommand() == 0x80000004) {
						CMPPESubmitResult result = new CMPPESubmitResult();
						result.setPack(pack);
						
						if(CMPP.SMS_SEND_MESSAGE_OUT)System.out.println(result.getStat()+"\t"+(result.errorUserCount & 0xFF));
						continue;
					}
					if(pack.getHead().getCommand() == 0x80000000){
						return;
					}
					if(CMPP.SMS_SEND_MESSAGE_OUT)System.out.println(pack.getHead().getCommand());
					if (log != null) {
						log.Write(pack.getHead().getLogs());
						log.Writeln(ByteBuffer.getPrintBytes(pack.getBody()));
					}
					// An unexpected command marks the link broken, and the next pass reconnects.
					connect = false;
				} else {
					// connect stays false until setConnect(true) is called, so a reconnect is
					// tried on every 10 ms pass until then.
					if (!connect) {
						socket.close();
						CMPP.login(0, local, loginInfo, log);
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				connect = false;
			}
		}
		}
		finally{
			if (log != null)log.Writeln("sender thread is exit.");
			if (CMPP.senderMap.containsKey(local))CMPP.senderMap.remove(local);
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}
	
	/**
	 * Returns one result per piece in send order. Each answered piece is also appended to vMsg
	 * with its message id and status, so after a failure part-way through, vMsg holds the pieces
	 * already answered. Returns null when CMPP.STOP is set and the link is up, and throws
	 * SubmitException when the link is down.
	 */
	public synchronized CMPPESubmitResult[] Submit(SubmitInfo info, Vector<CMPPESubmit> vMsg) throws SubmitReadResultException, SubmitException {
		try {
			if (!connect || CMPP.STOP) {
				if (!connect)throw new SubmitException();
				return null;
			} else {
				Vector<CMPPESubmit> v = split(info);
				CMPPEPack pack = new CMPPEPack();
				CMPPESubmit submit = null;
				// Holds one entry per split piece, filled from that piece's own reply.
				CMPPESubmitResult []result = new CMPPESubmitResult[v.size()];
				for (int i = 0;i < v.size();i++) {
					result[i] = new CMPPESubmitResult();
					submit = v.get(i);
					// Each piece gets a fresh sequence and timestamp just before it is written.
					submit.setSeq(socket.getSequence());
					submit.setDate(new Date());
					
					messageWrite.write(socket.getDataOutputStream(), submit.getMessage());
					
					if (log != null)log.Writeln(submit.getLogs());
					checkTime = System.currentTimeMillis();
					
					
					do {
						// 链路检测应答，忽略，再读本条的应答
						messageRead.read(socket.getDataInputStream(), pack);
					} while (pack.getHead().getCommand() == 0x80000008);
					if (pack.getHead().getCommand() == 0x80000004) {
						result[i].setPack(pack);
						submit.setMsgId(result[i].msgId);
						submit.setStat(result[i].getStat());
						vMsg.add(submit);
						if(CMPP.SMS_SEND_MESSAGE_OUT)System.out.println(info.getMobile()+"\t"+result[i].getStat()+"\t"+(result[i].errorUserCount & 0xFF));
						
						if (log != null)log.Writeln(result[i].getLogs());
					}
					else {
						throw new SubmitReadResultException("command:"+pack.getHead());	
					}
				}
				return result;
			}
		}
		catch (Exception exe) {
			exe.printStackTrace();
			// Any failure but a refused input marks the link broken, so run reconnects, and the
			// caller gets a SubmitException wrapping the cause.
			if (!(exe instanceof OutOfBoundsException))connect = false;
			throw new SubmitException(exe);
		}
	}
	
	/**
	 * 拆分消息
	 * @throws OutOfBoundsException
	 * @throws CloneNotSupportedException
	 */
	private Vector<CMPPESubmit> split(SubmitInfo info) throws OutOfBoundsException, CloneNotSupportedException {
		// A binary message goes out as one prebuilt submit. Text is cut into pieces: a whole
		// message fits if it is at most 70 characters, or 140 for ASCII. Otherwise pieces of
		// maxPos characters, or twice that for ASCII, are taken. For example, 132 non-ASCII
		// characters with no unite become pieces of 64 and 64 from the 68 left, then 4, and each
		// gets a page suffix.
		Vector<String> m = new Vector<String>();
		Vector<CMPPESubmit> vMsg = new Vector<CMPPESubmit>();
		if (info.getMsgFormat() == CMPPESubmit.MESSAGE_FORMAT_BINARY) {
			vMsg.add(info.getSubmit());
		} else {
			String message = info.getMsgContent();
			int maxPos = 0;
			String pageStr = "";
			if(info.isUnite()){
				// Unite pieces are 67 characters and carry no page suffix; getSubmitUnite passes
				// each piece's index and the total.
				maxPos = 67;
			}else{
				switch (pageType) {
				case 0:
					maxPos = 64;
					pageStr = "({0}/{1})";
					break;
				case 1:
					maxPos = 64;
					pageStr = "[{0}/{1}]";
					break;
				default:
					throw new OutOfBoundsException("(page type) out of bounds.");
				}
			}
			do {
				if (info.getMsgFormat() == CMPPESubmit.MESSAGE_FORMAT_ASCII) {
					if (message.length() <= 140)
					{
						if (m.size() > 0) {
							if (message.length() > maxPos * 2) {
								m.add(message.substring(0, maxPos * 2));
								message = message.substring(maxPos * 2);
							} else {
								m.add(message);
								message = null;
							}
						} else {
							m.add(message);
							message = null;
						}
					}
					else 
					{
						m.add(message.substring(0, maxPos * 2));
						message = message.substring(maxPos * 2);
					}
				} else {
					if (message.length() <= 70)
					{
						if (m.size() > 0) {
							if (message.length() > maxPos) {
								m.add(message.substring(0, maxPos));
								message = message.substring(maxPos);
							} else {
								m.add(message);
								message = null;
							}
						} else {
							m.add(message);
							message = null;
						}
					}
					else 
					{
						m.add(message.substring(0, maxPos));
						message = message.substring(maxPos);
					}
				}
			} while (message != null);
			// At most nine pieces are allowed. For non-unite, non-ASCII text that caps the message
			// at 576 characters: 577 leaves 65 after eight cuts, which is split again into a tenth
			// piece.
			if (m.size() >= 10) {
				throw new OutOfBoundsException("(sms) out of bounds. creditcard 0-10");
			} else {
				CMPPESubmit submit = null;
				int max = m.size();
				if (max > 1) {
					for (int i = 0;i < max;i++) {
						// Each piece is cloned from the original info, so the pieces share its
						// other settings.
						SubmitInfo sub = info.clone();
						if(pageStr!=null&&pageStr.length()>0){
							StringBuilder sb = new StringBuilder();
							// Fills the placeholders with the 1-based page and the total, for
							// example "(2/3)".
							sb.append(m.remove(0)).append(pageStr.replaceAll("\\{0\\}", String.valueOf(i + 1))
									.replaceAll("\\{1\\}", String.valueOf(max)));
							sub.setMsgContent(sb.toString());
						}else{
							sub.setMsgContent(m.remove(0));
						}
						// The first piece gets priority 9. With at most nine pieces, the last
						// priority is never below 1.
						sub.setPriority(9 - i);
						if(info.isUnite()){
							submit = sub.getSubmitUnite(max, i+1);
						}else{
							submit = sub.getSubmit();
						}
						vMsg.add(submit);
					}
				} else {
					// A single piece reuses the caller's info directly and overwrites its content.
					info.setMsgContent(m.remove(0));
					vMsg.add(info.getSubmit());
				}
			}
			m = null;
		}
		return vMsg;
	}
	
	public boolean isConnect() {
		return connect;
	}
	
	public String getLocal() {
		return local;
	}
	
	public void setSocket(CMPPESocket socket) {
		this.socket = socket;
	}
	
	/**
	 * The only way connect becomes true again after a failure, so a reconnect must call this for
	 * sending to resume.
	 */
	public void setConnect(boolean connect) {
		this.connect = connect;
	}
}
