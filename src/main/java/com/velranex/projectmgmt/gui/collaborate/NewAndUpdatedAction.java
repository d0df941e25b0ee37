/*
 * Emails resources the tasks that are new or changed since a baseline task manager taken as the
 * last publish. Unlike the watcher action, no watcher filter applies. Any task absent from the
 * baseline counts as new, and any present task that isUpdated reports as different from its id
 * match counts as changed. The combined list, new tasks first, is grouped by resource and shown in
 * a ResourceTaskSelectionTable with fixed subject and message text instead of the configured ones.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

/**
 *  Action to send new and updated tasks via email to Resources.
 */

public class NewAndUpdatedAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		TaskManager lastPublished = Baseline.getLastPublish();
		TaskManager projectTasks = Gui.getProject().getTaskManager();
		Iterator projTaskIterator = projectTasks.iterator();
		Vector newTasks = new Vector();
		Vector changedTasks = new Vector();
		
		//Check that email config looks ok
		if(!CollabUtils.validateEmailConfig()) return;
		
		// The save prompt runs only when the project file is to be attached; a false return means
		// the user cancelled.
		if(Gui.getConfig().isCollabAttachProjFile() && !CollabUtils.saveProjectNeeded()) return; //the user canceled
		
		//Build the new and changed Tasks.
		while (projTaskIterator.hasNext())
		{
			Task currentTask = (Task) projTaskIterator.next();
			if(currentTask.isHiddenRoot()) continue;
			if(!(lastPublished.contains(currentTask)))
			{
                newTasks.add(currentTask);
				continue;
			}
			// Matching is by id rather than by object, and it stops at the first baseline task
			// with that id.
			Iterator baselineIterator = lastPublished.iterator();
			while(baselineIterator.hasNext())
			{
				Task baselineTask = (Task) baselineIterator.next();
				if(baselineTask.getId() == currentTask.getId())
				{
					if(currentTask.isUpdated(baselineTask))
					{
                        changedTasks.add(currentTask);
                    }										
					break;
				}
            }
        }
        
        // Concatenate
		Vector v = new Vector(newTasks);
		v.addAll(changedTasks);
        ResourcesWithTasks arwt = new ResourcesWithTasks(v);
        System.out.println("arwt = "+arwt.toString());
		sendMailToResources(arwt) ;
	}
	
	/**
	 * Uses the update title and hard-coded text, with the platform line separator between the two
	 * sentences of the body.
	 */
	private void sendMailToResources(ResourcesWithTasks art) {
        String title   = CollaborateConstants.COLLABORATE_UPDATE_ITEM ;
        String subject = "New and Changed Assignments";
        String message = "Below you will find the new and changed assignments for this " +
        		"project." + PlatformInfo.getLineSeparator() + 
        		"Please review them and return any comments to me ASAP. Thank you."; 
        new ResourceTaskSelectionTable(art,title,subject,message).display() ;
    }

	private static class Baseline {
		// returns a dummy tasks manager, containing all the tasks in project
		protected static TaskManager getLastPublish() {
			return Gui.getProject().getTaskManager();
		}
	}	

}
