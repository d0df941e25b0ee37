/*
 * Drives the File menu of the running program end to end: each test builds a plan through the same
 * model and canvas calls a user's edits make, chooses menu items, answers dialogs by window title
 * and button text, and then checks the model, the windows or the files written. All tests share
 * one program started once in start, the static state reached through Gui, and the folder dir, and
 * newProject resets to an empty, unchanged project before each test. Helpers wait on a condition
 * rather than a fixed delay, because a menu job may finish after the call that chose it returns.
 * Start-up and Exit are tested by running main in a second JVM through run, so quitting there
 * leaves this JVM's program open.
 */
package com.velranex.projectmgmt.gui.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.XMLDecoder;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import net.sf.mpxj.Duration;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.RelationType;
import net.sf.mpxj.mpx.MPXWriter;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.lowagie.text.pdf.PdfReader;
import com.velranex.projectmgmt.GuiFixture;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;

/** The jobs of the File menu, chosen from the menu and answered as a user does. */
public class FileJobsTest {

	/**
	 * A folder named file-jobs beside the user's home folder, not inside it; start empties it once
	 * per class, and every file the tests write or read lives here.
	 */
	static File dir = new File(new File(System.getProperty("user.home")).getParentFile(), "file-jobs");

	@BeforeClass
	public static void start() throws Exception {
		// Starts the program once for the whole class; the QuickStart window it shows is dismissed
		// with No before any menu is used.
		GuiFixture.start();
		GuiFixture.click(GuiFixture.window("QuickStart"), "No");
		// Deleting and then recreating the folder means earlier runs leave no .spp, .mpx or export
		// files that could satisfy a wait such as written or make Save As meet the File exists
		// prompt.
		GuiFixture.delete(dir);
		dir.mkdirs();
	}

	/** Each test starts from a new, unchanged, empty project on the PERT tab. */
	@Before
	public void newProject() throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The flag is cleared before File > New so New does not stop on the save prompt;
				// newProjectAsksToSaveChangesFirst shows that prompt appears when the flag is set.
				Gui.getProjectManager().setSaveProjectNeeded(false);
				// The PERT tab is selected so tests start on the same view;
				// printToFitScalesTheGanttPrintout switches to Gantt itself.
				Gui.getTabComponent().getTabbedPane().setSelectedIndex(GuiTabComponent.PERT_INDEX);
			}
		});
		GuiFixture.menu("File", "New");
		// New may finish later on the event thread, so this waits until the task manager holds no
		// real tasks; tests that call newProject directly get the same reset mid-test.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !Gui.getProject().getTaskManager().hasRealTasks();
			}
		});
	}

	/** A plan: Design (3 days, Ann) followed by Build (5 days). */
	static void plan() throws Exception {
		// All model and canvas edits go through the event thread, like every other Swing change in
		// these tests.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				Task a = newTask("Design", 100);
				Task b = newTask("Build", 300);
				// The dependency makes Design a predecessor of Build; the open and import tests
				// check it with getSuccessors().contains.
				Gui.getProject().getTaskManager().addDependency(a, b);
				a.getPlannedDuration().setDays(3);
				b.getPlannedDuration().setDays(5);
				Resource ann = new Resource("Ann");
				ResourceHandler.addResource(ann);
				a.addAssignment(new Assignment(ann));
				// Marks the plan unsaved, which the save prompts, Save and the written check
				// depend on.
				Gui.getProjectManager().setSaveProjectNeeded(true);
			}
		});
	}

	/** A task made as a double-click on the PERT canvas makes it, named as the user types it. */
	static Task newTask(String name, int x) {
		// A task is built in the same four steps a canvas double-click makes: created by the task
		// manager, added to the project, given a PERT box whose text area sets its name, and added
		// to the Gantt canvas. The x argument differs per task (100 and 300 in plan) so each gets
		// its own box position.
		Task t = Gui.getProject().getTaskManager().createTask(null);
		Gui.getProject().addTask(t);
		Gui.getPertCanvas().createTask(x, 100, 100, 62, null, t).geetTextArea().setText(name);
		Gui.getGanttCanvas().addTask(t);
		return t;
	}

	/**
	 * Linear search of one group's tasks for the first whose name equals name; returns null when
	 * none matches. name must not be null, since equals is called on it. Task can be passed as p,
	 * so it also searches inside a composite task such as Main.
	 */
	static Task task(TaskGroup p, String name) {
		for (Object o : p.getTaskManager().getTasks()) {
			Task t = (Task) o;
			if (name.equals(t.getName())) {
				return t;
			}
		}
		return null;
	}

	/**
	 * A condition for waitFor that turns true once the current project level holds a task of this
	 * name, used to wait for Open and Import to finish.
	 */
	static Callable<Boolean> shows(final String name) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return task(Gui.getProject(), name) != null;
			}
		};
	}

	/**
	 * Both parts are needed: length alone would already be true for a file saved before, as in the
	 * second Save of saveAsksForAFileOnceThenWritesToIt, so the cleared changed flag is what
	 * signals that this save has finished.
	 */
	static Callable<Boolean> written(final File f) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return f.length() > 0 && !Gui.getProjectManager().isSaveProjectNeeded();
			}
		};
	}

	/** The project in a .spp file, read as the program reads it. */
	static ProjectFSImpl read(File f) throws Exception {
		// A .spp file is read as GZIP-compressed XMLEncoder output holding one ProjectFSImpl;
		// reading it here lets tests check the file on disk apart from what the GUI shows.
		XMLDecoder in = new XMLDecoder(new GZIPInputStream(new FileInputStream(f)));
		try {
			return (ProjectFSImpl) in.readObject();
		} finally {
			// Closed in finally so a failed cast or read still releases the file.
			in.close();
		}
	}

	/** The file chooser dialog of this title, once it shows. */
	static JFileChooser chooser(final String title) throws Exception {
		// The anonymous Callable can only capture final locals, so a one-element array carries the
		// found chooser out of it.
		final JFileChooser[] found = new JFileChooser[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Every showing window with this title is checked and the last match wins; the
				// wait ends once a JFileChooser has been found in one.
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && title.equals(GuiFixture.title(w))) {
						found[0] = GuiFixture.find(w, JFileChooser.class);
					}
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Approves the file chooser dialog of this title with the file. */
	static void choose(String title, final File f) throws Exception {
		final JFileChooser fc = chooser(title);
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Setting the selected file and approving it stands in for typing a name and
				// pressing the approve button; the program then reads the file from the chooser.
				fc.setSelectedFile(f);
				fc.approveSelection();
			}
		});
	}

	/** Waits until no window of this title shows. */
	static void closed(final String title) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Window w : Window.getWindows()) {
					// A single showing window with the title keeps the wait going; it ends only
					// when every window of that title has gone.
					if (w.isShowing() && title.equals(GuiFixture.title(w))) {
						return false;
					}
				}
				return true;
			}
		});
	}

	static void waitFor(Callable<Boolean> c) throws Exception {
		GuiFixture.waitFor(c);
	}

	/** Saves the plan through Save As under this name; returns the file. */
	static File saveAs(String name) throws Exception {
		// Save As is given the name without an extension and the program is expected to add .spp;
		// for name plan the chooser gets dir/plan and the wait is on dir/plan.spp.
		File f = new File(dir, name + ".spp");
		GuiFixture.menu("File", "Save As...");
		choose("Save Project As", new File(dir, name));
		waitFor(written(f));
		return f;
	}

	@Test
	public void newProjectAsksToSaveChangesFirst() throws Exception {
		plan();
		GuiFixture.menu("File", "New");
		// Cancel must leave the plan as it was, so Design is still found once the prompt has
		// closed.
		GuiFixture.click(GuiFixture.window("Save changes before close?"), "Cancel");
		closed("Save changes before close?");
		assertNotNull(task(Gui.getProject(), "Design"));

		GuiFixture.menu("File", "New");
		// No discards the changes: the new project has no real tasks, no changed flag and no file
		// name.
		GuiFixture.click(GuiFixture.window("Save changes before close?"), "No");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return task(Gui.getProject(), "Design") == null;
			}
		});
		assertFalse(Gui.getProject().getTaskManager().hasRealTasks());
		assertFalse(Gui.getProjectManager().isSaveProjectNeeded());
		assertNull(Gui.getTopLevelProject().getFileName());
	}

	@Test
	public void saveAsThenOpenKeepsTasksDurationsDependenciesAndResources() throws Exception {
		plan();
		File f = saveAs("plan");
		// The project takes its name from the file name without the extension.
		assertEquals("plan", Gui.getTopLevelProject().getProjectName());

		// newProject clears the open plan, so the tasks found after Open can only have come from
		// the file.
		newProject();
		GuiFixture.menu("File", "Open...");
		choose("Open", f);
		waitFor(shows("Design"));
		Task a = task(Gui.getProject(), "Design");
		Task b = task(Gui.getProject(), "Build");
		assertEquals(3f, a.getPlannedDuration().getDays(), 0f);
		assertEquals(5f, b.getPlannedDuration().getDays(), 0f);
		assertTrue(a.getSuccessors().contains(b));
		assertEquals("Ann", ((Assignment) a.getAssignments().get(0)).getResource().getName());
		assertTrue(ResourceHandler.hasResource("Ann"));
		// A successful Open records the file as the project's file, puts its name in the main
		// window's title and puts it first in the recent files list.
		assertEquals(f.getPath(), Gui.getTopLevelProject().getFileName());
		assertTrue(Gui.getConsoleFrame().getTitle().contains("plan"));
		assertEquals(f.getPath(), Gui.getConfig().getRecentFiles().get(0));
		// The task must also have a visible PERT box, not only a model entry.
		assertTrue(a.getPertTask().geetFrame().isShowing());
		assertFalse(Gui.getProjectManager().isSaveProjectNeeded());
	}

	/** A file of the given name in the test folder that holds no project. */
	static File notAProject(String name) throws Exception {
		// Plain text with no GZIP or XML content, so reading it as a project fails; the name's
		// extension picks which reader the program tries.
		File bad = new File(dir, name);
		FileWriter w = new FileWriter(bad);
		w.write("no project here");
		w.close();
		return bad;
	}

	/** An MS Project (.mpx) plan: Specify (4 days, Bob) followed by Code (6 days), written by MPXJ. */
	static File mpxPlan() throws Exception {
		// The base calendar is added before the tasks so their durations have a working calendar
		// to be counted on.
		ProjectFile mpx = new ProjectFile();
		mpx.addDefaultBaseCalendar();
		net.sf.mpxj.Resource bob = mpx.addResource();
		bob.setName("Bob");
		// Dates advance on one Calendar: Specify's finish is three days after its start, Code
		// starts one day after that and finishes five days later, with durations of 4 and 6 days
		// set apart from the dates.
		Calendar day = new GregorianCalendar(2027, Calendar.JANUARY, 4, 8, 0);
		net.sf.mpxj.Task specify = mpx.addTask();
		specify.setName("Specify");
		specify.setStart(day.getTime());
		day.add(Calendar.DATE, 3);
		specify.setFinish(day.getTime());
		specify.setDuration(Duration.getInstance(4, net.sf.mpxj.TimeUnit.DAYS));
		net.sf.mpxj.Task code = mpx.addTask();
		code.setName("Code");
		day.add(Calendar.DATE, 1);
		code.setStart(day.getTime());
		day.add(Calendar.DATE, 5);
		code.setFinish(day.getTime());
		code.setDuration(Duration.getInstance(6, net.sf.mpxj.TimeUnit.DAYS));
		// A finish-to-start link with no lag; after conversion it must appear as Code among
		// Specify's successors.
		code.addPredecessor(specify, RelationType.FINISH_START, null);
		specify.addResourceAssignment(bob);
		File f = new File(dir, "plan.mpx");
		// Written into the shared folder as plan.mpx, so each test that calls mpxPlan replaces the
		// same file.
		new MPXWriter().write(mpx, f);
		return f;
	}

	/** File > Open converts an MS Project file (ParseMSProjFile, ImportMSProjFile). */
	@Test
	public void msProjectFileOpensWithItsTasksDurationsDependenciesAndResources() throws Exception {
		File f = mpxPlan();
		GuiFixture.menu("File", "Open...");
		choose("Open", f);
		// Code is the second task written to the file, so the wait is on it.
		waitFor(shows("Code"));
		Task a = task(Gui.getProject(), "Specify");
		Task b = task(Gui.getProject(), "Code");
		assertEquals(4f, a.getPlannedDuration().getDays(), 0f);
		assertEquals(6f, b.getPlannedDuration().getDays(), 0f);
		assertTrue(a.getSuccessors().contains(b));
		assertTrue(a.getPertTask().geetFrame().isShowing());
		assertEquals("Bob", ((Assignment) a.getAssignments().get(0)).getResource().getName());
		assertTrue(ResourceHandler.hasResource("Bob"));
	}

	@Test
	public void saveAsksForAFileOnceThenWritesToIt() throws Exception {
		plan();
		final File f = new File(dir, "saved.spp");
		GuiFixture.menu("File", "Save");
		// The first Save of an unnamed project asks for a file like Save As, with the dialog title
		// Save Project.
		choose("Save Project", new File(dir, "saved"));
		waitFor(written(f));

		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Renaming through the PERT text area and setting the flag is how a user's edit is
				// made here; the second Save then must write without asking for a file.
				task(Gui.getProject(), "Design").getPertTask().geetTextArea().setText("Design v2");
				Gui.getProjectManager().setSaveProjectNeeded(true);
			}
		});
		GuiFixture.menu("File", "Save");
		waitFor(written(f));
		// The file on disk, read apart from the GUI, must hold the new name.
		assertNotNull(task(read(f), "Design v2"));
		assertEquals(f.getPath(), Gui.getTopLevelProject().getFileName());
	}

	@Test
	public void saveAsOntoAnExistingFileOverwritesOnlyWhenTheUserSaysYes() throws Exception {
		plan();
		File f = saveAs("twice");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				task(Gui.getProject(), "Design").getPertTask().geetTextArea().setText("Design v2");
				Gui.getProjectManager().setSaveProjectNeeded(true);
			}
		});
		GuiFixture.menu("File", "Save As...");
		choose("Save Project As", f);
		// Cancel at the overwrite prompt must leave the file as first saved and the project still
		// marked changed.
		GuiFixture.click(GuiFixture.window("File exists."), "Cancel");
		closed("File exists.");
		assertNotNull(task(read(f), "Design"));
		assertTrue(Gui.getProjectManager().isSaveProjectNeeded());

		GuiFixture.menu("File", "Save As...");
		choose("Save Project As", f);
		// Yes overwrites; written waits until the file is written and the flag cleared again.
		GuiFixture.click(GuiFixture.window("File exists."), "Yes");
		waitFor(written(f));
		assertNotNull(task(read(f), "Design v2"));
	}

	@Test
	public void saveAsAFileThatCannotBeMadeAsksForAnother() throws Exception {
		plan();
		GuiFixture.menu("File", "Save As...");
		// A path under a folder that does not exist; after the error message the chooser is shown
		// again for another name.
		choose("Save Project As", new File(dir, "no such folder/plan"));
		GuiFixture.click(GuiFixture.window("Unable to create the file"), "OK");
		choose("Save Project As", new File(dir, "instead"));
		waitFor(written(new File(dir, "instead.spp")));
		// The failed attempt must not have made the missing folder.
		assertFalse(new File(dir, "no such folder").exists());
	}

	@Test
	public void openRecentOpensTheFileAndDropsAMissingOne() throws Exception {
		plan();
		final File f = saveAs("recent");
		// Two files are saved so both enter the recent list; the second is deleted later to test
		// the missing entry.
		final File gone = saveAs("gone");
		newProject();

		// Entries of the Open recent submenu are labelled with full file paths.
		GuiFixture.menu("File", "Open recent", f.getPath());
		waitFor(shows("Design"));
		assertEquals(f.getPath(), Gui.getTopLevelProject().getFileName());

		gone.delete();
		GuiFixture.menu("File", "Open recent", gone.getPath());
		// Opening the deleted file shows a message whose title holds does not exist; after OK its
		// entry leaves the submenu and the project loaded from f stays.
		GuiFixture.click(GuiFixture.window("does not exist"), "OK");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return GuiFixture.menuItem("File", "Open recent", gone.getPath()) == null;
			}
		});
		assertEquals(f.getPath(), Gui.getTopLevelProject().getFileName());
	}

	/** File > Open of a file that the program cannot read: OK on its message, then Cancel in the file chooser that stays open. */
	static void openUnreadable(File f) throws Exception {
		GuiFixture.menu("File", "Open...");
		choose("Open", f);
		// After the error message the Open chooser shows again; it is cancelled so no dialog stays
		// open for the next test.
		GuiFixture.click(GuiFixture.window("Project File Cannot Be Read"), "OK");
		final JFileChooser fc = chooser("Open");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				fc.cancelSelection();
			}
		});
		closed("Open");
	}

	@Test
	public void openAFileThatIsNoProjectSaysSoAndKeepsTheProject() throws Exception {
		plan();
		File bad = notAProject("bad.spp");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// The changed flag that plan set is cleared so the Open tests here see no save
				// prompt before the chooser.
				Gui.getProjectManager().setSaveProjectNeeded(false);
			}
		});
		openUnreadable(bad);
		// A failed Open must keep the plan that was loaded.
		assertNotNull(task(Gui.getProject(), "Design"));
	}

	/** A file in the test folder whose XML makes an object of another class than a project's: one that makes the file made. */
	static File otherObjects(File made) throws Exception {
		File f = new File(dir, "other.spp");
		FileWriter w = new FileWriter(f);
		// The XML asks XMLDecoder to construct a FileOutputStream on made's path instead of a
		// project; had the program decoded it as written, made would exist, so the tests that use
		// it assert it does not.
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<java class=\"java.beans.XMLDecoder\">\n"
				+ " <object class=\"java.io.FileOutputStream\">\n  <string>" + made.getPath() + "</string>\n </object>\n</java>\n");
		w.close();
		return f;
	}

	@Test
	public void openAFileThatMakesOtherObjectsSaysSoAndMakesNone() throws Exception {
		File made = new File(dir, "made");
		openUnreadable(otherObjects(made));
		// No plan is built first: the test is only about the file that constructing the stream
		// would make.
		assertFalse(made.exists());
	}

	@Test
	public void openRecentOfAnUnreadableMsProjectFileSaysSoAndKeepsTheProject() throws Exception {
		plan();
		final File bad = notAProject("bad.mpx");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				Gui.getProjectManager().setSaveProjectNeeded(false);
				// The path is put straight into the recent list because this file was never opened
				// through the menu.
				Gui.getConfig().addToRecentFiles(bad.getPath());
			}
		});
		GuiFixture.menu("File", "Open recent", bad.getPath());
		// For an .mpx recent file the failure is reported in a Project Open Failed window, not the
		// Project File Cannot Be Read window that Open gives for .spp files.
		GuiFixture.click(GuiFixture.window("Project Open Failed"), "OK");
		closed("Project Open Failed");
		assertNotNull(task(Gui.getProject(), "Design"));
	}

	/** Selects a new task Main and imports the file under it with File > Import Subproject. */
	static void importUnderANewTask(File f) throws Exception {
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Selecting Main first is what tells Import Subproject to put the file's tasks
				// under Main.
				Gui.getPertCanvas().selectTask(newTask("Main", 100));
			}
		});
		GuiFixture.menu("File", "Import Subproject...");
		choose("Subproject...", f);
	}

	/** Waits until Main holds the imported task of this name, and returns Main. */
	static Task mainHolding(final String name) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Main is looked up again on each check and is done once it has become composite
				// and holds the named task; task accepts Main because a Task is also a TaskGroup.
				Task main = task(Gui.getTopLevelProject(), "Main");
				return main.isCompositeTask() && task(main, name) != null;
			}
		});
		return task(Gui.getTopLevelProject(), "Main");
	}

	@Test
	public void importSubprojectPutsTheFileUnderTheSelectedTask() throws Exception {
		plan();
		File f = saveAs("sub");
		newProject();
		importUnderANewTask(f);
		Task main = mainHolding("Design");
		// The dependency from the imported file must hold between the copies under Main.
		assertTrue(task(main, "Design").getSuccessors().contains(task(main, "Build")));
		assertTrue(ResourceHandler.hasResource("Ann"));
	}

	/** File > Import Subproject of a file that the program cannot read, and OK on its message. */
	static void importUnreadable(File f) throws Exception {
		GuiFixture.menu("File", "Import Subproject...");
		choose("Subproject...", f);
		GuiFixture.click(GuiFixture.window("Project File Cannot Be Read"), "OK");
		closed("Project File Cannot Be Read");
	}

	@Test
	public void importSubprojectOfAFileThatIsNoProjectSaysSoAndImportsNothing() throws Exception {
		plan();
		File f = saveAs("sub-then-bad");
		newProject();
		// A good import first puts Design under Main; the bad import that follows must add nothing
		// beside it.
		importUnderANewTask(f);
		mainHolding("Design");
		File bad = notAProject("bad.spp");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Nothing is selected for the bad import, so any tasks it brought in would join
				// the top level.
				Gui.getPertCanvas().unselectTasks();
			}
		});
		importUnreadable(bad);
		// An empty runnable on the event thread, run after the import work queued before it, so
		// the asserts come after that work.
		GuiFixture.onEdt(new Runnable() {
			public void run() {
			}
		});
		assertNotNull(task(Gui.getTopLevelProject(), "Main"));
		// Design is only under Main, so finding it at the top level would mean the bad file added
		// tasks.
		assertNull(task(Gui.getTopLevelProject(), "Design"));
	}

	@Test
	public void importSubprojectOfAFileThatMakesOtherObjectsSaysSoAndMakesNone() throws Exception {
		File made = new File(dir, "made-by-import");
		importUnreadable(otherObjects(made));
		assertFalse(made.exists());
	}

	/** Import Subproject with an MS Project file. */
	@Test
	public void importSubprojectTakesAnMsProjectFile() throws Exception {
		importUnderANewTask(mpxPlan());
		// the MS Project tasks keep their start dates
		GuiFixture.click(GuiFixture.window("contains a fixed start"), "OK");
		Task main = mainHolding("Code");
		assertTrue(task(main, "Specify").getSuccessors().contains(task(main, "Code")));
		assertTrue(ResourceHandler.hasResource("Bob"));
	}

	/** Import Subproject with no task selected: the file's tasks join the current level, in the PERT and Gantt views. */
	@Test
	public void importSubprojectWithNothingSelectedAddsToTheCurrentLevel() throws Exception {
		final List<Throwable> thrown = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on any thread, including the event thread, are collected instead of
		// only being printed, so the assert below can fail on them.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				thrown.add(e);
			}
		});
		try {
			GuiFixture.menu("File", "Import Subproject...");
			choose("Subproject...", mpxPlan());
			GuiFixture.click(GuiFixture.window("contains a fixed start"), "OK");
			waitFor(shows("Code"));
			// Empty runnable: the event thread first finishes the work queued before it, so
			// exceptions from the import are caught before the handler is put back.
			GuiFixture.onEdt(new Runnable() {
				public void run() {
				}
			});
		} finally {
			// The earlier handler is restored in finally so other tests are unaffected even if a
			// wait fails.
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		// Comparing the list's text with [] makes any failure message show the exceptions
		// collected.
		assertEquals("[]", thrown.toString());
		Task a = task(Gui.getProject(), "Specify");
		Task b = task(Gui.getProject(), "Code");
		assertTrue(a.getSuccessors().contains(b));
		List gantt = Arrays.asList(Gui.getGanttCanvas().getDiagrams());
		// Both tasks' diagrams must be among the Gantt canvas's diagrams, not only in the model.
		assertTrue(gantt.contains(a.getGanttTask().getDiagram()) && gantt.contains(b.getGanttTask().getDiagram()));
		assertTrue(ResourceHandler.hasResource("Bob"));
	}

	/**
	 * Builds the plan, exports through the named Export item and returns the written file's text.
	 * name carries the extension the program is expected to add; for plan.csv, indexOf('.') is 4,
	 * so the chooser gets dir/plan.
	 */
	static String export(String item, final String name) throws Exception {
		plan();
		final File f = new File(dir, name);
		GuiFixture.menu("File", "Export", item);
		choose("Export Project", new File(dir, name.substring(0, name.indexOf('.'))));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waiting for the resource name, not just the file, lets the export finish writing
				// before it is read.
				return f.exists() && new String(Files.readAllBytes(f.toPath())).contains("Ann");
			}
		});
		return new String(Files.readAllBytes(f.toPath()));
	}

	@Test
	public void exportCsvWritesTasksAndResources() throws Exception {
		String csv = export("Comma separated values (CSV)...", "plan.csv");
		assertTrue(csv, csv.contains("Task Name,Task ID,"));
		// The leading newline pins Design to the start of a line, followed by its task ID 1.
		assertTrue(csv, csv.contains("\nDesign,1,"));
		assertTrue(csv, csv.contains("\nBuild,2,"));
		assertTrue(csv, csv.contains(",Ann,"));
	}

	@Test
	public void exportTabWritesTasksAndResources() throws Exception {
		String txt = export("Tab separated values...", "plan.txt");
		assertTrue(txt, txt.contains("Task Name\tTask ID\t"));
		assertTrue(txt, txt.contains("\nDesign\t1\t"));
		assertTrue(txt, txt.contains("\tAnn\t"));
	}

	@Test
	public void exportSubprojectNeedsALicenceKey() throws Exception {
		plan();
		GuiFixture.menu("File", "Export", "Subproject...");
		// Continue Trial dismisses the trial notice; the export must then stop with no file
		// chooser shown.
		GuiFixture.click(GuiFixture.window("Trial version - Feature not available"), "Continue Trial");
		closed("Trial version - Feature not available");
		for (Window w : Window.getWindows()) {
			assertFalse("no file is asked for", w.isShowing() && GuiFixture.find(w, JFileChooser.class) != null);
		}
	}

	/** The page count shown by File > Print Preview, after closing the preview. */
	static String previewPages() throws Exception {
		GuiFixture.menu("File", "Print Preview");
		Window w = GuiFixture.window("Print Preview");
		String number = null;
		// Each JLabel whose text begins with Page is taken, the last one winning; the count is
		// read before the preview closes.
		for (JLabel l : GuiFixture.all(w, JLabel.class)) {
			if (l.getText() != null && l.getText().startsWith("Page ")) {
				number = l.getText();
			}
		}
		GuiFixture.click(w, "Close");
		closed("Print Preview");
		return number;
	}

	@Test
	public void printToFitScalesTheGanttPrintout() throws Exception {
		plan();
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				Gui.getTabComponent().getTabbedPane().setSelectedIndex(GuiTabComponent.GANTT_INDEX);
			}
		});
		// At the default scale the two-task Gantt printout needs two pages.
		assertEquals("Page 1 of 2", previewPages());
		GuiFixture.menu("File", "Print to fit...");
		final Window w = GuiFixture.window("Print to fit...");
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				// Setting the spinner to 50 stands in for typing into it; after OK the same plan
				// fits on one page.
				GuiFixture.find(w, JSpinner.class).setValue(50);
			}
		});
		GuiFixture.click(w, "OK");
		closed("Print to fit...");
		assertEquals("Page 1 of 1", previewPages());
	}

	@Test
	public void printPreviewShowsThePlanOnPages() throws Exception {
		plan();
		GuiFixture.menu("File", "Print Preview");
		Window w = GuiFixture.window("Print Preview");
		BufferedImage page = null;
		String number = null;
		for (JLabel l : GuiFixture.all(w, JLabel.class)) {
			// A label with an icon holds the rendered page image; a text label starting with Page
			// holds the count.
			if (l.getIcon() != null) {
				page = (BufferedImage) ((ImageIcon) l.getIcon()).getImage();
			} else if (l.getText() != null && l.getText().startsWith("Page ")) {
				number = l.getText();
			}
		}
		assertTrue(number, number.startsWith("Page 1 of "));
		int inked = 0;
		for (int x = 0; x < page.getWidth(); x++) {
			for (int y = 0; y < page.getHeight(); y++) {
				// The mask drops the alpha byte and counts each pixel that is not pure white; more
				// than 100 such pixels means the plan was drawn on the page.
				inked += (page.getRGB(x, y) & 0xffffff) != 0xffffff ? 1 : 0;
			}
		}
		assertTrue("the page shows the plan", inked > 100);
		GuiFixture.click(w, "Close");
	}

	@Test
	public void printWithoutAPrinterSaysSo() throws Exception {
		plan();
		GuiFixture.menu("File", "Print...");
		// Print with no printer available must show the No print service found message and end
		// after OK.
		GuiFixture.click(GuiFixture.window("No print service found"), "OK");
	}

	@Test
	public void printSetupWithoutAPrinterSaysSo() throws Exception {
		GuiFixture.menu("File", "Print Setup...");
		GuiFixture.click(GuiFixture.window("No print service found"), "OK");
	}

	@Test
	public void exportPdfWritesAPdfOfTheView() throws Exception {
		plan();
		final File f = new File(dir, "plan.pdf");
		GuiFixture.menu("File", "Save as PDF...");
		choose("Export Project as PDF", new File(dir, "plan"));
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The file is read as ISO-8859-1 so each byte maps to one character; the %%EOF
				// trailer shows the PDF has been written to its end.
				return f.length() > 0 && new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("%%EOF");
			}
		});
		// The plan is expected to fit one PDF page.
		assertEquals(1, new PdfReader(f.getPath()).getNumberOfPages());
	}

	/**
	 * In a JVM of its own: starts the program with the project file args[0] and
	 * prints what it shows; with args[1], renames Design and chooses File > Exit,
	 * answering the save prompt with args[1]; else quits at once.
	 */
	public static void main(String[] args) throws Exception {
		// Starts the program on the project file as if from the command line.
		GuiFixture.start(args[0]);
		System.out.println("TITLE " + Gui.getConsoleFrame().getTitle());
		for (Object o : Gui.getProject().getTaskManager().getTasks()) {
			Task t = (Task) o;
			// Each line gives name, planned days, successor count, assignment count and whether
			// the task shows; isHiddenRoot is checked first so the hidden root needs no PERT box.
			System.out.println("TASK " + t.getName() + " " + t.getPlannedDuration().getDays() + " " + t.getSuccessors().size()
					+ " " + t.getAssignments().size() + " shown " + (t.isHiddenRoot() || t.getPertTask().geetFrame().isShowing()));
		}
		System.out.println("CHANGED " + Gui.getProjectManager().isSaveProjectNeeded());
		if (args.length == 1) {
			// With only the file argument the child quits at once with exit code 0, which run
			// requires.
			System.exit(0);
		}
		GuiFixture.onEdt(new Runnable() {
			public void run() {
				task(Gui.getProject(), "Design").getPertTask().geetTextArea().setText("Design final");
				Gui.getProjectManager().setSaveProjectNeeded(true);
			}
		});
		// After a rename marks the project changed, Exit must ask to save; args[1] names the
		// button pressed, and the program ends on its own.
		GuiFixture.menu("File", "Exit");
		GuiFixture.click(GuiFixture.window("Save changes before exit?"), args[1]);
	}

	/** Runs main in a JVM of its own; returns what it printed, once it has ended. */
	static String run(String... args) throws Exception {
		// The child's home and preferences root are pointed into dir/child so its settings and
		// recent files stay apart from this JVM's.
		File home = new File(dir, "child");
		List<String> cmd = new ArrayList<String>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.desktop/com.sun.java.swing.plaf.motif=ALL-UNNAMED",
				"-Duser.home=" + home, "-Djava.util.prefs.userRoot=" + new File(home, "prefs"),
				"-cp", System.getProperty("java.class.path"), FileJobsTest.class.getName()));
		cmd.addAll(Arrays.asList(args));
		File out = new File(dir, "child.txt");
		// Standard error is merged into the same file so failures appear in the returned text.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
		// The child must end within 60 seconds with exit code 0.
		assertTrue("the program should end", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void startWithAProjectFileOpensIt() throws Exception {
		plan();
		File f = saveAs("start");
		String out = run(f.getPath());
		assertTrue(out, out.contains("TITLE VelraNex Pro: start"));
		// Design has 3 days, one successor (Build) and one assignment (Ann); Build has 5 days and
		// none of either.
		assertTrue(out, out.contains("TASK Design 3.0 1 1 shown true"));
		assertTrue(out, out.contains("TASK Build 5.0 0 0 shown true"));
		// A project just opened at start-up must not count as changed.
		assertTrue(out, out.contains("CHANGED false"));
	}

	@Test
	public void exitSavesTheChangesOnlyWhenTheUserSaysYes() throws Exception {
		plan();
		File f = saveAs("exit");
		// No must leave the file as saved; Yes must write the renamed task.
		run(f.getPath(), "No");
		assertNotNull(task(read(f), "Design"));
		run(f.getPath(), "Yes");
		assertNotNull(task(read(f), "Design final"));
	}

	@Test
	public void exitAsksToSaveAndCancelKeepsTheProgram() throws Exception {
		plan();
		GuiFixture.menu("File", "Exit");
		GuiFixture.click(GuiFixture.window("Save changes before exit?"), "Cancel");
		closed("Save changes before exit?");
		// Cancel must keep the main window showing with the plan unchanged.
		assertTrue(Gui.getConsoleFrame().isShowing());
		assertNotNull(task(Gui.getProject(), "Design"));
	}
}
