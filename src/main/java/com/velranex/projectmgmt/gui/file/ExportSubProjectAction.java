package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectManagerFS;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * In response to menu item or toolbar push-button, this class
 * handles the export of the current project.
 * 
 */
public class ExportSubProjectAction extends AbstractAction {
	
	/**
	 * @param text	the item name which appears on the button
	 * @param icon	image which appears on the button
	 */
	public ExportSubProjectAction(String text, Icon icon) {
		super(text, icon);
	}
	/**
	 * Creates an ExportSubProjectAction with no icon.
	 */
	public ExportSubProjectAction() {
		super(FileConstants.FILE_SAVE_ITEM);
	}
	/**
	 * Invokes the exportProject method in the project manager.
	 * @see	ProjectManagerFS
	 */
	public void actionPerformed(ActionEvent e) {
		// Unlike the CSV and tab exports, this check applies whatever the trial type is.
		if (!Gui.getSerialNumber().isValid()) {
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}
		
		// The cast and the export share one catch, so a manager that is not a ProjectManagerFS is
		// silently ignored, just like a failed export.
		try {
			((ProjectManagerFS)Gui.getProjectManager()).exportProject();
		} catch (Exception pe) {
			// errors are ignored here
		}
	}
}
