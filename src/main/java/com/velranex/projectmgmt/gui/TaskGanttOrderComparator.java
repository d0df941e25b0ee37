package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.taskmanager.Task;

import java.util.Comparator;

/**
 * For sorting tasks by their row in the Gantt table (Task.getGanttTableIndex()).
 */
public class TaskGanttOrderComparator implements Comparator <Task> {

	public int compare(Task t1, Task t2) {
		int i1 = t1.getGanttTableIndex();
		int i2 = t2.getGanttTableIndex();
		// Compares explicitly rather than subtracting, so indices far apart cannot overflow int.
		if (i1 < i2)
			return -1;
		if (i1 > i2)
			return 1;
		return 0;
	}
}
