/*
 * Sends one short message to the 11-digit number given as the first argument, with the second
 * argument as GB2312 text, and logs each gateway response. main checks the arguments, turns each
 * digit of the number into its ASCII byte with toHex, connects and logs in, fills a cmppe_submit
 * and submits it, then sends an active test and a logout. readPa reads and prints exactly one
 * packet per call and acknowledges delivers, so main calls it once after each request, plus once
 * more after a submit when msgmode is 1. The program ends by waiting for console input.
 */
package com.jalravo.cmpp;

class ywMessage
{
    /**
     * Reads one packet via readResPack and dispatches on pack_id; the casts rely on readResPack
     * returning the result subclass for that id, otherwise a ClassCastException lands in the catch
     * below.
     */
    protected void  readPa(CMPPESocket conn)
    {
        cmppe_result cr = null;
        CMPP cmpp = new CMPP();

        try
        {
            cr = cmpp.readResPack(conn);
            switch (cr.pack_id)
            {

            case 0x80000008:  // active resp
					System.out.println("---------active resp-----------: STAT " + cr.stat);
					break;
			case 5:  // deliver
				cmppe_deliver_result cdr = null;
				System.out.println("------------deliver---------: STAT = " + "0");
					cdr = (cmppe_deliver_result) cr;
					// When status_rpt is 1 the status_from_rpt field is printed as well; every
					// deliver is still acknowledged with its own seq and stat.
					if (cdr.status_rpt == 1) {
						System.out.println("Rpt status = " + cdr.status_from_rpt);
					}
					cmpp.cmpp_send_deliver_resp(conn, cdr.seq, cdr.stat);
					break;
				case 0x80000001:  // login resp
					cmppe_login_result ls = null;
					ls = (cmppe_login_result) cr;
					System.out.println("------------login resp----------: STAT = " + ls.stat);
					break;
				case 0x80000002:  // logout resp
					System.out.println("------------logout resp----------: STAT = " + cr.stat);
					break;
				case 0x80000004:  // submit resp
					cmppe_submit_result csr = null;
					csr = (cmppe_submit_result) cr;
					System.out.println("------------submit resp----------: STAT = " + csr.stat + " SEQ = " + csr.seq);
					break;
				case 0x80000007:  // cancel resp
					System.out.println("---------cancel-----------: STAT = " + cr.stat);
					break;
				case 0x80000000:  // nack resp
					System.out.println("get nack pack");
                break;	
            // Any pack_id not listed above is reported as an error packet and otherwise ignored.
            default:
            	System.out.println("---------Error packet-----------");
                break;
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
            System.out.println("have a exception");
            try
            {
                // Blocks until console input so the stack trace stays visible before readPa
                // returns.
                System.in.read();
            }
            catch (Exception ex)
            {}
        }
	   
    }
	
    public static void main(String[] args)
    {
        // to your mobile phone Number, and the content,for example ,Hello,you can get a Net message
        // get your ISMP ID and ISMP Password from your ISMP provider
        String ICP_ID = "YOUR_ICP_ID";
        String ICP_AUTH = "YOUR_ICP_AUTH";
        int SP_Login_Mode = 2;
        // Indexing args inside this try turns the ArrayIndexOutOfBoundsException from a missing
        // argument into the combined message below instead of an uncaught crash.
        try
        {
            // The number must be exactly 11 characters, since the toHex calls below read indexes 0
            // to 10 of it.
            if(args[0] == null || args[0].equals("") || args[0].length() != 11)
            {
                System.out.println("手机号码输入不正确");
                return;
            }
            if(args[1] == null || args[0].equals("") || args[1].length() == 0)
            {
                System.out.println("没有输入短信内容");
                return;
            }
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace();
            System.out.println("手机号码输入不正确或者没有输入短信内容");
            return;
        }
        
        CMPP cmpp = new CMPP();
        ywMessage yw = new ywMessage();
        byte[] content = new byte[150];
        byte []LinkID = new byte[40];
        byte []ServiceID = new byte[10];
        cmppe_submit s = new cmppe_submit();
        cmppe_submit_result cr_submit = new cmppe_submit_result();
        cmppe_cancel cr_cancel = new cmppe_cancel();
        // Fixed-width identifier fields hold digit bytes followed by zero padding up to their
        // length.
        byte[] icpid = new byte[]{'9','1','3','4','6','1',0,0,0,0};
        byte[] svctype = new byte[]{'0','4','5','4','5', 0};
        byte feetype = 2;
        int infofee = 8;
        byte protoid = 1;
        byte msgmode = 0;
        byte priority = 9;
        byte chargeusertype = 2;
        byte[] chargeterminalid = new byte[]{'1', '3', '5', '0', '4', '4', '7', '0', '0', '0', '1', 0, 0, 0, 0, 0, 0, 0, 0, 0};
        byte[] validate = new byte[10];
        validate[0] = 0;
        byte[] schedule = new byte[2];
        schedule[0] = 0;
        byte[] sriaddr = new byte[]{'0', '4', '5', '4', '5', 0, 0, 0, 0, 0, 0, 0};
        byte ducount = 1;
        // Room for ten destinations of 20 bytes each; only row 0 is filled, matching ducount of 1.
        byte[][] dstaddr = new byte[10][20];
        // Each digit becomes its ASCII code, so a leading '1' stores 0x31; a non-digit becomes 0,
        // the same value written as the terminator at index 11.
        dstaddr[0][0] = toHex(args[0].charAt(0));
        dstaddr[0][1] = toHex(args[0].charAt(1));
        dstaddr[0][2] = toHex(args[0].charAt(2));
        dstaddr[0][3] = toHex(args[0].charAt(3));
        dstaddr[0][4] = toHex(args[0].charAt(4));
        dstaddr[0][5] = toHex(args[0].charAt(5));
        dstaddr[0][6] = toHex(args[0].charAt(6));
        dstaddr[0][7] = toHex(args[0].charAt(7));
        dstaddr[0][8] = toHex(args[0].charAt(8));
        dstaddr[0][9] = toHex(args[0].charAt(9));
        dstaddr[0][10] = toHex(args[0].charAt(10));
        dstaddr[0][11] = 0;
        // Bytes print as decimal numbers, so digit '1' shows as 49 and the terminator as 0.
        System.out.println(dstaddr[0][0]);
        System.out.println(dstaddr[0][1]);
        System.out.println(dstaddr[0][2]);
        System.out.println(dstaddr[0][3]);
        System.out.println(dstaddr[0][4]);
        System.out.println(dstaddr[0][5]);
        System.out.println(dstaddr[0][6]);
        System.out.println(dstaddr[0][7]);
        System.out.println(dstaddr[0][8]);
        System.out.println(dstaddr[0][9]);
        System.out.println(dstaddr[0][10]);
        System.out.println(dstaddr[0][11]);
        byte msgfmt = 15;
        String mesg = args[1];
        try
        {
            // GB2312 gives two bytes per Chinese character, so two Chinese characters give msglen
            // 4; on an encoding failure content stays 150 zero bytes and msglen is 150.
            content = mesg.getBytes("GB2312");
            String strtest = new String(content);
        }
        catch (Exception e)
        {}

        int msglen = content.length;
        cmppe_result cr = new cmppe_result();
        cmppe_deliver_result cdr = new cmppe_deliver_result();

        try
        {
            CMPPESocket conn = new CMPPESocket();
            cmpp.cmpp_connect_to_ismg(System.getProperty("ismg.host", "203.0.113.10"), Integer.getInteger("ismg.port", 7890), conn);
            System.out.println("Connected ISMG");

            // Login is answered before anything else is sent; reading its response here keeps the
            // later readPa calls aligned with their requests.
            cmpp.cmpp_login(conn, ICP_ID, ICP_AUTH, SP_Login_Mode, 18, 994573501);

            yw.readPa(conn);

            s.set_icpid(icpid);
            s.set_svctype(svctype);
            s.set_feetype(feetype);
            s.set_infofee(infofee);
            s.set_protoid(protoid);
            s.set_msgmode(msgmode);
            s.set_priority(priority);
            s.set_validate(validate);
            s.set_schedule(schedule);
            s.set_feeutype(chargeusertype);
            s.set_feeuser(chargeterminalid);
            s.set_srcaddr(sriaddr);
            s.set_dstaddr(dstaddr);
            s.set_ducount(ducount);
            s.set_msg(msgfmt, msglen, content);
            
            // Runs once; raising the bound resubmits the same cmppe_submit object, reading one
            // response per submit.
            for(int i = 0; i < 1; i++)
            {
                int seq = cmpp.cmpp_submit(conn, s);
                System.out.println("Submited SM Seq = " + seq);

                yw.readPa(conn);
                // msgmode is 0 here, so the extra read is skipped; with 1 a second packet is read
                // after the submit response, so a following deliver is acknowledged before the
                // active test is sent.
                if(msgmode == 1)
                {
                    yw.readPa(conn);
                }
            }
            
            System.out.println("向SMIAS发起活动测试请求");
            cmpp.cmpp_active_test(conn);

            yw.readPa(conn);

            System.out.println("从SMIAS退出连接");
            cmpp.cmpp_logout(conn);
            
            yw.readPa(conn);
            
            // Waits for console input before the program exits.
            System.in.read();
            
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
            {}
        }
    }
    /**
     * Maps '0' through '9' to their ASCII codes 0x30 through 0x39, e.g. '7' gives 0x37 (55); every
     * other character gives 0.
     */
    public static byte toHex(char cr)
    {
        switch(cr)
        {
        case '0':   
            return (byte)0x30;
        case '1':   
            return (byte)0x31;        
        case '2':   
            return (byte)0x32;        
        case '3':   
            return (byte)0x33;        
        case '4':   
            return (byte)0x34;        
        case '5':   
            return (byte)0x35;       
        case '6':   
            return (byte)0x36;       
        case '7':   
            return (byte)0x37;
        case '8':   
            return (byte)0x38;
        case '9':   
            return (byte)0x39;
        default:
            return 0;
        }
    } 
}
