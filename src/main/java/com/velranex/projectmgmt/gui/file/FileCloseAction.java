package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * In response to menu item or toolbar push-button, this class closes the current
 * project by releasing the project manager instance,
 * and then re-painting the console frame by calling Gui.displayClientArea().
 * 
 */
public class FileCloseAction extends AbstractAction {
	
	/**
	 * @param text	the item name which appears on the button
	 * @param icon	image which appears on the button
	 */
	public FileCloseAction(String text, Icon icon) {
		super(text, icon);
	}

	/**
	 * Creates a FileCloseAction with no icon.
	 */
	public FileCloseAction() {
		super(FileConstants.FILE_CLOSE_ITEM);
	}
	
	/**
	 * First, checks if the project needs to be saved before the close -- if so,
	 * asks the user whether to save, continue without saving or cancel.
	 * After that, releases the project manager instance, clears the frame
	 * title and redisplays the client area.
	 */
	public void actionPerformed(ActionEvent e) {
		// Cancel, or a failed save, returns with the project still open. No closes without saving.
		if (Gui.getProjectManager().isSaveProjectNeeded()) {
			int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(), 
					new String("Project has been changed since the last time you saved." +
					"\nWould you like for the changes to be saved before the project is closed?"), 
					"Save changes before close?");
			if (save == ConfirmDialog.CANCEL)
				return;
			if (save == ConfirmDialog.YES) {
				try {
					Gui.getProjectManager().saveProject((ProjectFSImpl) Gui.getProject());
				} catch (Exception pe) {
					// the project stays open when the save fails
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Unable to save project.", "Save Failed");
					return;
				}
			}			
		}
		
		try {
			// getInstance() is called before releaseInstance(). A ProjectException from either is
			// only printed, and the frame is still reset below.
			ProjectManager.getInstance();
			ProjectManager.releaseInstance();
		}catch(ProjectException e1){
			e1.printStackTrace();
		}
		// A null title clears the frame title, since no project is open any more.
		Gui.getConsoleFrame().setTitle(null);
		Gui.displayClientArea();
	}
}
