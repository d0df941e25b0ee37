/*
 * Decides for each task whether it passes, using three flags that the constructor sets and the
 * setters can change later. A task is held back if it falls into any category whose flag is false;
 * otherwise it passes.
 */
package com.velranex.projectmgmt.taskmanager.filter;

import com.velranex.projectmgmt.taskmanager.Task;

/**
 * Passes or holds back composite tasks, sub tasks (tasks inside a
 * composite task) and milestones.
 */
public class CompositeTaskFilter implements TaskFilter {

	private boolean allowsComposites;
	private boolean allowsSubs;
	private boolean allowsMilestones;

	public CompositeTaskFilter(boolean allowsComposites, boolean allowsSubs, boolean allowsMilestones) {
		this.allowsComposites = allowsComposites;
		this.allowsSubs = allowsSubs;
		this.allowsMilestones = allowsMilestones;
	}

	public boolean matches(Task task) {
		if (!allowsComposites && task.isCompositeTask()) {
			return false;
		}
		// A task counts as a sub task only when its super task is itself a Task; a null super task
		// fails instanceof, so the task passes. Example: with allowsSubs false and a Task as super
		// task, matches returns false.
		if (!allowsSubs && task.getSuperTask() instanceof Task) {
			return false;
		}
		if (!allowsMilestones && task.isMilestone()) {
			return false;
		}
		return true;
	}

	public void setAllowsComposites(boolean allowsComposites) {
		this.allowsComposites = allowsComposites;
	}

	public void setAllowsSubs(boolean allowsSubs) {
		this.allowsSubs = allowsSubs;
	}

	public void setAllowsMilestones(boolean allowsMilestones) {
		this.allowsMilestones = allowsMilestones;
	}
}
