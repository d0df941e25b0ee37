package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.file.FileExitAction;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.gui.util.WindowPositions;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * Displays the main VelraNex UI
 * Based on JFrame with menu bar
 */
public class ConsoleFrame extends JFrame {

    ConsoleMenuBar menuBar;
    JComponent contentPane;
    ConsoleToolBar toolBar;
    JPanel applicationPanel;
    
    public ConsoleFrame() {

       // use the platform's native look and feel
       WindowManager.setNativeLookAndFeel(); 
    
       setTitle(ConsoleStrings.productTitle);
       // Closing only disposes this frame; exiting the application goes through the windowClosing
       // listener added below.
       setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
       
       // set the initial size to 80% of the screen
       Dimension screenSize =  Toolkit.getDefaultToolkit().getScreenSize();  
       // Width and height are each scaled and truncated on their own, e.g. a 1920x1080 screen
       // gives a 1536x864 frame.
       screenSize.width = (int)((double)screenSize.width * 0.8);
       screenSize.height = (int)((double)screenSize.height * 0.8);
       setSize(screenSize.width, screenSize.height);
       
       // set the icon
       Image appIcon = Gui.getAppIcon();
       setIconImage(appIcon); 
            
       menuBar = new ConsoleMenuBar();
       setJMenuBar(menuBar);
       
       // A JFrame's default content pane is a JPanel, so this cast to JComponent holds.
       contentPane = (JComponent) getContentPane();
       contentPane.setLayout(new BorderLayout());
       
       // add a toolbar
       toolBar = new ConsoleToolBar();
       contentPane.add(toolBar, BorderLayout.NORTH);
       
       // add a placeholder for the main UI
       applicationPanel = new JPanel();
       contentPane.add(applicationPanel, BorderLayout.CENTER);
            
       addWindowListener(
           new WindowAdapter() {
              public void windowClosing(WindowEvent windowevent) {
                 // Closing the window takes the same path as File > Exit, so the action receives a
                 // null event here.
                 new FileExitAction().actionPerformed(null);
              }
           }
        );
               
       // center the frame on the screen
       setLocation(WindowPositions.locationOnScreen(getWidth(), getHeight()));
       
       // show ourself
       setVisible(true);
    }
    
    
    public void displayApplication()
    {
      // sanity check: there must be a project
      if (null == Gui.getProject()) {
          DialogUtil.showError(null, "No project.", "Exiting");
      }
    }
    

    public JPanel getApplicationPanel() {
        return applicationPanel;
    }
    
    
    public void setApplicationPanel(JPanel panel)
    {
        applicationPanel = panel;
    }
    

    /**
     * Replaces whatever is displayed in the main application
     * area with the specified panel.
     * 
     * @param   panel    the panel that will become the new UI
     */    
    public void replaceApplicationPanel(JPanel panel) 
    {   
        contentPane.remove(applicationPanel);
        // With no constraint, BorderLayout puts the panel in CENTER, the slot the removed panel
        // held.
        contentPane.add(panel);
        applicationPanel = panel;
        setVisible(true);
    }


    public ConsoleMenuBar getConsoleMenuBar() 
    {
        return menuBar;
    }

    
    public Container getContainerContentPane() 
    {
        return contentPane;
    }

    public ConsoleToolBar getToolBar() {
        return toolBar;
    }

    public void setTitle(String title) {
        String newTitle;
        if (title == null) {
            newTitle = AppInfo.defaultName;
        } else {
            newTitle = title;
        }
        // Every title gets the product title as a prefix, and null falls back to
        // AppInfo.defaultName. The constructor's own call therefore shows "<product>: <product>"
        // until main sets the project name.
        super.setTitle(ConsoleStrings.productTitle + ": " + newTitle);
    }


    /**
     * Exits the application when the frame is finalized
     */
    public void finalize() {
        System.exit(0);
    }

}
