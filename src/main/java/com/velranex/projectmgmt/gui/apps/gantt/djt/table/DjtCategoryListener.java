package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * All typical changes to a DjtCategory, like changes of background color, 
 * name, icon or visibility are notified to listeners of this interface.
 */

public interface DjtCategoryListener {

    /**
     * Inform about changes of the category. 
     */

    public void categoryChanged(DjtCategory category);

}
