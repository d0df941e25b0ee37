package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.file.FileExitAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.gui.util.VelraNexSplash;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ValidateAccount;
import com.velranex.projectmgmt.util.licenseManager.SerialNumberTeamPlanning;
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

/**
 * Main application frame, holding the menu bar, the toolbar and the
 * current application panel.
 */
public class ConsoleFrame extends JFrame {
	
	public static final int PERT_VIEW = 1;	// pert chart view setting
	public static final int GANTT_VIEW = 2;	// same thing for Gantt...
	
	private ConsoleMenuBar menuBar;
	private JComponent contentPane;
	private JComponent toolBar;
	private JPanel applicationPanel;
	private VelraNexSplash splash;
	
    public ConsoleFrame(VelraNexSplash theSplash) {
    	super();
    	
        ConsoleUtil.setNativeLookAndFeel();        
        ToolTipManager.sharedInstance().setDismissDelay(Gui.getConfig().getToolTipMS());
        
    	splash = theSplash;

        setTitle(CurrentProduct.getFullName());
        // Closing must not dispose the frame on its own; the window listener below routes it
        // through FileExitAction.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE); //no automatic action when closed.
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame takes 80% of the screen in each direction, e.g. 1920x1080 gives 1536x864.
        d.width = (int)(d.width * .8);
        d.height = (int)(d.height * .8);
        setSize(d.width, d.height);
        
        // set frame icon
        setIconImage(Gui.getVelraNexIcon());
                
        menuBar = new ConsoleMenuBar();
        setJMenuBar(menuBar);
        
        contentPane = (JComponent)getContentPane();
 	    contentPane.setLayout(new BorderLayout());
 	    
 	    // setup toolbar, put at top of window
 	    toolBar = establishToolBar();
 	    contentPane.add(toolBar,BorderLayout.NORTH);
 	    
        // The toolbar is always added and only hidden, so it can be shown later without being
        // added again.
        toolBar.setVisible( Gui.getConfig().isShowMainToolbar());
        
        
        applicationPanel = new JPanel();
        contentPane.add(applicationPanel, BorderLayout.CENTER);
        
	    addWindowListener( new WindowAdapter() {
	        public void windowClosing(WindowEvent e) {
	        	// closing the window goes through the regular exit action
	        	new FileExitAction().actionPerformed(null);
	        }
	      }
	    );
	    
	    // Centering reads getWidth and getHeight, so it has to come after setSize.
	    setLocation(WindowPosition.CenterInScreen(getWidth(), getHeight()));
    }
    
    public JComponent establishToolBar() {
		// depending on mac / non-mac, instantiate the correct toolbar
    	
    	if( Gui.isMacLnF ) {
			// The Mac toolbar is a shared instance; other platforms get a new toolbar on every
			// call.
			return MacToolBar.getInstance();
    	}
    	else {
    		return new ConsoleToolBar();
    	}
    }
    
    /**
     * Gets toolbar appropriate to OS
     * @return the mac or non-mac toolbar component
     */
    public JComponent getToolBar() {
    	return toolBar;
    }
    
    /**
     * Hides the splash, shows the frame and checks the account and the project.
     */
    public void displayApplication() {
    	// The splash goes away before the frame appears, so the two are never on screen together.
    	splash.destroy();
    	setVisible(true);
    	// Only team-planning serial numbers need a valid account; otherwise the process ends with
    	// status -1, after the frame is shown.
    	if (Gui.getSerialNumber().getMySerialNumber() instanceof SerialNumberTeamPlanning){
    		if (!new ValidateAccount().getValid()){
				Log.getLogger().severe("Account not valid. Exiting.");
				System.exit(-1);
    		}
    	}
    	// A missing project only shows an error dialog and does not exit.
    	if(Gui.getProject()==null){
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"No project!","Fatal Error");
    	}
    }
        
    /**
     * Access the panel where the current application panel (like PERT, Gantt)
     * is attached on the frame.
     */
    public JPanel getApplicationPanel() {
    	return applicationPanel;
    }
    
    /**
     * Setter for the application panel (Gantt, Pert)
     * @param jc - JPanel containing new application to display
     */
    public void setApplicationPanel(JPanel jc) {
    	// This only swaps the field; the panel on screen stays as it was. Use
    	// replaceApplicationPanel to change what is displayed.
    	applicationPanel = jc;
    }
    
    public void replaceApplicationPanel(JPanel jc) {
    	contentPane.remove(applicationPanel);
    	// Adding without a constraint puts the panel in the BorderLayout CENTER, where the old one
    	// was.
    	contentPane.add(jc);
    	applicationPanel = jc;
    	setVisible(true);
    }
    
    /**
     * Routine to retrieve the menu.
     */
    public ConsoleMenuBar getConsoleMenuBar() {
    	return menuBar;
    }
    
    /**
     * Routine to retrieve the frame's content pane.
     */
    public Container getContainerContentPane() {
    	return contentPane;
    }
    
    /**
     * Overridden so that the frame title shows the product name followed by
     * the project name.
     */
    public void setTitle(String projName) {
    	String pname;
    	// A null name is shown as the untitled-project name.
    	if( projName == null ) pname = InternalConfig.UNTITLED_PROJECT; 
    	else pname = projName;
    	    	
    	String ftitle = CurrentProduct.getFullName()+ ": " + pname;
    	super.setTitle(ftitle);
    }
    
    public void finalize() {
    	System.exit(0);
    }
    
}
