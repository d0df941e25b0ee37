/*
 * Starts the desktop application and keeps, in static fields shared by the whole process, the
 * current project, the project it was opened from, and the Gantt, PERT and resource views shown in
 * one tabbed component. main picks a project file from the command line, the Mac launch arguments
 * or the central file, reads the user config and locale, and checks the serial number and trial
 * timer. It then constructs Gui, which loads the project through ProjectManager and opens the
 * console window, after which displayClientArea builds the tabs. Drilling into a composite task
 * goes through setProject, which pushes the current task group on projectStack and caches its PERT
 * canvas in pertHashtable; popProject undoes one such step and level counts the depth.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.central.CheckSharedIssueChangesAction;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.help.Hint;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.VelraNexSplash;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManager;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.CriticalPath;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Localization;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectSaveTimer;
import com.velranex.projectmgmt.util.SerialNumber;
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.platform_specific.MacOSGetLaunchArgs;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;
import com.velranex.projectmgmt.util.serverjob.CheckIssuesJob;
import com.velranex.projectmgmt.util.serverjob.PeriodicServerJob;
import com.velranex.projectmgmt.util.serverjob.PeriodicServerJobsManager;

import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The container for the top level GUI components: the PERT, Gantt and resource canvases.
 * Gui also manages the PERT canvas stack (<code>projectStack</code>).
 */
public class Gui {

	/**
	 * Project file path chosen in main; when it stays null the constructor loads ProjectManager's
	 * default project instead.
	 */
	static String argProjFileName = null;
	static ProjectSaveTimer autoSaveTimer;
	/**
	 * PERT canvas of the task group currently shown; it changes while drilling into composite
	 * tasks, whereas topPertCanvas keeps the one built for the top project in displayClientArea.
	 */
	private static PertCanvas pertCanvas;
	private static PertCanvas topPertCanvas;
	private static VelraNexDjtSheet ganttCanvas;
	private static DjtGanttChart resourceCanvas;
	private static GuiTabComponent tabComponent;
	static UserConfig config;
	static ProjectManager pm;
	static TaskGroup project = null;
	static Image spIcon;
	static ConsoleFrame window;
	/**
	 * Task groups above the current one, pushed by setProject and popped by popProject; it must be
	 * non-empty before popProject is called.
	 */
	static Stack projectStack;
	/**
	 * Maps each task group to its PERT canvas so returning to a level reuses the existing canvas
	 * instead of building a new one.
	 */
	static Hashtable pertHashtable;
	private static transient int level = 0; //keep track level of PERT drill down

	private static VelraNexSplash splash;
	private static ProjectFSImpl topLevelProject = null;
	private static boolean debug = false;
	private static MacOSGetLaunchArgs macGetLaunchArgs;
	/**
	 * False until the first displayClientArea, which then restores the tab from the user config;
	 * later calls keep whichever tab was selected.
	 */
	private static boolean tabSelectedOnce = false;
	private static boolean isHeadLess = false;
	private static SerialNumber serialNumber;

	public static final String OS = System.getProperty("os.name");
	public static final String vmVersion = System.getProperty("java.vm.version");
	public static final String mrjVersion = System.getProperty("mrj.version");
	/**
	 * True whenever the mrj.version system property is set; the popup trigger checks use it to
	 * accept control-click.
	 */
	public static final boolean isMac = (Gui.mrjVersion != null);
	public static final boolean isWindows = OS.toLowerCase().startsWith("windows");

	//constructor
	public Gui() throws ProjectException {

		// The stack and table are created before anything calls setProject, which pushes onto and
		// writes into them; each construction replaces earlier ones.
		projectStack = new Stack();
		pertHashtable = new Hashtable(); // between Composite Tasks and Pert-type GUI canvas

		try {
			pm = ProjectManager.getInstance();

			//on Mac, getArg() will return null or a previously opened or double clicked on filename
			if (PlatformInfo.isMacintoshPlatform() && (argProjFileName == null) && (macGetLaunchArgs != null)) {
				argProjFileName = macGetLaunchArgs.getArg();
			}

			if (argProjFileName == null) {
				project = (TaskGroup) pm.getProject();
			} else {
				project = (TaskGroup) pm.getProject();
				project = (TaskGroup) pm.getProject(argProjFileName);

				((ProjectFSImpl) project).setFileName(argProjFileName);
			}

			// The top-level project is kept apart because the project field changes as the user
			// drills into composite tasks.
			topLevelProject = (ProjectFSImpl) project;
			ProjectManager.releaseInstance();

		} catch (ProjectException pe) {
			// Logs and rethrows wrapped, so main's catch destroys the splash and exits.
			Log.getLogger().severe("Gui Project Exception encountered: " + pe.getStackTrace());
			throw new ProjectException(pe);
		}

		// The console window is built only after the project has loaded, and receives the splash.
		window = new ConsoleFrame(splash);
		window.displayApplication();
	}

	public static ProjectSaveTimer getAutoSaveTimer() {
		return autoSaveTimer;
	}

	//warns when no config is set (e.g. when running headless)
	public static UserConfig getConfig() {

		// In headless mode this returns null unless setConfig was called first; the message is
		// only printed, so callers still receive null.
		if (config == null){
			System.out.println("Gui.getConfig: config null - must be headless. UserConfig should have been created by Headless");
		}

		return config;
	}

	public static ConsoleFrame getConsoleFrame() {
		return window;
	}

	public static PertCanvas getPertCanvas() {
		return pertCanvas;
	}

	public static PertCanvas getTopPertCanvas() {
		return topPertCanvas;
	}

	public static TaskGroup getProject() {
		return project;
	}

	public static ProjectManager getProjectManager() {
		return pm;
	}

	public static Image getVelraNexIcon() {
		// The icon is loaded from the class resources on the first call and cached in spIcon
		// afterwards.
		if (spIcon == null) {
			spIcon = new ImageIcon(Gui.class.getResource("images/VelraNex16x.gif")).getImage();
		}
		return spIcon;
	}

	/** entry point for VelraNex application */
	public static void main(String[] args) {

		//if platform=mac, check to see if the project name opened by double clicking
		//or declared on the command line
		if (PlatformInfo.isMacintoshPlatform()) {
			macGetLaunchArgs = new MacOSGetLaunchArgs();
			argProjFileName = macGetLaunchArgs.getArg();
			System.setProperty("apple.laf.useScreenMenuBar", "true");
			System.out.println("VelraNex starting with project file: " + argProjFileName);
		} else {
			// On other platforms the first command-line argument is taken as the project file
			// name.
			if (args.length == 0) {
				argProjFileName = null;
			} else if (args[0] != null) {
				argProjFileName = args[0];
			}
		}

		// Without local operations the chosen file is replaced by the central project file; if
		// that file does not exist the name becomes null and the default project is loaded.
		if (!CurrentProduct.isLocalOpsAvailable()) {
			argProjFileName = ConfigUtils.getCentralProFileName();

			File f = new File(argProjFileName);
			if (!f.exists()) {
				argProjFileName = null;
			}

			System.out.println("cPro starting with project file:" + f.getAbsolutePath());
		}

		// look for debug flag
		if ((args.length == 1) && (args[0].equals("debug"))) {
			setDebug(true);
		} else {
			setDebug(false);
		}

		// The splash is created before the checks so every exit path below can destroy it.
		splash = new VelraNexSplash();
		isOSSupported();
		Gui gui = null;

		try {
			// The config must be read before the locale, since getMyLocale takes language, country
			// and variant from it.
			config = ConfigUtils.readConfig();
			Locale.setDefault(getMyLocale());

			System.out.println("*** " + CurrentProduct.getFullName() + " " + InternalConfig.VERSION + " (Build: " + VersionNumber.getBuildNum() + ") starting at " + Calendar.getInstance().getTime() + ". Locale = " + Locale.getDefault() + " Java = " + System.getProperty("java.vm.version") + " Platform = " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
			Log.getLogger().info("VelraNex started.");
			setSerialNumber(CurrentProduct.getLicenseClass());
			// Licence flow: with an invalid serial number a first run triggers registration; if it
			// is still invalid, checkTimer decides whether the trial is running; outside the trial
			// registerOrDie is tried, and if that fails extended trial type 1 may continue in
			// reduced mode while any other type exits.
			if (!getSerialNumber().isValid()) {
				TrialTimer tt = new TrialTimer();
				if (tt.isFirstTime()) {
					getSerialNumber().register();
				}
				if (!getSerialNumber().isValid()) {
					if (!tt.checkTimer()) {
						if (!tt.registerOrDie()) {
							if (TrialTimer.getExtendedTrialType() == 1) {
								String msg = "Your full featured trial period has expired.";
								msg += PlatformInfo.getLineSeparator();
								msg += "Would you like to continue with printing and saving disabled?";
								String title = "Trial expired";
								if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, title) == ConfirmDialog.NO) {
									splash.destroy();
									System.exit(-1);
								} else {
									InternalConfig.setTrialType(1);
								}
							} else {
								// normal trial or no trial
								splash.destroy();
								System.exit(-1);
							}
						}
						// registration was successful
					} else {
						// within trial time period
						tt.displayTimeRemaining();
					} // checkTimer
				} // serialnumber.isValid()
			}
			// Gui is constructed only after the licence checks have passed or the user accepted
			// reduced mode.
			gui = new Gui();

		} //try
		catch (ProjectException pe) {
			Log.getLogger().severe("Gui threw ProjectException. Exiting." + pe.getStackTrace());
			splash.destroy();
			System.exit(-1);
		}

		// The title and tabs need the console frame that the constructor created, so they come
		// after it.
		Gui.getConsoleFrame().setTitle(getProject().getTaskName());
		Gui.displayClientArea();
		showHint();

		Localization.loadLocales(); //cache available locales

		// Issue checks run only after the window and tabs are shown.
		gui.runPostStartupActions();
	}

	private void runPostStartupActions() {
		// Two independent config flags: one runs a single issue check now, the other registers the
		// periodic check job with the job manager.
		if (getConfig().isCheckIssuesOnStartup()) {
			CheckSharedIssueChangesAction action = new CheckSharedIssueChangesAction();
			action.execute(false);
		}
		if (getConfig().isCheckIssuesPeriodically()) {
			PeriodicServerJob t = CheckIssuesJob.getInstance();

			PeriodicServerJobsManager.getInstance().addJob(t);
		}
	}

	/**
	 * Restores the previous task group and its cached canvas; Stack.pop throws EmptyStackException
	 * on an empty stack, and the canvas must already be in pertHashtable.
	 */
	public static void popProject() {
		project = (TaskGroup) projectStack.pop();
		pertCanvas = (PertCanvas) pertHashtable.get(project);
		tabComponent.setTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.repaint();
		level--;
	}

	/** remove all previous projects from stack */
	public static void popOffAllProjects() {
		// Only the stack and level are reset; the project field and pertHashtable keep their
		// contents.
		projectStack.clear();
		level = 0;
	}

	/** Show PERT, Gantt, Resource Chart, etc. in a Tabbed Panel. */
	public static void displayClientArea() {
		// The selected index is read before tabComponent is replaced so a rebuild keeps the user
		// on the same tab.
		int lastSelectedTab;
		if (null != tabComponent) {
			lastSelectedTab = tabComponent.getTabbedPane().getSelectedIndex();
		} else {
			lastSelectedTab = 0;
		}
		tabComponent = new GuiTabComponent();

		//pert
		pertCanvas = PertCanvas.createInstance(getProject());
		topPertCanvas = pertCanvas;

		//gantt
		if (null == ganttCanvas) {
			ganttCanvas = new VelraNexDjtSheet("Gantt Chart");
		}

		//resource chart
		if (null == resourceCanvas) {
			resourceCanvas = ResourceCanvas.getResourceGantt(getProject());
		}

		// Tabs are inserted in the order Gantt, PERT, resource, and the Gantt sheet is registered
		// with the component.
		tabComponent.insertTab(ganttCanvas, GuiTabComponent.ComponentKey.GANTT);
		tabComponent.setSheet(new DjtSheet[] { ganttCanvas });
		tabComponent.insertTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.insertTab(resourceCanvas, GuiTabComponent.ComponentKey.RESOURCE);

		//now that editor and project are avail, we can connect all the canvases (except gantt)
		establishPertCanvases(getProject());

		if (!tabSelectedOnce) {
			tabSelectedOnce = true;

			//restore the last used editor tab, but never start on the resource tab
			int tabSelected = getConfig().getLastEditor();
			if (tabSelected == 2) {
				tabSelected = 0;
			}

			tabComponent.getTabbedPane().setSelectedIndex(tabSelected);
		} else {
			tabComponent.getTabbedPane().setSelectedIndex(lastSelectedTab);
		}
		//refresh resource module after switching tab
		tabComponent.getTabbedPane().addChangeListener(new ChangeListener() {

			public void stateChanged(ChangeEvent e) {
				Component c = tabComponent.getTabbedPane().getSelectedComponent();
				if (c == resourceCanvas) {
					ResourceCanvas.updateNow(Gui.getProject());
					Gui.getTabComponent().repaint();
				}
			}
		});
		//set up window on screen
		getConsoleFrame().replaceApplicationPanel(tabComponent.getGantt());

		//force display to first entry
		ganttCanvas.showFirstEntry(true);
	}

	/**
	 * Rebuilds the tabs like displayClientArea but does not restore the selected tab, assign PERT
	 * canvases to tasks, add the tab listener or update topPertCanvas.
	 */
	public static void refreshClientArea() {
		tabComponent = null;
		pertCanvas = null;
		tabComponent = new GuiTabComponent();
		pertCanvas = PertCanvas.createInstance(getProject());
		if (null == ganttCanvas) {
			ganttCanvas = new VelraNexDjtSheet("Gantt Chart");
		}
		if (null == resourceCanvas) {
			resourceCanvas = ResourceCanvas.getResourceGantt(getProject());
		}
		tabComponent.insertTab(ganttCanvas, GuiTabComponent.ComponentKey.GANTT);
		tabComponent.setSheet(new DjtSheet[] { ganttCanvas });
		tabComponent.insertTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.insertTab(resourceCanvas, GuiTabComponent.ComponentKey.RESOURCE);
		getConsoleFrame().replaceApplicationPanel(tabComponent.getGantt());
	}

	public static boolean isProjectStackEmpty() {
		return projectStack.empty();
	}

	private static boolean hasBuildExpired() {
		return false;
	}

	public static void setPertCanvas(PertCanvas newCanvas) {
		pertCanvas = newCanvas;
	}

	/**
	 * Makes the given task group the current project, pushing the previous one on the project stack.
	 */
	public static void setProject(TaskGroup taskGroup, boolean newProject) {
		// Example: drilling from project P into composite task T pushes P, caches P's canvas,
		// makes T current, computes T's longest path, fetches or creates T's canvas and, with
		// newProject false, moves level from 0 to 1.
		projectStack.push(project);
		if (getPertCanvas() != null) {
			pertHashtable.put(project, getPertCanvas());
		}
		project = taskGroup;
		project.getTaskManager().calcLongestPath(true); //show result
		pertCanvas = (PertCanvas) pertHashtable.get(project);

		if (pertCanvas == null) {
			pertCanvas = PertCanvas.createInstance(project);
			pertHashtable.put(project, pertCanvas);
		}

		if (newProject) {
			// setGanttCanvas(null) removes the old sheet's relation listener and destroys it; a
			// new sheet is then created below.
			setGanttCanvas(null);
		} else {
			//if newProject is false, then we will also increment the level.
			//returning to level zero should clear
			level++;
		}

		if (ganttCanvas == null) {
			ganttCanvas = new VelraNexDjtSheet("Gantt Chart");
		}

		// tabComponent is null before the first displayClientArea, so the PERT tab is only swapped
		// once it exists.
		if (tabComponent != null) {
			tabComponent.setTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
			tabComponent.repaint();
		}

		//load resources for this project
		if (newProject) {
			// On the resource tab the resources are loaded synchronously, as the existing comment
			// says; on other tabs they load on a background thread so this call returns at once.
			if (tabComponent.getTabbedPane().getSelectedIndex() == 2) //if at the resource editor, don't use thread
			{
				ResourceCanvas.loadResources(project);
			} else {
				new Thread(new Runnable() {

					public void run() {
						ResourceCanvas.loadResources(project);
					}
				}).start();
			}
		}
	}

	/**
	 * Only the PERT canvas for p is rebuilt and shown; the stack, level and project field are left
	 * as they are.
	 */
	public static void setProjectNoPush(TaskGroup p, boolean newProject) {
		pertHashtable.remove(project);
		pertCanvas = PertCanvas.createInstance(p);
		pertHashtable.put(p, pertCanvas);

		if (ganttCanvas == null) {
			ganttCanvas = new VelraNexDjtSheet("Gantt");
		}

		tabComponent.setTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.repaint();
	}

	/** Plays the look and feel's error feedback */
	public static void beep() {
		UIManager.getLookAndFeel().provideErrorFeedback((Component) null);
	}

	private static void showHint() {
		// A central-access hint appears when no central account name is set and local operations
		// are unavailable; otherwise the server hint appears for an invalid serial number with
		// central available. The startup tip is shown independently.
		if (((getConfig().getCentralAccountName() == null) || (getConfig().getCentralAccountName().length() == 0)) && !CurrentProduct.isLocalOpsAvailable()) {
			// perhaps they want to connect to central?
			Hint.showCentralAccessHelp();
		} else if (!getSerialNumber().isValid() && CurrentProduct.isCentralAvailable()) {
			// they are connecting to central, but do not have a valid serial number
			Hint.showServerHint();
		}

		// show the startup tip if enabled
		if (getConfig().isDisplayStartupTip()) {
			Hint.showProHint((boolean) true);
		}
	}

	/**
	 * @return Returns the ganttCanvas.
	 */
	public static VelraNexDjtSheet getGanttCanvas() {
		return ganttCanvas;
	}

	public static void setGanttCanvas(VelraNexDjtSheet newCanvas) {
		// The old sheet is torn down only when a different one replaces it; passing the current
		// sheet leaves it untouched.
		if (null != ganttCanvas && ganttCanvas != newCanvas) {
			DjtRelation.removeRelationListener(ganttCanvas);
			ganttCanvas.destroy();
		}
		ganttCanvas = newCanvas;
	}

	private static boolean checkJVMVersion() {

		String vmVer = System.getProperty("java.vm.version");

		// Only on the Mac does the VM version have to start with 1.4 or 1.5; other platforms
		// always return true. A failure shows an error dialog and returns false.
		if (PlatformInfo.isMacintoshPlatform() && ((!vmVer.startsWith("1.4") && (!vmVer.startsWith("1.5"))))) {
			String msg = "Invalid JVM. You currently have version: " + vmVer;
			Log.getLogger().severe(msg);

			msg = "VelraNex requires Java Virtual Machine (JVM) revision 1.4 or higher.";

			//get platform-specific version info, if available
			if (PlatformInfo.isMacintoshPlatform()) {
				msg += PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + "You may upgrade your JVM by using 'Software Updates...' under the Apple menu" + PlatformInfo.getLineSeparator() + "or by visiting http://www.apple.com/downloads/macosx/apple/javaupdate.html.";
			} else {
				msg += PlatformInfo.getLineSeparator() + "You may upgrade you JVM by visiting http://java.sun.com";
			}

			msg += PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + "Please upgrade your JVM and then run VelraNex. Thank you.";

			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, "Invalid Java Virtual Machine Version");

			return false;
		}

		return true;
	}

	private static boolean isOSSupported() {

		if (PlatformInfo.isMacintoshPlatform()) {
			String osVer = System.getProperty("os.version");

			// Mac OS X versions starting with 10.0, 10.1 or 10.2 prompt the user; No exits with
			// status 3, Yes logs the choice and returns false.
			if (osVer.startsWith("10.2.") || osVer.startsWith("10.1.") || osVer.startsWith("10.0.")) {
				int retval = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), "Mac OS X " + osVer + " is not a supported platform." + PlatformInfo.getLineSeparator() + "Please upgrade to 10.4 or later." + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + "Continue?", "Unsupported Platform");

				if (retval == ConfirmDialog.NO) {
					System.out.println("VelraNex: unsupported platform detected (" + osVer + "). User selected to exit.");
					System.exit(3);
				}

				System.out.println("VelraNex: unsupported platform detected (" + osVer + "). User chose to continue.");
				return false;
			}
		}

		return true;
	}

	/**
	 * @return Returns the level.
	 */
	public static int getLevel() {
		return level;
	}

	/**
	 * @param level
	 *            The level to set.
	 */
	public static void setLevel(int level) {
		Gui.level = level;
	}

	/**
	 * @return Returns the topLevelProject.
	 */
	public static ProjectFSImpl getTopLevelProject() {
		return topLevelProject;
	}

	/**
	 * @param topLevelProject
	 *            The topLevelProject to set.
	 */
	public static void setTopLevelProject(ProjectFSImpl topLevelProject) {
		// Besides recording the top-level project, this makes it current through setProject with
		// newProject true and clears undo history; setNewTopLevelProject only records it and
		// clears undo.
		Gui.topLevelProject = topLevelProject;
		setProject(topLevelProject, true);
		EditUtils.getUndoManager().discardAllEdits();
	}

	public static void setNewTopLevelProject(ProjectFSImpl topLevelProject) {
		Gui.topLevelProject = topLevelProject;
		EditUtils.getUndoManager().discardAllEdits();
	}

	public static void setProgress(int min, int max, int value) {
		// Requires tabComponent to exist, i.e. displayClientArea or refreshClientArea has run.
		tabComponent.getStatusLine().setProgress(min, max, value);
	}

	public static void setStatus(String msg) {
		tabComponent.getStatusLine().setStatus(msg);
	}

	private static Locale getMyLocale() {
		Locale myLocale = null;

		try {
			// A null config, or a null language, country or variant, throws NullPointerException
			// here, which falls back to the JVM default locale.
			myLocale = new Locale(getConfig().getUserLocaleLanguage(), getConfig().getUserLocaleCountry(), getConfig().getUserLocaleVariant());
		} catch (NullPointerException e) {
			return Locale.getDefault();
		}

		if (myLocale == null) {
			myLocale = Locale.getDefault();
		}

		return myLocale;
	}

	/**
	 * @return Returns the tabComponent.
	 */
	public static GuiTabComponent getTabComponent() {
		return tabComponent;
	}

	/** Exits once the beta period has ended */
	private static void checkBetaExpiration() {

		//month is 0 based index so 0-January, 11-December
		int expire_month = Calendar.MAY;
		// Date.getYear counts years from 1900, so the expiry year is stored in that form for the
		// comparison below.
		int expire_year = (2005 - 1900); //getYear()

		Date now = Calendar.getInstance().getTime();
		if (((now.getYear() == expire_year) || (now.getYear() > expire_year)) && now.getMonth() >= expire_month) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "VelraNex beta has expired.\nThanks for participating.", "Beta program complete.");
			Log.getLogger().severe("beta expired. goodbye.");
			System.exit(-1);
		}

	}

	/** Are we debugging? */
	public static boolean isDebug() {
		return debug;
	}

	/** Turns debug mode on or off */
	public static void setDebug(boolean aDebug) {
		debug = aDebug;
	}

	public static void setWaitCursor(boolean waitCursor) {

		if (tabComponent == null) {
			return;
		}

		// With the tab at index 0 the PERT canvas gets the cursor; any other tab passes it to the
		// Gantt sheet.
		if (tabComponent.getTabbedPane().getSelectedIndex() == 0) {
			if (getPertCanvas() != null) {
				getPertCanvas().setWaitCursor(waitCursor);
			}
		} else {
			if (getGanttCanvas() != null) {
				getGanttCanvas().setWaitCursor(waitCursor);
			}
		}
	}

	public static void removePertCanvas(TaskGroup p) {

		if (pertHashtable != null) {
			pertHashtable.remove(p);
		}
	}

	public static void activateTopPert() {
		// Clears the drill-down stack and level and shows the top PERT canvas; the project field
		// itself is not changed here.
		popOffAllProjects();
		tabComponent.setTab(getTopPertCanvas().getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.repaint();
	}

	/**
	 * Assigns PERT canvases to all tasks of the project, recursing into composite tasks.
	 */
	private static void establishPertCanvases(TaskGroup project) {

		Task t;

		Iterator iter = project.getTaskManager().iterator();

		while (iter.hasNext()) {
			t = (Task) iter.next();

			if (t.isHiddenRoot()) {
				//ignore
			} else {
				if (t.getSuperTask() == null) {
					t.setPertCanvas(getPertCanvas());
				} else {
					t.setPertCanvas(t.getSuperTask().geetPertCanvas());
				}

				if (t.isCompositeTask()) {
					CriticalPath.setProgramInit(true);
					setProject(t, false);
					CriticalPath.setProgramInit(false);
					popProject();
					establishPertCanvases(t);
				}
			}
		}
	}

	public static void setConfig(UserConfig userConfig) {
		config = userConfig;
	}

	public static void setHeadlessProject(TaskGroup taskGroup) {
		// The headless setters assign the field directly, without touching the stack, the canvas
		// table or any GUI component.
		project = taskGroup;
	}

	public static void setHeadlessTopLevelProject(ProjectFSImpl topLevel) {
		topLevelProject = topLevel;
	}

	/**
	 * @return Returns the isHeadLess.
	 */
	public static boolean isHeadLess() {
		return Gui.isHeadLess;
	}

	/**
	 * @param isHeadLess
	 *            The isHeadLess to set.
	 */
	public static void setHeadLess(boolean isHeadLess) {
		Gui.isHeadLess = isHeadLess;
	}

	/**
	 * @return Returns the serialNumber.
	 */
	public static SerialNumber getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            The serialNumber to set.
	 */
	public static void setSerialNumber(SerialNumber serialNumber) {
		Gui.serialNumber = serialNumber;
	}

	public static boolean isOsPopupTrigger(MouseEvent e) {

		// Example: a right-button press that is not the platform popup trigger still counts off
		// the Mac through BUTTON3, and on the Mac any control-click counts.
		return e.isPopupTrigger() || (isMac && e.isControlDown()) || (!isMac && e.getButton() == MouseEvent.BUTTON3);
	}

	public static boolean isMessedUpCasePopupTrigger(MouseEvent e) {

		//a regular popup trigger, or control-click on the Mac
		return (e.isPopupTrigger() || (Gui.isMac && e.isControlDown()));
	}

	public static void setProjectManager(ProjectManager aManager) {
		pm = aManager;
	}

	public static void repaint() {
		if (isHeadLess() || getTabComponent() == null) {
			return;
		}

		int selectedTab = getTabComponent().getTabbedPane().getSelectedIndex();

		// Only indices 1 (Gantt) and 0 (PERT) repaint; any other selected tab does nothing here.
		switch (selectedTab) {
		case 1: {
			if (ganttCanvas != null) {
				ganttCanvas.repaint();
			}
			break;
		}
		case 0: {
			if (pertCanvas != null) {
				pertCanvas.repaint();
			}
			break;
		}
		}
	}

}
