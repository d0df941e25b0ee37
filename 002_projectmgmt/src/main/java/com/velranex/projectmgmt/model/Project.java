/*
 * Declares the contract for a serializable project object. The object holds a calendar, a
 * TaskManager of tasks, resources both as a Hashtable and as a Vector pool, a file name and a
 * project name. It also keeps its creation time and program version, the last search index and
 * string, and a task serial number. Implementations own how these parts relate.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public interface Project extends Serializable {
	public abstract ProjectCalendar getCalendar();

	public abstract void setCalendar(ProjectCalendar calendar);

	/**
	 * Resources are exposed here as a Hashtable, separate from the Vector returned by
	 * getResourcePool.
	 */
	public abstract Hashtable getResource();

	public abstract void setResource(Hashtable resources);

	public abstract TaskManager getTasks();

	public abstract void setTasks(TaskManager tasks);

	public abstract void removeTask(Task t);

	public abstract void addResource(Resource r);

	public abstract void removeResource(Resource r);

	public abstract String getFileName();

	public abstract void setFileName(String fileName);

	public abstract String getProjectName();

	public abstract void setProjectName(String projectName);

	public abstract int getLastSearchIndex();

	public abstract String getLastSearchString();

	public abstract void setLastSearchIndex(int lastSearchIndex);

	public abstract void setLastSearchString(String lastSearchString);

	public abstract void setCreationTime(Date creationTime);

	public abstract Date getCreationTime();

	public abstract void initProjectName(String subName);

	public abstract String getCreationProgramVersion();

	public abstract void setCreationProgramVersion(String creationProgramVersion);

	public abstract Vector getResourcePool();

	public abstract void setResourcePool(Vector resourcePool);

	/**
	 * The task serial number has a get, a getNext and a set, so a caller can read, advance or
	 * restore the counter.
	 */
	public abstract int getNextTaskSerialNum();

	public abstract int getTaskSerialNum();

	public abstract void setTaskSerialNum(int i);
}
