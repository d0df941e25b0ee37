package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * Interface to set a cell value of a DjtTableEntry.
 */
public interface TableCellSetter extends DjtCategoryEditor {
	
	/**
	 * Stores value as cell cellIndex of entry; how value is used is up to the implementor.
	 */
	public void setTableEntry(DjtTableEntry entry, int cellIndex, Object value);

}
