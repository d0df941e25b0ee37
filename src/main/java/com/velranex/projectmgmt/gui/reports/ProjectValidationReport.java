package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.swing.AbstractAction;

/**
 * This is meant to be a task validation tool. So it collects such 
 * information that can be used to confirm some inputed data on all tasks of a project.
 * This is what the class denotes by: Project Validation Report(PVReport).
 * 
 */

public class ProjectValidationReport extends AbstractAction {

	public ProjectValidationReport() {
		super("ProjectValidationReport");
	}

	public void actionPerformed(ActionEvent e) {

			displayTasks();

		System.out
			.println("Action [" + e.getActionCommand() + "] performed!");

	}

	public void displayTasks() {
		
		// This method writes no XML itself; scanning is delegated to ReportsUtil.
		ReportsUtil.scanProject();		// creates scans.

	}
	
	/**
	 * writes the validation data of the current project's tasks to an XML file
	 */

	public void data2Xml(File xmlfile) {

		try {

			PrintWriter fout = new PrintWriter( new FileWriter( xmlfile ));

			// get current config for the date separator.
			String separator = Gui.getConfig().getDateSeparator();

			// set up dates
			SimpleDateFormat dateFormat =
				new SimpleDateFormat("MM" + separator + "dd"
                                                       + separator + "yyyy" );

			Date d = ProjectDate.GetDate();
			String dt = dateFormat.format( d );
			
			String pName = Gui.getProject().getProjectName();
			if( pName == null || pName.length() == 0 )
				pName = InternalConfig.UNTITLED_PROJECT;
			
			fout.println("<?xml version=\"1.0\"?>");
			fout.print( "<PVReport>" +
				"<pName>" + HtmlUtils.translateSpecChars( pName )  + "</pName>" );
			fout.print( "<Date>" + dt + "</Date>");
			int ntasks = 0;
			int ctasks = 0;
			
			// ntasks counts every task this iterator yields except the hidden root.
			Iterator literator = Gui.getProject().getTaskManager().iterator();
			while( literator.hasNext() ) {
				Task task = (Task)literator.next();
				if (task.isHiddenRoot())
					continue;
				ntasks ++;
				// Only tasks for which childHasFixedStart is true get a PV entry and are counted
				// in CTasks.
				if (task.childHasFixedStart()) {
					System.out.println("Task Does Not have child");
					fout.println("<PV>");
					fout.println("<ID>" + task.getId() + "</ID>");
					fout.println("<Name>" + HtmlUtils.translateSpecChars(String.valueOf(task.getName())) + "</Name>");
					fout.println("<Hier>" + HtmlUtils.translateSpecChars(String.valueOf(task.getDisplayName())) + "</Hier>");
					fout.println("</PV>");
					
					ctasks++;

				}else {	
					System.out.println("Task has child");
					
				} // else
			} // while
			fout.println("<CTasks>" + ctasks + "</CTasks>");
			fout.println("<NTasks>" + ntasks + "</NTasks>");
			fout.println("</PVReport>");
			fout.close();
		
		} // try
		
		catch( Exception e )
		{
			Log.getLogger()
            .warning("Project Validation exception caught. "
                     + e.getStackTrace());
		}

	} // method

} // class
