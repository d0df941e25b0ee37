package com.velranex.projectmgmt.gui.apps.gantt.djt.util;

/**
 * Used to sort objects
 **/
public interface DjtSortable {
    /**
     * Returns a negative value if this instance is smaller than o,
     * 0 if this instance is equal to o,
     * otherwise a positive value
     **/
    public int compareTo(DjtSortable o);
}
