/*
 * Shared limits and display strings for the task dialog. Priority and risk each run from 1 to 10.
 * It also holds a month-day-year date pattern, an action command, field labels, and headers for
 * summary tasks, milestones and plain tasks.
 */
package com.velranex.projectmgmt.gui.apps.task;

public class TaskDialogConstants {

    public static final int MINIMUM_PRIORITY = 1;

    public static final int MAXIMUM_PRIORITY = 10;

    public static final int MINIMUM_RISK = 1;

    public static final int MAXIMUM_RISK = 10;

    public static final String DATE_FORMAT = "MMM d, yyyy";

    public static final String ACTION_COMMAND = "Task Name";

    public static final String PERCENT_COMPLETE_LABLE = "Percent Complete";

    public static final String PLANNED_DURATION_LABLE = "Planned Duration";
    
    public static final String COST_LABEL = "Cost";
    
    public static final String ACTUAL_DURATION_LABLE = "Actual Duration";

    public static final String SUMMARY_TASK_HEADER = "Summary Task";

    public static final String MILESTONE_HEADER = "Milestone";

    public static final String SIMPLE_TASK_HEADER = "Task";

}
