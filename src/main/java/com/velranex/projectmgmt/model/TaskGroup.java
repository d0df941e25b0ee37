package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Vector;

/**
 * A TaskGroup is a group of tasks.  It has
 * tasks and a some features a regular task has, 
 * like start/end dates, and duration.
 */
public interface TaskGroup {

   /**
    * @return The task manager for this group.
    */
   TaskManager getTaskManager();
   /**
    * Every method in an interface is public, so this modifier changes nothing.
    */
   public void setTaskManager(TaskManager tasks);

   /**
    * Adds a pre-constructed task to the task group.
    * 
    * @return True if the task is added.
    */
   boolean addTask(Task task);

   /**
    * Removes a Task from the schedule.
    */
   void removeTask(Task task);

   /**
    * @return True if this task is composite, false if it is a primitive task
    */
   boolean isCompositeTask();

   /**
    * @return The task's name
    */
   String getTaskName();
   /**
    * @return The task's name
    */
   public String getProjectName();

   /**
    * @param name The task's name
    */
   void setTaskName(String name);

   /**
    * @return The calendar for this task.
    */
   ProjectCalendar getCalendar();

   /**
    * Makes a task group.
    */
   void makeCompositeTask();
   
   /**
    * Makes a primitive task.
    * 
    */
   void makePrimitiveTask();

   /**
    * If no dependencies own this task, and no
    * plan task has a fixed start time and subTask
    * fixed start time, then float the start time.
    * 
    * @return Return true if the start time is to be floating.
    */
   boolean isStartFloating();

   /**
    * Set the expected task cost.
    * 
    * @param expectedCost The estimated cost per time duration unit.
    */
   void setExpectedCost(float expectedCost);

   /**
    * Set the actual task cost.
    * 
    * @param actualCost The actual cost per time duration unit.
    */
   void setActualCost(float actualCost);


   /**
    * The getter is spelled geetPertCanvas while its setter is setPertCanvas; callers and
    * implementations must use these names exactly.
    */
   PertCanvas geetPertCanvas();
   void setPertCanvas(PertCanvas canvas);

   Date getCreationTime();
   String getCreationProgramVersion();

   boolean childHasFixedStart();
   String getDisplayName();

   void setPlannedStart(Date date);

   Date getPlannedStart();
   void setPlannedDuration(TaskDuration duration);
   TaskDuration getPlannedDuration();

   /**
    * Both recalculations take the same flag, and this interface fixes no order or threading
    * between them.
    */
   void recalcAttributes(boolean runInSeparateThread);
   void recalcCompositeAttributes(boolean runInSeparateThread);

   /**
    * The parent is typed as a TaskGroup, not a Task, so code walking up the tree sees only this
    * interface.
    */
   TaskGroup getSuperTask();

   /**
    * Get the task level in the tree.
    */
   int getLevel();

   /**
    * Set the task level in the tree.
    */
   void setLevel(int level);

   int getId();
   void setId(int id);
   int getMaxTaskId();


   /**
    * Set the task group metadata properties.
    *
    * @param projMetaData The project group metadata object.
    */
   void setProjectMetadata(ProjectMetadata projMetaData);


   /**
    * Get the task group metadata.
    *
    * @return Project Metadata.
    */
   public ProjectMetadata getProjectMetadata();


   /**
    * Set the task group version metadata properties.
    *
    * @param projVersMetaData The project group version metadata object.
    */
   void setProjectVersionMetadata(ProjectVersionMetadata projVersMetaData);


   /**
    * Get the task group version metadata.
    *
    * @return Project Version Metadata.
    */
   public ProjectVersionMetadata getProjectVersionMetadata();


   /**
    * Set the task group group metadata properties.
    *
    * @param projGroupMetaData The project group metadata object.
    */
   void setProjectGroupMetadata(ProjectGroupMetadata projGroupMetaData);


   /**
    * Get the task group group metadata.
    *
    * @return Project Group Metadata.
    */
   public ProjectGroupMetadata getProjectGroupMetadata();


   /**
    * The Vector is a raw type, so the compiler checks no element type; callers of getResourcePool
    * must cast whatever was stored.
    */
   void setResourcePool(Vector resPool);
   Vector getResourcePool();

   void setFixedCost(float cost);

   /**
    * Results come back only through the list the caller passes in and owns, since the method
    * returns nothing.
    */
   void collectAllTasks(ArrayList<Task> allTasks);
   
   /**
    * Sort the tasks.
    * 
    * @param c Comparator.
    * @param recursive If true then recursively sort the subtasks.
    */
   void sortSubtasks(Comparator<Task> c, boolean recursive);

}
