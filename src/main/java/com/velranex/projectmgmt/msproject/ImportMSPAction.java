/*
 * Handles the import command for Microsoft Project files. Below the top level, or when the current
 * project already holds more than one task, it lets the user pick a file starting in the
 * remembered directory, parses it with ParseMSProjFile, records the directory and recent file,
 * converts it with ImportMSProjFile and hands the result and its resource pool to
 * ImportSubprojectHelper. The progress bar steps to 30, 60 and 90 along the way and goes back to 0
 * at the end. In any other case it falls back to the ordinary open dialog.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.file.FileConstants;
import com.velranex.projectmgmt.gui.file.FileOpenAction;
import com.velranex.projectmgmt.gui.file.ImportSubprojectHelper;
import com.velranex.projectmgmt.model.TaskGroup;
import com.tapsterrock.mpx.MPXFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Calendar;

import javax.swing.JFileChooser;

public class ImportMSPAction implements ActionListener {

	 public void actionPerformed(ActionEvent e) {
		 MPXFile mpx = null;

		 if (Gui.getLevel() !=0 || Gui.getProject().getTaskManager().size() > 1) {
			 JFileChooser fc = new JFileChooser();
			 fc.setAcceptAllFileFilterUsed(false);
			 fc.addChoosableFileFilter(new MSProjectFileFilter());

			 String usersLastDir = Gui.getConfig().getLastDirectory();

			 if(null != usersLastDir){
				 File path = new File(usersLastDir);
				 fc.setCurrentDirectory(path);
			 }
			 int returnVal = fc.showDialog(Gui.getConsoleFrame(),FileConstants.FILE_OPEN_FILEOPEN);

			 File filename = null;
			 if(returnVal == JFileChooser.APPROVE_OPTION){
				 filename = fc.getSelectedFile();

				 Gui.setProgress(0, 100, 30);
				 mpx = ParseMSProjFile.parseMSProjFile(filename);
				 Gui.setProgress(0, 100, 60);
			 }
			 // A cancelled dialog or a failed parse leaves mpx null and ends here, so filename is
			 // non-null below.
			 if (mpx == null)
				 return;


			 Gui.getConfig().setLastDirectory(filename.getPath());
			 Gui.getConfig().addToRecentFiles(filename.getPath());

			 Gui.setWaitCursor(true);

			 TaskGroup p = ImportMSProjFile.convertMPXtoSP(mpx);
			 Gui.setProgress(0, 100, 90);

			 System.out.println("entering importSubprojects at "+Calendar.getInstance().getTime());

			 ImportSubprojectHelper.importSubproject(p, p.getResourcePool());
			 System.out.println("exiting importSubprojects at "+Calendar.getInstance().getTime());
			 Gui.setProgress(0, 100, 0);
			 Gui.setWaitCursor(false);
		 }
		 else {
		   new FileOpenAction().handleOpen();
		 }
		 
	 }

}
