/*
 * Tests the Collaborate jobs end to end through the GUI. A one-time setup builds a plan of three
 * tasks on the PERT canvas, assigned to three resources of which only two have mail addresses.
 * Each test then drives a menu or toolbar item and fills its dialogs on the event thread. It
 * checks what reaches a local GreenMail server, the recording browser, or the files written under
 * DIR. The static mailServer field lets the @After method stop whichever server a test started.
 * Settings written to Gui.getConfig() and to system properties are not reset between tests.
 */
package com.velranex.projectmgmt.gui.collaborate;

import static com.velranex.projectmgmt.GuiFixture.chooseFile;
import static com.velranex.projectmgmt.GuiFixture.click;
import static com.velranex.projectmgmt.GuiFixture.find;
import static com.velranex.projectmgmt.GuiFixture.menu;
import static com.velranex.projectmgmt.GuiFixture.onEdt;
import static com.velranex.projectmgmt.GuiFixture.toolbar;
import static com.velranex.projectmgmt.GuiFixture.waitFor;
import static com.velranex.projectmgmt.GuiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.mail.Multipart;
import javax.mail.internet.MimeMessage;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.NodeList;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.collaborate.ical.ICalendar;
import com.velranex.projectmgmt.gui.collaborate.ical.ICalendarParser;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.UserConfig;

/**
 * The Collaborate jobs from the Collaborate menu and the toolbar, with the
 * mail going to a GreenMail server on 127.0.0.1 (the task popups' e-mail items are
 * tested with the PERT, Gantt and calendar views).
 */
public class CollaborateJobsTest {

	/**
	 * Every file the publishing tests write goes under this directory, which the class setup
	 * empties and recreates.
	 */
	static final File DIR = new File("collab").getAbsoluteFile();

	/**
	 * Set once on the event thread during setup. pruefung is assigned to both Ann and Bob, so it
	 * appears in both of their mails and feeds.
	 */
	static Task design, pruefung, review;

	@BeforeClass
	public static void startWithATeamPlan() throws Exception {
		GuiFixture.start();
		click(window("QuickStart"), "No");
		// Emptying the directory first means a file left by an earlier run can't satisfy
		// waitForFile at once or make a save dialog ask about overwriting.
		GuiFixture.delete(DIR);
		DIR.mkdirs();
		// The model is built on the event thread because createTask on the PERT canvas makes Swing
		// components.
		onEdt(new Runnable() {
			public void run() {
				Resource ann = resource("Ann", "ann@team.example");
				Resource bob = resource("Bob", "bob@team.example");
				// Cid has no address. That is why the mail tests expect two messages and the Email
				// All mailto lists only Ann and Bob.
				Resource cid = resource("Cid", null);
				design = task("Design", 20, ann);
				pruefung = task("Pr\u00fcfung", 200, ann, bob);
				review = task("Review", 380, cid);
				Gui.getTopLevelProject().recalcAttributes(false);
			}
		});
	}

	/**
	 * Registers a resource with ResourceHandler. A null mail address is allowed and is used for
	 * Cid.
	 */
	static Resource resource(String name, String mail) {
		Resource r = new Resource(name);
		r.setEmailAddress(mail);
		ResourceHandler.addResource(r);
		return r;
	}

	/** A task made as a double-click on the PERT canvas makes it, with its resources. */
	static Task task(String name, int x, Resource... who) {
		// Creates the task through the task manager, adds it to the project, then places its 100
		// by 62 box at (x, 40). The x values 20, 200 and 380 keep the three boxes apart.
		Task t = Gui.getProject().getTaskManager().createTask(name);
		Gui.getProject().addTask(t);
		Gui.getPertCanvas().createTask(x, 40, 100, 62, name, t);
		t.setName(name);
		// One Assignment per resource given, so a task can belong to several resources.
		for (Resource r : who) {
			Assignment a = new Assignment();
			a.setResource(r);
			t.addAssignment(a);
		}
		return t;
	}

	static GreenMail mailServer;

	@After
	public void stopMailServer() {
		if (mailServer != null) {
			mailServer.stop();
		}
	}

	/** Starts a mail server on a free port of 127.0.0.1 that knows the user pm (password secret). */
	static GreenMail mailServer(String protocol) {
		// Port 0 lets the system pick a free port. The tests read the actual port back from
		// getSmtp() or getSmtps().
		mailServer = new GreenMail(new ServerSetup(0, "127.0.0.1", protocol));
		// Arguments are the mail address, the login and the password that the tests type or
		// mistype later.
		mailServer.setUser("pm@team.example", "pm", "secret");
		mailServer.start();
		return mailServer;
	}

	/** Waits until the file is written to its end. */
	static void waitForFile(final File f, final String end) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The file is decoded as ISO-8859-1 so any byte sequence decodes. trim drops a
				// trailing newline before the end marker is compared, and waitFor retries until
				// the marker is there.
				return f.exists() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").trim().endsWith(end);
			}
		});
	}

	/** The Email settings point the program at the mail server; Inform Team mails each resource its tasks. */
	@Test
	public void informTeamMailsEachResourceItsTasks() throws Exception {
		GreenMail server = mailServer(ServerSetup.PROTOCOL_SMTP);
		// the port has no field in the settings window: it is kept in the settings file
		Gui.getConfig().setSmtpServerPort(server.getSmtp().getPort());
		// An empty server name makes Inform Team report a configuration error first, which is how
		// the test reaches the settings window.
		Gui.getConfig().setSmtpServerName("");
		// with no mail server set, Inform Team offers the Email settings
		menu("Collaborate", CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
		click(window("Collaboration Configuration Errors"), "Yes");
		final Window settings = GuiFixture.dialog("Configure VelraNex");
		onEdt(new Runnable() {
			public void run() {
				JTabbedPane tabs = find(settings, JTabbedPane.class);
				// Saying Yes must open the settings on the Email tab, not on whichever tab was
				// last shown.
				assertEquals("Email", tabs.getTitleAt(tabs.getSelectedIndex()));
				Container email = (Container) tabs.getSelectedComponent();
				List<JTextField> fields = GuiFixture.all(email, JTextField.class);
				// Relies on the order of the text fields in the tab: server name, then user name,
				// then the sender address.
				fields.get(0).setText("127.0.0.1");
				// Only the box whose label mentions the username is ticked; every other box on the
				// tab is cleared.
				for (JCheckBox b : GuiFixture.all(email, JCheckBox.class)) {
					b.setSelected(b.getText().contains("username"));
				}
				fields.get(1).setText("pm");
				fields.get(2).setText("pm@team.example");
			}
		});
		// The OK button of this window has spaces in its label.
		click(settings, " OK ");
		menu("Collaborate", CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
		Window w = GuiFixture.dialog(CollaborateConstants.COLLABORATE_PUBLISH_ITEM);
		typePassword(w, "secret");
		click(w, "OK");
		// Waits up to 20 seconds for two messages, one for Ann and one for Bob.
		assertTrue(server.waitForIncomingEmail(20000, 2));
		Map<String, String> reportTo = new HashMap<String, String>();
		for (jakarta.mail.internet.MimeMessage raw : server.getReceivedMessages()) {
			// GreenMail hands over jakarta.mail messages. Each is re-parsed from its raw text as a
			// javax.mail message, using a null session, so the checks use the javax API.
			MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(GreenMailUtil.getWholeMessage(raw).getBytes("ISO-8859-1")));
			assertEquals("pm@team.example", m.getFrom()[0].toString());
			assertEquals("Project 'Untitled': Your tasks, please review.", m.getSubject());
			Multipart parts = (Multipart) m.getContent();
			// Body part 0 is the configured message text; body part 1 holds the HTML table of the
			// recipient's tasks.
			assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith(Gui.getConfig().getCollabResTaskMessage()));
			// Keyed by the first recipient. If both mails went to one address they would collapse
			// into one entry and the size check below would fail.
			reportTo.put(m.getAllRecipients()[0].toString(), (String) parts.getBodyPart(1).getContent());
		}
		assertEquals(2, reportTo.size());
		String ann = reportTo.get("ann@team.example");
		String bob = reportTo.get("bob@team.example");
		// Ann has Design and Prüfung and Bob has only Prüfung. Matching on "<td>Pr" avoids
		// depending on how the umlaut is encoded.
		assertTrue(ann, ann.contains("<td>Design</td>") && ann.contains("<td>Pr"));
		assertTrue(bob, bob.contains("<td>Pr") && !bob.contains("Design"));
	}

	/** Inform Team from the toolbar with a wrong password: the server refuses it, the user is told, nothing is sent. */
	@Test
	public void aWrongMailPasswordIsReportedAndNothingSent() throws Exception {
		GreenMail server = mailServer(ServerSetup.PROTOCOL_SMTP);
		// Plain SMTP with authentication on, so sending asks for the password typed below.
		mailSetup(server, false);
		toolbar(CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
		Window w = GuiFixture.dialog(CollaborateConstants.COLLABORATE_PUBLISH_ITEM);
		typePassword(w, "guess");
		click(w, "OK");
		// one report for each of the two resources with an address
		for (int i = 0; i < 2; i++) {
			final Window failed = window("Check username and password");
			click(failed, "OK");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !failed.isShowing();
				}
			});
		}
		assertEquals(0, server.getReceivedMessages().length);
	}

	/** Inform Team through a mail server that wants SSL: SendMail takes the smtps port from the system properties. */
	@Test
	public void informTeamOverSsl() throws Exception {
		// Only the SMTPS port is open, so getSmtp() is null and the configured plain port falls
		// back to 25 in mailSetup.
		GreenMail server = mailServer(ServerSetup.PROTOCOL_SMTPS);
		mailSetup(server, true);
		menu("Collaborate", CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
		Window w = GuiFixture.dialog(CollaborateConstants.COLLABORATE_PUBLISH_ITEM);
		typePassword(w, "secret");
		click(w, "OK");
		assertTrue(server.waitForIncomingEmail(20000, 2));
	}

	static void mailSetup(GreenMail server, boolean ssl) {
		// When no SMTPS server runs, as in the plain SMTP tests, 465 is written so the property
		// always has a value.
		System.setProperty("mail.smtps.port", String.valueOf(server.getSmtps() == null ? 465 : server.getSmtps().getPort()));
		// mail.smtps.ssl.trust lets JavaMail accept GreenMail's certificate for this host.
		System.setProperty("mail.smtps.ssl.trust", "127.0.0.1");
		UserConfig c = Gui.getConfig();
		c.setMyEmailAddr("pm@team.example");
		c.setSmtpServerName("127.0.0.1");
		c.setSmtpServerPort(server.getSmtp() == null ? 25 : server.getSmtp().getPort());
		// Authentication on send makes Inform Team show the password dialog that the tests answer.
		// Only the user name is stored here.
		c.setSmtpAuthenticateOnSend(true);
		c.setSmtpUsesSSL(ssl);
		c.setSmtpUserName("pm");
	}

	static void typePassword(final Window w, final String password) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				// Fills the first password field found in the dialog.
				find(w, JPasswordField.class).setText(password);
			}
		});
	}

	@Test
	public void emailAllResourcesHandsTheirAddressesToTheMailer() throws Exception {
		RecordingBrowser.install();
		menu("Collaborate", "Email All Project Resources...");
		// The recording browser captures the launch command instead of opening a mailer. One
		// mailto lists the two addressed resources in order, and trim drops the trailing newline.
		assertEquals("-remote openURL(mailto:ann@team.example,bob@team.example)", RecordingBrowser.calls().trim());
	}

	@Test
	public void publishToICalWritesACalendarOfTheTasks() throws Exception {
		// Given without an extension; the job adds ".ics" itself, which is why the file checked is
		// plan.ics.
		File ics = new File(DIR, "plan");
		toolbar(CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
		Window w = window("Publish To Calendar");
		// The criterion button's label ends with a space.
		click(w, "All Tasks ");
		click(w, "OK");
		chooseFile(window("Save as Calendar"), ics);
		File written = new File(DIR, "plan.ics");
		waitForFile(written, "END:VCALENDAR");
		ICalendar cal = new ICalendarParser().parse(written);
		// One event per task of the plan, three in all.
		assertEquals(3, cal.icalEventCollection.size());
		assertTrue(cal.getProdId(), cal.getProdId().startsWith("Pro "));
		// Folded iCalendar lines continue with a newline and a space, so removing that pair joins
		// them before matching.
		String events = cal.getVCalendar().replace("\n ", ""); // unfolded
		assertTrue(events, events.contains("SUMMARY:\"Design\""));
		assertTrue(events, events.contains("SUMMARY:\"Review\""));
		// Only Prüfung has two resources; its description lists them with escaped newlines.
		assertTrue(events, events.contains("Resources:\\nAnn\\nBob"));
	}

	@Test
	public void publishToRSSWritesAFeedOfTheChosenResourcesTasks() throws Exception {
		File xml = new File(DIR, "feed.xml");
		menu("Collaborate", CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
		final Window w = window("Publish to RSS");
		onEdt(new Runnable() {
			public void run() {
				// Indices follow the order the resources were added, so Cid is left out.
				find(w, JList.class).setSelectedIndices(new int[] {0, 1}); // Ann and Bob
			}
		});
		click(w, "All Tasks ");
		click(w, "OK");
		chooseFile(window("Save As RSS"), xml);
		waitForFile(xml, "</rss>");
		NodeList titles = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("title");
		List<String> t = new ArrayList<String>();
		for (int i = 0; i < titles.getLength(); i++) {
			t.add(titles.item(i).getTextContent());
		}
		// The first title is the channel, named after the project. Only the items of Ann's and
		// Bob's tasks follow, so Review, which belongs to Cid, is absent.
		assertEquals("[Untitled, Design, Pr\u00fcfung]", t.toString());
	}

	@Test
	public void publishingAskedAgainForAFileThatExistsOrWithNothingChosen() throws Exception {
		// no task criterion chosen: nothing to publish, no file asked for
		menu("Collaborate", CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
		// OK with no criterion chosen finds no tasks, so no save dialog appears.
		click(window("Publish To Calendar"), "OK");
		click(window("No Matching Tasks"), "OK");

		// an existing feed the user keeps: asked for another file
		File old = new File(DIR, "old.xml");
		Files.write(old.toPath(), "keep".getBytes());
		File other = new File(DIR, "other.xml");
		menu("Collaborate", CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
		Window w = window("Publish to RSS");
		click(w, "All Tasks ");
		click(w, "OK");
		chooseFile(window("Save As RSS"), old);
		// Refusing to overwrite brings the save dialog back, where a second file is chosen.
		click(window("File exists."), "No");
		chooseFile(window("Save As RSS"), other);
		waitForFile(other, "</rss>");
		// The refused file still holds what the test wrote into it.
		assertEquals("keep", new String(Files.readAllBytes(old.toPath())));
	}
}
