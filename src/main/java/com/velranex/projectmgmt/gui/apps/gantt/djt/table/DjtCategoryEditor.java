package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * Editor for the cells of a DjtTable column, assigned to the column's
 * DjtCategory.
 */

public interface DjtCategoryEditor {

    /**
     * Sets the cell of the given column in the given entry to the value.
     */

    public void setTableEntry(DjtTableEntry entry, int column, Object value);

}
