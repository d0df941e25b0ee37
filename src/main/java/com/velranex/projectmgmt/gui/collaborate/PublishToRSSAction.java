/*
 * Handles the publish-to-RSS command by showing a TaskSelectionDialog and, when the user confirms
 * and at least one task matches, asking for an .xml output file. It then hands the tasks, the file
 * and the dialog to RSSUtil.writeToFile, which reads the dialog's field choices. The dialog stays
 * in a field so getTaskSelectionDialog can return the one last shown.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.platform_specific.XMLFileFilter;
import com.velranex.projectmgmt.util.platform_specific.XMLFileFilterMac;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

public class PublishToRSSAction implements ActionListener {
  TaskSelectionDialog tsd;

public void actionPerformed(ActionEvent e) {
  tsd = new TaskSelectionDialog();
  tsd.setTitle("Publish to RSS");
  tsd.show();
  
  // Only exit status 0 goes on to publishing; any other value ends the action without writing
  // anything.
  if (tsd.getExitStatus() == 0) {

		List tasks = tsd.getCurrentTaksList();
		if (null == tasks || tasks.isEmpty()) {
      String msg = "There are no tasks that match your selection criteria; nothing to publish.";
      String title = "No Matching Tasks";
		  ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, title);
		  return;
		}
		
		// ask for an .xml file until the user picks a new one, agrees to overwrite, or cancels
		File f;
		int save;
		String fileName;
		do {
      f = FileSelector.chooseOutputFile("Save As RSS", null, new XMLFileFilterMac(), new XMLFileFilter());
      if (f == null) return;
      fileName = f.getAbsolutePath();
      if (!fileName.endsWith(".xml"))
				fileName +=  ".xml";
			// A name without the suffix gets it appended, e.g. "plan" becomes "plan.xml", so the
			// existence check below tests the file that will actually be written.
			f = new File(fileName);
			if (!f.exists())
				break;
			String msg = "The file you selected '" + f.getAbsolutePath() + "' already exists." + 
					   PlatformInfo.getLineSeparator() + "Do you want to overwrite it?"; 
			// Yes leaves the loop and overwrites, No shows the chooser again, Cancel ends the
			// action.
			save = ConfirmDialog.dialogYorNorC(Gui.getConsoleFrame(), msg, "File exists.");
			if (save == ConfirmDialog.CANCEL) return;
		} while (save == ConfirmDialog.NO);

	  System.out.println("writeProject to: " + f);
	  RSSUtil.writeToFile(tasks, f, tsd);
  }
}
	
  public TaskSelectionDialog getTaskSelectionDialog(){
	  return tsd;
  }
}
