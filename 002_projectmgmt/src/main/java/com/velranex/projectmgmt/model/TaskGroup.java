/*
 * Declares the contract for a task node that may hold sub-tasks. A TaskManager holds its children,
 * and isCompositeTask, makeCompositeTask and makePrimitiveTask switch the node between group and
 * leaf. getSuperTask and getLevel place the node in the tree. Each node also carries a name, a
 * calendar, costs, planned start and duration, ids, project metadata and a raw Vector resource
 * pool. ResourceHandler reads the pool of the top-level project and walks
 * getTaskManager().iterator(), recursing into composite children.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.util.Date;
import java.util.Vector;

public interface TaskGroup {
	
	public TaskManager getTaskManager();
	public void setTaskManager(TaskManager taskManager);
	public boolean addTask( Task t );
	public void removeTask( Task t );
	public boolean isCompositeTask();
	
	public String getTaskName();
	public String getProjectName();
	public void setTaskName(String string);
	public ProjectCalendar getCalendar();
	public void makeCompositeTask();
	public void makePrimitiveTask();
	public boolean isStartFloating();
	
	public abstract void setExpectedCost( float cost );
	public abstract void setActualCost( float cost );
	public abstract void setFixedCost( float cost );
	
	public PertCanvas geetPertCanvas();
	public void setPertCanvas(PertCanvas pertCanvas);
	
	public Date getCreationTime();
	public String getCreationProgramVersion();
	
	/*
	 * Returns true if any sub-task has a fixed start.
	 */
	public boolean childHasFixedStart();

	
	public String getDisplayName();
	
	public void setPlannedStart(Date plannedStart);
	public Date getPlannedStart();
	
	public void setPlannedDuration(TaskDuration plannedDuration);
	public TaskDuration getPlannedDuration();
	
	public void recalcAttributes(boolean updateBaseline);
	
	public void recalcCompositeAttributes(boolean updateBaseline);
	
	public TaskGroup getSuperTask();
	
	public int getLevel();
	public void setLevel(int level);
	
	public int getId();
	public void setId(int id);
	
	public int getMaxTaskId();
	
	public void setProjectMetadata(ProjectMetadata proj);
	public ProjectMetadata getProjectMetadata();
	
	public void setProjectVersionMetadata(ProjectVersionMetadata val);
	public ProjectVersionMetadata getProjectVersionMetadata();
	
	public void setProjectGroupMetadata(ProjectGroupMetadata val);
	public ProjectGroupMetadata getProjectGroupMetadata();
	
	/**
	 * Holds raw Resource objects, and ResourceHandler adds, removes and sorts entries of this
	 * Vector in place, so the getter has to hand back the live list rather than a copy.
	 */
	public void setResourcePool(Vector pool);
	public Vector getResourcePool();

}
