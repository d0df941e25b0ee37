package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.msproject.ImportMSProjFile;
import com.velranex.projectmgmt.msproject.ParseMSProjFile;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * Opens one recent-files entry; the path is fixed when the listener is built.
 */
public class OpenRecentProjectAction implements ActionListener {
	String filename;

	public OpenRecentProjectAction(String fname) {
		this.filename = fname;
	}

	public void actionPerformed(ActionEvent e) {
		Project project;
		File file = new File(filename);

		// A missing file is reported and dropped from the recent list so it is not offered again.
		if (!file.exists()) {
			//error: project file does not exist
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Project file " + filename + " does not exist.",
					"No Project File");
			// remove from list of recent projects
			Gui.getConfig().removeFromRecentFiles(filename);
			return;
		}

		// prompt to save current project if it has been changed
		// (skipped for trial type 1 without a valid serial number)
		if ((InternalConfig.getTrialType() != 1) ||
		    (Gui.getSerialNumber().isValid())) {
			if (Gui.getProjectManager().isSaveProjectNeeded()) {
				int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),
					new String("Project has been changed since the last time you saved.\nWould you like for the changes to be saved before the project is closed?"),
					"Save changes before close?");
				// Cancel keeps the current project open and loads nothing.
				if (save == ConfirmDialog.CANCEL) {
					return;
				} else if (save == ConfirmDialog.YES) {
					try {
						Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject());
					} catch (Exception pe) {
						// Keep the current project open if it could not be saved
						Log.getLogger().log(Level.SEVERE, "Error saving project", pe);
						ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot save current project.",
								"Project Save Failed");
						// A failed save aborts the open so unsaved changes are not discarded.
						return;
					}
				}
			}
		}

		if (file.getName().endsWith("spp")) {
			Gui.setWaitCursor(true);

			try {
				project = Gui.getProjectManager().getProject(file.getPath());

				// Set the last directory we loaded from as the preference
				// and add to the recent files

				Gui.getConfig().setLastDirectory(file.getPath());
				// The recent list is updated only after the project loads without error.
				Gui.getConfig().addToRecentFiles(file.getPath());
			} catch (ProjectException ee) {
				Log.getLogger().severe("Opening recent file failed: file = " + this.filename);
				Log.getLogger().log(Level.SEVERE, "Error opening file", ee);

				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot open project file: " + this.filename,
				"Project Open Failed");
				// Every early return after the wait cursor is set must reset it.
				Gui.setWaitCursor(false);
				return;
			}

			Gui.setTopLevelProject((ProjectFSImpl) project);
			Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
			((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl)project).getMaxTaskId() + 1);

			// Clean up any duplicate/invalid task ids
			HashMap allTaskIds = new HashMap();
			// Cleanup can renumber ids, so the serial number is recomputed after it.
			ProjectCleanup.fixDupIds((TaskGroup) project, allTaskIds);
			((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl)project).getMaxTaskId() + 1);

			// A freshly loaded .spp matches disk, so no save prompt is pending.
			Gui.getProjectManager().setSaveProjectNeeded(false);

			Gui.displayClientArea();
			Gui.setWaitCursor(false);

		} else if (file.getName().endsWith("mpp") || file.getName().endsWith("mpx")) {
			Gui.setWaitCursor(true);
			MPXFile mpx = ParseMSProjFile.parseMSProjFile(file);
			// Null means the MS Project file could not be parsed.
			if (mpx == null) {
				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Cannot open project file: " + this.filename,
				"Project Open Failed");
				Gui.setWaitCursor(false);
				return;
			}
	   		// Auto-populate is suppressed only while the MPX data is converted.
	   		Gui.getGanttCanvas().setSkipAutoPopulate(true);
	   		TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);
	   		Gui.getGanttCanvas().setSkipAutoPopulate(false);
	   		
	   		// Set the last directory we loaded from as the preference
        	// and add to the recent projects

        	Gui.getConfig().setLastDirectory(file.getPath());
        	Gui.getConfig().addToRecentFiles(file.getPath());
		   		
	   		Gui.setTopLevelProject((ProjectFSImpl) p);
	   		// Set the next task ID from the imported tasks
	   		((ProjectFSImpl) p).setTaskSerialNum(ImportMSProjFile.getMaxTaskId());
	   		
	   		// Imported data has no .spp copy yet, so it is marked as needing a save.
	   		Gui.getProjectManager().setSaveProjectNeeded(true);

	   		Gui.displayClientArea();
	   		Gui.setWaitCursor(false);
		}
		
		// Add the correct superTask to each task
		TaskManager taskManager =  Gui.getProject().getTaskManager();
		
		// Tasks without a super task are attached to the current project as top-level tasks.
		for (Iterator iterator = taskManager.iterator();iterator.hasNext();) {
			Task successor = (Task) iterator.next();
			if (successor.getSuperTask() == null) {
				successor.setSuperTask(Gui.getProject());	
			}
		}
	}
}
