package com.velranex.projectmgmt.gui.collaborate;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import com.velranex.projectmgmt.TestTls;

/**
 * A mail server stand-in for the tests: SMTP over TLS (smtps) on 127.0.0.1,
 * AUTH PLAIN for one user, and just enough of the rest to take messages,
 * which it keeps as their raw text.
 */
public class SmtpSink extends Thread {

	final ServerSocket server;
	final String user;
	final String password;
	/** the raw text of each message taken */
	public final List<String> messages = new ArrayList<String>();

	public SmtpSink(String user, String password) throws Exception {
		this.server = TestTls.listen();
		this.user = user;
		this.password = password;
		setDaemon(true);
		start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void run() {
		while (true) {
			try {
				Socket s = server.accept();
				try {
					talk(new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1")),
							new PrintWriter(s.getOutputStream(), true));
				} finally {
					s.close();
				}
			} catch (Exception e) {
				if (server.isClosed()) {
					return;
				}
			}
		}
	}

	private void talk(BufferedReader in, PrintWriter out) throws Exception {
		out.print("220 sink ESMTP\r\n");
		out.flush();
		String line;
		while ((line = in.readLine()) != null) {
			String cmd = line.toUpperCase();
			if (cmd.startsWith("EHLO")) {
				out.print("250-sink\r\n250 AUTH PLAIN\r\n");
			} else if (cmd.startsWith("AUTH PLAIN")) {
				String answer = line.length() > 11 ? line.substring(11).trim() : null;
				if (answer == null) {
					out.print("334 \r\n");
					out.flush();
					answer = in.readLine();
				}
				// authorization id, user, password
				String given = new String(Base64.getDecoder().decode(answer), "UTF-8");
				boolean ok = given.endsWith("\0" + user + "\0" + password);
				out.print(ok ? "235 ok\r\n" : "535 authentication failed\r\n");
			} else if (cmd.startsWith("DATA")) {
				out.print("354 go on\r\n");
				out.flush();
				StringBuilder msg = new StringBuilder();
				while (!(line = in.readLine()).equals(".")) {
					msg.append(line.startsWith(".") ? line.substring(1) : line).append("\r\n");
				}
				synchronized (messages) {
					messages.add(msg.toString());
				}
				out.print("250 taken\r\n");
			} else if (cmd.startsWith("QUIT")) {
				out.print("221 bye\r\n");
				out.flush();
				return;
			} else {
				out.print("250 ok\r\n");
			}
			out.flush();
		}
	}
}
