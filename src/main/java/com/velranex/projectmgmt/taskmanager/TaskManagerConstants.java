package com.velranex.projectmgmt.taskmanager;

/**
 * Class to hold constants used by TaskManager classes
 */
public class TaskManagerConstants
{
	public static final int TASK_VECTOR_INIT_SIZE = 100;   // initial size of the tasks vector
	/**
	 * With these values a growing vector's capacity would go 100, then 125, then 150.
	 */
	public static final int TASK_VECTOR_GROW_SIZE = 25;    // increment for the tasks vector
}
