/*
 * Fixed codes for task status colours and cost accrual methods, with lookups that convert an
 * accrual method between its name and its position in accrualTypes.
 */
package com.velranex.projectmgmt.taskmanager;

/**
 * Constants for Tasks
 */
public class TaskConstants {

	public static final int TASK_STATUS_GREEN = 0;

	public static final int TASK_STATUS_YELLOW = 1;

	public static final int TASK_STATUS_RED = 2;

	/**
	 * Indexed by the TASK_STATUS_* values, so status 2 yields "Red".
	 */
	public static final String[] TASK_STATUS_COLORS = { "Green", "Yellow",
			"Red" };
	
	public static final String TASK_COST_ACCRUAL_METHOD_START = "start";
	
	public static final String TASK_COST_ACCRUAL_METHOD_FINISH = "finish";
	
	public static final String TASK_COST_ACCRUAL_METHOD_PRORATED = "prorated";
	
	public static final int TASK_COST_ACCRUAL_METHOD_START_INDEX = 0;
	
	public static final int TASK_COST_ACCRUAL_METHOD_FINISH_INDEX = 1;
	
	public static final int TASK_COST_ACCRUAL_METHOD_PRORATED_INDEX = 2;
	
	public static final String[] accrualTypes = {
		TASK_COST_ACCRUAL_METHOD_START,
		TASK_COST_ACCRUAL_METHOD_FINISH,
		TASK_COST_ACCRUAL_METHOD_PRORATED
	};
	
	/**
	 * Matches case-insensitively, so "Finish" gives 1; an unknown or null name prints a message
	 * and falls back to 0, the start method.
	 */
	public static int getAccrualTypeAsInt (String type) {
		for (int i=0; i<accrualTypes.length; i++) {
			if (accrualTypes[i].equalsIgnoreCase(type)) {
				return i;
			}
		}
		System.out.println("TaskConstants.getTypeAsInt: accrual type not found returning index 0: " + type);
		return 0;
	}
	
	public static String getAccrualTypeAsString (int selectedIndex) {
		// Out-of-range indexes are clamped to 0, so 5 returns "start" instead of throwing.
		if (selectedIndex < 0 || selectedIndex >= accrualTypes.length) selectedIndex = 0;
		return accrualTypes[selectedIndex];
	}
	
}
