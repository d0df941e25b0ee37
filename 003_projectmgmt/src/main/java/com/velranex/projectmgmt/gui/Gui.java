package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvasFactory;
import com.velranex.projectmgmt.gui.help.StartupTip;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.gui.util.VelraNexSplash;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectHandler;
import com.velranex.projectmgmt.util.AppInfo;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.LicenseState;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.StartupMessage;
import com.velranex.projectmgmt.util.platform_specific.MacOpenFileTracker;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.Image;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.UIManager;

/**
 * Main entry point for the PERT GUI
 * Responsible for initializing the model data
 */
public class Gui {

  /**
   * Shared static state: main and the constructor set it, and the rest of the GUI reads it through
   * the static getters. projectFile must be set before the constructor runs.
   */
  static String projectFile = null;
  static PertCanvas pertCanvas; // main canvas for displaying PERT chart
  static UserConfig userConfig;
  static ProjectHandler projectManager;
  static Project project = null;
  static Image appIcon;
  static ConsoleFrame consoleFrame;
  
  // for Mac OS
  private static MacOpenFileTracker fileLoader;
 
  public
  Gui() throws ProjectException {
    try {
      projectManager = ProjectHandler.getInstance();

      // if a command line argument (projectFile) isn't provided, then check the
      // "open file" event sent by Mac OS
      if (Platform.isMacOs() && projectFile == null && fileLoader != null) {
        projectFile = fileLoader.getLastOpenedFile();
      }
      
      // if projectFile == null, then load the current project
      // otherwise, we open the project that was passed in
      
      boolean openLastProject = false;
      // A null projectFile means the handler's current project is reopened.
      if (projectFile == null) {
          openLastProject = true;
      }
      
      if (openLastProject) {
        project = projectManager.getCurrentProject();
      } else {
          
        project = projectManager.getCurrentProject();
          
        // overwrite the current project with a new project loaded from a file
        project = projectManager.loadProject(projectFile);
        // The loaded project carries the path it was read from.
        project.setFileName(projectFile);
      }

      ProjectHandler.resetInstance();

    } catch (com.velranex.projectmgmt.model.ProjectException e) {
        AppLogger.getLogger().severe("Gui Project Exception encountered: " + e.getStackTrace());
      throw new com.velranex.projectmgmt.model.ProjectException(e);
    }
    
    // The frame is built only after project is set, because displayApplication checks
    // Gui.getProject().
    consoleFrame = new ConsoleFrame();
    consoleFrame.displayApplication();    
  
  }

  
  public static UserConfig getUserConfig() {
    return userConfig;
  }

  
  public static ConsoleFrame getConsoleFrame() {
    return consoleFrame;
  }

  
  public static PertCanvas getPertCanvas()  {
    return pertCanvas;
  }

  
  public static Project getProject()  {
      return project;
  }

  
  public static ProjectHandler getProjectManager() {
    return projectManager;
  }

  
  /**
   * Gets the application icon image
   * @return
   *      The application icon
   */
  public static Image getAppIcon() {
    if (null == appIcon) {
      // The icon is loaded once and cached. The resource path resolves relative to Gui's package.
      appIcon = (new ImageIcon((Gui.class).getResource("images/VelraNex16x.gif"))).getImage();       
    }
    return appIcon;
  }
  
  
  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    // On Mac OS the command-line arguments are ignored and the file comes from the open-file
    // tracker.
    if (Platform.isMacOs()) {

      fileLoader = new MacOpenFileTracker();
      projectFile = fileLoader.getLastOpenedFile();
      // This property must be set before any Swing component is created, so it precedes the
      // splash.
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.out.println("VelraNex starting with project file: " + projectFile);
    } else {
      if (args.length == 0) {
        projectFile = null;
      } else {
        // Only the first argument is used; any others are ignored.
        if (args[0] != null) projectFile = args[0];
      }
    }
    
    

    // displays the application's splash screen during load
    VelraNexSplash splash = new VelraNexSplash();

    // On Mac OS 10.0 to 10.2 the user is asked here and may exit with status 3 while the splash is
    // showing.
    checkPlatformSupported();
    
    // userConfig must be loaded before getUserLocale runs, because that method reads it.
    try {
      // load the user's config
      userConfig = ConfigStore.loadConfig();
      
      AppLogger.getLogger().info("VelraNex started.");
      
      // set the application's locale
      Locale.setDefault(getUserLocale());
      
      // tell console we've started
      System.out.println("*** VelraNex " + AppInfo.version +
                         " starting at " + Calendar.getInstance().getTime() + 
                         ". Locale = " + Locale.getDefault() + " Java = " + System.getProperty("java.vm.version") +
                         " Platform = " + System.getProperty("os.name") + " " + System.getProperty("os.version"));
      
      // load the project and open the main frame
      Gui sp = new Gui();
      
    } catch (com.velranex.projectmgmt.model.ProjectException e) {
        AppLogger.getLogger().severe("Gui threw ProjectException. Exiting." + e.getStackTrace());
      splash.destroy();
      System.exit(-1);
    }

    // This is reached only if construction succeeded, so the project exists here. The title
    // becomes "<product>: <project name>".
    getConsoleFrame().setTitle(getProject().getProjectName());
    
    // create the canvas
    pertCanvas = PertCanvasFactory.create();

    // done with the initialization - remove the splash
    splash.destroy();
    splash = null;
    
    // login check
    CentralLogin l = new CentralLogin();    
    // A failed login ends the process after the main frame has already been shown.
    if (!l.ensureLoggedIn()) {
        AppLogger.getLogger().severe("invalid OpenPlanning info - exiting");
        System.exit(-1);
    }

    // check the registration
    // if we're not registered, then display the startup message
    if (!LicenseState.isRegistered()) {
        // Unregistered users get the startup message; registered users get the tips instead.
        StartupMessage msg = new StartupMessage(true);
        
    } else {
        StartupTip tip = new StartupTip();
        tip.showStartupTips(false);
    }

  }


  /**
   * Gets the user's chosen locale
   * @return
   *      the user's Locale
   */
  private static Locale getUserLocale()  {
    Locale locale;
    try {
        // A null config or null locale part throws NullPointerException in Locale's constructor,
        // and that falls back to the JVM default.
        locale = new Locale(Gui.getUserConfig().getUserLocaleLanguage(), Gui.getUserConfig().getUserLocaleCountry(),
                           Gui.getUserConfig().getUserLocaleVariant());
    } catch (NullPointerException e) {
      return Locale.getDefault();
    }

    if (null == locale) {
      locale = Locale.getDefault();
    }

    return locale;
  }    

  
  public static void setPertCanvas(PertCanvas pertCanvas) {
    Gui.pertCanvas = pertCanvas;
  }
  
  public static void setProject(Project project) {
      Gui.project = project;
  }
  
  private static boolean checkPlatformSupported() {
    // reject Mac OS X 10.0.x to 10.2.x
    if (Platform.isMacOs()) {
      String version = System.getProperty("os.version");
      // The match is by prefix: "10.2.8" is rejected, while "10.3.9" and "10.10.5" pass, since
      // "10.10." does not start with "10.1.".
      if ( version.startsWith("10.2.") ||
           version.startsWith("10.1.") ||
           version.startsWith("10.0.") ) 
      {
        // An answer equal to DialogUtil.infoType exits with status 3. Any other answer continues,
        // and the method returns false.
        if (DialogUtil.askYesNo(null,
              "Mac OS X " + version + " is not a supported platform." + 
              Platform.getLineSeparator() + "Please upgrade to 10.3 or later." + 
              Platform.getLineSeparator() + Platform.getLineSeparator() + "Continue?",
              "Unsupported Platform") == DialogUtil.infoType) {
          System.out.println("VelraNex: unsupported platform detected (" + version + "). User selected to exit.");
          System.exit(3);
        } else {
            System.out.println("VelraNex: unsupported platform detected (" + version + "). User chose to continue.");
        }
        return false;
      }
    }
    return true;
  }
  
  
  public static void handleFlag(boolean r)
  {
  }    
  
  public static void beep() {
      // error feedback from the current look and feel
      UIManager.getLookAndFeel().provideErrorFeedback(null);
  }
}
