/*
 * Builds the ordered list of toolbar components in this order: file, edit, undo/redo, optional
 * central, reports, optional publish, and a closing group of preferences, help and debug. Each
 * button comes from the supplied ToolBarButtonMaker, and a null result simply leaves that button
 * out. Groups are separated by the single shared markerButton, which addMarkerButton refuses to
 * add right after itself, while the reports and publish groups are also bracketed by
 * GroupMarkerButton objects. Which groups and listeners appear depends on CurrentProduct,
 * InternalConfig and Gui flags read during the call, and the list always ends with the shared
 * glueButton.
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
import com.velranex.projectmgmt.gui.util.WindowUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Collects the buttons for the tool bars.
 *
 */
public class ToolBarButtonCollector
{

	/** The marker button placeholder for the toolbar inits  */
	public static final JComponent markerButton = new Box(BoxLayout.X_AXIS);

	/** Glue button */
	public static final JComponent glueButton = new Box(BoxLayout.X_AXIS);

	/**
	 * Create tool bar button collection.
	 */

	public static List<JComponent> initializeToolBar(JComponent toolBarPanel, ToolBarButtonMaker buttonMaker) {
		// create the list of tool components
		AbstractButton button;
		// Insertion order is the toolbar order; the list holds references to the static
		// markerButton and glueButton, which addMarkerButton later compares by identity.
		List <JComponent> initComponents = new ArrayList <JComponent>();
		
		// the file commands, only when local operations are available
		 if (CurrentProduct.isLocalOpsAvailable())
		{
			// The listener is passed as null and attached below only outside the reader version,
			// so a reader build shows New disabled instead of leaving it out.
			button =
		        buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_new_24.png"),
					FileConstants.FILE_NEW_ITEM, FileConstants.FILE_NEW_ITEM,
					FileConstants.FILE_NEW_ITEM);
			// Every makeButton call in this method is followed by a null check, so the returned
			// list never contains null entries.
			if (button != null)
			{
				if( ! InternalConfig.isReaderVersion() )
					button.addActionListener(new FileNewAction());
				else
					button.setEnabled(false);
				// The button is added whether it got a listener or was disabled.
				initComponents.add(button);
			}

			// Open receives its action directly through makeButton, so unlike New, Save and Save
			// As it is not disabled in the reader version.
			button =
				buttonMaker.makeButton(new FileOpenAction(), ConsoleUtil.createImageIcon("images/icons/stock_open_24.png"),
					FileConstants.FILE_OPEN_ITEM, FileConstants.FILE_OPEN_ITEM,
					FileConstants.FILE_OPEN_ITEM);
			if (button != null)
				initComponents.add(button);

			button =
				buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_save_24.png"),
					FileConstants.FILE_SAVE_ITEM, FileConstants.FILE_SAVE_ITEM,
					FileConstants.FILE_SAVE_ITEM);
			if (button != null)
			{
				if( ! InternalConfig.isReaderVersion() )
					button.addActionListener(new FileSaveAction());
				else
					button.setEnabled(false);
				initComponents.add(button);
			}

			// Save As uses the six-argument overload with active set to false, while the other
			// file buttons use the five-argument form.
			button =
		        buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_save_as_24.png"),
					FileConstants.FILE_SAVEAS_ITEM, FileConstants.FILE_SAVEAS_ITEM,
					FileConstants.FILE_SAVEAS_ITEM, false);
			if (button != null)
			{
				if( ! InternalConfig.isReaderVersion() )
					button.addActionListener(new FileSaveAsAction());
				else
					button.setEnabled(false);
				initComponents.add(button);
			}
		}

		// Print sits outside the local-operations check, so it appears even when the file buttons
		// above are skipped.
		button =
    		buttonMaker.makeButton(new FilePrintAction(), ConsoleUtil.createImageIcon("images/icons/stock_print_24.png"),
    			FileConstants.FILE_PRINT_ITEM, FileConstants.FILE_PRINT_ITEM,
    			FileConstants.FILE_PRINT_ITEM);
		if (button != null)
			initComponents.add(button);

		// If every button so far was null the list is empty, and addMarkerButton still adds the
		// marker, so the toolbar can then start with a separator.
		addMarkerButton(initComponents);

		// Cut, copy and paste follow the same pattern as New: created without a listener, then
		// either given their action or disabled in the reader version.
		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_cut_24.png"),
				EditConstants.EDIT_CUT_ITEM, EditConstants.EDIT_CUT_ITEM,
				EditConstants.EDIT_CUT_ITEM);
		if (button != null)
		{
			if( ! InternalConfig.isReaderVersion() )
				button.addActionListener(new EditCutAction());
			else
				button.setEnabled(false);
			initComponents.add(button);
		}

		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_copy_24.png"),
				EditConstants.EDIT_COPY_ITEM, EditConstants.EDIT_COPY_ITEM,
				EditConstants.EDIT_COPY_ITEM);
		if (button != null)
		{
			if( ! InternalConfig.isReaderVersion() )
				button.addActionListener(new EditCopyAction());
			else
				button.setEnabled(false);
			initComponents.add(button);
		}

		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_paste_24.png"),
				EditConstants.EDIT_PASTE_ITEM, EditConstants.EDIT_PASTE_ITEM,
				EditConstants.EDIT_PASTE_ITEM);
		if (button != null)
		{
			if( ! InternalConfig.isReaderVersion() )
				button.addActionListener(new EditPasteAction());
			else
				button.setEnabled(false);
			initComponents.add(button);
		}

		// If the maker returned null for cut, copy and paste, the last entry is still the marker
		// added after Print, and this call adds nothing.
		addMarkerButton(initComponents);

		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_undo_24.png"),
				EditConstants.EDIT_UNDO_ITEM, EditConstants.EDIT_UNDO_ITEM,
				EditConstants.EDIT_UNDO_ITEM);
		if (button != null)
		{
			if( ! InternalConfig.isReaderVersion() )
				button.addActionListener(new EditUndoAction());
			else
				button.setEnabled(false);
			initComponents.add(button);
		}

		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/stock_redo_24.png"),
				EditConstants.EDIT_REDO_ITEM, EditConstants.EDIT_REDO_ITEM,
				EditConstants.EDIT_REDO_ITEM);
		if (button != null)
		{
			if( ! InternalConfig.isReaderVersion() )
				button.addActionListener(new EditRedoAction());
			else
				button.setEnabled(false);
			initComponents.add(button);
		}

		addMarkerButton(initComponents);

		// central commands

		if (CurrentProduct.isCentralAvailable())
		{
			// The settings button calls launch with argument 2, whereas the Preferences button
			// further down calls launch with no argument.
			ActionListener slAl =
				new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						ProgramConfig.getInstance().launch(2);
					}
				};

			button =
				buttonMaker.makeButton(slAl, ConsoleUtil.createImageIcon("images/icons/network-server.png"),
					"Central Settings", "Central Connection Settings...",
					"Central Connection Settings...");
			if (button != null)
				initComponents.add(button);
				
			button =
				buttonMaker.makeButton(new OpenSharedProjectAction(), ConsoleUtil.createImageIcon("images/icons/network-server_open_file.png"),
					"Open Central", "Open Project from Central...",
					"Open Project from Central...");
			if (button != null)
				initComponents.add(button);

			button =
				buttonMaker.makeButton(new OpenSharedProjectActionById(), ConsoleUtil.createImageIcon("images/icons/network-server_open_file_id.png"),
					"Open Central ID", "Open Project from Central By ID...",
					"Open Project from Central By ID...");
			if (button != null)
				initComponents.add(button);

			// The two central save buttons share SaveSharedProjectAction and differ by the
			// constructor argument, 1 or 2, and by Save As being created with active set to false.
			button =
				buttonMaker.makeButton(new SaveSharedProjectAction(1), ConsoleUtil.createImageIcon("images/icons/network-server_save_file.png"),
					"Save to Central...", "Save to Central...",
					"Save to Central...");
			if (button != null)
				initComponents.add(button);

			button =
				buttonMaker.makeButton(new SaveSharedProjectAction(2), ConsoleUtil.createImageIcon("images/icons/network-server_save_file_as.png"),
					"Save to Central As...", "Save to Central As...",
					"Save to Central As...", false);
			if (button != null)
				initComponents.add(button);

			// When the central group is skipped, the marker added after Redo remains the separator
			// before the reports group.
			addMarkerButton(initComponents);
		}

		// commands related to reports

		initComponents.add(new GroupMarkerButton("Reports", ConsoleUtil.createImageIcon("images/icons/report.png")));

		// The reports group opens with the labelled GroupMarkerButton added just above and closes
		// with the no-argument GroupMarkerButton after the critical path report.
		button =
			buttonMaker.makeButton(new ProjectReport(), ConsoleUtil.createImageIcon("images/icons/report.png"),
				ReportsConstants.P_REP_SUBMENU, ReportsConstants.P_REP_SUBMENU,
				ReportsConstants.P_REP_SUBMENU);
		if (button != null)
			initComponents.add(button);

		// The resource report listener is attached after creation without the reader-version check
		// used by the editing buttons, so it stays active in reader builds.
		button =
			buttonMaker.makeButton(null, ConsoleUtil.createImageIcon("images/icons/report-resources.png"),
				ReportsConstants.REPORTS_RR_ITEM, ReportsConstants.REPORTS_RR_ITEM,
				ReportsConstants.REPORTS_RR_ITEM);
		if (button != null)
		{
			button.addActionListener(new ResourceReport());
			initComponents.add(button);
		}

		// Each click starts a new thread that builds and shows its own Customize Reports frame, so
		// repeated clicks open separate windows.
		ActionListener rrAl =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					new Thread(new Runnable()
					{
						public void run()
						{
							final JFrame frame = new JFrame("Customize Reports"); //$NON-NLS-1$
							// Closing the window disposes the frame, releasing it rather than just
							// hiding it as a JFrame does by default.
							frame.addWindowListener(
								new WindowAdapter()
								{
									public void windowClosing(WindowEvent e)
										{ frame.dispose(); }
								} );
							
							// CustomizeReports is given the frame, and its tabbed pane becomes the
							// frame's content.
							CustomizeReports displayCR = new CustomizeReports(frame);
							frame.getContentPane().add(displayCR.getTabbedPane());
							// pack must run before the size is read on the next line; a new frame
							// has width and height 0 until packed, so the centring would otherwise
							// use a zero size.
							frame.pack();
							frame.setLocation(WindowPosition.CenterInApp(frame.getWidth(), frame.getHeight()));
							WindowUtils.keepWindowsFrameAtopGantt(frame);
							// setVisible comes last so the frame appears already sized, centred
							// and handled by keepWindowsFrameAtopGantt.
							frame.setVisible(true);
						}
					} ).start();
				}
			};

		button =
			buttonMaker.makeButton(rrAl, ConsoleUtil.createImageIcon("images/icons/report-custom.png"),
				ReportsConstants.REPORTS_CT_ITEM, ReportsConstants.REPORTS_CT_ITEM,
				ReportsConstants.REPORTS_CT_ITEM);
		if (button != null)
			initComponents.add(button);

		button =
			buttonMaker.makeButton(new TasksReport(), ConsoleUtil.createImageIcon("images/icons/report_tasks.png"),
				ReportsConstants.T_REP_SUBMENU, ReportsConstants.T_REP_SUBMENU,
				ReportsConstants.T_REP_SUBMENU);
		if (button != null)
			initComponents.add(button);


		button =
			buttonMaker.makeButton(new RedReport(), ConsoleUtil.createImageIcon("images/icons/report_tasks_red.png"),
				ReportsConstants.T_RED_SUBMENU, ReportsConstants.T_RED_SUBMENU,
				ReportsConstants.T_RED_SUBMENU);
		if (button != null)
			initComponents.add(button);

		button =
			buttonMaker.makeButton(new CriticalPathRep(), ConsoleUtil.createImageIcon("images/icons/report_tasks_critical.png"),
				ReportsConstants.C_REP_SUBMENU, ReportsConstants.C_REP_SUBMENU,
				ReportsConstants.C_REP_SUBMENU);
		if (button != null)
			initComponents.add(button);

		initComponents.add(new GroupMarkerButton());

		// The last entry here is the closing GroupMarkerButton, not markerButton, so the identity
		// check lets this marker through.
		addMarkerButton(initComponents);

		// collaboration commands

		if (CurrentProduct.isCollaborationAvailable())
		{
			// The publish group, present only when collaboration is available, uses the same
			// labelled-bracket, buttons, closing-bracket, marker layout as the reports group.
			initComponents.add(new GroupMarkerButton("Publish", ConsoleUtil.createImageIcon("images/icons/publish_internet.png")));

			button =
				buttonMaker.makeButton(new InformResourcesAction(), ConsoleUtil.createImageIcon("images/icons/publish_resources.png"),
					CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM, CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM,
					CollaborateConstants.COLLABORATE_INFORM_TEAM_ITEM);
			if (button != null)
				initComponents.add(button);

			button =
				buttonMaker.makeButton(new PublishToICalAction(), ConsoleUtil.createImageIcon("images/icons/publish_calendar.png"),
					CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL, CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL,
					CollaborateConstants.COLLABORATE_PUBLISH_TO_ICAL);
			if (button != null)
				initComponents.add(button);

			button =
				buttonMaker.makeButton(new PublishToRSSAction(), ConsoleUtil.createImageIcon("images/icons/publish_internet.png"),
					CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS, CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS,
					CollaborateConstants.COLLABORATE_PUBLISH_TO_RSS);
			if (button != null)
				initComponents.add(button);

			initComponents.add(new GroupMarkerButton());

			addMarkerButton(initComponents);
		}

		// other commands

		ActionListener prefAl =
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					ProgramConfig.getInstance().launch();
				}
			};

		// Preferences, Online Help and the optional debug button form the final group, which has
		// no trailing marker before the glue.
		button =
			buttonMaker.makeButton(prefAl, ConsoleUtil.createImageIcon("images/icons/preferences-system.png"),
				"Preferences", "Preferences",
				"Preferences");
		if (button != null)
			initComponents.add(button);

		// The help button uses the ActionListener returned by ViewHelp.getInstance() rather than a
		// new instance.
		button =
			buttonMaker.makeButton(ViewHelp.getInstance(), ConsoleUtil.createImageIcon("images/icons/stock_help_24.png"),
				"Online Help", "Online Help",
				"Online Help");
		if (button != null)
			initComponents.add(button);

		// The debug button is added only when Gui.isDebug() is true at the moment this method
		// runs.
		if (Gui.isDebug())
		{
			button =
				buttonMaker.makeButton(new PrintProjectAction(), ConsoleUtil.createImageIcon("images/icons/stock_spellcheck_24.png"),
					"Print Debug", "Print Debug",
					"Print Debug");
			if (button != null)
				initComponents.add(button);
		}

		// The glue is appended unconditionally, after whichever group came last.
		initComponents.add(glueButton);

		// Each call returns a new ArrayList, but markerButton and glueButton inside it are the
		// same static objects every time.
		return initComponents;
	}

	// -------------------- Helpers --------------------

	private static void addMarkerButton(List <JComponent> initComponents)
	{
		// Starts true so that an empty list still receives a marker.
		boolean ok = true;

		// avoid two markers in a row
		if (initComponents != null && initComponents.size() > 0)
		{
			// Only the last entry is checked, and by reference with ==, so a GroupMarkerButton or
			// any other component never counts as a marker.
			JComponent btn = initComponents.get(initComponents.size() - 1);
			if (btn == markerButton)
				ok = false;
		}

		// Example: for a list ending Print, marker nothing is added; for a list ending Print alone
		// the marker is appended.
		if (ok)
			initComponents.add(markerButton);
	}

}
