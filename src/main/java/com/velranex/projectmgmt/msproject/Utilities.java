/*
 * Static helpers for importing MS Project data. They prompt to save the open project, obtain a
 * fresh project from ProjectManager, show the client area, map accrual codes, and look up
 * resources or tasks by id. Task lookup searches nested task managers recursively.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManager;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.Log;

import java.util.Iterator;

public class Utilities {

	// does this project need to be saved (if previously a project had been
	// opened, prompt to see if it should be saved)
	public static boolean saveCurrentProject() {
		// When no save is needed the method returns true at once, so a true result means the
		// caller may go on closing.
		if (Gui.getProjectManager().isSaveProjectNeeded()) {
			int save = ConfirmDialog
				.dialogYorNorC(
					Gui.getConsoleFrame(),
					// message
					new String(
						"Project has been changed since the last time you saved.\nWould you like for the changes to be saved before the project is closed?"), // title
					"Save changes before close?");
			// YES saves and returns true, or false if the save throws. CANCEL returns false, and
			// NO falls through to true without saving.
			if (save == ConfirmDialog.YES) {
				try {
					Gui.getProjectManager().saveProject((ProjectFSImpl) Gui
						.getProject());
				} catch (Exception pe) {
					Log.getLogger().severe("Saving of project threw exception.");
					ConfirmDialog
						.dialogErrorOk(Gui.getConsoleFrame(), "Unable to save project.", "Save Failed");
					return false;
				}

				return true;
			} else if (save == ConfirmDialog.CANCEL) {
				return false;
			}
		}
		return true;
	}

	// create a new project and discard the old comatose project
	public static TaskGroup createNewProject(String projname) {
		TaskGroup p;
		try {
			//Create a new Project and discard old comatose project
			ProjectManager pm = ProjectManager.getInstance();
			// The project is taken from the singleton before the instance is released, and the
			// reference returned is that project.
			p = (TaskGroup) pm.getProject();

			ProjectManager.releaseInstance();
			return p;
		} catch (ProjectException e1) {
			e1.printStackTrace();
			ConfirmDialog
				.dialogErrorOk(Gui.getConsoleFrame(), "Unable to create new project.", "Serious Problem");

			Log.getLogger().severe("Creation of new project threw exception.");

			// On ProjectException an error dialog is shown and null is returned, so callers must
			// check for null.
			return null;
		}
	}

	public static void displayProject() {
		Gui.getConsoleFrame().setTitle(null);

		Gui.displayClientArea();
	}

	// map an MS Project fixed cost accrual type (1 = start, 2 = end)
	// to our accrual name
	public static String convertAccrual(int type) {

		// For example, 1 gives Start and 2 gives End, while 0, 3 or any other value gives
		// Prorated.
		if (type == 1) {
			return "Start";
		} else if (type == 2) {
			return "End";
		} else {
			return "Prorated";
		}

	}

	static Resource getSPResourceWithID(int id, TaskGroup p) {
		// Linear scan of the resource pool that returns the first resource with a matching id, or
		// null if none matches.
		Iterator iterator = p.getResourcePool().iterator();
		Resource res;
		while (iterator.hasNext()) {
			res = (Resource) iterator.next();
			if (res.getId() == id) {
				return res;
			}
		}
		return null;
	}

	public static Task getSPTaskWithID(int id, TaskManager taskManager) {
		Task t = null;
		Iterator ti = taskManager.iterator();
		Task tempT = null;
		while (ti.hasNext()) {
			tempT = (Task) ti.next();
			// A task at the current level is checked before descending into its subtasks, so the
			// first match in iteration order wins.
			if (tempT.getId() == id) {
				return tempT;
			} else if (tempT.isCompositeTask()) {
				// Composite tasks are searched recursively through their own task managers; a null
				// result lets the scan continue.
				Task tt = getSPTaskWithID(id, tempT
					.getTaskManager());
				if (tt != null) {
					return tt;
				}
			}
		}
		return null;
	}
}
