/*
 * Starts a progress-update request. When the configuration attaches the project file,
 * CollabUtils.saveProjectNeeded must succeed first, and the email configuration must then
 * validate. Only after both checks does it collect resources with their tasks and open a
 * ResourceTaskSelectionTable with a preset title, subject and message.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class RequestProgressAction implements ActionListener {

	public void actionPerformed(ActionEvent arg0) {
		
		if (Gui.getConfig().isCollabAttachProjFile()){
			if  (! CollabUtils.saveProjectNeeded()){
					return;
			}
		}
		if ( ! CollabUtils.validateEmailConfig()){
				return;
		}
		
		ResourcesWithTasks art = new ResourcesWithTasks();
		sendMailToResources(art);
	}
	
	// opens the frame in which the user picks the resources that receive the progress request
	 private void sendMailToResources(ResourcesWithTasks art) {
		  
		  // The subject and message are only starting text; the frame lets the user edit both
		  // before anything is mailed.
		  String title = CollaborateConstants.COLLABORATE_REQUEST_PROGRESS_ITEM;
		  String subject = "Progress Update Request";
		  String message = 
			  "Below you will find your assignments for this project." + PlatformInfo.getLineSeparator() +
			  "Please review your assignments and return information on your progress to me ASAP. Thank you." ;
		  
		  (new ResourceTaskSelectionTable(art,title,subject, message)).display();
	 }

}
