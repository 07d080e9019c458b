/*
 * Opens links to the gateway and keeps one sender or receiver thread per link name in two shared
 * maps, while its instance methods build and write single packets. login connects, writes a login
 * packet and reads one packet back. On stat 0 it either starts a thread for the name or hands the
 * fresh socket to the thread already mapped, which is how a dropped link is reconnected. Every
 * packet written through send takes the link's next sequence number, so replies can be matched to
 * requests by seq.
 */
package com.jalravo.cmpp;

import com.jalravo.cmpp.exception.OutOfBoundsException;
import com.jalravo.cmpp.exception.UnknownPackException;
import com.jalravo.cmpp.thread.ReceiveThread;
import com.jalravo.cmpp.thread.SenderThread;
import com.jalravo.cmpp.tools.ByteBuffer;
import com.jalravo.cmpp.tools.WriteLog;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;

/**
 * 登录ISMG并启动收发线程；实例方法为旧的C风格接口
 */
public class CMPP {
	// 置为true时所有线程退出
	public static volatile boolean STOP = false;
	// 置为true时在控制台输出收发结果
	public static boolean SMS_SEND_MESSAGE_OUT = false;
	// 各链路（local）正在运行的发送线程与接收线程
	public static Map<String, SenderThread> senderMap = new Hashtable<String, SenderThread>();
	public static Map<String, ReceiveThread> receiveMap = new Hashtable<String, ReceiveThread>();

	private ReadSocketMessage messageRead = new ReadSocketMessage();
	private WriteSocketMessage messageWrite = new WriteSocketMessage();

	/**
	 * 建立链路并登录，type为登录模式：0发送链路，1接收链路；
	 * 该链路已有线程时（重连）把新的链路交给它
	 */
	public static synchronized void login(int type, String local, LoginInfo loginInfo, WriteLog log)
			throws IOException, UnknownPackException, OutOfBoundsException {
		// Each login gets a fresh instance, so each login uses its own reader and writer.
		CMPP cmpp = new CMPP();
		CMPPESocket socket = new CMPPESocket();
		cmpp.cmpp_connect_to_ismg(loginInfo.getHost(), loginInfo.getPort(), socket);
		// Sends version 18 and the current time in whole seconds, narrowed to int.
		cmpp.cmpp_login(socket, loginInfo.getIcpId(), loginInfo.getAuth(), type, 18,
				(int) (System.currentTimeMillis() / 1000));
		// The first packet back is taken as the login reply, and only its stat is checked.
		cmppe_result cr = cmpp.readResPack(socket);
		if (log != null)log.Writeln("login " + type + "	" + local + "	" + cr.stat);
		// A refused login closes the socket and throws, e.g. "login stat:3", before anything is
		// added to either map.
		if (cr.stat != 0) {
			socket.close();
			throw new IOException("login stat:" + cr.stat);
		}
		// Mode 0 goes to senderMap and every other mode to receiveMap, so one name can hold both a
		// sender and a receiver.
		if (type == 0) {
			SenderThread sender = senderMap.get(local);
			if (sender == null) {
				senderMap.put(local, new SenderThread(socket, log, loginInfo, local));
			} else {
				// On reconnect, the running thread keeps its place in the map and continues on the
				// new socket.
				sender.setSocket(socket);
				sender.setConnect(true);
			}
		} else {
			ReceiveThread receive = receiveMap.get(local);
			if (receive == null) {
				receiveMap.put(local, new ReceiveThread(socket, log, loginInfo, local));
			} else {
				receive.setSocket(socket);
				receive.setConnect(true);
			}
		}
	}

	public void cmpp_connect_to_ismg(String host, int port, CMPPESocket conn) throws IOException {
		conn.connect(host, port);
	}

	public void cmpp_login(CMPPESocket conn, String icpId, String auth, int loginMode, int version, int timestamp)
			throws IOException, OutOfBoundsException {
		byte[] id = icpId.getBytes();
		byte[] pwd = auth.getBytes();
		ByteBuffer body = new ByteBuffer(id.length + pwd.length + 8);
		body.writeZero(id);
		body.writeZero(pwd);
		body.write(loginMode);
		body.write(version);
		body.writeInt(timestamp);
		CMPPEPack pack = new CMPPEPack();
		// The length counts the 16-byte head plus getPos(), the body bytes written so far.
		pack.getHead().setLength(16 + body.getPos());
		pack.getHead().setCommand(1);
		// The login takes a sequence number like every other packet, so it is 1 on a new link.
		pack.getHead().setSeq(conn.getSequence());
		pack.setBody(body.getBuffer());
		messageWrite.write(conn.getDataOutputStream(), pack);
	}

	public int cmpp_submit(CMPPESocket conn, cmppe_submit s) throws IOException, OutOfBoundsException {
		return send(conn, s);
	}

	public void cmpp_active_test(CMPPESocket conn) throws IOException, OutOfBoundsException {
		send(conn, new CMPPEActive());
	}

	public void cmpp_logout(CMPPESocket conn) throws IOException, OutOfBoundsException {
		// Logout is a bare head with command 2 and the default length of 16.
		CMPPEHead logout = new CMPPEHead();
		logout.setCommand(2);
		send(conn, logout);
	}

	public void cmpp_send_deliver_resp(CMPPESocket conn, int seq, int stat) throws IOException, OutOfBoundsException {
		CMPPEDeliverResult result = new CMPPEDeliverResult();
		result.setSeq(seq);
		result.setStat(stat);
		messageWrite.write(conn.getDataOutputStream(), result.getMessage());
	}

	/**
	 * 以链路的下一个序列号发送，返回该序列号
	 */
	private int send(CMPPESocket conn, CMPPEHead head) throws IOException, OutOfBoundsException {
		// The seq is set just before writing, so the number returned is the one on the wire;
		// cmpp_submit returns it so the caller can match the submit reply.
		head.setSeq(conn.getSequence());
		messageWrite.write(conn.getDataOutputStream(), head.getMessage());
		return head.getSeq();
	}

	/**
	 * 读出一个包
	 */
	public cmppe_result readResPack(CMPPESocket conn) throws IOException, UnknownPackException {
		// Reads exactly one packet, blocking until it arrives, and picks the result type from its
		// command code: a login reply, a submit reply with its msg id, a deliver with
		// status-report fields, or the plain base type for anything else.
		CMPPEPack pack = new CMPPEPack();
		messageRead.read(conn.getDataInputStream(), pack);
		cmppe_result cr;
		// Reply codes are the request codes with the top bit set; as int literals they are
		// negative, which the int comparison handles.
		if (pack.getHead().getCommand() == 0x80000001) {
			cr = new cmppe_login_result();
		} else if (pack.getHead().getCommand() == 0x80000004) {
			CMPPESubmitResult result = new CMPPESubmitResult();
			result.setPack(pack);
			cmppe_submit_result csr = new cmppe_submit_result();
			csr.msg_id = result.msgId;
			cr = csr;
		} else if (pack.getHead().getCommand() == 5) {
			CMPPEDeliver deliver = new CMPPEDeliver();
			deliver.setPack(pack);
			DeliverInfo info = deliver.getDeliverInfo();
			cmppe_deliver_result cdr = new cmppe_deliver_result();
			// Only a status report fills status_rpt and status_from_rpt; a mobile message leaves
			// them at 0 and null.
			if (info.isStatusReport()) {
				cdr.status_rpt = 1;
				cdr.status_from_rpt = info.getMsgContent();
			}
			cr = cdr;
		} else {
			cr = new cmppe_result();
		}
		// These are filled for every branch from the head, so even an unknown packet reports its
		// command, stat and seq.
		cr.pack_id = pack.getHead().getCommand();
		cr.stat = pack.getHead().getStat();
		cr.seq = pack.getHead().getSeq();
		return cr;
	}
}
