/*
 * Builds a one-line status message for the current project level and hands it to Gui.setStatus;
 * resetStatusBar simply rebuilds it.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.TaskGroup;

public class PertStatusBarManager 
{

	public static void setStatusBar(String msg) 
	{
		Gui.setStatus(msg);
	}	

	public static void updateStatusBar() 
	{
		TaskGroup project = Gui.getProject();
		// The count is the task manager size minus one, floored at zero, so size 4 shows 3 and
		// size 0 shows 0. The level shown is Gui.getLevel() plus one.
		int levelSize=project.getTaskManager().size() - 1;
		if (levelSize < 0)
			levelSize = 0;
			
		String statusMsg;

		if (project.getSuperTask() != null) 
			statusMsg = "Project level: " + (Gui.getLevel()+1)+ ". Parent: " + project.getTaskName() + ". ";
		else
			statusMsg = "Project top level. ";
		
		statusMsg += "Tasks at this level: " + levelSize + ".";
		
		setStatusBar(statusMsg);
	}

	public static void resetStatusBar() 
	{
		updateStatusBar();
	}

}
