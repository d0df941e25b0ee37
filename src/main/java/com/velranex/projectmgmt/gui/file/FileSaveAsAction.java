package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.platform_specific.ProjectFileFilter;
import com.velranex.projectmgmt.util.platform_specific.ProjectFileFilterMac;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Class that captures the actions for selecting menu item 'Save As' under 'File' menu item.
 * When 'Save As' selected this class is invoked and saves the current project under a new name.
 * This includes prompting user for a file name and then saving all repositories 
 * memory and other work structures to update file.
 */
public class FileSaveAsAction extends AbstractAction {

	/*
	 * Constructor for class.
	 * @param text String to display as menu item.
	 * @param icon Icon to display next to menu item.
	 */
	public FileSaveAsAction(String text, Icon icon) {
		super(text,icon);
	}
	
	/*
	 * Constructor for class.
	 */
	public FileSaveAsAction() {
		super(FileConstants.FILE_SAVE_ITEM);
	}

	/*
	 * Defines the action that occurs when the File->Save As item is selected from any GUI of project.
	 */
	public void actionPerformed(ActionEvent e){
	    if ((InternalConfig.getTrialType() == 1) &&
		!Gui.getSerialNumber().isValid()) {
		Gui.getSerialNumber().operationNotAvailable();
		return;
	    }
	    
	    File file;
	    // The chooser comes back when the user answers No to overwriting or when the file cannot
	    // be created. Cancel, or a closed chooser, returns with the project unchanged.
	    while (true) {
		file = FileSelector.chooseOutputFile("Save Project As",
						     Gui.getTopLevelProject().getFileName(),
						     new ProjectFileFilterMac(),
						     new ProjectFileFilter());
		if (file == null) {
		    return;
		}
		String name = file.getAbsolutePath();
		// The check looks at the end of the full path. "plan.spp" is kept as is and "plan" becomes
		// "plan.spp".
		if (!name.endsWith("spp")) {
		    name = name + "." + "spp";
		}
		file = new File(name);
		if (file.exists()) {
		    String msg = ("The file '")
			+ file.getAbsolutePath() + ("' already exists.")
			+ (PlatformInfo.getLineSeparator()) +
			("Do you want to overwrite it?");
		    int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),msg,
							   "File exists.");
		    if (save ==  ConfirmDialog.CANCEL) return;
		    if (save ==  ConfirmDialog.NO) continue;
		} else {
		    try {
			// An empty file is created now, so an unwritable location is reported and re-prompted
			// before the project's file name is changed.
			file.createNewFile();
		    } catch (IOException e1) {
			String msg = ("Unable to create the file you requested - please choose another.");
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),msg, "");
			continue;
		    }
		}
		break;
	    }
	    // The file name, project name, window title, last directory and recent files are all
	    // updated before the save is attempted.
	    Gui.getTopLevelProject().setFileName(file.getPath());
	    Gui.getTopLevelProject().initProjectName(file.getPath());
	    Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
	    Gui.getConfig().setLastDirectory(file.getPath());
	    Gui.getConfig().addToRecentFiles(file.getPath());
	    try {
		Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
	    } catch (Exception pe) {
	    }
	}
}
