package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.taskmanager.Task;

/**
 * Encapsulates Task pairs and provides a convenience method
 * for checking whether this pair consists of two given Tasks
 * in either order.
 *
 */
public class TaskPair {
    private Task first;
    private Task second;

    public TaskPair(Task t1, Task t2) {
        first = t1;
        second = t2;
    }

    /**
     * Order-insensitive: the pair (a,b) matches both (a,b) and (b,a). Calls equals on the stored
     * tasks, so a null first or second throws NullPointerException.
     */
    public boolean connects(Task t1, Task t2) {
        if (getFirst().equals(t1) && getSecond().equals(t2)) {
            return true;
        } else if (getSecond().equals(t1) && getFirst().equals(t2)) {
            return true;
        }
        return false;
    }

    public Task getSecond() {
        return second;
    }

    public Task getFirst() {
        return first;
    }

}
