/*
 * Sends one short message over a CMPP connection as a command-line test and prints every response
 * the gateway sends back. main checks two arguments, encodes the text as GB2312, connects and logs
 * in, then fills a cmppe_submit with fixed-width, zero-padded byte fields and submits it, followed
 * by an active test and a logout. After each request it calls readPaME once, which reads exactly
 * one response packet and dispatches on its pack_id, so requests and reads must stay paired or a
 * later read picks up the wrong reply.
 */
package com.jalravo.cmpp;

public class MsgTest
{

	public MsgTest()
	{
	}

	/**
	 * Reads one packet with readResPack and prints it according to pack_id; each cast assumes
	 * readResPack returned the result subclass for that id, and a mismatch throws
	 * ClassCastException into the catch below.
	 */
	public void readPaME(CMPPESocket conn)
	{
		cmppe_result cr = null;
		CMPP cmpp = new CMPP();
		try
		{
			cr = cmpp.readResPack(conn);
			System.out.println("cr.pack_id=" + cr.pack_id);
			switch (cr.pack_id)
			{
			case 0x80000008: // active resp
				System.out.println("CMPP.CMPPE_ACTIVE_RESP:active resp: STAT " + cr.stat);
				break;
			// A deliver arrives from the gateway rather than answering a request, so it is
			// acknowledged here with the packet's own seq and stat.
			case 5: // deliver
				cmppe_deliver_result cdr = null;
				System.out.println("CMPP.CMPPE_DELIVER:deliver: STAT = " + "0");
				cdr = (cmppe_deliver_result) cr;
				cmpp.cmpp_send_deliver_resp(conn, cdr.seq, cdr.stat);
				break;
			case 0x80000001: // login resp
				cmppe_login_result ls = null;
				ls = (cmppe_login_result) cr;
				System.out.println("CMPP.CMPPE_LOGIN_RESP:login resp: STAT = " + ls.stat);
				break;
			case 0x80000002: // logout resp
				System.out.println("CMPP.CMPPE_LOGOUT_RESP:logout resp: STAT = " + cr.stat);
				break;
			case 0x80000004: // submit resp
				System.out.println("CMPP.CMPPE_SUBMIT_RESP");
				cmppe_submit_result csr = null;
				cmppe_cancel cr_cancel = new cmppe_cancel();
				csr = (cmppe_submit_result) cr;
				cr_cancel.set_msgid(new String(csr.msg_id));
				break;
			case 0x80000007: // cancel resp
				System.out.println("CMPP.CMPPE_CANCEL_RESP:cancel: STAT = " + cr.stat);
				break;
			// No break, so a nack falls through to default, which only breaks.
			case 0x80000000: // nack resp
				System.out.println("CMPP.CMPPE_NACK_RESP:get nack pack");
			default:
				break;
			}
		}
		catch (Exception e)
		{
			// Any read or cast failure is printed, then System.in.read blocks until console input
			// arrives so the trace stays on screen.
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.out.println("have a exception");
			try
			{
				System.in.read();
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static void main(String par[])
	{
		// to your mobile phone Number, and the content,for example ,Hello,you can get a Net
		// message
		// get your ISMP ID and ISMP Password from your ISMP provider
		String ICP_ID = "YOUR_ICP_ID";
		String ICP_AUTH = "YOUR_ICP_AUTH";
		int SP_Login_Mode = 2;
		// The first argument must be exactly 11 characters long.
		if (par[0] == null || par[0].equals("") || par[0].length() != 11)
		{
			System.out.println("手机号码输入不正确");
			return;
		}
		if (par[1] == null || par[0].equals("") || par[1].length() == 0)
		{
			System.out.println("没有输入短信内容");
			return;
		}
		CMPP cmpp = new CMPP();
		MsgTest mt = new MsgTest();
		char[] receiver = new char[10];
		byte[] content = new byte[150];
		byte[] LinkID = new byte[40];
		byte[] ServiceID = new byte[10];
		cmppe_submit s = new cmppe_submit();
		cmppe_submit_result cr_submit = new cmppe_submit_result();
		cmppe_cancel cr_cancel = new cmppe_cancel();

		// Fixed-width field: six digit bytes followed by zero padding up to ten bytes.
		byte[] icpid = new byte[]
		{ '9', '0', '0', '0', '0', '1', 0, 0, 0, 0 };
		byte fee_usertype = 2;
		byte tppid = 1;// GSM协议类型。详细解释请参考GSM03.40中的9.2.3.9
		byte[] valid_time = new byte[10]; // 短消息寿命的终止时间,如果为空，为缺省时间
		valid_time[0] = 0;
		byte[] at_time = new byte[2]; // 短消息定时发送的时间,如果为空，表示立即发送
		at_time[0] = 0;
		byte priority = 9; // 信息发送的优先级,0-9 ,9为最高
		/**
		 * 业务类型，是数字、字母和符号的组合
		 */
		byte SvcType[] = new byte[]
		{ '9', '4', '1', '0', 0, 0 };
		int BusinessType = 18;
		int infofee = 1;
		byte active_flag = 1;
		byte fee_type = 0;

		byte[] fee_terminal_id = new byte[]
		{ '1', '3', '8', '0', '5', '0', '0', '1', '0', '6', '4', 0, 0, 0, 0, 0, 0, 0, 0, 0 };// 计费用户号码

		/*** src_terminal_id: 源终端MSISDN号码，即短消息的主叫号码 */
		byte[] src_terminal_id = new byte[]
		{ '1', '3', '8', '0', '5', '0', '0', '1', '0', '6', '4', 0 };
		byte dest_usr_tl = 1;// 短消息接收号码总数（发往多少个号码）
		// fixed destination number, independent of the number given on the command line
		byte[][] dest_terminal_id = new byte[10][15];
		dest_terminal_id[0][0] = '1';
		dest_terminal_id[0][1] = '3';
		dest_terminal_id[0][2] = '5';
		dest_terminal_id[0][3] = '0';
		dest_terminal_id[0][4] = '4';
		dest_terminal_id[0][5] = '4';
		dest_terminal_id[0][6] = '7';
		dest_terminal_id[0][7] = '0';
		dest_terminal_id[0][8] = '0';
		dest_terminal_id[0][9] = '0';
		dest_terminal_id[0][10] = '1';
		dest_terminal_id[0][11] = 0;
		byte msg_fmt = 0xf;// 短消息格式:0-ASCII串; 3-短消息写卡操作; 4-二进制信息,0x0f-GB2312;8-UCS2编码
		int max_msg_len = 120;
		String mesg = par[1];
		try
		{
			// GB2312 gives two bytes per Chinese character and one per ASCII letter, so a
			// two-character Chinese text yields msg_len 4; if encoding throws, the exception is
			// ignored and content keeps its 150 zero bytes, making msg_len 150.
			content = mesg.getBytes("GB2312");
			String strtest = new String(content);
		}
		catch (Exception e)
		{
		}

		int msg_len = content.length;
		System.out.println(msg_len);
		cmppe_result cr = new cmppe_result();
		cmppe_deliver_result cdr = new cmppe_deliver_result();

		try
		{
			CMPPESocket conn = new CMPPESocket();
			System.out.println("connecting...");
			// Host and port come from the ismg.host and ismg.port system properties, with built-in
			// defaults when they are unset.
			cmpp.cmpp_connect_to_ismg(System.getProperty("ismg.host", "203.0.113.10"), Integer.getInteger("ismg.port", 7890), conn);

			System.out.println("ICP_ID:****** ICP_AUTH:**");

			// Login must come before the submit, and its response is read right away so the next
			// readPaME sees the submit response.
			cmpp.cmpp_login(conn, ICP_ID, ICP_AUTH, SP_Login_Mode, BusinessType, 994573501);
			mt.readPaME(conn);
			s.set_icpid(icpid);
			s.set_svctype(SvcType);
			s.set_infofee(infofee);
			s.set_feetype(fee_type);
			s.set_priority(priority);
			s.set_schedule(at_time);// at_time,
			s.set_validate(valid_time);
			s.set_feeutype(fee_usertype);

			s.set_feeuser(fee_terminal_id);
			s.set_msgmode(active_flag);// 为1代表应答，0代表不须应答
			s.set_protoid(tppid);
			s.set_srcaddr(src_terminal_id);
			s.set_dstaddr(dest_terminal_id);
			s.set_ducount(dest_usr_tl);
			s.set_msg(msg_fmt, msg_len, content);
			// Each request below is followed by exactly one readPaME; a deliver arriving in
			// between is read and acknowledged in place of the expected response.
			int seq = cmpp.cmpp_submit(conn, s);
			mt.readPaME(conn);
			cmpp.cmpp_active_test(conn);
			mt.readPaME(conn);
			cmpp.cmpp_logout(conn);
			mt.readPaME(conn);
		}
		catch (Exception e)
		{
			System.out.println(e.getMessage());
			e.printStackTrace();
			System.out.println("have a exception");
			try
			{
				System.in.read();
			}
			catch (Exception ex)
			{
			}

		}
	}
}
