package com.velranex.projectmgmt.gui.file;

import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.central.SaveSharedProjectAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ModelUtil;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * In response to menu item or toolbar push-button, this class causes
 * the program to terminate by calling System.exit(0).
 * Before termination, prompts the user if they want to save any changes that
 * have been made since the last save -- if they do, saves the project
 * and then calls System.exit(0).
 * 
 */
public class FileExitAction extends AbstractAction {
	
	/**
	 * @param text	the item name which appears on the button
	 * @param icon	image which appears on the button
	 */
	public FileExitAction(String text, Icon icon) {
		super(text, icon);
	}
	/**
	 * Creates a FileExitAction with no icon.
	 */
	public FileExitAction() {
		super(FileConstants.FILE_EXIT_ITEM);
	}
	/**
	 * First, if the project has been modified since the last time it was saved,
	 * the user is prompted for whether they want to save it now,  before exiting.
	 */
	public void actionPerformed(ActionEvent e) {
		handleExit();
	}

	/**
	 * Entry point for the macOS application menu. It shares handleExit() with the menu action.
	 */
	public void actionPerformedMac(ApplicationEvent event) {
		handleExit();
	}
	
	public void handleExit() {
		
		//if trial mode and unregistered, don't save anything, just exit immediately
		if (InternalConfig.getTrialType() == 1 && 
		    ! Gui.getSerialNumber().isValid())
		{
			ConsoleUtil.closeAllWindows();
			System.exit(0);
		}
		
		if (Gui.getProjectManager().isSaveProjectNeeded()) {
			int save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(),
					new String("Project has been changed since the last time you saved." +
					"\nWould you like for the changes to be saved before the program is terminated?"),
					"Save changes before exit?");
			if (save == ConfirmDialog.CANCEL)
				return;
			if (save == ConfirmDialog.YES) {
				try {
					TaskGroup p = Gui.getTopLevelProject();
					// A project already saved remotely is saved through SaveSharedProjectAction.
					// Otherwise it goes to its own file when local operations are available, or
					// else to the single central file name from ConfigUtils.
					if (ModelUtil.hasTaskGroupBeenRemotelySaved(p)) {
						new SaveSharedProjectAction().actionPerformed(null);
					} else if (CurrentProduct.isLocalOpsAvailable()){ 
						Gui.getProjectManager().saveProject((ProjectFSImpl) p);
					} else {
						String fileName = ConfigUtils.getCentralProFileName();
						Gui.getProjectManager().writeFile((Project) p, fileName);
						Gui.setStatus("Local save of project successful.");
					}
				} catch (Exception pe) {
					// saving failed: tell the user and keep the program running
					Log.getLogger().severe("saving project before exit failed: " + pe);
					// Any save failure aborts the exit, so unsaved changes stay in the running
					// program.
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "Unable to save project.", "Save Failed");
					return;
				}
			}
		}
		
		// The selected tab index is stored as lastEditor. A failed config write is only logged and
		// does not stop the exit.
		int lastEditor = Gui.getTabComponent().getTabbedPane().getSelectedIndex();
		Gui.getConfig().setLastEditor(lastEditor);
		try {
			ConfigUtils.writeConfig();
		} catch (ProjectException ignore) {
			Log.getLogger().severe("writing config file failed. can not save lastEditor.");
		}
		ConsoleUtil.closeAllWindows();
		System.exit(0);
	}
}
