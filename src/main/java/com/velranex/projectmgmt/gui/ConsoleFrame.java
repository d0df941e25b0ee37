/*
 * Builds the main application window with the native look and feel and a tooltip delay taken from
 * config. The menu bar goes on top, the toolbar in BorderLayout NORTH, and a swappable application
 * panel in CENTER. The constructor sizes the window to 80% of the screen and centers it.
 * displayApplication must be called afterwards to remove the splash, show the window and check the
 * account and project. Closing the window is routed to FileExitAction rather than disposing the
 * frame directly.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.file.FileExitAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.VelraNexSplash;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.SerialNumberTeamPlanning;
import com.velranex.projectmgmt.util.ValidateAccount;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.ToolTipManager;

public class ConsoleFrame extends JFrame {

  public final static int PERT_VIEW = 1;
  public final static int GANTT_VIEW = 2;

  ConsoleMenuBar menuBar;
  JComponent contentPane;
  ConsoleToolBar toolBar;
  JPanel applicationPanel;

  VelraNexSplash splash;

  /**
   * Setup the frame for the console containing title icons, menus & toolbars
   */
  public ConsoleFrame(VelraNexSplash theSplash) {

    // The look and feel is set before any component is created, so the menus and toolbar built
    // below use it.
    ConsoleUtil.setNativeLookAndFeel();

    ToolTipManager.sharedInstance().setDismissDelay(Gui.getConfig().
        getToolTipMS());

    splash = theSplash;

    // This goes through the setTitle override below, which prefixes the product name again, so the
    // title reads product name, colon, product name until a project title is set.
    setTitle(CurrentProduct.getFullName());

    // Closing does not dispose the frame; the window listener added below decides what happens
    // through FileExitAction.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

    //Set display size. Make it 80% of the screen size
    Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    // The int cast truncates; for example, a 1920x1080 screen gives 1536x864.
    d.width = (int) (d.width * 0.8);
    d.height = (int) (d.height * 0.8);
    setSize(d.width, d.height);

    //Set the window icon
    setIconImage(Gui.getVelraNexIcon());

    //Init menu bar
    menuBar = new ConsoleMenuBar();
    setJMenuBar(menuBar);

    contentPane = (JComponent) this.getContentPane();
    contentPane.setLayout(new BorderLayout());

    //Create toolbar
    toolBar = new ConsoleToolBar();
    contentPane.add(toolBar, BorderLayout.NORTH);
    // The toolbar is always added; config only toggles whether it is visible.
    toolBar.setVisible(Gui.getConfig().isShowMainToolbar());

    applicationPanel = new JPanel();
    contentPane.add(applicationPanel,BorderLayout.CENTER);

    WindowAdapter windowAdapter =
        new WindowAdapter() {
          public void windowClosing(WindowEvent e) {
            // A null event is passed because the exit action is invoked directly, not from a
            // button.
            new FileExitAction().actionPerformed(null);
          }
        };
    this.addWindowListener(windowAdapter);

    // Centering uses the width and height set above, so it must come after setSize.
    setLocation(WindowPosition.CenterInScreen(getWidth(), getHeight()));
  }

  /**
   * Shows the frame, then exits if the team planning account is not valid
   */
  public void displayApplication()
  {
    // The splash is removed before the frame is shown.
    splash.destroy();
    setVisible(true);
     Object theSerialNum = Gui.getSerialNumber().getMySerialNumber();

	// Only team planning serial numbers trigger account validation; an invalid account ends the
	// JVM with status -1.
	if(theSerialNum instanceof SerialNumberTeamPlanning ) {
      ValidateAccount va = new ValidateAccount();
      if(!va.getValid()) {
        Log.getLogger().severe(
            "Account not valid. Exiting.");
        System.exit( -1);
      }
    }

    // A missing project only shows an error dialog, and the method then returns normally.
    if(Gui.getProject() == null) {
      ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"No project!",
                                    "Fatal Error");
    }
  }

/**
 * @return Main application panel
 */
  public JPanel getApplicationPanel()
  {
    return applicationPanel;
  }

/**
 * Sets the main application panel
 */
  public void setApplicationPanel(JPanel jc)
  {
    // Only the field changes; the content pane keeps whatever panel it already holds.
    applicationPanel = jc;
  }

  /**
   * Replaces the main application panel
   */
  public void replaceApplicationPanel(JPanel jc)
  {
    contentPane.remove(applicationPanel);
    // Without constraints, BorderLayout places the new panel in CENTER, the old panel's slot.
    contentPane.add(jc);
    applicationPanel = jc;
    setVisible(true);
  }

  /**
   * @return ConsoleMenuBar (JMenuBar)
   */
  public ConsoleMenuBar getConsoleMenuBar()
  {
    return menuBar;
  }

  /**
   * @return the content pane of this frame
   */
  public Container getContainerContentPane() {
    return contentPane;
  }

  /**
   * @return the console tool bar
   */
  public ConsoleToolBar getToolBar() {
    return toolBar;
  }

  public void setTitle(String projName) {
    String pname;
    // A null name is shown as the untitled-project placeholder.
    if (projName == null) {
      pname = InternalConfig.UNTITLED_PROJECT;
    }
    else {
      pname = projName;
    }
    String ftitle = CurrentProduct.getFullName()+": " + pname;
    super.setTitle(ftitle);
  }

  /**
   * Garbage collection of this frame terminates the whole JVM with status 0.
   */
  public void finalize() {
    System.exit(0);
  }

}
