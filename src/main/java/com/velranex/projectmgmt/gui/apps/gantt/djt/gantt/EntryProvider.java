package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * Interface for objects which provide entries for a diagram
 */
public interface EntryProvider {
	/**
	 * Get time-line entries for the given range in time.
	 * 
	 * @param diagram The context for this call
	 * @param startUnit The starting time unit
	 * @param endUnit The ending time unit
	 */
	public ScheduleBar[] getEntries(DjtDiagram diagram, long startUnit,
			long endUnit, Calendar startTime, Calendar endTime);
}
