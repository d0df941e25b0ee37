/*
 * Lets a task through according to three flags, one per status constant (green, yellow, red), set
 * in the constructor and changeable one by one through the setters before the next matches call.
 */
package com.velranex.projectmgmt.taskmanager.filter;

import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;

/**
 * Passes the tasks whose status (green, yellow, red) is allowed.
 */
public class StatusTaskFilter implements TaskFilter {

	private boolean allowsGreen;
	private boolean allowsYellow;
	private boolean allowsRed;

	public StatusTaskFilter(boolean allowsGreen, boolean allowsYellow, boolean allowsRed) {
		this.allowsGreen = allowsGreen;
		this.allowsYellow = allowsYellow;
		this.allowsRed = allowsRed;
	}

	public boolean matches(Task task) {
		switch (task.getStatus()) {
		case TaskConstants.TASK_STATUS_GREEN:
			return allowsGreen;
		case TaskConstants.TASK_STATUS_YELLOW:
			return allowsYellow;
		case TaskConstants.TASK_STATUS_RED:
			return allowsRed;
		// A status other than the three constants always passes, so with all three flags false
		// such a task still matches.
		default:
			return true;
		}
	}

	public void setAllowsGreen(boolean allowsGreen) {
		this.allowsGreen = allowsGreen;
	}

	public void setAllowsYellow(boolean allowsYellow) {
		this.allowsYellow = allowsYellow;
	}

	public void setAllowsRed(boolean allowsRed) {
		this.allowsRed = allowsRed;
	}
}
