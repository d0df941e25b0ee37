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
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.prod.CurrentProduct;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Class that captures the actions for selecting menu item 'Open' under 'File' menu item.
 * When 'Open' selected this class is invoked and will set GUI up to work with a new project.
 * This includes finding a file to open, setting the repositories, etc to have the project data.
 * In addition the Gui should be altered to reflect this new project mode.
 */
public class FileOpenAction extends AbstractAction {

	/*
	 * Constructor for class.
	 * @param text String to display as menu item.
	 * @param icon Icon to display next to menu item.
	 */
	public FileOpenAction(String text, Icon icon) {
		super(text,icon);
	}
	
	/*
	 * Constructor for class.
	 */
	public FileOpenAction() {
		super(FileConstants.FILE_OPEN_ITEM);
	}

	/*
	 * Defines the action that occurs when the File->Open item is selected from any GUI menu bar.
	 */
	public void actionPerformed(ActionEvent e) {
	    handleOpen();
	}
	
	/**
	 * Asks whether to save unsaved changes first. Cancel, or a save that throws, leaves the
	 * current project open and shows no file chooser.
	 */
	public void handleOpen() {
	    if (Gui.getProjectManager().isSaveProjectNeeded()){
		String msg = new String(
					("Project has been changed since the last time you saved.\n") + 
					("Would you like for the changes to be saved before the project is closed?"));
		int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),msg,
						       "Save changes before close?");
		if (save ==  ConfirmDialog.CANCEL) return;
		if (save ==  ConfirmDialog.YES) {
		    try {
			Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
		    } catch (Exception pe) {
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
						 "The project could not be saved.",
						 "Project Save Failed");
			return;
		    }
		}
	    }

	    // Loops so that a .spp file that fails to load brings the file chooser back. A cancelled
	    // chooser and every other outcome end the loop.
	    while (true) {
		// Prompt user for file name.
		File file = FileSelector.chooseInputFile(FileConstants.FILE_OPEN_FILEOPEN);
		Project project = null;
		if (file == null) {
		    break;
		}
		
		// Only the end of the file name decides the format. A name ending in neither "spp" nor,
		// when MS Project compatibility is available, "mpp" or "mpx" loads nothing and leaves the
		// loop.
		if (file.getName().endsWith("spp")) {
		    try {
			Gui.setWaitCursor(true);
			// Auto-populate stays off while the file is read. It is turned back on in both the
			// success path and the ProjectException path.
			Gui.getGanttCanvas().setSkipAutoPopulate(true);
			project = Gui.getProjectManager().getProject(file.getPath());
			Gui.getGanttCanvas().setSkipAutoPopulate(false);
			Gui.getConfig().setLastDirectory(file.getPath());
			Gui.getConfig().addToRecentFiles(file.getPath());
		    } catch (ProjectException ee) {
			Gui.getGanttCanvas().setSkipAutoPopulate(false);
			Gui.setWaitCursor(false);
			continue;
		    }
		    Gui.setTopLevelProject((ProjectFSImpl)project);
		    ((ProjectFSImpl)project).setTaskSerialNum(((ProjectFSImpl)project).getMaxTaskId()+1);
		    HashMap allTaskIds = new HashMap();
		    ProjectCleanup.fixDupIds((TaskGroup)project, allTaskIds);
		   
		    ((ProjectFSImpl)project).setTaskSerialNum(((ProjectFSImpl)project).getMaxTaskId()+1);
		    Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
		    Gui.displayClientArea();
		    Gui.setWaitCursor(false);
		}
		else if (CurrentProduct.isMsProjectCompatAvailable() &&
		    (file.getName().endsWith("mpp") || file.getName().endsWith("mpx"))) {
		    // Parse the MS Project file.
		    Gui.setWaitCursor(true);
		    // A null result means the file could not be parsed. The method then returns after the
		    // message, without reaching the task loop below.
		    MPXFile mpx = ParseMSProjFile.parseMSProjFile(file);
		    if (mpx == null) {
			Gui.setWaitCursor(false);
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
						 "VelraNex is unable to read this Project file.",
						 "Project File Read Failed");
			return;
		    }
		    else {
			// Convert MPX file to a TaskGroup.
			Gui.getGanttCanvas().setSkipAutoPopulate(true);
			TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);
			Gui.getGanttCanvas().setSkipAutoPopulate(false);
			Gui.getConfig().setLastDirectory(file.getPath());
			Gui.getConfig().addToRecentFiles(file.getPath());
			((ProjectFSImpl)p).setTaskSerialNum(ImportMSProjFile.getMaxTaskId());
			Gui.setTopLevelProject((ProjectFSImpl)p);
			// A project that was just imported starts with no unsaved changes, so the next open
			// does not prompt to save it.
			Gui.getProjectManager().setSaveProjectNeeded(false);
			Gui.displayClientArea();
			Gui.setWaitCursor(false);
		    }
		}
		break;
	    }
	    // This runs after every exit from the loop, including a cancelled chooser, so it acts on
	    // whatever Gui.getProject() returns at that point. Tasks with no super task are attached
	    // to that project.
	    TaskManager taskManager = Gui.getProject().getTaskManager();
	    Iterator iterator = taskManager.iterator();
	    while (iterator.hasNext()) {
		Task task = (Task)iterator.next();
		if (task.getSuperTask() == null) {
		    task.setSuperTask(Gui.getProject());
		}
	    }
	}
}
