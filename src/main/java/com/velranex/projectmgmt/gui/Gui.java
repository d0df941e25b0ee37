/*
 * Starts the desktop application and keeps, in static fields, the shared state the views read: the
 * current task group, the top-level project, the project manager, the user config and the tab
 * component with its Gantt, PERT, calendar and resource views. main picks the project file from
 * the launch arguments or the platform, reads the config, sets the locale, and runs the
 * serial-number and trial checks. It then constructs Gui, which loads the project and opens the
 * console frame, and after that displayClientArea builds the tabs and runPostStartupActions
 * schedules issue checks. Drilling into a composite task pushes the current group onto
 * projectStack and caches its PERT canvas in pertHashtable, keyed by group; popProject restores
 * both, and level counts the depth. Headless callers skip main and must set config, project and
 * top-level project through the setters.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.gui.central.CheckSharedIssueChangesAction;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.gui.help.Hint;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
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
import com.velranex.projectmgmt.util.TrialTimer;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.licenseManager.NetworkLicenseCheck;
import com.velranex.projectmgmt.util.SerialNumber;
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
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;


public class Gui {

	/**
	 * Project file to open, set by main from args, the Mac launch handler or the central file
	 * name; null means the manager's default project is loaded.
	 */
	static String argProjFileName = null;
	 static ProjectSaveTimer autoSaveTimer;
	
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
	 * Holds the groups pushed by setProject and popped by popProject; it is untyped, so entries
	 * are cast back to TaskGroup.
	 */
	static Stack projectStack;
	/**
	 * Maps each TaskGroup to its PERT canvas, so returning to a group reuses its canvas instead of
	 * building a new one.
	 */
	static Hashtable pertHashtable;
	/**
	 * Depth of nested composite tasks: setProject increments it for non-new projects, popProject
	 * decrements it, and popOffAllProjects resets it to 0.
	 */
	private transient static int level = 0;
	private static VelraNexSplash splash;
	/**
	 * Root project recorded by the constructor or the top-level setters; it stays fixed while
	 * project changes as the user drills into groups.
	 */
	private static ProjectFSImpl topLevelProject = null;
	private static boolean debug = false;
	private static MacOSGetLaunchArgs macGetLaunchArgs;
	/**
	 * Makes displayClientArea restore the tab stored in config only on its first call; later calls
	 * keep the tab that was selected before the rebuild.
	 */
	private static boolean tabSelectedOnce = false;
    private static boolean isHeadLess = false;
	private static SerialNumber serialNumber;
	
    public static final String OS = System.getProperty("os.name");
    public static final String vmVersion = System.getProperty("java.vm.version");
    public static final String mrjVersion = System.getProperty("mrj.version");
    /**
     * Mac detection depends on the mrj.version system property being present, not on os.name.
     */
    public static final boolean isMac = (mrjVersion != null);
    public static final boolean isMacLnF = isMac;
    public static final boolean isWindows = OS.toLowerCase().startsWith("windows");
    /**
     * Captured once at class initialization and returned by getStartTime.
     */
    public static final Date startTime = Calendar.getInstance().getTime();
    
	/**
	 * Obtains the project manager, chooses the project by file argument, records it as the
	 * top-level project and releases the manager instance. It then opens the console frame,
	 * passing it the splash. When a license is required and the serial number is valid, it starts
	 * the network broadcast and the listener for other instances. A ProjectException is logged and
	 * rethrown wrapped, so that main can exit.
	 */
	public Gui() throws ProjectException {
		projectStack = new Stack();
		pertHashtable = new Hashtable();
		try {
			pm = ProjectManager.getInstance(); 
			// On Mac with no file name yet, asks the launch-args handler created in main again;
			// the handler is null if main did not run.
			if (PlatformInfo.isMacintoshPlatform() && argProjFileName == null) {
				if (macGetLaunchArgs != null) {
					argProjFileName = macGetLaunchArgs.getArg();
				}
			}
			if (argProjFileName == null) {
				project = (TaskGroup) pm.getProject();
			} else {
				project = (TaskGroup) pm.getProject();
				// The named file replaces the default project, and its path is stored on the
				// project.
				project = (TaskGroup) pm.getProject(argProjFileName);
				((ProjectFSImpl)project).setFileName(argProjFileName);
			}
			// The cast requires the manager to return a ProjectFSImpl; any other TaskGroup type
			// throws ClassCastException, which is not caught here.
			topLevelProject = (ProjectFSImpl) project;
			ProjectManager.releaseInstance();			
		}
		catch (ProjectException pe) {
			Log.getLogger().severe("Gui Project Exception encountered: "+pe.getStackTrace());
			throw new ProjectException(pe);
		}
		window = new ConsoleFrame(splash);
		window.displayApplication();
		
		// The serial number must already be set, as main does before constructing Gui; otherwise
		// getSerialNumber() returns null here.
		if (CurrentProduct.isLicenseRequired()) {
		if (getSerialNumber().isValid()) {
			NetworkLicenseCheck nlc = new NetworkLicenseCheck();
			nlc.broadcastMyInfo();
			nlc.listenForOtherInstances();
			}
		}
			
	}

	public static ProjectSaveTimer getAutoSaveTimer() {
		return autoSaveTimer;
	}

	/**
	 * Returns null when no config has been read or set, and prints a notice; callers such as
	 * showHint and runPostStartupActions dereference the result directly.
	 */
	public static UserConfig getConfig() {
		if (config == null) {
			System.out.println("Gui.getConfig: config null - must be headless. UserConfig should have been created by Headless");
		}
		return config;
	}
		
	public static ConsoleFrame getConsoleFrame() {
		return window;
	}
	
	/**
	 * Returns the program-config frame while it is visible, otherwise the console frame, which is
	 * null until the constructor has run.
	 */
	public static JFrame getFrontFrame() {
		
		JFrame configFrame = ProgramConfig.getInstance().getFrame();
		
		if (configFrame != null && configFrame.isVisible()) {
			return configFrame;
		} else {
			return window;
		}
			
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

	/**
	 * Loads the icon lazily from the class-relative resource and caches it in spIcon, so later
	 * calls reuse the same image.
	 */
	public static Image getVelraNexIcon() {
		if (spIcon == null)
			spIcon = new ImageIcon(Gui.class.getResource("images/VelraNex16.png")).getImage();
		return spIcon;
	}

	/**
	 * Runs in this order: resolve the project file, set debug mode, show the splash, check the OS,
	 * read config and set the locale, check the license or trial, construct Gui, then build the
	 * tabs, clear the save flag, show hints, load locales and run the post-startup actions.
	 */
	public static void main(String[] args) {
		
		if (PlatformInfo.isMacintoshPlatform()) {
			macGetLaunchArgs = new MacOSGetLaunchArgs();
			argProjFileName = macGetLaunchArgs.getArg();
			
	    // These screen menu bar properties take effect only if they are set before any AWT frame
	    // is created.
	    System.setProperty("apple.laf.useScreenMenuBar", "true");
	    System.setProperty("apple.awt.brushMetalLook", "true");
	    
	    System.out.println("VelraNex starting with project file: " + argProjFileName);
			        
		} else {
		
			if (args.length == 0) {
				argProjFileName = null;
			} else if  (args[0] != null) { // a command line arg exists
				argProjFileName = args[0];
			}
			
		}
		
		System.setProperty("com.velranex.isMacLnF", String.valueOf(isMacLnF));
				// When local operations are unavailable, the configured central file overrides any
				// argument. If that file does not exist, the default project is loaded, and the
				// absolute path is printed either way.
				if (!CurrentProduct.isLocalOpsAvailable()) {
					argProjFileName = ConfigUtils.getCentralProFileName();
					File f = new File(argProjFileName);
					if (!f.exists()) {
						argProjFileName=null;
					}
					System.out.println("cPro starting with project file:"+f.getAbsolutePath());
				}
			// Debug mode is on only when the single argument is exactly "debug".
			if (args.length == 1 && args[0].equals("debug"))  {
			
				setDebug(true);
				
			} else {
				
				setDebug(false);
			
			}
			
			splash = new VelraNexSplash();
			
			// On an old Mac OS X release, asks whether to continue and exits with status 3 on No;
			// the returned flag is not used.
			isOSSupported();
			
		Gui gui = null; 	
		try {
			// The config must be read before getMyLocale, which takes the language, country and
			// variant from it.
			config = ConfigUtils.readConfig();
			Locale.setDefault(getMyLocale());
			System.out.println("*** "+CurrentProduct.getFullName()+" " +
					InternalConfig.VERSION 
					+ " (Build: " + VersionNumber.getBuildNum() + ") starting at "
					+ Calendar.getInstance().getTime() 
					+ ". Locale = " + Locale.getDefault()
					+ " Java = " + System.getProperty("java.vm.version")
					+ " Platform = " + System.getProperty("os.name")+" "+System.getProperty("os.version")
					);
			Log.getLogger().info("VelraNex started.");

			setSerialNumber(CurrentProduct.getLicenseClass());

			// Trial flow: on a first run with an invalid serial, register is offered. If the
			// serial is still invalid and checkTimer reports the trial over, registerOrDie runs.
			// If that also fails, extended trial type 1 offers to continue with printing and
			// saving disabled (trial type 1 is set), and any other type exits with -1. While the
			// timer is still running, only the remaining time is shown.
			if (!getSerialNumber().isValid()) {
				TrialTimer tt = new TrialTimer();
				
				if (tt.isFirstTime()) {
					getSerialNumber().register();
				}
				
				if (!getSerialNumber().isValid()) {
					
					if (!tt.checkTimer()) {
						if (!tt.registerOrDie()) {
							if (TrialTimer.getExtendedTrialType() ==1) {
								String msg = "Your full featured trial period has expired." + PlatformInfo.getLineSeparator()
									         + "Would you like to continue with printing and saving disabled?";
								String title = "Trial expired";
								if (ConfirmDialog.dialogYorN(getConsoleFrame(), msg, title) == ConfirmDialog.NO) {

									splash.destroy();
									System.exit(-1);
								}
								InternalConfig.setTrialType(1);
								
							}
							else {
								
								splash.destroy();
								System.exit(-1);
							}
						}
					}
					else {
						tt.displayTimeRemaining();
					}
				}
			}
			
			// Construction loads the project and opens the window through static fields; the
			// instance itself is used only to call runPostStartupActions.
			gui = new Gui();
		} catch (ProjectException pe) {
			Log.getLogger().severe("Gui threw ProjectException. Exiting."+pe.getStackTrace());
			splash.destroy();
			System.exit(-1);
		}
		getConsoleFrame().setTitle(getProject().getTaskName());
		displayClientArea();
		// Clears the save-needed flag after the views are built, so the just-loaded project starts
		// out unmodified.
		getProjectManager().setSaveProjectNeeded(false);
		
		showHint();
		Localization.loadLocales();

		gui.runPostStartupActions();
		
	}
	
	/**
	 * Runs after the window is shown. It checks shared issues immediately when configured, and
	 * registers the singleton periodic issue job with the jobs manager when periodic checking is
	 * on.
	 */
	private void runPostStartupActions() {
		
		
		if (getConfig().isCheckIssuesOnStartup()) {
			new CheckSharedIssueChangesAction().execute(false);
		}
		
		if (getConfig().isCheckIssuesPeriodically()) {
			PeriodicServerJob t = CheckIssuesJob.getInstance();
			PeriodicServerJobsManager.getInstance().addJob(t);
		}
	}

	/**
	 * Requires a non-empty projectStack, since an empty one throws EmptyStackException. The popped
	 * group must also have a cached canvas in pertHashtable. That canvas replaces the PERT tab,
	 * becomes the target of actions and shows its toolbar according to config.
	 */
	public static void popProject() {
		project = (TaskGroup) projectStack.pop();
		pertCanvas = (PertCanvas) pertHashtable.get(project);
		level--;
		tabComponent.setTab(pertCanvas.getContainer(),GuiTabComponent.ComponentKey.PERT);
		pertCanvas.setTaskForActions();
		pertCanvas.setToolbarVisible(getConfig().isShowPertToolbar());
		tabComponent.repaint();
	}
	
	/**
	 * Clears the stack and depth without restoring project or pertCanvas; callers such as
	 * activateTopPert switch the tab themselves.
	 */
	public static void popOffAllProjects() {
		projectStack.clear();
		level = 0;
		
	}

	/**
	 * Rebuilds the tab component from scratch while keeping the previously selected tab index. A
	 * new PERT canvas is created for the current project and recorded as topPertCanvas, while the
	 * Gantt and resource views are reused if they already exist. Tabs are inserted in the order
	 * Gantt, PERT, calendar, resource.
	 */
	public static void displayClientArea() {
		int lastSelectedTab;
		
		if (null != tabComponent) {
			lastSelectedTab = tabComponent.getTabbedPane().getSelectedIndex();
		} else {
			lastSelectedTab = GuiTabComponent.PERT_INDEX;
		}
		tabComponent = new GuiTabComponent();
		pertCanvas = PertCanvas.createInstance(getProject());
		topPertCanvas  = pertCanvas;
		
		if (null == ganttCanvas) {
			createGanttCanvas();
		}
		
		if (null == resourceCanvas) {
			resourceCanvas = ResourceCanvas.getResourceGantt(getProject());
		}

		tabComponent.insertTab(ganttCanvas, GuiTabComponent.ComponentKey.GANTT);
		tabComponent.setSheet(new DjtSheet[] { ganttCanvas });
		tabComponent.insertTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.insertTab(CalendarFrame.getInstance(), GuiTabComponent.ComponentKey.CALENDAR);
		tabComponent.insertTab(resourceCanvas, GuiTabComponent.ComponentKey.RESOURCE);


		// The calendar tab stays inserted but disabled when the product lacks it, so the positions
		// of the tabs after it stay the same.
		if (!  CurrentProduct.isCalendarTabAvailable()){
			tabComponent.enableCalendarTab(false);
			tabComponent.setCalendarToolTip("<html>The Calendar view is availaible in VelraNex Pro.<br><br>Upgrade now by selecting <b>Help</b> and then <b>Upgrade to Pro</b> from the menus.</html>");
		}
		
		// Any tab change re-arranges the calendar's tasks, even when a tab other than the calendar
		// becomes selected.
		tabComponent.addChangeListener(new ChangeListener() { 
            public void stateChanged(ChangeEvent e) { 
                // redraw the appointments (tasks) in the calendar
            		CalendarFrame.getInstance().arrangeTasks();
            		
            } 
        });

		// Walks every task to assign PERT canvases and to create the canvases for composite tasks
		// before a tab is selected.
		establishPertCanvases(getProject());
		
		// Only the first display takes the last editor stored in config; later rebuilds reselect
		// the tab that was showing before the rebuild.
		if (! tabSelectedOnce) {
			tabSelectedOnce = true;
			int tabSelected = getConfig().getLastEditor();
			// a stored index of 3 falls back to the first tab
			if (tabSelected == GuiTabComponent.RESOURCE_INDEX)
				tabSelected = GuiTabComponent.PERT_INDEX;
			tabComponent.getTabbedPane().setSelectedIndex(tabSelected);
		} else {
			tabComponent.getTabbedPane().setSelectedIndex(lastSelectedTab);
		}

		// Resource data is recomputed from the current project each time the resource tab becomes
		// the selected component.
		tabComponent.getTabbedPane().addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				Component c = tabComponent.getTabbedPane().getSelectedComponent();
				if (c == resourceCanvas) {
					ResourceCanvas.updateNow(getProject());
					tabComponent.repaint();
				}
			}			
		});

		
		// The frame's content is swapped only after all tabs and listeners are in place.
		getConsoleFrame().replaceApplicationPanel(tabComponent.getGantt());
		ganttCanvas.showFirstEntry(true);
	}

	/**
	 * Works like displayClientArea but adds no listeners, does not disable the calendar tab,
	 * establishes no canvases, selects no tab and leaves topPertCanvas unchanged.
	 */
	public static void refreshClientArea() {

		tabComponent = null;
		pertCanvas = null;
		tabComponent = new GuiTabComponent();
		pertCanvas = PertCanvas.createInstance(getProject());
		if (null == ganttCanvas) {
			createGanttCanvas();
		}

		if (null == resourceCanvas) {
			resourceCanvas = ResourceCanvas.getResourceGantt(getProject());
		}
		
		tabComponent.insertTab(ganttCanvas, GuiTabComponent.ComponentKey.GANTT);
		tabComponent.setSheet(new DjtSheet[] { ganttCanvas });
		tabComponent.insertTab(pertCanvas.getContainer(), GuiTabComponent.ComponentKey.PERT);
		tabComponent.insertTab(CalendarFrame.getInstance(), GuiTabComponent.ComponentKey.CALENDAR);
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
	 * Switches the active group: the current group is pushed and its canvas cached, then the new
	 * group's longest path is recalculated and its canvas is reused from the cache or created.
	 * With newProject true, the old Gantt sheet is destroyed and rebuilt, and resources are
	 * loaded. They load on the calling thread when the resource tab shows, otherwise on a new
	 * thread, and tabComponent must then be non-null. With newProject false, the call is a
	 * drill-down and level is incremented.
	 */
	public static void setProject(TaskGroup p, boolean newProject) {
		projectStack.push(project);
		if (getPertCanvas() != null) {
			pertHashtable.put(project, getPertCanvas());
		}
		project = p;
		project.getTaskManager().calcLongestPath(true);
		pertCanvas = (PertCanvas) pertHashtable.get(project);
		if (pertCanvas == null) {
			pertCanvas = PertCanvas.createInstance(project);
			pertHashtable.put(project, pertCanvas);
		}
		if (newProject) {
			setGanttCanvas(null);
		} else {
			level++;
		}
		pertCanvas.setTaskForActions();
		pertCanvas.setToolbarVisible(getConfig().isShowPertToolbar());
		if (ganttCanvas == null) {
			createGanttCanvas();
		}
		if (tabComponent != null) {
			tabComponent.setTab(pertCanvas.getContainer(),GuiTabComponent.ComponentKey.PERT);
			tabComponent.repaint();
		}
		if (newProject) {
			// load resources immediately when tab index 3 is showing, otherwise in the background
			if (tabComponent.getTabbedPane().getSelectedIndex() == GuiTabComponent.RESOURCE_INDEX) {
				ResourceCanvas.loadResources(project);
			} else {
				new Thread(new Runnable () {
					public void run() {
						ResourceCanvas.loadResources(project);
					}
				}).start();
				
			}

		}
	}

	/**
	 * Replaces the PERT view with a fresh canvas for p without pushing the stack or changing
	 * project or level; the current group's cache entry is dropped. Requires tabComponent to
	 * exist.
	 */
	public static void setProjectNoPush(TaskGroup p, boolean newProject) {
		pertHashtable.remove(project);
		pertCanvas = PertCanvas.createInstance(p);
		pertHashtable.put(p, pertCanvas);
		if (ganttCanvas == null) {
			createGanttCanvas();
		}
		tabComponent.setTab(pertCanvas.getContainer(),GuiTabComponent.ComponentKey.PERT);
		tabComponent.repaint();
	}

	/**
	 * Builds the sheet and restores its row order from the current project's task manager, so
	 * getProject() must be non-null.
	 */
	private static void createGanttCanvas() {
		ganttCanvas = new VelraNexDjtSheet("Gantt Chart");
		VelraNexDjtTable.restorGanttOrder((VelraNexDjtTable) ganttCanvas.getTable(), 
				getProject().getTaskManager());
	}

	/**
	 * Uses the look and feel's error feedback with no component, which usually produces a system
	 * beep.
	 */
	public static void beep() {
		UIManager.getLookAndFeel().provideErrorFeedback(null);
	}

/*
 * If machine is not associated with VelraNex Central account and local
 *       operations are unavailable, show central help.
 * If startup tips are enabled, show a Pro feature hint.
 */

	private static void showHint() {
		
		// A null account name and an empty one both count as not associated.
		if (getConfig().getCentralAccountName() == null ||
				getConfig().getCentralAccountName().length() == 0) {
			if (! CurrentProduct.isLocalOpsAvailable()) {
				Hint.showCentralAccessHelp();
			}
		}
		
		if (getConfig().isDisplayStartupTip()) {
			Hint.showProHint(true);
		}
	}

	public static VelraNexDjtSheet getGanttCanvas() {
		return ganttCanvas;
	}

	/**
	 * Destroys the old sheet and removes it as a relation listener only when it differs from the
	 * new one, so setting the same sheet again does nothing. Passing null leaves no sheet until
	 * createGanttCanvas runs.
	 */
	public static void setGanttCanvas(VelraNexDjtSheet newCanvas) {
		if (null != ganttCanvas && ganttCanvas != newCanvas) {
			DjtRelation.removeRelationListener(ganttCanvas);
			ganttCanvas.destroy();
		}
		ganttCanvas = newCanvas;
	}

		

	private static boolean checkJVMVersion() {

		String vmVer = System.getProperty("java.vm.version");	
		
		if(PlatformInfo.isMacintoshPlatform()) {
	
			if (!vmVer.startsWith("1.4") && !vmVer.startsWith("1.5")) {
	
				String msg = "Invalid JVM. You currently have version: " + vmVer;
	
				Log.getLogger().severe(msg);
				msg = "VelraNex requires Java Virtual Machine (JVM) revision 1.4 or higher.";
	
				if (PlatformInfo.isMacintoshPlatform()) {
					msg += PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator()
							+ "You may upgrade your JVM by using 'Software Updates...' under the Apple menu"
							+ PlatformInfo.getLineSeparator()
							+ "or by visiting http://www.apple.com/downloads/macosx/apple/javaupdate.html.";
				} else {
					msg += PlatformInfo.getLineSeparator()
					+ "You may upgrade you JVM by visiting http://java.sun.com";
				}
				msg += PlatformInfo.getLineSeparator()
						+ PlatformInfo.getLineSeparator()
						+ "Please upgrade your JVM and then run VelraNex. Thank you.";
	
				ConfirmDialog.dialogErrorOk(getConsoleFrame(), msg, "Invalid Java Virtual Machine Version");
				return false;
			}
		}
		
		return true;
	}

	private static boolean isOSSupported() {
		
		if (PlatformInfo.isMacintoshPlatform()) {
			String osVer = System.getProperty("os.version");
			if (osVer.startsWith("10.2.") || osVer.startsWith("10.1.") || osVer.startsWith("10.0.") ) {
			int retval = ConfirmDialog.dialogYorN(getConsoleFrame(), 
				"Mac OS X " + osVer + " is not a supported platform." + PlatformInfo.getLineSeparator() +
				"Please upgrade to 10.4 or later." + PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
				"Continue?","Unsupported Platform");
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

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		Gui.level = level;
	}

	public static ProjectFSImpl getTopLevelProject() {
		return topLevelProject;
	}
	
	/**
	 * Sorts subtasks by Gantt table index and makes the project current as a new project. It then
	 * discards the undo history, so no undo step reaches back into the previous project.
	 */
	public static void setTopLevelProject(ProjectFSImpl topLevelProject) {
		
		topLevelProject.sortSubtasks(taskGanttIndexComparator, true);
		Gui.topLevelProject = topLevelProject;
		setProject(topLevelProject, true);
		EditUtils.getUndoManager().discardAllEdits();

	}
	
	/**
	 * Orders tasks by ascending getGanttTableIndex; equal indices compare as 0.
	 */
	private static final Comparator<Task> taskGanttIndexComparator = new Comparator<Task>() {
		public int compare(Task t1, Task t2) {
			if (t1.getGanttTableIndex() > t2.getGanttTableIndex()){
				return 1;
			}else if (t1.getGanttTableIndex() < t2.getGanttTableIndex()) {
				return -1;
			} else return 0;
		}		
	};
	
	/**
	 * Unlike setTopLevelProject, it neither sorts nor switches the current project; it only
	 * records the root and clears the undo history.
	 */
	public static void setNewTopLevelProject(ProjectFSImpl topLevelProject) {
		Gui.topLevelProject = topLevelProject;
		EditUtils.getUndoManager().discardAllEdits();
	}

	/**
	 * Both setProgress and setStatus need the tab component, so they throw NullPointerException
	 * before displayClientArea has run.
	 */
	public static void setProgress(int min, int max, int value) {
		getTabComponent().getStatusLine().setProgress(min, max, value);
	}
	
	public static void setStatus(String msg) {
		getTabComponent().getStatusLine().setStatus(msg);
	}

	/**
	 * A NullPointerException from a missing config or a null locale field falls back to the JVM
	 * default locale.
	 */
	private static Locale getMyLocale() {
	Locale myLocale = null;
	try {
		myLocale = new Locale(
					getConfig().getUserLocaleLanguage(), 
					getConfig().getUserLocaleCountry(), 
					getConfig().getUserLocaleVariant() 
					);
	} catch (NullPointerException e) { return Locale.getDefault(); }
	
	if (myLocale == null) myLocale = Locale.getDefault();
	
	return myLocale;
	}

	public static GuiTabComponent getTabComponent() {
		return tabComponent;
	}

	private static void checkBetaExpiration() {
 		int expire_month = 4;
		int expire_year = 105;
		Date now = Calendar.getInstance().getTime();
		if ((now.getYear() == expire_year || now.getYear() > expire_year ) && now.getMonth() >= expire_month) {
			ConfirmDialog.dialogErrorOk(getConsoleFrame(), "VelraNex beta has expired.\nThanks for participating.", "Beta program complete.");
			Log.getLogger().severe("beta expired. goodbye.");
			System.exit(-1);
		}

	}

	public static boolean isDebug() {
		return debug;
	}

	public static void setDebug(boolean debug) {
		Gui.debug = debug;
	}
	
	/**
	 * Sets the wait cursor on the PERT canvas when the PERT tab is selected, and on the Gantt
	 * sheet for any other tab, including calendar and resource. It does nothing before the tabs
	 * exist.
	 */
	public static void setWaitCursor(boolean waitCursor) {
		if (tabComponent == null) {return; }
		if (tabComponent.getTabbedPane().getSelectedIndex() == GuiTabComponent.PERT_INDEX ) {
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
	
	/**
	 * Clears the drill-down stack and shows the canvas built for the root project; the project
	 * field keeps its current value.
	 */
	public static void activateTopPert() {
		popOffAllProjects();
		tabComponent.setTab(getTopPertCanvas().getContainer(),GuiTabComponent.ComponentKey.PERT);
		tabComponent.repaint();
	}

	/**
	 * For each task except the hidden root, a top-level task gets the current PERT canvas and a
	 * subtask gets the canvas its super task reports. Each composite task is entered with
	 * setProject, which creates and caches its canvas with CriticalPath's program-init flag on,
	 * and is popped right away before its own tasks are walked recursively. Example: for a root
	 * holding composite A that contains B, A gets the root canvas, entering A builds A's canvas,
	 * popping restores the root, and B is then given the canvas A reports.
	 */
	private static void establishPertCanvases(TaskGroup project) {

		Iterator iter = project.getTaskManager().iterator();
		while (iter.hasNext()) {
			Task t = (Task) iter.next();
			if (t.isHiddenRoot()) continue;
				if (t.getSuperTask() == null) {
					t.setPertCanvas(getPertCanvas());
				} else {
					t.setPertCanvas(t.getSuperTask().geetPertCanvas());
				}
			// Because popProject restores pertCanvas to the parent's canvas, the next top-level
			// sibling still gets the right canvas.
			if (t.isCompositeTask()) {
				CriticalPath.setProgramInit(true);
				Gui.setProject(t, false);
				CriticalPath.setProgramInit(false);
				Gui.popProject();
				establishPertCanvases(t);
			}
		}

	}

	public static void setConfig(UserConfig uc) {
		config = uc;
	}

	/**
	 * The headless setters bypass the stack, canvases and undo history; they only set the fields
	 * read by getProject and getTopLevelProject.
	 */
	public static void setHeadlessProject(TaskGroup p) {
		project = p;
	}
	
	public static void setHeadlessTopLevelProject(ProjectFSImpl p) {
		topLevelProject = p;
	}

	public static boolean isHeadLess() {
		return isHeadLess;
	}

	public static void setHeadLess(boolean isHeadLess) {
		Gui.isHeadLess = isHeadLess;
	}

	public static SerialNumber getSerialNumber() {
		return serialNumber;
	}

	public static void setSerialNumber(SerialNumber serialNumber) {
		Gui.serialNumber = serialNumber;
	}
		
	/** Do an os specific check to see if a mouse event is a 'popup trigger'.
	 * 
	 * @param e
	 * @return boolean
	 */
	public static boolean isOsPopupTrigger(final MouseEvent e) {
		// Example: on Mac a control-click counts as a popup trigger; elsewhere any button-3 event
		// counts, even when the platform flag is false for that event.
		return e.isPopupTrigger()
        || (isMac && e.isControlDown())
        || (!isMac && e.getButton() == MouseEvent.BUTTON3);
	}
	
	/** Do an os specific check to see if a mouse event is a 'popup trigger'.
	 * 
	 * @param e
	 * @return boolean
	 */
	public static boolean isMessedUpCasePopupTrigger(final MouseEvent e) {
		// Same as isOsPopupTrigger without the button-3 rule, so on non-Mac systems only the
		// platform's own trigger flag counts.
		return e.isPopupTrigger()
        || (isMac && e.isControlDown());
	}
	
	public static void setProjectManager(ProjectManager projectManager) {
		pm = projectManager;
	}

	/**
	 * Repaints only the Gantt or PERT view when it is selected; the other tabs and headless mode
	 * are skipped.
	 */
	public static void repaint() {
		if ( isHeadLess() || getTabComponent() == null) return;
		
		int selectedTab = getTabComponent().getTabbedPane().getSelectedIndex();
		if (selectedTab == GuiTabComponent.GANTT_INDEX) {
			if (getGanttCanvas() != null) getGanttCanvas().repaint();
		} else if (selectedTab == GuiTabComponent.PERT_INDEX) {
			if (getPertCanvas() != null) getPertCanvas().repaint();
		}
		
	}

	public static Date getStartTime() {
		return startTime;
	}
		
}
