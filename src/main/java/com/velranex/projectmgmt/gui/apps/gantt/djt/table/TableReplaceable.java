package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

/**
 * Lets a table component be shown through the object returned by getTableReplacement.
 */
public interface TableReplaceable extends DjtTableComponent {
	/** Return the object to show in the table for this one. **/
	public Object getTableReplacement();
}
