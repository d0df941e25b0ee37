package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * Supplies the work periods a diagram shows for the visible range of time.
 *
 * @see DjtDiagram#setWorkCalendar(DjtWorkCalendar)
 */
public interface DjtWorkCalendar {
	/**
	 * Returns the work periods of the given diagram between the given time
	 * units (and times).
	 *
	 * @param diagram the diagram asking
	 * @param startUnit the first visible time unit
	 * @param endUnit the last visible time unit
	 * @param startTime the time of startUnit
	 * @param endTime the time of endUnit
	 */
	public DjtWorkPeriod[] getWorkPeriods(DjtDiagram diagram, long startUnit,
			long endUnit, Calendar startTime, Calendar endTime);
}
