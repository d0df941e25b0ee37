package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManager;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Class that captures the actions for selecting menu item 'New' under 'File' menu item.
 * When 'New' selected this class is invoked and will set GUI up to work with a new project.
 * This includes clearing repositories, memory and other work structures. In addition the Gui
 * should be altered to reflect the new empty project mode.
 */
public class FileNewAction extends AbstractAction {

	/*
	 * Constructor for class.
	 * @param text String to display as menu item.
	 * @param icon Icon to display next to menu item.
	 */
	public FileNewAction(String text, Icon icon) {
		super(text,icon);
	}
	
	/*
	 * Constructor for class.
	 */
	public FileNewAction() {
		super(FileConstants.FILE_NEW_ITEM);
	}

	/*
	 * Defines the action that occurs when the File->New item is selected from any GUI menu bar.
	 */
	public void actionPerformed(ActionEvent e) {
	    // Without local operations there is only one local project, kept at the central file name.
	    // After confirmation it is deleted instead of being offered for saving.
	    if (!CurrentProduct.isLocalOpsAvailable()){
		File f = new File (ConfigUtils.getCentralProFileName());
		if(f.exists()){
		    String msg = new String(
					    (CurrentProduct.getFullName() + " may only have one local project. ") + 
					    (PlatformInfo.getLineSeparator(2)) +
					    ("If you continue a new local project will be created ") + 
					    (PlatformInfo.getLineSeparator(1)) + 
					    ("and your existing local project will overwritten. ") +
					    (PlatformInfo.getLineSeparator(2)) +
					    ("Would you like to continue and create a new local project?"));
		    int save = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),msg,
							     "Overwrite local project?");
		    if (save ==  ConfirmDialog.NO) return;
		    f.delete();
		}
	    }else if (Gui.getProjectManager().isSaveProjectNeeded()){
		String msg = new String(
					("Project has been changed since the last time you saved.\n") + 
					("Would you like for the changes to be saved before the project is closed?"));
		int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),msg,
						       "Save changes before close?");
		if (save ==  ConfirmDialog.CANCEL) return;
		if (save ==  ConfirmDialog.YES) {
		    try {
			Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject());
		    } catch (Exception pe) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"Unable to save project.", 
						    "Save Failed");
			Log.getLogger().severe("Saving project before creating new project threw exception.");
			return;
		    }
		}
	    }
		
		
		Project project  = null;
		// Existing projects are popped before the new one is built.
		Gui.popOffAllProjects();
		ProjectManager pm;
		try {
			// The new project comes from a ProjectManager instance that is released right after.
			// On failure the method returns before the save flag and the top-level project are
			// changed.
			pm = ProjectManager.getInstance();
			project = pm.getProject();
			Gui.setProject((TaskGroup)project,true);
			ProjectManager.releaseInstance();		
		} catch (ProjectException e1) {
				e1.printStackTrace();
				ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),"Unable to create new project.", 
											"Serious Problem");
				Log.getLogger().severe("Creation of new project threw exception.");
				return;
		}
		// The new project starts out unmodified, so closing it straight away asks nothing.
		Gui.getProjectManager().setSaveProjectNeeded(false);
		Gui.setNewTopLevelProject((ProjectFSImpl)project);
		Gui.getConsoleFrame().setTitle(null);
		Gui.displayClientArea();
	}

}
