/*
 * Checked exception that carries two TaskManager references, returned unchanged by getPT and
 * getST.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.taskmanager.TaskManager;

public class TasksNotAtSameLevelException extends java.lang.Exception{
  
  private TaskManager pT;
  private TaskManager sT;

	public TasksNotAtSameLevelException(TaskManager p, TaskManager s) {
    pT = p;
    sT = s;
	}
  
  public TaskManager getPT(){
    return pT;
  }

  public TaskManager getST(){
    return sT;
  }
}
