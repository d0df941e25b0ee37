/*
 * Shared constants for tasks: three status codes with their names and three color shades each, a
 * milestone border color, and the cost accrual methods as strings and matching indexes. The two
 * static helpers convert an accrual method between its name and its position in accrualTypes,
 * falling back to index 0 ("start") on bad input.
 */
package com.velranex.projectmgmt.taskmanager;

import java.awt.Color;

/**
* Defines all of the constants for use in Task compute routines and data values
*/
public class TaskConstants {

    /**
     * These values also index TASK_STATUS_COLORS, e.g. TASK_STATUS_RED (2) gives "Red".
     */
    public static  final int TASK_STATUS_GREEN  = 0;
    public static  final int TASK_STATUS_YELLOW = 1;
    public static  final int TASK_STATUS_RED    = 2;

    public static final String[] TASK_STATUS_COLORS =  {"Green", "Yellow", "Red"};

    public static final Color TASK_RED_COLOR_SHADED = new Color(160,0,0);
    public static final Color TASK_GREEN_COLOR_SHADED = new Color(0,160,0);
    public static final Color TASK_YELLOW_COLOR_SHADED = new Color(180,180,0);

    public static final Color TASK_RED_COLOR_BRIGHT = new Color(240,0,0);
    public static final Color TASK_GREEN_COLOR_BRIGHT = new Color(0,240,0);
    public static final Color TASK_YELLOW_COLOR_BRIGHT = new Color(233,233,0);

    public static final Color TASK_RED_COLOR = new Color(200,0,0);
    public static final Color TASK_GREEN_COLOR = new Color(0,200,0);
    public static final Color TASK_YELLOW_COLOR = new Color(213,213,0);

    public static final Color TASK_MILESTONE_BORDER_COLOR = new Color(51,51,133);

    public static final String TASK_COST_ACCRUAL_METHOD_START = "start";
    public static final String TASK_COST_ACCRUAL_METHOD_FINISH = "finish";
    public static final String TASK_COST_ACCRUAL_METHOD_PRORATED = "prorated";

    /**
     * Each index matches the position of the same method in accrualTypes.
     */
    public static final int TASK_COST_ACCRUAL_METHOD_START_INDEX = 0;
    public static final int TASK_COST_ACCRUAL_METHOD_FINISH_INDEX = 1;
    public static final int TASK_COST_ACCRUAL_METHOD_PRORATED_INDEX = 2;
    
    public static final String[] accrualTypes = { 

                TASK_COST_ACCRUAL_METHOD_START,
                TASK_COST_ACCRUAL_METHOD_FINISH,
                TASK_COST_ACCRUAL_METHOD_PRORATED
    };

    /**
     * Matches ignoring case, e.g. "FINISH" returns 1; an unknown or null name prints a message and
     * returns 0.
     */
    public static int getAccrualTypeAsInt(String type) {

        for (int i=0; i<accrualTypes.length; i++) {
            if (accrualTypes[i].equalsIgnoreCase(type)) {
                return i;
            }
        }

        System.out.println("TaskConstants.getTypeAsInt: accrual type not found returning index 0: "+type);
        return 0;
    }


    /**
     * An index outside 0..2 is treated as 0, so 3 or -1 both return "start".
     */
    public static String getAccrualTypeAsString(int selectedIndex) {

        if (selectedIndex < 0 || selectedIndex >= accrualTypes.length) {
            selectedIndex = 0;
        }

        return accrualTypes[selectedIndex];
    }

}
