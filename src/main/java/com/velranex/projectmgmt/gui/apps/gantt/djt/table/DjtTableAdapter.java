package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

/**
 * Simple implementation of the DjtTableListener interface.
 * The methods must only be overridden if needed.
 */

public class DjtTableAdapter implements DjtTableListener {
    
    /**
     * The table has changed its entries.
     */

    public void tableEntriesChange(DjtTableEntry[] entries) {

    }

    /**
     * The values of the table have changed.
     */

    public void tableValuesChange(int firstRow, 
			     int visibleRows, 
			     int rowCount) {

    }

    /**
     * The categories of the table have changed.
     */

    public void tableCategoriesChange(DjtCategory[] categories) {

    }
    
    /**
     * The selection of the given DjtTableEntry has changed.
     */

    public void tableSelectionChange(DjtTableEntry entry, boolean selected) {

    }

    /**
     * The displayed size of the Table has changed.
     */

    public void tableSizeChange(Dimension size) {

    }

    /**
     * One of the visible components of a DjtTableEntry has received a
     * MouseEvent that hasn't been consumed.
     */

    public void tableMouseEvent(DjtTableEntry entry, MouseEvent event) {

    }

}
