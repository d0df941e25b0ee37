package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * Interested in a detailed filtering result rather than just a visible subset
 * of the corresponding diagram's entries? Then this is your interface.
 */

public interface DjtFilterListener {	

    /** 
     * Get the result of the filter process in an array of the filtered entries. 
     */

    public void filteringResult(DjtTableEntry[] entries);

    /**
     * The filtering is done.
     */

    public void filteringDone(boolean updated);

}
