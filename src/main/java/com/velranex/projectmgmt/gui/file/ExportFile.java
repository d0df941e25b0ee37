/*
 * Writes the top-level project to a delimited text file that the user picks. export sets the
 * separator and suffix fields from the TAB or CSV code, chooseOutputFile asks for a path, and
 * writeOutputFile prints a task section and then a resource section. Every row writer and csvField
 * read those two fields, so export must run first; addTasksToOutputFile and addThisTask are public
 * but rely on that state. Within each group, the rows of its tasks are printed first, and then a
 * second pass recurses into its composite tasks.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.ExportFileFilter;
import com.velranex.projectmgmt.util.platform_specific.ExportFileFilterMac;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;

/**
 * Implementation of project export functionality.
 *  
 */
public class ExportFile {

	/**
	 * export treats any code other than TAB, including zero or unknown values, as CSV.
	 */
	public static final int TAB = 1;
	public static final int CSV = 2;
	
	/**
	 * export sets this to a tab or a comma, and it goes between every field of every row; csvField
	 * quotes values only when it is a comma.
	 */
	private String exportFieldSeparator; 
	
	/**
	 * export sets this to .txt or .csv, and chooseOutputFile appends it when the chosen path lacks
	 * it.
	 */
	private String exportFilenameSuffix;
	
	/**
	 * Default constructor -- does no initialization
	 */
	public ExportFile() {
	}
	
	/**
	 * Lets the user pick the export file, appends the suffix if missing
	 * and asks before overwriting an existing file.
	 */
	private File chooseOutputFile() {
			// A null result counts as no selection and is passed back as null, so export writes
			// nothing.
			File file = FileSelector.chooseOutputFile("Export Project", 
					null, new ExportFileFilterMac(), new ExportFileFilter());
			
			if (file != null) {
				String fname = file.getAbsolutePath();
				
				// The check is case-sensitive and runs on the whole path, so "plan" becomes
				// "plan.csv" while "plan.CSV" becomes "plan.CSV.csv".
				if (!fname.endsWith(exportFilenameSuffix)) {
					String n = fname + exportFilenameSuffix;
					file = new File(n);
				}
				
				// The existence check runs after the suffix is added, so it tests the name that
				// will actually be written.
				if (file.exists()) {
					String msg = "The file '" + file.getAbsolutePath() + "' already exists." +
						PlatformInfo.getLineSeparator() + "Do you want to overwrite it?";
	    	        // Answering NO reopens the picker recursively, and its result, which can be
	    	        // null if the user cancels there, replaces this file; any other answer keeps
	    	        // the existing file, which is then overwritten.
	    	        if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), msg, "File exists") == 
				       ConfirmDialog.NO)
	    	        {
						file = chooseOutputFile();
	    	        }
				}				
				return file;
			} else {
				return null;
			}

		
	} /* chooseOutputFile */

	
	/* --------------- actual export function ---------------- */
	
	/**
	 * Gives a file picker dialog to the user, allowing them to choose which
	 * file to export the project to -- then does the work of writing the file
	 * using the writeOutputFile() method.
	 */
	public void export(int sepChar) {
		if (sepChar == TAB) {
			exportFieldSeparator = "\t";
			exportFilenameSuffix = ".txt";
		} else {
			exportFieldSeparator = ",";
			exportFilenameSuffix = ".csv";
		}
		// A null file means the user gave up the choice, so no file is opened or truncated.
		File ofile = chooseOutputFile();
		if (ofile != null)
			writeOutputFile(ofile);
		
	} /* export */

	/**
	 * Writes the actual export file using PrintWriter.
	 * 
	 * @param outfile The file to write to.
	 */
	private void writeOutputFile(File outfile) {
		PrintWriter fout = null;
		try {
			// FileWriter truncates an existing file, and the buffered output reaches disk at the
			// close at the end.
			fout = new PrintWriter(new BufferedWriter(new FileWriter(outfile)));
		} catch (IOException e) {
			// When the file cannot be opened, this logs, shows an error dialog and returns before
			// any header is written.
			Log.getLogger().severe("project export failed to '" + 
					outfile.getAbsolutePath() + "' " + e.getStackTrace());
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
					"Export encountered problems while writing file.", 
					"Export Failed");
			return;
		}

		/* Dig into internals of the project but doesn't affect GUI. */
	    Iterator iterator = Gui.getTopLevelProject().getTaskManager().iterator();		
		// The top-level project is the root group passed to the recursive task walk.
		TaskGroup project = Gui.getTopLevelProject();
		
		fout.println("Task Information");
		// The column order here must match the field order that addThisTask writes.
		fout.println("Task Name" + exportFieldSeparator 
				+ "Task ID" + exportFieldSeparator
				+ "Task Priority" + exportFieldSeparator
				+ "Task Risk" + exportFieldSeparator
				+ "Percent Complete" + exportFieldSeparator
				+ "Planned Start" + exportFieldSeparator
				+ "Planned Duration" + exportFieldSeparator
				+ "Planned Finish" + exportFieldSeparator
				+ "Planned Cost" + exportFieldSeparator
				+ "Actual Start" + exportFieldSeparator
				+ "Actual Duration" + exportFieldSeparator
				+ "Actual Finish" + exportFieldSeparator
				+ "Actual Cost" + exportFieldSeparator
				+ "Lead Time" + exportFieldSeparator
				+ "Lag Time" + exportFieldSeparator
				+ "Fixed Cost" + exportFieldSeparator
				+ "Accrual Method" + exportFieldSeparator
				+ "Number of Assigned Resources" + exportFieldSeparator
				+ "Resource ID" + exportFieldSeparator
				+ "Resource Name" + exportFieldSeparator
				+ "Resource Allocation" + exportFieldSeparator
				+ "Resource Worktime" + exportFieldSeparator
				+ "Resource Overtime");

		addTasksToOutputFile(fout, project);	

		// A blank line separates the task section from the resource section.
		fout.println("");
		fout.println("Resource Information");
		fout.println("ID" + exportFieldSeparator
				+ "Name" + exportFieldSeparator
				+ "Initials" + exportFieldSeparator
				+ "Type" + exportFieldSeparator
				+ "Email" + exportFieldSeparator
				+ "Max. Units" + exportFieldSeparator
				+ "Std. Rate" + exportFieldSeparator
				+ "Ovt. Rate" + exportFieldSeparator
				+ "Cost/Use" + exportFieldSeparator
				+ "Accrue at" + exportFieldSeparator
				+ "Note");

		Resource r;

        // The rows come from the shared resource pool in ResourceHandler, not from the project's
        // tasks.
        for (iterator = ResourceHandler.getResourcePool().iterator(); iterator.hasNext();)
        {
            r = (Resource) iterator.next();
            // Only name, initials, email and notes go through csvField; the other values are
            // concatenated as their string form and never quoted.
            fout.println(r.getId() 				+ exportFieldSeparator
            				+ csvField(r.getName())  		+ exportFieldSeparator
            				+ csvField(r.getInitials())   + exportFieldSeparator
            				+ r.getType()   	+ exportFieldSeparator
            				+ csvField(r.getEmailAddress())   + exportFieldSeparator
            				+ r.getMaxUnits()   + exportFieldSeparator
            				+ r.getStandardRate()   + exportFieldSeparator
            				+ r.getOverTimeCost()   + exportFieldSeparator
            				+ r.getCostPerUse()   + exportFieldSeparator
            				+ r.getAccrueAt()   + exportFieldSeparator
 				+ csvField(r.getNotes())   );
        }

		// Closing flushes the buffered output into the file.
		fout.close();
	} /* writeOutputFile */

	/**
	 * Quotes a value for CSV output when it contains a comma, quote or line break.
	 */
	private String csvField(Object value) {
		// String.valueOf turns a null value into the text "null", so no separate null check is
		// needed.
		String s = String.valueOf(value);
		// Quoting applies only in CSV mode, and tab output is left as is; for example, Smith, J
		// becomes "Smith, J", and 5" bolt becomes "5"" bolt".
		if (",".equals(exportFieldSeparator) && (s.indexOf(',') >= 0 || s.indexOf('"') >= 0
				|| s.indexOf('\n') >= 0 || s.indexOf('\r') >= 0)) {
			return "\"" + s.replace("\"", "\"\"") + "\"";
		}
		return s;
	}

	/**
	 * Uses two independent iterators over the same task manager: the first prints rows, and the
	 * second recurses into composite tasks after all rows for this level are out. If the iterator
	 * yields A, holding A1 and A2, and then B, the rows are A, B, A1, A2.
	 */
	public void addTasksToOutputFile(PrintWriter fout, TaskGroup project) {
	    Iterator iterator1 = project.getTaskManager().iterator();
	    Iterator iterator2 = project.getTaskManager().iterator();
		Task task1;
		Task task2;
		
        for (; iterator1.hasNext();) {
            task1 = (Task) iterator1.next();
			
			// Hidden root tasks are skipped in both passes, so they get no row and their subtree
			// is not walked from here.
			if (task1.isHiddenRoot())
				continue;

			addThisTask(task1, fout);
        }
		
		for (; iterator2.hasNext();) {
            task2 = (Task) iterator2.next();
			
			if (task2.isHiddenRoot())
				continue;
			
			// A composite task is passed as a TaskGroup, and its own task manager supplies the
			// next level down.
			if (task2.isCompositeTask()) {
				addTasksToOutputFile(fout, task2);
			}
		}		
	}

	/**
	 * Writes one row in the header's order; only the name goes through csvField, and the last
	 * column holds the string form of getResources().
	 */
	public void addThisTask(Task task, PrintWriter fout) {
		fout.println(csvField(task.getName()) + exportFieldSeparator
					+ task.getId()       + exportFieldSeparator
					+ task.getPriority() + exportFieldSeparator
					+ task.getRisk()     + exportFieldSeparator
					+ task.getComplete() + exportFieldSeparator
					+ task.getPlannedStart() + exportFieldSeparator
					+ task.getPlannedDuration() + exportFieldSeparator
					+ task.getPlannedFinish() + exportFieldSeparator
					+ task.getExpectedCost() + exportFieldSeparator
					+ task.getActualStart() + exportFieldSeparator
					+ task.getActualDuration() + exportFieldSeparator
					+ task.getActualFinish() + exportFieldSeparator
					+ task.getActualCost() + exportFieldSeparator
					+ task.getLeadTime() + exportFieldSeparator
					+ task.getLagTime() + exportFieldSeparator
					+ task.getFixedCost() + exportFieldSeparator + task.getAccrueAt() + exportFieldSeparator
					+ task.getResources());
	}
} /* ExportFile */
