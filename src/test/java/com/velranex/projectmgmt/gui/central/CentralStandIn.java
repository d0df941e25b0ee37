package com.velranex.projectmgmt.gui.central;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.velranex.projectmgmt.TestTls;
import com.velranex.projectmgmt.util.central.RepositoryConnector;

/**
 * A VelraNex Central stand-in for the tests: HTTP/1.0 over TLS on 127.0.0.1,
 * one account, one user, one group, and the actions sp_auth, sp_grouplist,
 * sp_projnew, sp_projlist and sp_getproj. Projects are kept as saved, one
 * version each.
 */
public class CentralStandIn extends Thread {

	static final String ACCOUNT = "acme", USER = "ann", PASSWORD = "secret";
	static final int FIRST_ID = 41;
	static final String ANN = "<user id=\"3\"><user_firstname>Ann</user_firstname><user_middlename></user_middlename>"
			+ "<user_lastname>Lee</user_lastname></user>";

	final ServerSocket server;
	final List<String> names = new ArrayList<String>();
	final List<String> comments = new ArrayList<String>();
	final List<String> data = new ArrayList<String>();

	public CentralStandIn() throws Exception {
		server = TestTls.listen();
		setDaemon(true);
		start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void run() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				try {
					serve(s);
				} finally {
					s.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void serve(Socket s) throws Exception {
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "ISO-8859-1"));
		String request = in.readLine();
		int length = 0;
		for (String h = in.readLine(); h != null && h.trim().length() > 0; h = in.readLine()) {
			if (h.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(h.substring(15).trim());
			}
		}
		String query;
		if (request.startsWith("POST")) {
			char[] body = new char[length];
			for (int n = 0; n < length;) {
				n += in.read(body, n, length - n);
			}
			query = new String(body);
		} else {
			query = request.substring(request.indexOf('?') + 1, request.lastIndexOf(' '));
		}
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			p.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		OutputStream out = s.getOutputStream();
		String hash = new RepositoryConnector(null, 0).hashPassword(USER, PASSWORD, Long.parseLong(p.get("autm")));
		if (!ACCOUNT.equals(p.get("actname")) || !USER.equals(p.get("uname")) || !hash.equals(p.get("pwd"))) {
			out.write("HTTP/1.0 401 Unauthorized\r\nuser-message: unknown user\r\n\r\n".getBytes("ISO-8859-1"));
			return;
		}
		String a = p.get("a");
		StringBuilder body = new StringBuilder();
		synchronized (this) {
			if (a.equals("sp_grouplist")) {
				body.append("<groups><group id=\"5\"><group_name>Team</group_name></group></groups>");
			} else if (a.equals("sp_projnew")) {
				names.add(URLDecoder.decode(p.get("projname"), "UTF-8"));
				comments.add(URLDecoder.decode(p.get("projcmt"), "UTF-8"));
				data.add(p.get("prdata"));
				body.append("projid=" + (FIRST_ID + names.size() - 1) + "\nuid=3\nactid=7\nactname=" + ACCOUNT
						+ "\nfullnm=Ann Lee\nprver=1\nprlupd=" + System.currentTimeMillis() + "\nforumid=0\n");
			} else if (a.equals("sp_projlist")) {
				body.append("<projects>");
				for (int i = 0; i < names.size(); i++) {
					body.append("<project id=\"" + (FIRST_ID + i) + "\"><project_name>" + names.get(i)
							+ "</project_name><project_comment>" + comments.get(i)
							+ "</project_comment><projectdata_forumid>0</projectdata_forumid>" + ANN
							+ "<projectdata version=\"1\"><projectdata_comment>" + comments.get(i)
							+ "</projectdata_comment>" + ANN + "</projectdata></project>");
				}
				body.append("</projects>");
			} else if (a.equals("sp_getproj")) {
				body.append(data.get(Integer.parseInt(p.get("projid")) - FIRST_ID));
			}
		}
		byte[] b = body.toString().getBytes("UTF-8");
		out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + b.length + "\r\n\r\n" + body).getBytes("UTF-8"));
	}
}
