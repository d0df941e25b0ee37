/*
 * Callback that a category uses to report a change to itself.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.table;

public interface CategoryListener {
	
	public void categoryChanged(DjtCategory category);
	
}
