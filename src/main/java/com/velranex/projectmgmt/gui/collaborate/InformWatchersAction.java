/*
 * Emails watchers about tasks that are new or changed compared with a baseline task manager. Once
 * the mail settings and the optional project save pass, actionPerformed checks each task the
 * project's task manager iterates against that baseline. It keeps the new or changed tasks that
 * have watchers and hands them, grouped by watcher, to the shared ResourceTaskSelectionTable.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.taskmanager.WatchersWithTasks;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

public class InformWatchersAction implements ActionListener{

	public void actionPerformed(ActionEvent e) {
		TaskManager lastWatched= Baseline.getLastWatcher();
		TaskManager projectTasks = Gui.getProject().getTaskManager();
		Iterator projTaskIterator = projectTasks.iterator();
		Vector newTasks = new Vector();
		Vector changedTasks = new Vector();
		
		//Check that email config looks ok
		if(!CollabUtils.validateEmailConfig()) return;
         
		// The save check runs only when the project file is to be attached; a false result means
		// the user cancelled, and nothing is sent.
		if(Gui.getConfig().isCollabAttachProjFile() && !CollabUtils.saveProjectNeeded()) return; //the user canceled
        
		//Build the new and changed Tasks that have watchers.
		while (projTaskIterator.hasNext())
		{
			Task currentTask = (Task) projTaskIterator.next();
			if(currentTask.isHiddenRoot()) continue;
			if(!(lastWatched.contains(currentTask)) && (currentTask.hasWatchers()))
			{
				newTasks.add(currentTask);
				continue;
			}
			// Baseline tasks are matched by id, and the scan stops at the first match, so a task
			// counts as changed only if it has watchers and isUpdated reports a difference from
			// that match.
			Iterator baselineIterator = lastWatched.iterator();
			while(baselineIterator.hasNext())
			{
				Task baselineTask = (Task) baselineIterator.next();
				if(baselineTask.getId() == currentTask.getId())
				{
					if(currentTask.isUpdated(baselineTask) && (currentTask.hasWatchers()))
					{
                        changedTasks.add(currentTask);
                    }
					break;
				}
			}
		}
			 
		// Concatenate
		Vector v = new Vector(newTasks);
		// New tasks come first in the combined list, followed by the changed ones.
		v.addAll(changedTasks);
		WatchersWithTasks wwt = new WatchersWithTasks(v.iterator());
			
	sendMailToResources (wwt);
		
	}
	
	private void sendMailToResources(ResourcesWithTasks art) {
        String title   = CollaborateConstants.COLLABORATE_PUBLISH_ITEM ;
        String subject = Gui.getConfig().getCollabResTaskSubject() ;
        String message = Gui.getConfig().getCollabResTaskMessage() ;
        new ResourceTaskSelectionTable(art,title,subject,message).display() ;
    }

	/**
	 * Every baseline lookup goes through this one method, so changing what counts as the
	 * last-watched state means changing only its return.
	 */
	private static class Baseline {
		// returns a dummy tasks manager, containing all the tasks in project
		protected static TaskManager getLastWatcher() {
			return Gui.getProject().getTaskManager();
		}
	}	
}
