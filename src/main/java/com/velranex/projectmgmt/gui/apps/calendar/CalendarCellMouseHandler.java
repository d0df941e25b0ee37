/*
 * Builds the right-click popup menus for tasks shown in calendar cells, and opens a task's
 * properties dialog. A caller sets the task with setTask before showing a task menu. Every menu
 * action reads the task field when it fires, not when the menu is built. The general menu changes
 * MonthlyCalendarCell's shared task height and spacing. The task menu offers emailing assigned
 * resources, deleting the task, editing its properties and managing its assignments.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/**
@invisible
 */
public class CalendarCellMouseHandler {
	
	/**
	 * Null until setTask is called; the task-menu listeners and editTaskProperties all use
	 * whatever value this field holds at the moment they run.
	 */
	private Task task ;
	
	public void editTaskProperties() {
		TaskDialog.display( task ) ;
	}
	
	public void showTaskPopupMenu( Component c ) {
		
		JPopupMenu menu = createTaskTextPopupMenu() ;
		// Anchors the menu at the top-left corner of c rather than at the mouse position.
		menu.show( c, 0, 0 ) ;
	}
	
	/**
	 * Returns a new menu on each call; its checkmarks show the shared size values at that moment,
	 * and choices apply through MonthlyCalendarCell's static setters.
	 */
	public JPopupMenu createGeneralPopupMenu() {
		JPopupMenu menu = new JPopupMenu() ;
		if( !InternalConfig.isReaderVersion() ) {
		}

		JMenu taskHeightMenu = new JMenu( "Task Height" ) ;
		// Each item starts checked only when the shared TASK_HEIGHT equals its value (5, 7 or 9),
		// so any other height leaves all three unchecked.
		final JCheckBoxMenuItem smallHeightMi = new JCheckBoxMenuItem
			( "Small", MonthlyCalendarCell.TASK_HEIGHT == 5 ) ;
		taskHeightMenu.add( smallHeightMi ) ;
		final JCheckBoxMenuItem medHeightMi = new JCheckBoxMenuItem
			( "Medium", MonthlyCalendarCell.TASK_HEIGHT == 7 ) ;
		taskHeightMenu.add( medHeightMi ) ;
		final JCheckBoxMenuItem bigHeightMi = new JCheckBoxMenuItem
			( "Large", MonthlyCalendarCell.TASK_HEIGHT == 9 ) ;
		taskHeightMenu.add( bigHeightMi ) ;
		// One listener serves all three items and picks the size by comparing the event source
		// with each item reference.
		ActionListener al = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				Object o = e.getSource() ;
				if( o == smallHeightMi )
					MonthlyCalendarCell.setTaskHeight(MonthlyCalendarCell.TaskDistances.small) ;
				else if ( o == medHeightMi )
					MonthlyCalendarCell.setTaskHeight(MonthlyCalendarCell.TaskDistances.medium) ;
				else if( o == bigHeightMi )
					MonthlyCalendarCell.setTaskHeight(MonthlyCalendarCell.TaskDistances.large) ;
			}
		} ;
		smallHeightMi.addActionListener( al ) ;
		medHeightMi.addActionListener( al ) ;
		bigHeightMi.addActionListener( al ) ;
		menu.add( taskHeightMenu ) ;

		JMenu taskSpacingMenu = new JMenu( "Task Spacing" ) ;
		// Follows the same pattern as the height menu, with the checked states matching
		// TASK_SPACING values 2, 4 and 7.
		final JCheckBoxMenuItem smallSpacingMi = new JCheckBoxMenuItem
			( "Small", MonthlyCalendarCell.TASK_SPACING == 2 ) ;
		taskSpacingMenu.add( smallSpacingMi ) ;
		final JCheckBoxMenuItem medSpacingMi = new JCheckBoxMenuItem
			( "Medium", MonthlyCalendarCell.TASK_SPACING == 4 ) ;
		taskSpacingMenu.add( medSpacingMi ) ;
		final JCheckBoxMenuItem bigSpacingMi = new JCheckBoxMenuItem
			( "Large", MonthlyCalendarCell.TASK_SPACING == 7 ) ;
		taskSpacingMenu.add( bigSpacingMi ) ;
		ActionListener alSpc = new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				Object o = e.getSource() ;
				if( o == smallSpacingMi )
					MonthlyCalendarCell.setTaskSpacing(MonthlyCalendarCell.TaskDistances.small) ;
				else if ( o == medSpacingMi )
					MonthlyCalendarCell.setTaskSpacing(MonthlyCalendarCell.TaskDistances.medium) ;
				else if( o == bigSpacingMi )
					MonthlyCalendarCell.setTaskSpacing(MonthlyCalendarCell.TaskDistances.large) ;
			}
		} ;
		smallSpacingMi.addActionListener( alSpc ) ;
		medSpacingMi.addActionListener( alSpc ) ;
		bigSpacingMi.addActionListener( alSpc ) ;
		menu.add( taskSpacingMenu ) ;
		
		return menu ;
	}
	
	public JPopupMenu createTaskTextPopupMenu() {
		JPopupMenu menu = new JPopupMenu() ;
		
		// The email item and its separator are added only when collaboration is available;
		// otherwise the menu starts with Delete Task.
		if ( CurrentProduct.isCollaborationAvailable () ) {
			JMenuItem addEmailResources = new JMenuItem( "Email Assigned Resources" ) ;
			addEmailResources.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				String addrs = task.getAssignmentEmailAddresses () ;
				// A null address string means no assigned resource has an email address, which
				// leads to the info dialog instead of a mailto link.
				if ( addrs != null ) {
					// URLEncoder produces form encoding, so each '+' for a space is turned into
					// %20 and each encoded line feed into a CR LF pair; for example a project
					// named Build becomes "Build%2C+" and then "Build%2C%20". A null project or
					// task name contributes nothing to the subject.
					String subject = "?subject=Task%20update:%20" +
						(task.getProject().getProjectName() == null ? "" :
							URLEncoder.encode( task.getProject().getProjectName() + ", " ).replaceAll( "\\+", "%20" ).replaceAll ( "%0A", "%0D%0A" )) +
						(task.getName() == null ? "" : 
							URLEncoder.encode( task.getName() ).replaceAll( "\\+", "%20" ).replaceAll ( "%0A", "%0D%0A" )) ;
					// The mailto URL is the address list followed directly by the subject query
					// built above.
					new BrowserControl().displayURL( "mailto:" + addrs + subject ) ;
				}
				else {
					ConfirmDialog.dialogInfo
					( Gui.getConsoleFrame(),
						"There are no resources with email addresses " +
						"assigned to this task." + 
						PlatformInfo.getLineSeparator() +
						"Select Tools->Resource Editor to manage resources." ,
						"No resources to email" );
				}
			}
			}) ;
			menu.add( addEmailResources ) ;
			menu.add( new JSeparator() ) ;
		}
		
		JMenuItem delete = new JMenuItem( "Delete Task" ) ;
		delete.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				// Deletion goes through the PERT canvas. The calendar refresh afterwards drops its
				// cached task lists, so the removed task disappears from the cells.
				Gui.getPertCanvas().deleteSingleTask( task ) ;
				CalendarFrame.getInstance().refresh() ;
			}
		});
		menu.add( delete ) ;
		menu.add( new JSeparator() ) ;
		JMenuItem properties = new JMenuItem( "Properties..." ) ;
		properties.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				TaskDialog.display( task ) ;
			}
		}) ;
		menu.add( properties ) ;
		JMenuItem addAssignments = new JMenuItem( "Assignments..." ) ;
		addAssignments.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent ev ) {
				// Assignments are edited through the shared TaskDialog instance, so that dialog is
				// pointed at this task before the resource pool manager is built on it.
				TaskDialog td = TaskDialog.getInstance() ;
				td.setTask( task ) ;
				ResourcePoolManager rpm = new ResourcePoolManager( td ) ;
				rpm.setVisible( true ) ;
			}
		}) ;
		menu.add( addAssignments ) ;
		return menu ;
	}
	
	public Task getTask() {
		return task ;
	}
	public void setTask( Task task ) {
		this.task = task ;
	}

}
