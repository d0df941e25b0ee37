/*
 * Callbacks for changes to table entries, the visible row range, categories, selection and size,
 * and for mouse events, each carrying the affected data.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

import java.awt.Dimension;
import java.awt.event.MouseEvent;

public interface DjtTableListener {
	public void tableEntriesChange(DjtTableEntry[] entries);
	public void tableValuesChange(int firstRow, int visibleRows, int rowCount);
	public void tableCategoriesChange(DjtCategory[] categories);
	public void tableSelectionChange(DjtTableEntry entry, boolean selected);
	public void tableSizeChange(Dimension size);
	public void tableMouseEvent(DjtTableEntry entry, MouseEvent event);
}
