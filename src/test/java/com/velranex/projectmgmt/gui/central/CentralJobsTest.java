package com.velranex.projectmgmt.gui.central;

import static com.velranex.projectmgmt.GuiFixture.click;
import static com.velranex.projectmgmt.GuiFixture.find;
import static com.velranex.projectmgmt.GuiFixture.menuItem;
import static com.velranex.projectmgmt.GuiFixture.onEdt;
import static com.velranex.projectmgmt.GuiFixture.title;
import static com.velranex.projectmgmt.GuiFixture.waitFor;
import static com.velranex.projectmgmt.GuiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.util.concurrent.Callable;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.tools.ConfigRepositoryPanel;
import com.velranex.projectmgmt.model.IssueChange;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.central.ChangeListContentHandler;

/**
 * Central jobs C1-C12. The Personal product switches the Central items off,
 * so below that gate the client is run through the actions the items would
 * start, against a stand-in server on 127.0.0.1.
 */
public class CentralJobsTest {

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
		onEdt(new Runnable() {
			public void run() {
				task("Design", 20);
				task("Build", 200);
			}
		});
	}

	static Task task(String name, int x) {
		Task t = Gui.getProject().getTaskManager().createTask(name);
		Gui.getProject().addTask(t);
		Gui.getPertCanvas().createTask(x, 40, 100, 62, name, t);
		t.setName(name);
		return t;
	}

	/** Starts what a Central item would start, without waiting for it. */
	static void run(final ActionListener action) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(null);
			}
		});
	}

	/** Waits for a showing window with exactly this title. */
	static Window dialog(final String exactTitle) throws Exception {
		final Window[] found = new Window[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && exactTitle.equals(title(w))) {
						found[0] = w;
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	static Task topTask(String name) {
		for (java.util.Iterator it = Gui.getTopLevelProject().getTaskManager().iterator(); it.hasNext();) {
			Task t = (Task) it.next();
			if (name.equals(t.getName())) {
				return t;
			}
		}
		return null;
	}

	@Test
	public void savingToCentralListsAndOpensTheProjectBack() throws Exception {
		CentralStandIn server = new CentralStandIn();
		Gui.getConfig().setCentralServerName("127.0.0.1");
		Gui.getConfig().setCentralPortNumber(server.port());

		// C1: the Central settings panel; the user enters the login and tests it (sp_auth)
		final JFrame settings = new JFrame("Central settings");
		final ConfigRepositoryPanel panel = new ConfigRepositoryPanel(settings);
		onEdt(new Runnable() {
			public void run() {
				settings.getContentPane().add(panel);
				settings.pack();
				settings.setVisible(true);
				java.util.List<JTextField> fields = GuiFixture.all(panel, JTextField.class);
				fields.get(0).setText(CentralStandIn.ACCOUNT);
				fields.get(1).setText(CentralStandIn.USER);
				find(panel, JPasswordField.class).setText("guess");
			}
		});
		click(settings, "Test connection");
		click(window("unknown user"), "OK");
		onEdt(new Runnable() {
			public void run() {
				find(panel, JPasswordField.class).setText(CentralStandIn.PASSWORD);
			}
		});
		click(settings, "Test connection");
		click(window("Login was successful"), "OK");
		onEdt(new Runnable() {
			public void run() {
				panel.storeConfigValues();
				settings.dispose();
			}
		});

		// C4: save to Central (sp_grouplist, sp_projnew)
		final ProjectFSImpl saved = Gui.getTopLevelProject();
		run(new SaveSharedProjectAction());
		final Window save = dialog("Save");
		onEdt(new Runnable() {
			public void run() {
				find(save, JTextField.class).setText("Launch plan");
				find(save, JTextArea.class).setText("first cut");
			}
		});
		click(save, " OK ");
		click(window("Project saved"), "OK");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return saved.getProjectMetadata().getId() == CentralStandIn.FIRST_ID;
			}
		});
		assertEquals("Launch plan", server.names.get(0));
		assertEquals("first cut", server.comments.get(0));

		// C2: a local change, then open the shared project back (sp_projlist, sp_getproj)
		topTask("Design").setName("Changed here");
		run(new OpenSharedProjectAction());
		final Window chooser = dialog("Open Shared Project");
		onEdt(new Runnable() {
			public void run() {
				for (JLabel l : GuiFixture.all(chooser, JLabel.class)) {
					if ("Launch plan".equals(l.getText())) {
						l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
					}
				}
			}
		});
		click(chooser, "Select");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Gui.getTopLevelProject() != saved && topTask("Design") != null;
			}
		});
		assertNotSame(saved, Gui.getTopLevelProject());
		assertTrue(topTask("Build") != null);
		assertTrue(Gui.getConsoleFrame().getTitle(), Gui.getConsoleFrame().getTitle().contains("Launch plan"));
	}

	@Test
	public void centralItemsAreSwitchedOffInPersonal() throws Exception {
		String[] items = {"Central Connection Settings...", "Open Project from Central...",
				"Open Project from Central By ID...", "Save to Central...", "Save to Central As...",
				"Project Properties...", "Check For Issue Changes..."};
		for (String item : items) {
			assertFalse(item, menuItem("Central", item).isEnabled());
			assertEquals(item, null, menuItem("File", "VelraNex Central", item));
		}
		assertTrue(menuItem("Central", "Central home page...").isEnabled());
		assertTrue(menuItem("Central", "Upgrade to Pro...").isEnabled());
		for (javax.swing.AbstractButton b : GuiFixture.all(Gui.getConsoleFrame().getContentPane(), javax.swing.AbstractButton.class)) {
			assertFalse(String.valueOf(b.getToolTipText()), String.valueOf(b.getToolTipText()).contains("Central"));
		}
	}

	@Test
	public void centralHomePageOpensInTheBrowser() throws Exception {
		RecordingBrowser.install();
		GuiFixture.menu("Central", "Central home page...");
		assertEquals("-remote openURL(https://www.central.example)", RecordingBrowser.calls().trim());
	}

	static final String CHANGES = "<spcentral:issue_changes xmlns:spcentral=\"urn:spcentral\">"
			+ "<users><user id=\"3\">Ann Lee</user><user id=\"4\">Bob Roe</user></users>"
			+ "<issue_change_items><issue_change_item itemtype=\"state\" datatype=\"state\" label=\"State\"/>"
			+ "<issue_change_item itemtype=\"participants\" datatype=\"userlist\" label=\"Participants\"/>"
			+ "</issue_change_items>"
			+ "<issues><issue id=\"41\" vizId=\"7\" hclr=\"green\"><issue_title>Login fails</issue_title>"
			+ "<issue_description>After the update nobody can log in.</issue_description></issue></issues>"
			+ "<states><state id=\"1\" label=\"Open\"/><state id=\"2\" label=\"Closed\"/></states>"
			+ "<priorities><priority id=\"1\" label=\"High\"/></priorities>"
			+ "<changelist id=\"900\" userid=\"4\" issueid=\"41\" issuevid=\"7\" ts=\"1700000000000\">"
			+ "<change type=\"state\"><old_value>1</old_value><new_value2>2</new_value2></change>"
			+ "<change type=\"participants\"><old_value><list_item>ann;3</list_item></old_value>"
			+ "<new_value2><list_item>ann;3</list_item><list_item>bob;4</list_item></new_value2></change>"
			+ "<change type=\"description\"><old_value/><new_value2>Fixed in build 12.</new_value2></change>"
			+ "</changelist></spcentral:issue_changes>";

	@Test
	public void issueChangesAreReadAndShown() throws Exception {
		// C7: the server's change list, read as CheckSharedIssueChangesAction reads it
		ChangeListContentHandler handler = new ChangeListContentHandler();
		SAXParserFactory f = SAXParserFactory.newInstance();
		f.setNamespaceAware(true);
		f.newSAXParser().parse(new ByteArrayInputStream(CHANGES.getBytes("UTF-8")), handler);
		final IssueChange[] changes = handler.getIssueChanges();
		assertEquals(1, changes.length);
		assertEquals("Bob Roe", changes[0].getOwnerName());
		assertEquals("Login fails", changes[0].getTitle());
		String summary = changes[0].getChangeSummary();
		assertTrue(summary, summary.contains("State: from Open to Closed"));
		assertTrue(summary, summary.contains("Participants: from Ann Lee to Ann Lee, Bob Roe"));
		assertTrue(summary, summary.contains("New Note: Fixed in build 12."));

		// C8: the review window; choosing the change shows it, its web page opens in the browser
		RecordingBrowser.install();
		Gui.getConfig().setCentralServerName("127.0.0.1");
		Gui.getConfig().setCentralPortNumber(8443);
		onEdt(new Runnable() {
			public void run() {
				new IssueChangeFrame(changes).setVisible(true);
			}
		});
		final Window frame = dialog("Issue Changes");
		onEdt(new Runnable() {
			public void run() {
				find(frame, DjtTable.class).getEntries()[0].select();
			}
		});
		String shown = "";
		for (JTextArea t : GuiFixture.all(frame, JTextArea.class)) {
			shown += t.getText();
		}
		assertTrue(shown, shown.contains("State: from Open to Closed"));
		final String page = "https://127.0.0.1:8443/ProjectManagement?issueviziden=7&a=showiss";
		onEdt(new Runnable() {
			public void run() {
				for (JLabel l : GuiFixture.all(frame, JLabel.class)) {
					if (page.equals(l.getText())) {
						l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 1, 1, 1, false));
					}
				}
			}
		});
		assertEquals("-remote openURL(" + page + ")", RecordingBrowser.calls().trim());
		// left unseen, nothing is reported back to the server
		click(frame, "Mark All as Unseen");
		click(frame, "OK");
	}
}
