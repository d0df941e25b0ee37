package com.velranex.projectmgmt.gui.collaborate;

import static com.velranex.projectmgmt.GuiFixture.chooseFile;
import static com.velranex.projectmgmt.GuiFixture.click;
import static com.velranex.projectmgmt.GuiFixture.find;
import static com.velranex.projectmgmt.GuiFixture.menuItem;
import static com.velranex.projectmgmt.GuiFixture.onEdt;
import static com.velranex.projectmgmt.GuiFixture.waitFor;
import static com.velranex.projectmgmt.GuiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionListener;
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
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.NodeList;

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
 * Collaborate jobs K1-K5. The Personal product switches the Collaborate
 * items off, so below that gate the actions those items start are run as the
 * items would run them, and their windows answered like a user.
 */
public class CollaborateJobsTest {

	static final File DIR = new File("collab").getAbsoluteFile();

	static Task design, pruefung, review;

	@BeforeClass
	public static void startWithATeamPlan() throws Exception {
		GuiFixture.start();
		GuiFixture.delete(DIR);
		DIR.mkdirs();
		onEdt(new Runnable() {
			public void run() {
				Resource ann = resource("Ann", "ann@team.example");
				Resource bob = resource("Bob", "bob@team.example");
				Resource cid = resource("Cid", null);
				design = task("Design", 20, ann);
				pruefung = task("Pr\u00fcfung", 200, ann, bob);
				review = task("Review", 380, cid);
				Gui.getTopLevelProject().recalcAttributes(false);
			}
		});
	}

	static Resource resource(String name, String mail) {
		Resource r = new Resource(name);
		r.setEmailAddress(mail);
		ResourceHandler.addResource(r);
		return r;
	}

	/** A task made as a double-click on the PERT canvas makes it, with its resources. */
	static Task task(String name, int x, Resource... who) {
		Task t = Gui.getProject().getTaskManager().createTask(name);
		Gui.getProject().addTask(t);
		Gui.getPertCanvas().createTask(x, 40, 100, 62, name, t);
		t.setName(name);
		for (Resource r : who) {
			Assignment a = new Assignment();
			a.setResource(r);
			t.addAssignment(a);
		}
		return t;
	}

	/** Starts what a Collaborate item would start, without waiting for it. */
	static void run(final ActionListener action) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
	}

	/** Waits until the file is written to its end. */
	static void waitForFile(final File f, final String end) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return f.exists() && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").trim().endsWith(end);
			}
		});
	}

	static List<String> labels(MenuElement menu) {
		List<String> l = new ArrayList<String>();
		for (MenuElement e : menu.getSubElements()) {
			l.add(((JMenuItem) e).getText());
		}
		return l;
	}

	@Test
	public void collaborateItemsAreSwitchedOffInPersonal() throws Exception {
		String[] items = {CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM, "Email All Project Resources...",
				CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL, CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS};
		for (String item : items) {
			assertFalse(item, menuItem("Collaborate", item).isEnabled());
		}
		assertTrue(menuItem("Collaborate", "Upgrade to Pro...").isEnabled());
		for (AbstractButton b : GuiFixture.all(Gui.getConsoleFrame().getContentPane(), AbstractButton.class)) {
			for (String item : items) {
				assertFalse(item, item.equals(b.getToolTipText()));
			}
		}
		// the PERT canvas popup offers the team mail switched off, a task's popup not at all
		for (MenuElement e : Gui.getPertCanvas().createCanvasPopupMenu().getSubElements()) {
			JMenuItem i = (JMenuItem) e;
			assertTrue(i.getText(), !"Email Project Resources".equals(i.getText()) || !i.isEnabled());
		}
		assertFalse(labels(pruefung.getPertTask().geetTextAreaHandler().createTaskTextPopupMenu())
				.contains("Email Assigned Resources"));
	}

	/** K1 with a mail server that wants SSL and a login: SendMail takes the smtps port from the system properties. */
	@Test
	public void informTeamMailsEachResourceItsTasks() throws Exception {
		SmtpSink sink = mailSetup();
		run(new InformResourcesAction());
		Window w = window(CollaborateConstants.COLLABORATE_PUBLISH_ITEM);
		typePassword(w, "secret");
		click(w, "OK");
		final List<String> mails = sink.messages;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return mails.size() == 2;
			}
		});
		Map<String, String> reportTo = new HashMap<String, String>();
		for (String raw : mails) {
			MimeMessage m = new MimeMessage(null, new ByteArrayInputStream(raw.getBytes("ISO-8859-1")));
			assertEquals("pm@team.example", m.getFrom()[0].toString());
			assertEquals("Project 'Untitled': Your tasks, please review.", m.getSubject());
			Multipart parts = (Multipart) m.getContent();
			assertTrue(((String) parts.getBodyPart(0).getContent()).startsWith(Gui.getConfig().getCollabResTaskMessage()));
			reportTo.put(m.getAllRecipients()[0].toString(), (String) parts.getBodyPart(1).getContent());
		}
		String ann = reportTo.get("ann@team.example");
		String bob = reportTo.get("bob@team.example");
		assertTrue(ann, ann.contains("<td>Design</td>") && ann.contains("<td>Pr"));
		assertTrue(bob, bob.contains("<td>Pr") && !bob.contains("Design"));
	}

	@Test
	public void aWrongMailPasswordIsReportedAndNothingSent() throws Exception {
		SmtpSink sink = mailSetup();
		run(new InformResourcesAction());
		Window w = window(CollaborateConstants.COLLABORATE_PUBLISH_ITEM);
		typePassword(w, "guess");
		click(w, "OK");
		// one report for each of the two resources with an address
		for (int i = 0; i < 2; i++) {
			final Window failed = window("Cannot send SSL email");
			click(failed, "OK");
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !failed.isShowing();
				}
			});
		}
		assertEquals(0, sink.messages.size());
	}

	static SmtpSink mailSetup() throws Exception {
		SmtpSink sink = new SmtpSink("pm", "secret");
		System.setProperty("mail.smtps.port", String.valueOf(sink.port()));
		System.setProperty("mail.smtps.ssl.trust", "127.0.0.1");
		UserConfig c = Gui.getConfig();
		c.setMyEmailAddr("pm@team.example");
		c.setSmtpServerName("127.0.0.1");
		c.setSmtpAuthenticateOnSend(true);
		c.setSmtpUsesSSL(true);
		c.setSmtpUserName("pm");
		return sink;
	}

	static void typePassword(final Window w, final String password) throws Exception {
		onEdt(new Runnable() {
			public void run() {
				find(w, JPasswordField.class).setText(password);
			}
		});
	}

	@Test
	public void emailAllResourcesHandsTheirAddressesToTheMailer() throws Exception {
		RecordingBrowser.install();
		run(new EmailAllResourcesAction());
		assertEquals("-remote openURL(mailto:ann@team.example,bob@team.example)", RecordingBrowser.calls().trim());
	}

	@Test
	public void emailAssignedResourcesFindsTheTasksAddresses() throws Exception {
		assertEquals("ann@team.example,bob@team.example", pruefung.getAssignmentEmailAddresses());
		assertNull(review.getAssignmentEmailAddresses());
	}

	@Test
	public void publishToICalWritesACalendarOfTheTasks() throws Exception {
		File ics = new File(DIR, "plan");
		run(new PublishToICalAction());
		Window w = window("Publish To Calendar");
		click(w, "All Tasks ");
		click(w, "OK");
		chooseFile(window("Save as Calendar"), ics);
		File written = new File(DIR, "plan.ics");
		waitForFile(written, "END:VCALENDAR");
		ICalendar cal = new ICalendarParser().parse(written);
		assertEquals(3, cal.icalEventCollection.size());
		assertTrue(cal.getProdId(), cal.getProdId().startsWith("Personal "));
		String events = cal.getVCalendar().replace("\n ", ""); // unfolded
		assertTrue(events, events.contains("SUMMARY:\"Design\""));
		assertTrue(events, events.contains("SUMMARY:\"Review\""));
		assertTrue(events, events.contains("Resources:\\nAnn\\nBob"));
	}

	@Test
	public void publishToRSSWritesAFeedOfTheChosenResourcesTasks() throws Exception {
		File xml = new File(DIR, "feed.xml");
		run(new PublishToRSSAction());
		final Window w = window("Publish to RSS");
		onEdt(new Runnable() {
			public void run() {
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
		assertEquals("[Untitled, Design, Pr\u00fcfung]", t.toString());
	}

	@Test
	public void publishingAskedAgainForAFileThatExistsOrWithNothingChosen() throws Exception {
		// no task criterion chosen: nothing to publish, no file asked for
		run(new PublishToICalAction());
		click(window("Publish To Calendar"), "OK");
		click(window("No Matching Tasks"), "OK");

		// an existing feed the user keeps: asked for another file
		File old = new File(DIR, "old.xml");
		Files.write(old.toPath(), "keep".getBytes());
		File other = new File(DIR, "other.xml");
		run(new PublishToRSSAction());
		Window w = window("Publish to RSS");
		click(w, "All Tasks ");
		click(w, "OK");
		chooseFile(window("Save As RSS"), old);
		click(window("File exists."), "No");
		chooseFile(window("Save As RSS"), other);
		waitForFile(other, "</rss>");
		assertEquals("keep", new String(Files.readAllBytes(old.toPath())));
	}
}
