/*
 * Builds the main window's tool bar. initializeToolBar assembles an ordered Vector of buttons plus
 * two shared placeholder buttons, and the constructor walks that Vector, turning each placeholder
 * into a separator or horizontal glue and adding every other entry as it is. Which groups appear
 * depends on the CurrentProduct feature checks and Gui.isDebug(). In a reader version the editing
 * buttons are disabled and get no listener. The last entry is an AlertButton that is also kept in
 * a field, so addAlertAction, setAlertAction and addAlertTooltip work only after construction has
 * finished.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.central.OpenSharedProjectAction;
import com.velranex.projectmgmt.gui.central.OpenSharedProjectActionById;
import com.velranex.projectmgmt.gui.central.SaveSharedProjectAction;
import com.velranex.projectmgmt.gui.collaborate.CollaborateConstants;
import com.velranex.projectmgmt.gui.collaborate.InformResourcesAction;
import com.velranex.projectmgmt.gui.collaborate.PublishToICalAction;
import com.velranex.projectmgmt.gui.collaborate.PublishToRSSAction;
import com.velranex.projectmgmt.gui.edit.EditConstants;
import com.velranex.projectmgmt.gui.edit.EditCopyAction;
import com.velranex.projectmgmt.gui.edit.EditCutAction;
import com.velranex.projectmgmt.gui.edit.EditPasteAction;
import com.velranex.projectmgmt.gui.edit.EditRedoAction;
import com.velranex.projectmgmt.gui.edit.EditUndoAction;
import com.velranex.projectmgmt.gui.edit.InsertAction;
import com.velranex.projectmgmt.gui.edit.SelectAction;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.file.FileNewAction;
import com.velranex.projectmgmt.gui.file.FileOpenAction;
import com.velranex.projectmgmt.gui.file.FileSaveAction;
import com.velranex.projectmgmt.gui.file.FileSaveAsAction;
import com.velranex.projectmgmt.gui.file.PrintProjectAction;
import com.velranex.projectmgmt.gui.file.print.FilePrintAction;
import com.velranex.projectmgmt.gui.help.ViewHelp;
import com.velranex.projectmgmt.gui.reports.CriticalPathRep;
import com.velranex.projectmgmt.gui.reports.CustomizeReports;
import com.velranex.projectmgmt.gui.reports.ProjectReport;
import com.velranex.projectmgmt.gui.reports.RedReport;
import com.velranex.projectmgmt.gui.reports.ReportsConstants;
import com.velranex.projectmgmt.gui.reports.ResourceReport;
import com.velranex.projectmgmt.gui.reports.TasksReport;
import com.velranex.projectmgmt.gui.tools.ProgramConfig;
import com.velranex.projectmgmt.gui.util.WindowPosition;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.border.EtchedBorder;

/**
 * This class manages the tool bar of the main application GUI.
 * 
 *
 */
public class ConsoleToolBar extends JToolBar {


	
	/*
	 * Variables
	 */
	
	// Tool Bars
	private Vector buttons = null;
	
	/**
	 * Placeholder that is never shown itself. The same instance goes into the Vector at every
	 * separator position and is matched by identity in the constructor. Field initializers run
	 * before the constructor body, so it already exists when initializeToolBar uses it.
	 */
	private JButton markerButton = new JButton(new ImageIcon());	// separator
	/**
	 * Placeholder for the single glue position. The glue takes up spare width, so the entry after
	 * it, the alert button, sits at the right-hand end.
	 */
	private JButton glueButton = new JButton(new ImageIcon());	// glue
	
	/**
	 * Assigned once inside initializeToolBar. The three public alert methods dereference it
	 * without a null check, so they rely on construction having completed.
	 */
	private AlertButton tempAlertButton;
	
	
	
	/**
	 * Constructor function that creates the tool bar and displays it in the console.
	 */
	public ConsoleToolBar() {
		
		//Create a border for the tool bar.
        setBorder(new EtchedBorder());
        // Gives the bar an explicit default cursor instead of inheriting whatever cursor a parent
        // container has set.
        setCursor(Cursor.getDefaultCursor());           
		
        // For a new instance the field is still null here, so the button list is built exactly
        // once per tool bar.
        if(buttons == null) { buttons = initializeToolBar(); }
        
        for(int i=0; i<buttons.size(); i++) {
        	// JButton does not override equals, so this is an identity test against the
        	// placeholder instance. A real button with an identical icon would not match.
        	if(buttons.elementAt(i).equals(markerButton)) {
        		// A fresh Separator is made on each match, because the marker appears several
        		// times in the Vector but one Swing component can sit in a container only once.
        		add(new JToolBar.Separator(new Dimension(24,24)));
        	}
        	else if (buttons.elementAt(i).equals(glueButton)) {
        		add(Box.createHorizontalGlue());
        	}
        	else {
        		// Every other entry is a JButton or JToggleButton, and both are AbstractButton, so
        		// one cast covers them. The raw Vector hands back Object.
        		add((AbstractButton)buttons.elementAt(i));
        	}
        }
		
	}
	
	
	
	/**
	 * Creates the buttons to be displayed on the tool bar.
	 * <p>
	 * Note: The button order is determined by the order of the code that adds the 
	 * buttons to the return vector.
	 * 
	 * @return Vector containing the buttons and marker buttons for separators and glue.
	 */
	private Vector initializeToolBar() {
		
		// The Vector to return containing the buttons.
		Vector initButtons = new Vector();
		
		// Temporary button holder
		AbstractButton newButton = null;
		
		// Create a button group so that only one of the buttons can be active at the 
		// same time.
		ButtonGroup bg = null;
		
		
		/**
		 * File
		 */
		if(CurrentProduct.isLocalOpsAvailable()) {
			// New
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_new_24.png"));
			// The same constant serves as both tool tip and action command. Most buttons below
			// follow this pattern.
			newButton.setToolTipText(FileConstants.FILE_NEW_ITEM);
			newButton.setActionCommand(FileConstants.FILE_NEW_ITEM);
			// In a reader version, New stays visible but is disabled and gets no listener. Save,
			// Save As, all five Edit buttons and the Select/Insert toggles follow the same rule.
			if(!InternalConfig.isReaderVersion()) {
				newButton.addActionListener(new FileNewAction());
			}
			else {
				newButton.setEnabled(false);
			}
			initButtons.add(newButton);
			
			// Open
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_open_24.png"));
			newButton.setToolTipText(FileConstants.FILE_OPEN_ITEM);
			newButton.setActionCommand(FileConstants.FILE_OPEN_ITEM);
			// Open has no reader-version check, so it stays enabled in every version that offers
			// local operations.
			newButton.addActionListener(new FileOpenAction());
			initButtons.add(newButton);
			
			// Save
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_save_24.png"));
			newButton.setToolTipText(FileConstants.FILE_SAVE_ITEM);
			newButton.setActionCommand(FileConstants.FILE_SAVE_ITEM);
			if(!InternalConfig.isReaderVersion()) {
				newButton.addActionListener(new FileSaveAction());
			}
			else {
				newButton.setEnabled(false);
			}
			initButtons.add(newButton);
			
			// Save As
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_save_as_24.png"));
			newButton.setToolTipText(FileConstants.FILE_SAVEAS_ITEM);
			newButton.setActionCommand(FileConstants.FILE_SAVEAS_ITEM);
			if(!InternalConfig.isReaderVersion()) {
				newButton.addActionListener(new FileSaveAsAction());
			}
			else {
				newButton.setEnabled(false);
			}
			// When CurrentProduct.isLocalOpsAvailable() is false, none of these four buttons are
			// created and the bar begins with Print.
			initButtons.add(newButton);
		}
		
		// Print
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_print_24.png")); 
		newButton.setToolTipText(FileConstants.FILE_PRINT_ITEM);
		newButton.setActionCommand(FileConstants.FILE_PRINT_ITEM);
		// Print sits outside the local-ops block and has no reader-version check, so it is present
		// and enabled in every configuration.
		newButton.addActionListener(new FilePrintAction());
		initButtons.add(newButton);
		
		
		/**
		 * Edit
		 */
		
		// Cut
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_cut_24.png")); 
		newButton.setToolTipText(EditConstants.EDIT_CUT_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_CUT_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new EditCutAction());
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		
		// Copy
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_copy_24.png"));
		newButton.setToolTipText(EditConstants.EDIT_COPY_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_COPY_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new EditCopyAction());
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		
		// Paste
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_paste_24.png"));
		newButton.setToolTipText(EditConstants.EDIT_PASTE_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_PASTE_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new EditPasteAction());
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		
		// Undo
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_undo_24.png"));
		newButton.setToolTipText(EditConstants.EDIT_UNDO_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_UNDO_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new EditUndoAction());
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		
		// Redo
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_redo_24.png"));
		newButton.setToolTipText(EditConstants.EDIT_REDO_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_REDO_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new EditRedoAction());
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		
		// First separator, closing the file and edit buttons.
		initButtons.add(markerButton);
		
		// Create a button group so that only one of the buttons can be active at the 
		// same time.
		bg = new ButtonGroup();
		// Select
		newButton = new JToggleButton(ConsoleUtil.createImageIcon("images/Box.gif"), false);
		newButton.setToolTipText(EditConstants.EDIT_SELECT_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_SELECT_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			// SelectAction and InsertAction receive this tool bar while it is still being
			// constructed, because initializeToolBar runs from the constructor before any buttons
			// are added to the bar.
			newButton.addActionListener(new SelectAction(this));
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		// Adding both toggles to bg makes them mutually exclusive: selecting one deselects the
		// other.
		bg.add(newButton);
		// Insert
		newButton = new JToggleButton(ConsoleUtil.createImageIcon("images/icons/stock_add_24.png"), true);
		newButton.setToolTipText(EditConstants.EDIT_INSERT_ITEM);
		newButton.setActionCommand(EditConstants.EDIT_INSERT_ITEM);
		if(!InternalConfig.isReaderVersion()) {
			newButton.addActionListener(new InsertAction(this));
		}
		else {
			newButton.setEnabled(false);
		}
		initButtons.add(newButton);
		// Insert was created selected (second constructor argument true) and Select unselected, so
		// the group opens with Insert active. bg stays in scope because the debug button further
		// down is added to the same group.
		bg.add(newButton);
		
		// Second separator, after the Select/Insert pair.
		initButtons.add(markerButton);
		
		
		/**
		 * Collaboration with Central
		 */
		
		if(CurrentProduct.isCentralAvailable()) {
			//Open Connection
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/network-server.png"));
			newButton.setToolTipText("Central Connection Settings...");
			newButton.setActionCommand("Central Connection Settings...");
			newButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// launch is called with the argument 2 here, while the Preferences button
					// below calls the no-argument launch. Both go through the ProgramConfig
					// singleton when the button is pressed.
					ProgramConfig.getInstance().launch(2);
				}
			});
			initButtons.add(newButton);
			
			// Open
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/network-server_open_file.png"));
			newButton.setToolTipText("Open Project from Central...");
			newButton.setActionCommand("Open Project from Central...");
			newButton.addActionListener(new OpenSharedProjectAction());
			initButtons.add(newButton);
			
			// Open by ID
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/network-server_open_file_id.png"));
			newButton.setToolTipText("Open Project from Central By ID...");
			newButton.setActionCommand("Open Project from Central By ID...");
			newButton.addActionListener(new OpenSharedProjectActionById());
			initButtons.add(newButton);
			
			//Save to Central
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/network-server_save_file.png"));
			newButton.setToolTipText("Save to Central...");
			newButton.setActionCommand("Save to Central...");
			// Save and Save As share SaveSharedProjectAction and differ only in the integer
			// passed: 1 here and 2 for the next button.
			newButton.addActionListener(new SaveSharedProjectAction(1));
			initButtons.add(newButton);
			
			//Save to Central Save As
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/network-server_save_file_as.png"));
			newButton.setToolTipText("Save to Central As...");
			newButton.setActionCommand("Save to Central As...");
			newButton.addActionListener(new SaveSharedProjectAction(2));
			initButtons.add(newButton);
			
			// This trailing separator is added only inside the block, so when isCentralAvailable()
			// is false no extra separator appears.
			initButtons.add(markerButton);
		}
		
		
		
		/**
		 * Reports
		 */
		
		// Project Report
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report.png"));
		newButton.setToolTipText(ReportsConstants.P_REP_SUBMENU);
		newButton.setActionCommand(ReportsConstants.P_REP_SUBMENU);
		newButton.addActionListener(new ProjectReport());
		initButtons.add(newButton);

		// Resource Report
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report-resources.png"));
		newButton.setToolTipText(ReportsConstants.REPORTS_RR_ITEM);
		newButton.setActionCommand(ReportsConstants.REPORTS_RR_ITEM);
		newButton.addActionListener(new ResourceReport());
		initButtons.add(newButton);
		
		// Customize Reports
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report-custom.png"));
		newButton.setToolTipText(ReportsConstants.REPORTS_CT_ITEM);
		newButton.setActionCommand(ReportsConstants.REPORTS_CT_ITEM);
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The frame is built on a newly started thread, so the click handler returns at
				// once. Every click starts its own thread and creates its own frame.
				Thread GUIThread = new Thread(new Runnable() {
					public void run() {
						final JFrame frame = new JFrame("Customize Reports");
						frame.addWindowListener(new WindowAdapter() {
							public void windowClosing(WindowEvent e) {					
								// Disposing releases only this frame. The main window and any
								// other Customize Reports frames stay open.
								frame.dispose();
							}
						});
						CustomizeReports displayCR = new CustomizeReports(frame);
						// CustomizeReports is handed the frame and supplies its tabbed pane as the
						// frame's only content.
						frame.getContentPane().add(displayCR.getTabbedPane());
						frame.pack();
						// pack must run first so that getWidth and getHeight report the real size
						// used to centre the frame in the application.
						frame.setLocation(WindowPosition.CenterInApp(frame.getWidth(), frame.getHeight()));
						
						// Set the frame to always be on top.
						frame.setAlwaysOnTop(true);
						frame.setVisible(true);
					}
				});
				GUIThread.start();
			}
		});
		initButtons.add(newButton);
		
		// Task Report
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report_tasks.png"));
		newButton.setToolTipText(ReportsConstants.T_REP_SUBMENU);
		newButton.setActionCommand(ReportsConstants.T_REP_SUBMENU);
		newButton.addActionListener(new TasksReport());
		initButtons.add(newButton);

		// Red Report
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report_tasks_red.png"));
		newButton.setToolTipText(ReportsConstants.T_RED_SUBMENU);
		newButton.setActionCommand(ReportsConstants.T_RED_SUBMENU);
		newButton.addActionListener(new RedReport());
		initButtons.add(newButton);
		
		// Critical Path Report
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/report_tasks_critical.png"));
		newButton.setToolTipText(ReportsConstants.C_REP_SUBMENU);
		newButton.setActionCommand(ReportsConstants.C_REP_SUBMENU);
		newButton.addActionListener(new CriticalPathRep());
		initButtons.add(newButton);
		
		// Separator after the report buttons. It is always present because the report group is
		// unconditional.
		initButtons.add(markerButton);
		
		/**
		 * Collaboration
		 */
		
		if(CurrentProduct.isCollaborationAvailable()) {
			// Inform Team
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/publish_resources.png"));
			newButton.setToolTipText(CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
			newButton.setActionCommand(CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
			newButton.addActionListener(new InformResourcesAction());
			initButtons.add(newButton);
			
			// Publish to iCal
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/publish_calendar.png"));
			newButton.setToolTipText(CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
			newButton.setActionCommand(CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
			newButton.addActionListener(new PublishToICalAction());
			initButtons.add(newButton);
			
			// Publish to RSS
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/publish_internet.png"));
			newButton.setToolTipText(CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
			newButton.setActionCommand(CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
			newButton.addActionListener(new PublishToRSSAction());
			initButtons.add(newButton);
			
			// As with the server block, the separator exists only when collaboration is available.
			// Without it, Preferences follows the reports separator directly.
			initButtons.add(markerButton);
		}
		
		
		/**
		 * Options
		 */
		
		// Program Config
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/preferences-system.png"));
		newButton.setToolTipText("Preferences");
		newButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The singleton is looked up on each press, not when the bar is built.
				ProgramConfig.getInstance().launch();
			}
		});
		initButtons.add(newButton);
		
		
		/**
		 * Help
		 */
		
		// Online Help
		newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_help_24.png"));
		newButton.setToolTipText("Online Help");
		// The shared ViewHelp instance itself is the listener, rather than a new object for this
		// button.
		newButton.addActionListener(ViewHelp.getInstance());
		initButtons.add(newButton);
		
		
		/**
		 * Tool 
		 */
		if(Gui.isDebug()) {
			newButton = new JButton(ConsoleUtil.createImageIcon("images/icons/stock_spellcheck_24.png"));
			newButton.addActionListener(new PrintProjectAction());
			initButtons.add(newButton);
			// Built only in debug mode, with no tool tip. It joins bg, the group that already
			// holds Select and Insert.
			bg.add(newButton);
		}
		
		
        // Glue is added after every optional group, so whichever groups are present, everything
        // before it stays on the left and the alert button is pushed to the far right.
        initButtons.add(glueButton);
		
		/*
		 * Add the alerts button at the end.
		 */
		tempAlertButton = new AlertButton(ConsoleUtil.createImageIcon("images/new_msg.png"));
		// Kept in tempAlertButton as well as in the Vector, so the public alert methods can reach
		// it after the bar is built.
		initButtons.add(tempAlertButton);
		
		
		
		// Example with no optional features and debug off: Print, five edit buttons, marker,
		// Select, Insert, marker, six reports, marker, Preferences, Help, glue and alert give 21
		// entries, and the constructor turns these into 18 buttons, three separators and one glue.
		return initButtons;
	}
	
	
	
	
	/**
	 * Add a listener to the alert button.
	 * 
	 * @param al ActionListener to add
	 */
	public void addAlertAction(ActionListener al) {
		// Adds without removing, so repeated calls stack listeners and each one fires on a single
		// click.
		tempAlertButton.addActionListener(al);
	}
	
	
	
	/**
	 * Removes all Action Listeners currently on the alert button and adds a new one.
	 * 
	 * @param al ActionListener to add.
	 */
	public void setAlertAction(ActionListener al) {
		// Relies on AlertButton.removeActionListeners to clear earlier listeners first, so this
		// replaces the handler instead of stacking it as addAlertAction does.
		tempAlertButton.removeActionListeners();
		tempAlertButton.addActionListener(al);
	}
	
	
	
	/**
	 * Adds a tool tip to the alert button. Overrides one that was previously set.
	 * 
	 * @param tip String to set as the tool tip.
	 */
	public void addAlertTooltip(String tip) {
		tempAlertButton.setToolTipText(tip);
	}
	
	
}
