/*
 * Holds the two tasks at the ends of a selected dependency line. equals(Task,Task) matches the
 * pair in either order, so for a line stored as A to B both (A,B) and (B,A) return true.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.taskmanager.Task;

public class PertDepLineSelected
{
	private Task task;
	private Task successor;

	public PertDepLineSelected(Task stask, Task etask) 
	{
		task=stask;
		successor=etask;
	}
	
	public boolean equals(Task task, Task successor)
	{
		if ((getTask().equals(task) && getSuccessor().equals(successor)) ||
			 getSuccessor().equals(task) && getTask().equals(successor))
			 	return true;
		else
			return false;
	}

	public Task getSuccessor()
	{
		return successor;
	}

	public Task getTask()
	{
		return task;
	}

	public void setSuccessor(Task task)	{successor = task;}

	public void setTask(Task task){	this.task = task;}
}
