/*
 * IsmgStub: a stand-in for the ISMG, the carrier's short-message gateway, so that this project's
 * programs and tests can run on one machine. It speaks the packets of WIRE.md (the project's shared
 * notes on the gateway link) on this machine's loopback address:
 *
 *   java stubs/IsmgStub.java [port] [icp id] [auth]      (7890 YOUR_ICP_ID YOUR_ICP_AUTH)
 *
 * It logs in only the icp id and auth it was started with, gives each submit a new msgId, lists
 * the destinations that are not all digits as error users, prints each submit, and sends a status
 * report to a receiving link of the same icp id when one is asked for. Each line typed on its
 * standard input, "<mobile> <service number> <text>", goes as a deliver to every receiving link.
 */
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class IsmgStub {
	static final Charset GBK = Charset.forName("GBK");
	static String icpId = "YOUR_ICP_ID";
	static String auth = "YOUR_ICP_AUTH";
	// the links logged in
	static final List<Link> links = new CopyOnWriteArrayList<>();
	static final AtomicLong msgIds = new AtomicLong(1000);

	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(args.length > 0 ? Integer.parseInt(args[0]) : 7890, 50,
				InetAddress.getLoopbackAddress());
		if (args.length > 2) {
			icpId = args[1];
			auth = args[2];
		}
		System.out.println("ISMG stub listening on port " + server.getLocalPort());
		Thread typed = new Thread(IsmgStub::readTyped);
		typed.setDaemon(true);
		typed.start();
		while (true) {
			new Thread(new Link(server.accept())).start();
		}
	}

	static String newMsgId() {
		return String.valueOf(msgIds.incrementAndGet());
	}

	static void readTyped() {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			String line;
			while ((line = in.readLine()) != null) {
				String[] f = line.trim().split(" +", 3);
				if (f.length < 3) {
					System.out.println("type: <mobile> <service number> <text>");
					continue;
				}
				int n = 0;
				for (Link link : links) {
					if (link.mode != 0 && link.deliver(newMsgId(), f[1], "", 15, f[0], 0, f[2].getBytes(GBK))) {
						n++;
					}
				}
				System.out.println("deliver from " + f[0] + " to " + f[1] + " sent to " + n + " link(s)");
			}
		} catch (IOException e) {
			System.out.println("standard input: " + e);
		}
	}

	static String decode(int format, byte[] c) {
		switch (format) {
		case 15:
			return new String(c, GBK);
		case 8:
			if (c.length >= 6 && c[0] == 5 && c[1] == 0 && c[2] == 3) {
				return "part " + c[5] + "/" + c[4] + " " + new String(c, 6, c.length - 6, StandardCharsets.UTF_16BE);
			}
			return new String(c, StandardCharsets.UTF_16BE);
		case 4:
			return HexFormat.of().formatHex(c);
		default:
			return new String(c, StandardCharsets.US_ASCII);
		}
	}

	static void cstr(ByteArrayOutputStream b, String s) {
		b.writeBytes(s.getBytes(StandardCharsets.US_ASCII));
		b.write(0);
	}

	/** a packet body read field by field */
	static class Body {
		final byte[] b;
		int pos;

		Body(byte[] b) {
			this.b = b;
		}

		int u8() {
			return b[pos++] & 0xFF;
		}

		int i32() {
			return (u8() << 24) | (u8() << 16) | (u8() << 8) | u8();
		}

		byte[] bytes(int n) {
			return Arrays.copyOfRange(b, pos, pos += n);
		}

		byte[] cbytes() {
			int start = pos;
			while (b[pos] != 0) {
				pos++;
			}
			return Arrays.copyOfRange(b, start, pos++);
		}

		String cstr() {
			return new String(cbytes(), StandardCharsets.US_ASCII);
		}
	}

	static class Link implements Runnable {
		final Socket socket;
		final DataInputStream in;
		final DataOutputStream out;
		String icp;
		// login mode: 0 send, 1 receive, 2 both; -1 before login
		volatile int mode = -1;
		int seq;

		Link(Socket socket) throws IOException {
			this.socket = socket;
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		}

		public void run() {
			try {
				while (true) {
					int length = in.readInt();
					int command = in.readInt();
					int stat = in.readInt();
					int seq = in.readInt();
					Body body = new Body(new byte[length - 16]);
					in.readFully(body.b);
					if (command == 1) {
						login(body, seq);
					} else if (command == 2) {
						System.out.println("logout " + icp);
						send(0x80000002, 0, seq, new byte[0]);
						break;
					} else if (command == 4) {
						submit(body, seq);
					} else if (command == 8) {
						send(0x80000008, 0, seq, new byte[0]);
					} else if (command == 0x80000005) {
						System.out.println("deliver resp seq " + seq + " stat " + stat);
					} else if (command != 0x80000008) {
						System.out.println("unknown command " + Integer.toHexString(command) + ", nack sent");
						send(0x80000000, 0, seq, new byte[0]);
					}
				}
			} catch (IOException e) {
				// the client closed the link
			} finally {
				links.remove(this);
				try {
					socket.close();
				} catch (IOException e) {
				}
			}
		}

		void login(Body body, int seq) throws IOException {
			String id = body.cstr();
			String pwd = body.cstr();
			int loginMode = body.u8();
			int stat = id.equals(icpId) && pwd.equals(auth) ? 0 : 3;
			System.out.println("login " + id + " mode " + loginMode + " stat " + stat);
			send(0x80000001, stat, seq, new byte[0]);
			if (stat != 0) {
				throw new IOException("login refused");
			}
			icp = id;
			mode = loginMode;
			links.add(this);
		}

		void submit(Body body, int seq) throws IOException {
			body.cstr(); // sp id
			String serviceType = body.cstr();
			body.u8(); // fee type
			body.i32(); // fee
			body.u8(); // protocol id
			int messageMode = body.u8();
			body.u8(); // priority
			body.cstr(); // validity
			body.cstr(); // schedule
			body.u8(); // fee user type
			body.cstr(); // fee user
			String src = body.cstr();
			String[] dest = new String[body.u8()];
			for (int i = 0; i < dest.length; i++) {
				dest[i] = body.cstr();
			}
			int format = body.u8();
			int msgLength = body.u8();
			byte[] content = messageMode == 8 ? body.bytes(msgLength) : body.cbytes();

			String msgId = newMsgId();
			ByteArrayOutputStream resp = new ByteArrayOutputStream();
			cstr(resp, msgId);
			ByteArrayOutputStream errors = new ByteArrayOutputStream();
			for (int i = 0; i < dest.length; i++) {
				if (!dest[i].matches("[0-9]+")) {
					errors.write(i);
					errors.write(1);
				}
			}
			resp.write(errors.size() / 2);
			resp.writeBytes(errors.toByteArray());
			System.out.println("submit " + msgId + " from " + src + " to " + String.join(",", dest) + " format "
					+ format + " mode " + messageMode + ": " + decode(format, content));
			send(0x80000004, 0, seq, resp.toByteArray());
			if (messageMode == 1) {
				// the report goes back on this link where it receives, else on another receiving link of its icp id
				Link to = mode != 0 ? this : links.stream().filter(l -> l.mode != 0 && l.icp.equals(icp)).findFirst().orElse(null);
				if (to != null) {
					to.deliver(msgId, src, serviceType, 0, dest[0], 1, "DELIVRD".getBytes(StandardCharsets.US_ASCII));
				}
			}
		}

		/** sends a deliver; false when the link is gone */
		synchronized boolean deliver(String msgId, String destination, String serviceType, int format, String source, int report,
				byte[] content) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			cstr(b, msgId);
			cstr(b, destination);
			cstr(b, serviceType);
			b.write(format);
			cstr(b, source);
			b.write(report);
			b.write(content.length);
			b.writeBytes(content);
			try {
				send(5, 0, ++seq, b.toByteArray());
				return true;
			} catch (IOException e) {
				return false;
			}
		}

		synchronized void send(int command, int stat, int seq, byte[] body) throws IOException {
			out.writeInt(16 + body.length);
			out.writeInt(command);
			out.writeInt(stat);
			out.writeInt(seq);
			out.write(body);
			out.flush();
		}
	}
}
