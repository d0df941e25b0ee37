package com.velranex.projectmgmt.taskmanager;

/**
 * Older name of {@link TaskConstants#TASK_STATUS_COLORS}: the task status
 * names, indexed by Task.getStatus().
 */
public class StatusColors {

	/**
	 * Same array instance, so element changes show in both places.
	 */
	public static final String[] colors = TaskConstants.TASK_STATUS_COLORS;
}
