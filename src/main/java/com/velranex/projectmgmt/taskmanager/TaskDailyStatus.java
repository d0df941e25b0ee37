/*
 * Where a given day falls within a task's planned span.
 */
package com.velranex.projectmgmt.taskmanager;

public enum TaskDailyStatus {
    NONE,
    BEGIN,
    END,
    BEGIN_AND_END,
    ONGOING; 
}
