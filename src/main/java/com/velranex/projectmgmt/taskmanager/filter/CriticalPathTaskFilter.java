/*
 * Lets every task through while onlyCriticalPath is false; once it is set, by the constructor or
 * the setter, only tasks reporting isOnCriticalPath() pass.
 */
package com.velranex.projectmgmt.taskmanager.filter;

import com.velranex.projectmgmt.taskmanager.Task;

/**
 * Passes all tasks, or only those on the critical path.
 */
public class CriticalPathTaskFilter implements TaskFilter {

	private boolean onlyCriticalPath;

	public CriticalPathTaskFilter(boolean onlyCriticalPath) {
		this.onlyCriticalPath = onlyCriticalPath;
	}

	public boolean matches(Task task) {
		// The flag is read on each call, so a setter change applies to the next match.
		return !onlyCriticalPath || task.isOnCriticalPath();
	}

	public void setOnlyCriticalPath(boolean onlyCriticalPath) {
		this.onlyCriticalPath = onlyCriticalPath;
	}
}
