package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Used to represent projects.
 */
public interface Project extends Serializable, TaskGroup {

  public ProjectCalendar getCalendar();
    
  public void setCalendar(ProjectCalendar calendar);
  
  public Hashtable getResource();
  
  public void setResource(Hashtable resource);
  
  public TaskManager getTasks();
  
  public void setTasks(TaskManager tasks);

  public void removeTask(Task task);

  public void addResource(Resource resource);

  public void removeResource(Resource resource);

  
  public String getFileName();
  

  public void setFileName(String fileName);

  /**
   * In ProjectFSImpl the project name and the task name are the same field.
   */
  public String getProjectName();

  public void setProjectName(String projectName);

    //--------- functions to support find and find-again
    public int getLastSearchIndex();
    
    public String getLastSearchString();
    
    public void setLastSearchIndex(int last_search_idx);
    
    public void setLastSearchString(String last_search_str);

 //--------- functions to support creationTime and creationProgramVersion 

  public void setCreationTime(Date creationTime);

  public Date getCreationTime();
  
  /**
   * In ProjectFSImpl this keeps only the last path element and drops its last extension.
   */
  public void initProjectName(String projectName);

  public String getCreationProgramVersion();

  public void setCreationProgramVersion(String version);

  //--------- functions to access the resource pool
  public Vector getResourcePool();

  public void setResourcePool(Vector resourcePool);
  
  //--------- function to get the next task serial number

  public int getNextTaskSerialNum();

  //--------- functions to support task serial number 

  public int getTaskSerialNum();

  public void setTaskSerialNum(int value);
  
  /**
   * Appends to the given list rather than returning a new one.
   */
  public void collectAllTasks(ArrayList<Task> arrList);
}
