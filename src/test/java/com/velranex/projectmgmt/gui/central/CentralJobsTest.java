/*
 * Drives the program's Central menus, toolbar buttons and resource pool editor against a
 * CentralStandIn server, then checks what the user sees and which server calls were counted. The
 * class starts that server once and every test shares it. start sets up the trust store and the
 * connection settings, and newPlan gives each test a fresh two-task plan. The static helpers find
 * windows by their text, click, type and tick on the event thread, and wait for windows to close.
 * The server's call counts accumulate across tests, so a test that checks one reads it first.
 */
package com.velranex.projectmgmt.gui.central;

import static com.velranex.projectmgmt.GuiFixture.all;
import static com.velranex.projectmgmt.GuiFixture.click;
import static com.velranex.projectmgmt.GuiFixture.dialog;
import static com.velranex.projectmgmt.GuiFixture.find;
import static com.velranex.projectmgmt.GuiFixture.menu;
import static com.velranex.projectmgmt.GuiFixture.onEdt;
import static com.velranex.projectmgmt.GuiFixture.toolbar;
import static com.velranex.projectmgmt.GuiFixture.waitFor;
import static com.velranex.projectmgmt.GuiFixture.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.AWTEvent;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.RecordingBrowser;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.tools.ConfigRepositoryPanel;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.RepositoryConnectionListener;
import com.velranex.projectmgmt.util.central.RepositoryConnector;

import central.CentralStandIn;

/**
 * The Central jobs through the menus, toolbar and resource pool editor,
 * against the Central stand-in (stubs/central) on 127.0.0.1 with its data
 * file: account acme, users Ann (the program's login) and Bob.
 */
public class CentralJobsTest {

	/**
	 * The login user name put in the settings, which the settings panel must show.
	 */
	static final String ANN = "ann@acme.example";
	/**
	 * One server for the whole class; its served counts grow across tests.
	 */
	static CentralStandIn server;

	@BeforeClass
	public static void start() throws Exception {
		GuiFixture.start();
		// The server's data file is found under the project directory named by the basedir system
		// property.
		server = new CentralStandIn(new File(System.getProperty("basedir"), "stubs/central/central-data.xml"));
		File store = new File("central-standin.p12").getAbsoluteFile();
		// Listens on port 0 and reports the port it got through port(), which the settings use
		// below. Its key store file is also named as the program's trust store.
		server.listen(0, store);
		// the program trusts the stand-in's self-signed certificate, as a user starting it with these options does
		System.setProperty("javax.net.ssl.trustStore", store.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "standin");
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// what a settings file holds: where Central is, and the login
		UserConfig c = Gui.getConfig();
		c.setCentralServerName("127.0.0.1");
		c.setCentralPortNumber(server.port());
		c.setCentralAccountName("acme");
		c.setCentralUserName(ANN);
		c.setCentralUserPassword("secret");
	}

	/** Each test starts from a new, unshared plan: Design and Build. */
	@Before
	public void newPlan() throws Exception {
		// The save-needed flag is cleared before File > New and again after the tasks are added,
		// so each test starts with it false.
		onEdt(() -> Gui.getProjectManager().setSaveProjectNeeded(false));
		menu("File", "New");
		// The wait keeps the tasks from being added until the new, empty project is in place.
		waitFor(() -> !Gui.getProject().getTaskManager().hasRealTasks());
		onEdt(() -> {
			task("Design", 100);
			task("Build", 300);
			Gui.getProjectManager().setSaveProjectNeeded(false);
		});
	}

	/**
	 * Adds a task to the project, a named box for it on the PERT canvas at x, and a bar on the
	 * Gantt canvas. Callers use x of 100, 300 and 500 with boxes 100 wide, leaving a gap between
	 * them.
	 */
	static void task(String name, int x) {
		Task t = Gui.getProject().getTaskManager().createTask(null);
		Gui.getProject().addTask(t);
		Gui.getPertCanvas().createTask(x, 100, 100, 62, null, t).geetTextArea().setText(name);
		Gui.getGanttCanvas().addTask(t);
	}

	/**
	 * Looks in the top-level project, so it sees the tasks of whatever project was opened last.
	 */
	static boolean has(String name) {
		for (Object o : Gui.getTopLevelProject().getTaskManager().getTasks()) {
			if (name.equals(((Task) o).getName())) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the button of the window showing this text (title or message), and waits for it to close. */
	static void answer(String text, String button) throws Exception {
		Window w = window(text);
		click(w, button);
		// Waiting for the close keeps a later lookup by the same text from finding this window
		// again.
		waitFor(() -> !w.isShowing());
	}

	/** Opens Tools > Resources... and, with this button of the Resource Pool Manager, the chooser of this title. */
	static Window poolChooser(String button, String title) throws Exception {
		menu("Tools", "Resources...");
		click(window("Resource Pool Manager"), button);
		return dialog(title);
	}

	/** Closes the window with its close box, and waits until it is gone. */
	static void closeBox(Window w) throws Exception {
		// A WINDOW_CLOSING event does what the close box does, going through the window's own
		// closing handling instead of just hiding it.
		onEdt(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> !w.isShowing());
	}

	static void type(JTextComponent field, String text) throws Exception {
		// Sets the whole text at once on the event thread; no key events are sent.
		onEdt(() -> field.setText(text));
	}

	/** Presses the mouse on the label with this text, as a user picking it. */
	static void press(Container c, String label) throws Exception {
		onEdt(() -> {
			for (JLabel l : all(c, JLabel.class)) {
				if (label.equals(l.getText())) {
					// A single press at (1, 1) with a click count of 1; every label with the text
					// gets one.
					l.dispatchEvent(new MouseEvent(l, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
				}
			}
		});
	}

	/** Ticks the check box or radio button next to the label with this text. */
	static void tick(Container c, String label) throws Exception {
		onEdt(() -> {
			for (JLabel l : all(c, JLabel.class)) {
				if (label.equals(l.getText())) {
					// The first button found in the label's parent is taken as the label's box.
					find(l.getParent(), AbstractButton.class).doClick(0);
				}
			}
		});
	}

	/** Answers the Save/Save As dialog of a project not yet shared, and the saved message. */
	static void share(String dialogTitle, String name, String group) throws Exception {
		Window save = dialog(dialogTitle);
		type(find(save, JTextField.class), name);
		type(find(save, JTextArea.class), "first cut");
		JComboBox groups = find(save, JComboBox.class);
		onEdt(() -> {
			for (int i = 0; i < groups.getItemCount(); i++) {
				// Items are compared by their string form, so non-string items still match.
				if (group.equals(String.valueOf(groups.getItemAt(i)))) {
					groups.setSelectedIndex(i);
				}
			}
		});
		click(save, " OK ");
		answer("Project saved", "OK");
		// A positive project id is how these tests tell a shared project; the plan from newPlan
		// stays at 0 or less until shared.
		waitFor(() -> Gui.getTopLevelProject().getProjectMetadata().getId() > 0);
	}

	/** Central > Save to Central... of a shared project, with a revision comment. */
	static void saveAgain(String comment) throws Exception {
		// The saved message is left to the caller, because a conflict question may come before it.
		menu("Central", "Save to Central...");
		Window ask = dialog("Save Shared Project");
		type(find(ask, JTextField.class), comment);
		click(ask, "OK");
	}

	/** Central > Open Project from Central..., the project picked, and its versions shown. */
	static Window versions(String project) throws Exception {
		menu("Central", "Open Project from Central...");
		Window chooser = dialog("Open Shared Project");
		press(chooser, project);
		click(chooser, "Versions...");
		return dialog(project + " versions");
	}

	static int version() {
		// The version number of the project now open, as its metadata records it.
		return Gui.getTopLevelProject().getProjectVersionMetadata().getVersion();
	}

	@Test
	public void connectionSettingsTestTheLoginAndKeepIt() throws Exception {
		// Starts from a different stored password, so the final wait passes only once OK has
		// stored the one typed.
		Gui.getConfig().setCentralUserPassword("");
		try {
			menu("Central", "Central Connection Settings...");
			Window settings = window("Configure VelraNex");
			ConfigRepositoryPanel panel = find(settings, ConfigRepositoryPanel.class);
			waitFor(() -> panel.isShowing());
			List<JTextField> fields = all(panel, JTextField.class);
			// The first two text fields show the account and the login from the settings.
			assertEquals("acme", fields.get(0).getText());
			assertEquals(ANN, fields.get(1).getText());

			type(find(panel, JPasswordField.class), "guess");
			click(settings, "Test connection");
			// The server refuses the wrong password first; then it accepts the right one.
			answer("Unknown account, user or password.", "OK");
			type(find(panel, JPasswordField.class), "secret");
			click(settings, "Test connection");
			answer("Login was successful", "OK");
			click(settings, " OK ");
			waitFor(() -> "secret".equals(Gui.getConfig().getCentralUserPassword()));
		} finally {
			// Restores the password that the other tests log in with.
			Gui.getConfig().setCentralUserPassword("secret");
		}
	}

	@Test
	public void aServerWhoseCertificateIsNotTrustedIsRefused() throws Exception {
		CentralStandIn other = new CentralStandIn(new File(System.getProperty("basedir"), "stubs/central/central-data.xml"));
		// This second server listens with a key store of its own, not the one named as the trust
		// store in start.
		other.listen(0, new File("other-standin.p12").getAbsoluteFile());
		Gui.getConfig().setCentralPortNumber(other.port());
		try {
			menu("Central", "Central Connection Settings...");
			Window settings = window("Configure VelraNex");
			waitFor(() -> find(settings, ConfigRepositoryPanel.class).isShowing());
			click(settings, "Test connection");
			answer("Please check the information you entered", "OK");
			click(settings, " OK ");
			waitFor(() -> !settings.isShowing());
			// No sp_auth call was served, so the login never got past the connection to this
			// server.
			assertEquals(0, other.served("sp_auth"));
		} finally {
			// Puts the settings back on the shared server for the other tests.
			Gui.getConfig().setCentralPortNumber(server.port());
		}
	}

	@Test
	public void savedToCentralTwiceAndOpenedAtTheFirstVersion() throws Exception {
		// a new shared project, in the group chosen
		menu("File", "VelraNex Central", "Save to Central...");
		share("Save", "Launch plan", "Marketing");
		assertEquals(6, Gui.getTopLevelProject().getProjectGroupMetadata().getId());
		// A first save makes version 1.
		assertEquals(1, version());
		// saved again: version 2
		onEdt(() -> task("Test", 500));
		saveAgain("with tests");
		// The second save's saved message is answered here, then the version reaches 2.
		answer("Project saved", "OK");
		waitFor(() -> version() == 2);

		// open the first version
		TaskGroup saved = Gui.getTopLevelProject();
		// Kept so that the wait below can tell when another project object replaces it.
		Window versions = versions("Launch plan");
		DjtTableEntry[] rows = find(versions, DjtTable.class).getEntries();
		// Row 0 is the first version and row 1 the second, whose comment and author the chooser
		// shows.
		assertEquals("with tests", rows[1].getValues()[0]);
		assertEquals("Ann Lee", rows[1].getValues()[1]);
		onEdt(() -> rows[0].select());
		click(versions, " OK ");
		// Waits for a different project object that holds Design, then for its progress window to
		// close.
		waitFor(() -> Gui.getTopLevelProject() != saved && has("Design"));
		progressClosed();
		// The Test task was added after version 1, so the opened project must lack it.
		assertFalse(has("Test"));
		assertTrue(Gui.getConsoleFrame().getTitle(), Gui.getConsoleFrame().getTitle().contains("Launch plan"));
	}

	@Test
	public void savedAsShowsItsPropertiesAndOpensById() throws Exception {
		toolbar("Save to Central As...");
		share("Save As", "Launch plan copy", "Engineering");
		String id = String.valueOf(Gui.getTopLevelProject().getProjectMetadata().getId());

		menu("File", "VelraNex Central", "Project Properties...");
		Window info = window("shared information");
		List<String> shown = new ArrayList<String>();
		for (JTextField f : all(info, JTextField.class)) {
			shown.add(f.getText());
		}
		// The first five fields hold the name, author, account, id and version 1. Field 5 is not
		// checked, and field 6 holds the author again.
		assertEquals("[Launch plan copy, Ann Lee, acme, " + id + ", 1]", shown.subList(0, 5).toString());
		assertEquals("Ann Lee", shown.get(6));
		answer("shared information", "OK");

		// a change made here is gone when the shared project is opened by its id
		onEdt(() -> task("Local only", 500));
		toolbar("Open Project from Central By ID...");
		Window ask = dialog("Open By Project ID");
		type(find(ask, JTextField.class), id);
		click(ask, "OK");
		// Opening by id replaces the open project with the saved one, dropping the task added only
		// here.
		waitFor(() -> !has("Local only") && has("Design"));
		progressClosed();
	}

	@Test
	public void closingTheSaveDialogSavesNothing() throws Exception {
		// The count is read first, as the shared server has already served earlier tests.
		int saves = server.served("sp_projnew");
		menu("Central", "Save to Central...");
		Window save = dialog("Save");
		type(find(save, JTextField.class), "Closed plan");
		type(find(save, JTextArea.class), "first cut");
		closeBox(save);
		// Nothing happens that a wait could detect, so a fixed two-second pause gives any save
		// started by the close time to reach the server before the count is compared.
		Thread.sleep(2000);
		assertEquals(saves, server.served("sp_projnew"));
		// The project stays unshared: it has no positive id.
		assertTrue(Gui.getTopLevelProject().getProjectMetadata().getId() <= 0);
	}

	@Test
	public void closingTheOpenDialogOpensNothing() throws Exception {
		menu("Central", "Save to Central...");
		share("Save", "Closed chooser plan", "Engineering");
		TaskGroup shared = Gui.getTopLevelProject();
		// The sp_getproj calls counted so far; closing the choosers must add none.
		int opened = server.served("sp_getproj");
		menu("Central", "Open Project from Central...");
		Window chooser = dialog("Open Shared Project");
		press(chooser, "Closed chooser plan");
		closeBox(chooser);
		Thread.sleep(2000);
		assertEquals(opened, server.served("sp_getproj"));
		// Same object, so the open project was never replaced.
		assertTrue(Gui.getTopLevelProject() == shared);

		// nor does closing the versions chooser with a version picked
		Window versions = versions("Closed chooser plan");
		DjtTableEntry[] rows = find(versions, DjtTable.class).getEntries();
		onEdt(() -> rows[0].select());
		closeBox(versions);
		Thread.sleep(2000);
		assertEquals(opened, server.served("sp_getproj"));
		assertTrue(Gui.getTopLevelProject() == shared);
	}

	@Test
	public void aSaveAfterAnotherUsersSaveAsksToCommitAnyway() throws Exception {
		menu("Central", "Save to Central...");
		share("Save", "Shared plan", "Engineering");
		// Bob opens the project and saves it, through the program's own connector
		int id = Gui.getTopLevelProject().getProjectMetadata().getId();
		List<String> bob = Collections.synchronizedList(new ArrayList<String>());
		// A connector of its own, which adds each server response or error to the list in arrival
		// order.
		RepositoryConnector rc = new RepositoryConnector("127.0.0.1", server.port());
		rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
			public void responseReceived(String s) {
				bob.add(s);
			}

			public void incrementProgress() {
			}

			public void errorOccurred(Throwable t) {
				bob.add(t.toString());
			}
		});
		rc.retrieveProject("acme", "bob@acme.example", "builder", false, id, -1);
		// Each call delivers one response, so the list's size shows which call has finished; the
		// save must come after the fetch.
		waitFor(() -> bob.size() == 1);
		rc.saveExistingProject("acme", "bob@acme.example", "builder", false, Gui.getTopLevelProject());
		waitFor(() -> bob.size() == 2);
		// The other user's save made version 2, while the program's project is still at version 1.
		assertTrue(bob.get(1), bob.get(1).contains("prver=2"));

		saveAgain("mine");
		// The program finds its version behind and asks before committing; answering Yes makes
		// version 3.
		answer("Commit anyway?", "Yes");
		answer("Project saved", "OK");
		waitFor(() -> version() == 3);
	}

	@Test
	public void issueChangesSeenAreNotListedAgain() throws Exception {
		// After install, calls() reports the command the program gives to open a page.
		RecordingBrowser.install();
		menu("Central", "Check For Issue Changes...");
		Window changes = dialog("Issue Changes");
		DjtTableEntry[] rows = find(changes, DjtTable.class).getEntries();
		// With no change marked seen yet, three changes are listed.
		assertEquals(3, rows.length);

		// the change of issue 7 is looked at, its page opened in the browser
		look(changes, "7");
		// The details are gathered from every text area in the window, since the areas are not
		// told apart.
		String details = "";
		for (JTextArea t : all(changes, JTextArea.class)) {
			details += t.getText();
		}
		assertTrue(details, details.contains("State: from Open to Closed"));
		assertTrue(details, details.contains("Participants: from Ann Lee to Ann Lee, Bob Roe"));
		assertTrue(details, details.contains("New Note: Fixed in build 12."));
		String page = "https://127.0.0.1:" + server.port() + "/ProjectManagement?issueviziden=7&a=showiss";
		press(changes, page);
		// Pressing the link's label hands its address to the browser command that is recorded.
		assertEquals("-remote openURL(" + page + ")", RecordingBrowser.calls().trim());
		click(changes, "OK");
		// OK reports the change looked at as seen, through one sp_isschgdone call.
		waitFor(() -> server.served("sp_isschgdone") == 1);

		menu("File", "VelraNex Central", "Check For Issue Changes...");
		Window again = dialog("Issue Changes");
		List<String> listed = new ArrayList<String>();
		for (DjtTableEntry e : find(again, DjtTable.class).getEntries()) {
			listed.add(e.getName());
		}
		// Issue 7 is no longer listed once seen.
		assertEquals("[8, 9]", listed.toString());

		// the change of issue 8 is looked at, and the window closed with its close box
		look(again, "8");
		closeBox(again);
		// Closing with the close box also reports the change looked at, making a second call.
		waitFor(() -> server.served("sp_isschgdone") == 2);
		menu("Central", "Check For Issue Changes...");
		Window last = dialog("Issue Changes");
		DjtTableEntry[] left = find(last, DjtTable.class).getEntries();
		assertEquals(1, left.length);
		// Only issue 9, never looked at, is left.
		assertEquals("9", left[0].getName());
		click(last, "OK");
	}

	/** Selects the row of this issue in the Issue Changes window, as a user looking at its change. */
	static void look(Window changes, String issue) throws Exception {
		// Selecting a row is what counts as looking at its change; every row with this name is
		// selected.
		onEdt(() -> {
			for (DjtTableEntry e : find(changes, DjtTable.class).getEntries()) {
				if (e.getName().equals(issue)) {
					e.select();
				}
			}
		});
	}

	@Test
	public void anIssueChangesTimeIsLabelledAsSuch() throws Exception {
		menu("Central", "Check For Issue Changes...");
		Window changes = dialog("Issue Changes");
		DjtTableEntry row = find(changes, DjtTable.class).getEntries()[0];
		onEdt(() -> row.select());
		// the label in the details' row that shows the change's time
		List<String> labels = new ArrayList<String>();
		onEdt(() -> {
			for (JLabel l : all(changes, JLabel.class)) {
				// The label whose text equals the row's first value, inside a grid-bag panel, is
				// the time shown in the details.
				if (l.getText().equals(row.getValues()[0]) && l.getParent().getLayout() instanceof GridBagLayout) {
					GridBagLayout g = (GridBagLayout) l.getParent().getLayout();
					for (JLabel k : all(l.getParent(), JLabel.class)) {
						// The other labels on the same grid row form its caption.
						if (k != l && g.getConstraints(k).gridy == g.getConstraints(l).gridy) {
							labels.add(k.getText());
						}
					}
				}
			}
		});
		assertEquals("[ Change Date:]", labels.toString());
		click(changes, "Mark All as Unseen");
		click(changes, "OK");
		waitFor(() -> !changes.isShowing());
	}

	/** Waits until no progress window is showing, so the job that showed it has ended. */
	static void progressClosed() throws Exception {
		// A showing ConnectionDialog is taken to be a job's progress window.
		waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w instanceof ConnectionDialog && w.isShowing()));
	}

	/** Whether this is the showing "checking" window of Check For Issue Changes. */
	static boolean checking(Object o) {
		// Both the type and the title must match, so other progress windows are ignored.
		return o instanceof ConnectionDialog && ((ConnectionDialog) o).isShowing()
				&& "Issue Changes".equals(((ConnectionDialog) o).getTitle());
	}

	@Test
	public void theCheckShowsItsProgressOnTheEventThreadAndClosesIt() throws Exception {
		List<Boolean> shown = Collections.synchronizedList(new ArrayList<Boolean>());
		// Records, for each hierarchy event of the showing check window, whether it was dispatched
		// on the event thread.
		AWTEventListener l = e -> {
			if (checking(e.getSource())) {
				shown.add(SwingUtilities.isEventDispatchThread());
			}
		};
		// Listening across the toolkit catches the window's hierarchy events as it is shown,
		// whatever component they go to.
		Toolkit.getDefaultToolkit().addAWTEventListener(l, AWTEvent.HIERARCHY_EVENT_MASK);
		try {
			menu("Central", "Check For Issue Changes...");
			Window changes = dialog("Issue Changes");
			// Waits for the check window to be gone before the result window is closed.
			waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(CentralJobsTest::checking));
			click(changes, "OK");
			waitFor(() -> !changes.isShowing());
			// Exactly one event came while the window showed, and it came on the event thread.
			assertEquals("[true]", shown.toString());
		} finally {
			// Removed in finally so the listener does not run during later tests.
			Toolkit.getDefaultToolkit().removeAWTEventListener(l);
		}
	}

	@Test
	public void centralHomePageOpensInTheBrowser() throws Exception {
		RecordingBrowser.install();
		menu("Central", "Central home page...");
		assertEquals("-remote openURL(https://www.central.example)", RecordingBrowser.calls().trim());
	}

	static Resource pooled(String name) {
		// Returns the first pool resource with this name, skipping null slots, or null if none
		// matches.
		for (Object o : ResourceHandler.getResourcePool()) {
			if (o != null && name.equals(((Resource) o).getName())) {
				return (Resource) o;
			}
		}
		return null;
	}

	@Test
	public void resourcesImportedFromCentral() throws Exception {
		menu("Tools", "Resources...");
		Window pool = window("Resource Pool Manager");
		JList list = find(pool, JList.class);
		List<Object> shown = Collections.synchronizedList(new ArrayList<Object>());
		list.getModel().addListDataListener(new ListDataListener() {
			// Each addition to the list model records whether it happened on the event thread.
			public void intervalAdded(ListDataEvent e) {
				shown.add(SwingUtilities.isEventDispatchThread());
			}
			public void intervalRemoved(ListDataEvent e) {
			}
			public void contentsChanged(ListDataEvent e) {
			}
		});
		click(pool, "Import...");
		Window choose = dialog("Select Resources");
		tick(choose, "Ann Lee (AL)");
		tick(choose, "Tower crane (TC)");
		click(choose, " OK ");
		// Waits for the second ticked resource to reach the pool.
		waitFor(() -> pooled("Tower crane") != null);
		Resource ann = pooled("Ann Lee");
		// Each imported resource carries its server identifier and fields from the server's data.
		assertEquals("srv-ann", ann.getClientServerIdentifier());
		assertEquals("ann@acme.example", ann.getEmailAddress());
		assertEquals(40.0, ann.getStandardRate(), 0);
		assertEquals("equipment", pooled("Tower crane").getType());
		// The unticked person is not imported.
		assertNull(pooled("Bob Roe"));
		// the pool list shows them at once: its model changed on the event thread
		onEdt(() -> {
			// The imported resources are the last two elements of the list; the name is the text
			// before the first comma.
			for (int i = list.getModel().getSize() - 2; i < list.getModel().getSize(); i++) {
				shown.add(list.getModel().getElementAt(i).toString().split(",")[0]);
			}
		});
		// Two additions on the event thread, then the two names in the order they were ticked.
		assertEquals("[true, true, Ann Lee, Tower crane]", shown.toString());
		answer("Resource Pool Manager", "Close");
	}

	@Test
	public void resourcePackageImportedFromCentral() throws Exception {
		Window choose = poolChooser("Import Package...", "Select Resource Packages");
		// The package is picked by its button, whose text carries the resource count.
		onEdt(() -> GuiFixture.findButton(choose, "Site crew (2 resources)").doClick(0));
		click(choose, " OK ");
		waitFor(() -> pooled("Dee Ray") != null);
		// Each resource of the chosen package is added, but one from another package is not.
		assertEquals("srv-cid", pooled("Cid Fox").getClientServerIdentifier());
		assertNull(pooled("Eve Lin"));
		answer("Resource Pool Manager", "Close");
	}

	@Test
	public void poolResourceAttachedToACentralUser() throws Exception {
		menu("Tools", "Resources...");
		Window pool = window("Resource Pool Manager");
		click(pool, "New");
		// Waits until New has put the attach button on the editor.
		waitFor(() -> GuiFixture.findButton(pool, "Attach to Server Resource...") != null);
		click(pool, "Attach to Server Resource...");
		Window choose = dialog("Select Resources");
		// only people are offered
		List<String> offered = new ArrayList<String>();
		for (JLabel l : all(choose, JLabel.class)) {
			offered.add(l.getText());
		}
		// The chooser lists only the two people, not the equipment.
		assertEquals("[Ann Lee (AL), Bob Roe (BR)]", offered.toString());
		tick(choose, "Bob Roe (BR)");
		click(choose, " OK ");
		// The detach button appearing shows that the attachment took.
		waitFor(() -> GuiFixture.findButton(pool, "Detach as Server Resource") != null);
		// The new resource is the last one in the pool.
		Resource attached = (Resource) ResourceHandler.getResourcePool().lastElement();
		assertEquals("srv-bob", attached.getClientServerIdentifier());
		answer("Resource Pool Manager", "Close");
	}

	@Test
	public void closingTheResourceChooserImportsNothing() throws Exception {
		Window choose = poolChooser("Import...", "Select Resources");
		tick(choose, "Bob Roe (BR)");
		closeBox(choose);
		Thread.sleep(2000);
		// The ticked person stays out of the pool after the chooser is closed.
		assertNull(pooled("Bob Roe"));
		answer("Resource Pool Manager", "Close");
	}

	@Test
	public void closingThePackageChooserImportsNothing() throws Exception {
		Window choose = poolChooser("Import Package...", "Select Resource Packages");
		onEdt(() -> GuiFixture.findButton(choose, "Office (1 resources)").doClick(0));
		closeBox(choose);
		Thread.sleep(2000);
		assertNull(pooled("Eve Lin"));
		answer("Resource Pool Manager", "Close");
	}
}
