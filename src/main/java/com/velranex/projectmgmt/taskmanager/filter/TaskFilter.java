package com.velranex.projectmgmt.taskmanager.filter;

import com.velranex.projectmgmt.taskmanager.Task;

/**
 * Decides which tasks are shown (e.g. in the calendar view).
 */
public interface TaskFilter {

	/**
	 * @return true if the task passes the filter
	 */
	boolean matches(Task task);
}
