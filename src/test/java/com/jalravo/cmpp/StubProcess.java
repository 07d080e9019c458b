/*
 * Runs the gateway stub as a child JVM and reads the port it chose from its first output line. A
 * daemon thread collects every later line, and tests can wait for a line, type input to the stub,
 * or stop it.
 */
package com.jalravo.cmpp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts stubs/IsmgStub.java as a user does, keeps what it prints and types lines into it.
 */
public class StubProcess {
	private static StubProcess shared;
	private final Process process;
	private final List<String> lines = new ArrayList<String>();
	public final int port;

	public StubProcess(int port) throws IOException {
		// The single-source launcher runs stubs/IsmgStub.java; port 0 asks the stub to pick a free
		// port, and stderr is merged so failures show up in the collected lines.
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/IsmgStub.java",
				String.valueOf(port)).redirectErrorStream(true).start();
		// Destroys the child when the test JVM exits, so no stub outlives the run.
		Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String first = out.readLine();
		// The port is the last space-separated word of the first line, e.g. a line ending " 40123"
		// gives 40123.
		this.port = Integer.parseInt(first.substring(first.lastIndexOf(' ') + 1));
		// Draining the output keeps the child from blocking on a full pipe; as a daemon, the
		// reader never holds the JVM open.
		Thread reader = new Thread(() -> {
			try {
				for (String line; (line = out.readLine()) != null;) {
					// The list is shared with await on the test thread, so both lock it.
					synchronized (lines) {
						lines.add(line);
					}
				}
			} catch (IOException e) {
			}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** one stub on a free port for the whole run */
	public static synchronized StubProcess shared() throws IOException {
		if (shared == null) {
			shared = new StubProcess(0);
		}
		return shared;
	}

	/** the first line printed that holds text, waiting up to 10 s for it */
	public String await(String text) throws InterruptedException {
		// Makes up to 100 checks 100 ms apart, about 10 s; lines printed earlier count too, so a
		// match already seen returns at once.
		for (int i = 0; i < 100; i++) {
			synchronized (lines) {
				for (String line : lines) {
					if (line.contains(text)) {
						return line;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("the stub printed no '" + text + "': " + lines);
	}

	public void type(String line) throws IOException {
		// The newline ends the line for the stub, and flush pushes it out of the pipe's buffer.
		process.getOutputStream().write((line + "\n").getBytes());
		process.getOutputStream().flush();
	}

	public LoginInfo loginInfo() {
		// The credentials the stub accepts, with a 60000 ms active timeout.
		return new LoginInfo("127.0.0.1", port, "YOUR_ICP_ID", "YOUR_ICP_AUTH", 60000);
	}

	public void stop() throws InterruptedException {
		// waitFor lets the port be freed before a new stub binds it, as the restart test needs.
		process.destroy();
		process.waitFor();
	}
}
