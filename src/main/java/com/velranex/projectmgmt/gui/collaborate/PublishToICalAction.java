/*
 * Exports the tasks chosen in a TaskSelectionDialog to an .ics calendar file. The dialog supplies
 * both the task list and the fields to include in each event. Once an output file is picked and
 * any overwrite is confirmed, ICalUtil.writeProject does the conversion and the writing.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.FileSelector;
import com.velranex.projectmgmt.util.platform_specific.ICSFileFilter;
import com.velranex.projectmgmt.util.platform_specific.ICSFileFilterMac;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

/**
 * Brief Description:
 *  Action to publish selected tasks for a project.
 * 
 */

public class PublishToICalAction implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
        TaskSelectionDialog tsd =new TaskSelectionDialog();
        tsd.setTitle("Publish To Calendar");
        tsd.show ();
        // An exit status of 0 is taken as confirmation; any other status ends the action with no
        // output.
        if(tsd.getExitStatus() == 0)
        {
        	List tasks = tsd.getCurrentTaksList();
        	if(null == tasks || tasks.isEmpty()) {
                ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                                         "There are no tasks that match your selection criteria; nothing to publish.",
                                         "No Matching Tasks") ;
                return ;
            }
        	
        	File file = FileSelector.chooseOutputFile("Save as Calendar (.ics)",null,
        			new ICSFileFilterMac(),new ICSFileFilter());
    
		
    		// A null result from the chooser skips everything below.
    		if (file != null)
	    	{
		    	String name = file.getAbsolutePath();
			    // The extension check is case-sensitive and adds ".ics" only when it is missing,
			    // so "plan" becomes "plan.ics".
			    if(!name.endsWith(".ics"))name=name+".ics";
			    file = new File(name);

                if (file.exists()) {
                    String msg = "The file you selected '" + file.getAbsolutePath() + "' already exists." +
                                PlatformInfo.getLineSeparator() + "Do you want to overwrite it?";
                    // Any answer other than CANCEL or NO goes on to overwrite the existing file.
                    int save = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),msg,"File exists.");
                    if(save == ConfirmDialog.CANCEL) return;
                    if(save == ConfirmDialog.NO) return;
                }
                
			    ICalUtil.writeProject(tasks,file,tsd);    
		    }
	    }
    }
    
}
