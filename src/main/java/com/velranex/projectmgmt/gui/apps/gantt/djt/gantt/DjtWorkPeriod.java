package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * A period of a work calendar, drawn hatched in a diagram, given either by
 * its start and end times or by its start and end time units.
 *
 * @see DjtWorkCalendar
 */
public class DjtWorkPeriod extends ScheduleBar {
	private String toolTipText;

	/**
	 * Creates a period from its start and end times; it is placed by these
	 * times, its time units are undefined.
	 */
	public DjtWorkPeriod(Calendar startTime, Calendar endTime) {
		this.startTime = startTime;
		this.endTime = endTime;
		// Long.MAX_VALUE marks both units as undefined, so the period is placed by its times
		// alone.
		startUnit = Long.MAX_VALUE;
		endUnit = Long.MAX_VALUE;
	}

	/**
	 * Creates a period from its start and end time units.
	 */
	public DjtWorkPeriod(long startUnit, long endUnit) {
		// This constructor leaves the start and end times unset; the period is placed by its units
		// alone.
		this.startUnit = startUnit;
		this.endUnit = endUnit;
	}

	/**
	 * Returns the tool tip shown over the period, or null.
	 */
	public String getToolTipText() {
		return toolTipText;
	}

	/**
	 * Sets the tool tip shown over the period.
	 */
	public void setToolTipText(String text) {
		toolTipText = text;
	}
}
