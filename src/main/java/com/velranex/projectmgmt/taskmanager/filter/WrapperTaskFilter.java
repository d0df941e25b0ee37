/*
 * Combines filters with AND: a task matches only if each added filter accepts it, checked in the
 * order added.
 */
package com.velranex.projectmgmt.taskmanager.filter;

import com.velranex.projectmgmt.taskmanager.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Passes the tasks that pass every filter added to it.
 */
public class WrapperTaskFilter implements TaskFilter {

	private List filters = new ArrayList();

	public WrapperTaskFilter() {
	}

	public void addFilter(TaskFilter filter) {
		filters.add(filter);
	}

	/**
	 * Stops at the first filter that rejects; with no filters added, every task matches.
	 */
	public boolean matches(Task task) {
		for (Iterator i = filters.iterator(); i.hasNext();) {
			if (!((TaskFilter) i.next()).matches(task)) {
				return false;
			}
		}
		return true;
	}
}
