package central;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.velranex.projectmgmt.util.central.RepositoryConnector;

/**
 * Stand-in for the VelraNex Central repository server, which no registry
 * serves: a small in-memory replacement that speaks what the program's
 * client (util/central/RepositoryConnector) sends, HTTP/1.0 over TLS on
 * 127.0.0.1 with a self-signed certificate.
 * <p>
 * It keeps the projects saved to it, each version of each, in memory
 * (sp_projnew, sp_projsave, sp_projlist, sp_getproj) and answers a save with
 * 409 when another user saved a newer version since the saver last got or
 * saved the project, unless the client says ignoos=true. The account, its
 * users and passwords, the groups (sp_grouplist), resources (sp_resourcelist),
 * resource packages (sp_resourcepkglist) and issue changes (sp_getisschg,
 * sp_isschgdone) come from a data file (see central-data.xml). A wrong login
 * gets 401 with a user-message header. sp_auth answers any good login.
 * <p>
 * Start: {@code java central.CentralStandIn <port> [data file] [keystore file]},
 * e.g. via {@code mvn -q compile exec:exec -DmainClass=central.CentralStandIn
 * -Dspp="8443 stubs/central/central-data.xml"}; the certificate is made with
 * the JDK's keytool into the keystore file (a temporary one if none is given).
 */
public class CentralStandIn implements Runnable {

	/** A saved project and its versions (index 0 is version 1). */
	static class Project {
		int id, owner;
		String name, comment;
		List<Version> versions = new ArrayList<Version>();
	}

	static class Version {
		int number;
		Element user;
		long time;
		String comment, data;
	}

	private final Element root;
	private final String account;
	private final Map<Integer, Project> projects = new TreeMap<Integer, Project>();
	/** project id|user id -> the version that user last got or saved */
	private final Map<String, Integer> seen = new HashMap<String, Integer>();
	/** user id|change id of the issue changes marked done */
	private final Set<String> done = new HashSet<String>();
	private final Map<String, Integer> served = new HashMap<String, Integer>();
	private ServerSocket server;

	public CentralStandIn(File data) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		root = f.newDocumentBuilder().parse(data).getDocumentElement();
		account = root.getAttribute("account");
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: java central.CentralStandIn <port> [data file] [keystore file]");
			System.exit(2);
		}
		CentralStandIn s = new CentralStandIn(new File(args.length > 1 ? args[1] : "stubs/central/central-data.xml"));
		File store = args.length > 2 ? new File(args[2]) : null;
		if (store == null) {
			store = File.createTempFile("central-standin", ".p12");
			store.deleteOnExit();
		}
		Thread t = s.listen(Integer.parseInt(args[0]), store);
		System.out.println("VelraNex Central stand-in on https://127.0.0.1:" + s.port() + ", account " + s.account);
		for (Element u : s.children(s.root, "user")) {
			System.out.println("  user " + u.getAttribute("login") + ", password " + u.getAttribute("password"));
		}
		t.join();
	}

	/**
	 * Listens on 127.0.0.1 at the port (0: a free one) with a new self-signed
	 * certificate in the keystore file, and serves in a daemon thread.
	 */
	public Thread listen(int port, File store) throws Exception {
		String pass = "standin";
		store.delete();
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
				"-genkeypair", "-alias", "central", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
				"-dname", "CN=127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
				"-storepass", pass, "-keypass", pass).inheritIO().start();
		if (p.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(store);
		ks.load(in, pass.toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, pass.toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		server = tls.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this, "central-standin");
		t.setDaemon(true);
		t.start();
		return t;
	}

	public int port() {
		return server.getLocalPort();
	}

	/** How many requests for the action were answered. */
	public synchronized int served(String action) {
		Integer n = served.get(action);
		return n == null ? 0 : n.intValue();
	}

	/** Serves each connection in a thread of its own: the client keeps one open while it shows the answer. */
	public void run() {
		while (!server.isClosed()) {
			try {
				final Socket s = server.accept();
				new Thread("central-standin-request") {
					public void run() {
						try {
							serve(s);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							try {
								s.close();
							} catch (Exception e) {
							}
						}
					}
				}.start();
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads one request (lines may end with a bare LF; a GET's Content-Length announces no body). */
	private void serve(Socket s) throws Exception {
		s.setSoTimeout(30000);
		BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
		String request = in.readLine();
		if (request == null) {
			return;
		}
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
				int r = in.read(body, n, length - n);
				if (r < 0) {
					break;
				}
				n += r;
			}
			query = new String(body);
		} else {
			int q = request.indexOf('?');
			query = q < 0 ? "" : request.substring(q + 1, request.lastIndexOf(' '));
		}
		Map<String, List<String>> p = new LinkedHashMap<String, List<String>>();
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String k = pair.substring(0, eq);
				if (!p.containsKey(k)) {
					p.put(k, new ArrayList<String>());
				}
				p.get(k).add(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String[] reply;
		try {
			reply = answer(p);
		} catch (RuntimeException e) {
			reply = new String[] {"412 Precondition Failed", "Missing or bad request data: " + e.getMessage(), ""};
		}
		System.out.println(get(p, "uname") + " " + get(p, "a") + " -> " + reply[0]);
		byte[] body = reply[2].getBytes(StandardCharsets.UTF_8);
		String head = "HTTP/1.0 " + reply[0] + "\r\n" + (reply[1] == null ? "" : "user-message: " + reply[1] + "\r\n")
				+ "Content-Length: " + body.length + "\r\n\r\n";
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		all.write(head.getBytes(StandardCharsets.ISO_8859_1));
		all.write(body);
		OutputStream out = s.getOutputStream();
		out.write(all.toByteArray());
		out.flush();
	}

	/** @return status, user message (or null) and body */
	private synchronized String[] answer(Map<String, List<String>> p) {
		String a = get(p, "a");
		Element user = null;
		for (Element u : children(root, "user")) {
			if (u.getAttribute("login").equals(get(p, "uname"))) {
				user = u;
			}
		}
		String autm = get(p, "autm");
		if (user == null || !account.equals(get(p, "actname")) || autm == null || !new RepositoryConnector(null, 0)
				.hashPassword(user.getAttribute("login"), user.getAttribute("password"), Long.parseLong(autm))
				.equals(get(p, "pwd"))) {
			return new String[] {"401 Unauthorized", "Unknown account, user or password.", ""};
		}
		Integer n = served.get(a);
		served.put(a, n == null ? 1 : n.intValue() + 1);
		String uid = user.getAttribute("id");
		StringBuilder b = new StringBuilder();
		if ("sp_auth".equals(a)) {
			return ok("");
		} else if ("sp_projlist".equals(a)) {
			b.append("<projects>");
			for (Project pr : projects.values()) {
				b.append("<project id=\"" + pr.id + "\">");
				text(b, "project_name", pr.name);
				text(b, "project_comment", pr.comment);
				text(b, "projectdata_forumid", "0");
				b.append("<account>");
				text(b, "account_name", account);
				b.append("</account>");
				user(b, userById(String.valueOf(pr.owner)));
				for (Version v : pr.versions) {
					b.append("<projectdata version=\"" + v.number + "\">");
					text(b, "projectdata_lastupdated", String.valueOf(v.time));
					text(b, "projectdata_lastupdatedby", v.user.getAttribute("login"));
					text(b, "projectdata_comment", v.comment);
					user(b, v.user);
					b.append("</projectdata>");
				}
				b.append("</project>");
			}
			return ok(b.append("</projects>").toString());
		} else if ("sp_getproj".equals(a)) {
			Project pr = projects.get(Integer.valueOf(get(p, "projid")));
			String ver = get(p, "prver");
			int v = pr == null ? 0 : ver == null ? pr.versions.size() : Integer.parseInt(ver);
			if (v < 1 || v > pr.versions.size()) {
				return new String[] {"404 Not Found", "There is no such project or version.", ""};
			}
			seen.put(pr.id + "|" + uid, v);
			return ok(pr.versions.get(v - 1).data);
		} else if ("sp_grouplist".equals(a)) {
			b.append("<groups>");
			for (Element g : children(root, "group")) {
				b.append("<group id=\"" + g.getAttribute("id") + "\">");
				text(b, "group_name", g.getAttribute("name"));
				b.append("</group>");
			}
			return ok(b.append("</groups>").toString());
		} else if ("sp_projnew".equals(a)) {
			Project pr = new Project();
			pr.id = projects.size() + 1;
			pr.owner = Integer.parseInt(uid);
			pr.name = URLDecoder.decode(get(p, "projname"), StandardCharsets.UTF_8);
			pr.comment = URLDecoder.decode(get(p, "projcmt"), StandardCharsets.UTF_8);
			projects.put(pr.id, pr);
			return ok(save(pr, user, get(p, "prdata"), pr.comment));
		} else if ("sp_projsave".equals(a)) {
			Project pr = projects.get(Integer.valueOf(get(p, "projid")));
			if (pr == null) {
				return new String[] {"404 Not Found", "There is no such project.", ""};
			}
			Integer last = seen.get(pr.id + "|" + uid);
			Version latest = pr.versions.get(pr.versions.size() - 1);
			if (!"true".equals(get(p, "ignoos")) && (last == null || last.intValue() < latest.number)) {
				return new String[] {"409 Conflict", "Version " + latest.number + " of " + pr.name + " was saved by "
						+ fullName(latest.user) + " after the version you have.", ""};
			}
			return ok(save(pr, user, get(p, "prdata"), null));
		} else if ("sp_resourcelist".equals(a)) {
			resources(b, root, get(p, "resourcetype"));
			return ok(b.toString());
		} else if ("sp_resourcepkglist".equals(a)) {
			b.append("<resource_package_list>");
			for (Element k : children(root, "package")) {
				b.append("<resource_package id=\"" + k.getAttribute("id") + "\">");
				text(b, "name", k.getAttribute("name"));
				text(b, "description", k.getAttribute("description"));
				resources(b, k, null);
				b.append("</resource_package>");
			}
			return ok(b.append("</resource_package_list>").toString());
		} else if ("sp_getisschg".equals(a)) {
			return ok(issueChanges(uid, get(p, "projid")));
		} else if ("sp_isschgdone".equals(a)) {
			if (p.containsKey("issuechgid")) {
				for (String id : p.get("issuechgid")) {
					done.add(uid + "|" + id.substring(0, id.indexOf('|')));
				}
			}
			return ok("");
		}
		return new String[] {"404 Not Found", "Unknown action " + a, ""};
	}

	private static String[] ok(String body) {
		return new String[] {"200 OK", null, body};
	}

	/** Adds a version and returns the key=value lines of the save reply. */
	private String save(Project pr, Element user, String data, String comment) {
		Version v = new Version();
		v.number = pr.versions.size() + 1;
		v.user = user;
		v.time = System.currentTimeMillis();
		v.data = data;
		v.comment = comment != null ? comment : revisionComment(data);
		pr.versions.add(v);
		seen.put(pr.id + "|" + user.getAttribute("id"), v.number);
		return "projid=" + pr.id + "\nuid=" + user.getAttribute("id") + "\nactid=1\nactname=" + account + "\nfullnm="
				+ fullName(user) + "\nprver=" + v.number + "\nprlupd=" + v.time + "\nforumid=0\n";
	}

	/** The revision comment the program puts into the saved project (its version metadata). */
	private static String revisionComment(String data) {
		try {
			byte[] xml = new GZIPInputStream(new ByteArrayInputStream(Base64.getUrlDecoder().decode(data))).readAllBytes();
			Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
			return XPathFactory.newInstance().newXPath().evaluate(
					"//void[@property='projectVersionMetadata']//void[@property='comment']/string", d);
		} catch (Exception e) {
			return "";
		}
	}

	private void resources(StringBuilder b, Element parent, String type) {
		b.append("<resource_list>");
		for (Element r : children(parent, "resource")) {
			if (type == null || type.equals(r.getAttribute("type"))) {
				b.append("<resource");
				for (String att : new String[] {"ident", "type", "accrual", "cost_per_use", "max_units", "overtime_rate",
						"standard_rate", "short_name"}) {
					b.append(" " + att + "=\"" + esc(r.getAttribute(att)) + "\"");
				}
				b.append(">");
				text(b, "descriptive_name", r.getAttribute("name"));
				text(b, "email_address", r.getAttribute("email"));
				text(b, "notes", r.getAttribute("notes"));
				b.append("</resource>");
			}
		}
		b.append("</resource_list>");
	}

	/** The changes not marked done by the user, of one project's issues if projid is given. */
	private String issueChanges(String uid, String projid) {
		StringBuilder changes = new StringBuilder();
		Set<Element> issues = new LinkedHashSet<Element>();
		for (Element c : children(root, "change")) {
			Element issue = null;
			for (Element i : children(root, "issue")) {
				if (i.getAttribute("id").equals(c.getAttribute("issue"))) {
					issue = i;
				}
			}
			if (done.contains(uid + "|" + c.getAttribute("id"))
					|| (projid != null && !projid.equals(issue.getAttribute("project")))) {
				continue;
			}
			issues.add(issue);
			changes.append("<changelist id=\"" + c.getAttribute("id") + "\" userid=\"" + c.getAttribute("user")
					+ "\" issueid=\"" + issue.getAttribute("id") + "\" issuevid=\"" + issue.getAttribute("vizId")
					+ "\" ts=\"" + c.getAttribute("ts") + "\">");
			for (Element f : children(c, "field")) {
				String type = f.getAttribute("type");
				String datatype = "";
				for (Element item : children(root, "item")) {
					if (item.getAttribute("type").equals(type)) {
						datatype = item.getAttribute("datatype");
					}
				}
				changes.append("<change type=\"" + esc(type) + "\">");
				value(changes, "old_value", f.getAttribute("old"), datatype, type);
				value(changes, "new_value2", f.getAttribute("new"), datatype, type);
				changes.append("</change>");
			}
			changes.append("</changelist>");
		}
		StringBuilder b = new StringBuilder("<spcentral:issue_changes xmlns:spcentral=\"urn:velranex:central\"><users>");
		for (Element u : children(root, "user")) {
			b.append("<user id=\"" + u.getAttribute("id") + "\">" + esc(fullName(u)) + "</user>");
		}
		b.append("</users><issue_change_items>");
		for (Element i : children(root, "item")) {
			b.append("<issue_change_item itemtype=\"" + esc(i.getAttribute("type")) + "\" datatype=\""
					+ esc(i.getAttribute("datatype")) + "\" label=\"" + esc(i.getAttribute("label")) + "\"/>");
		}
		b.append("</issue_change_items><issues>");
		for (Element i : issues) {
			b.append("<issue id=\"" + i.getAttribute("id") + "\" vizId=\"" + i.getAttribute("vizId") + "\" hclr=\""
					+ esc(i.getAttribute("hclr")) + "\">");
			text(b, "issue_title", i.getAttribute("title"));
			text(b, "issue_description", i.getAttribute("description"));
			b.append("</issue>");
		}
		b.append("</issues>");
		for (String status : new String[] {"state", "priority"}) {
			b.append(status.equals("state") ? "<states>" : "<priorities>");
			for (Element s : children(root, status)) {
				b.append("<" + status + " id=\"" + s.getAttribute("id") + "\" label=\"" + esc(s.getAttribute("label")) + "\"/>");
			}
			b.append(status.equals("state") ? "</states>" : "</priorities>");
		}
		return b.append(changes).append("</spcentral:issue_changes>").toString();
	}

	/** A change value; a user list goes as list items, participants as "login;id". */
	private void value(StringBuilder b, String tag, String value, String datatype, String type) {
		if (!"userlist".equals(datatype)) {
			text(b, tag, value);
			return;
		}
		b.append("<" + tag + ">");
		for (String id : value.split(";")) {
			if (id.trim().length() > 0) {
				Element u = userById(id.trim());
				String login = "participants".equals(type) && u != null ? u.getAttribute("login") + ";" : "";
				text(b, "list_item", login + id.trim());
			}
		}
		b.append("</" + tag + ">");
	}

	private void user(StringBuilder b, Element u) {
		b.append("<user id=\"" + u.getAttribute("id") + "\">");
		text(b, "user_firstname", u.getAttribute("first"));
		text(b, "user_lastname", u.getAttribute("last"));
		b.append("</user>");
	}

	private Element userById(String id) {
		for (Element u : children(root, "user")) {
			if (u.getAttribute("id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private static String fullName(Element u) {
		return u.getAttribute("first") + " " + u.getAttribute("last");
	}

	private static String get(Map<String, List<String>> p, String key) {
		List<String> l = p.get(key);
		return l == null ? null : l.get(0);
	}

	private List<Element> children(Element parent, String name) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getNodeName())) {
				l.add((Element) n);
			}
		}
		return l;
	}

	private static void text(StringBuilder b, String tag, String value) {
		b.append("<" + tag + ">" + esc(value) + "</" + tag + ">");
	}

	/** XML text with line breaks as character references: every body is one line. */
	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
