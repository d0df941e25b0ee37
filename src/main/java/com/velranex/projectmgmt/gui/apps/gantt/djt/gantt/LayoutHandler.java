package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * Interface for objects which layout entries for a diagram
 */
public interface LayoutHandler {
	/**
	 * Create a layout for a diagram entry with the given parameters.
	 * 
	 * @param diagram The context for this call
	 * @param startUnit The starting time unit
	 * @param endUnit The ending time unit
	 */
	public LayoutData createLayout(DjtDiagramEntry entry, DjtDiagram diagram,
			long startUnit, long endUnit, Calendar startTime, Calendar endTime);

	/**
	 * Returns true if the entry can be placed with the given parameters.
	 * 
	 * @param diagram The context for this call
	 * @param startUnit The starting time unit
	 * @param endUnit The ending time unit
	 */
	public boolean canPlace(DjtDiagramEntry entry, DjtDiagram diagram,
			long startUnit, long endUnit, Calendar startTime, Calendar endTime);
}
