package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Class that captures the actions for selecting menu item 'Save' under 'File' menu item.
 * When 'Save' selected this class is invoked and saves the current project.
 * This includes saving all repositories, memory and other work structures to update file.
 */
public class FileSaveAction extends AbstractAction {

	/*
	 * Constructor for class.
	 * @param text String to display as menu item.
	 * @param icon Icon to display next to menu item.
	 */
	public FileSaveAction(String text, Icon icon) {
		super(text,icon);
	}
	
	/*
	 * Constructor for class.
	 */
	public FileSaveAction() {
		super(FileConstants.FILE_SAVE_ITEM);
	}

	/*
	 * Defines the action that occurs when the File->Save item is selected from any GUI menu bar.
	 */
	public void actionPerformed(ActionEvent e) {
	    // A trial type of 1 combined with an invalid serial number blocks the save before anything
	    // is written.
	    if ((InternalConfig.getTrialType() == 1) &&
		!Gui.getSerialNumber().isValid()) {
		Gui.getSerialNumber().operationNotAvailable();
		return;
	    }

	    try {
		// With local operations, the project is saved to its own file and that file is added to
		// the recent files. Otherwise a local copy goes to the file name from ConfigUtils, and the
		// recent files are left unchanged.
		if (CurrentProduct.isLocalOpsAvailable()) {
		    Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
		    Gui.getConfig().addToRecentFiles(Gui.getTopLevelProject().getFileName());
		    Gui.setStatus("Project save successful.");
		} else {
		    String fileName =  ConfigUtils.getCentralProFileName();
		    Gui.getProjectManager().writeFile(Gui.getTopLevelProject(), fileName);
		    Gui.setStatus("Local save of project successful.");
		}
	    } catch (Exception pe) {
	    }
	}
}
