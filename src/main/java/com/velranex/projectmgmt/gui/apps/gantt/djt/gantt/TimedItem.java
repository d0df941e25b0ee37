/*
 * Item placed on a time line by a start calendar, whose time unit is computed lazily by that time
 * line and then cached. Attaching a time line widens its earliest or latest bound when needed so
 * the range includes the item's start.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.util.DjtSortable;

import java.awt.Color;
import java.util.Calendar;

/**
 * Item which can be related to a time line
 */
public class TimedItem implements DjtSortable {
	// Time line & time
	protected DjtTimeLine timeLine;
	private Calendar startTime;
	private long startUnit;

	// Graphic attributes
	protected String name;
	protected Color color;
	protected boolean visible;

	public static Color defaultColor = Color.blue;

	/**
	 * Set time line
	 */
	protected void setTimeLine(DjtTimeLine timeLine) {
		this.timeLine = timeLine;
		if (timeLine != null) {
			if (startUnit == Long.MAX_VALUE && startTime != null)
				startUnit = timeLine.getTimeUnit(startTime);
			long earliest = timeLine.getEarliestTimeUnit();
			long latest = timeLine.getLatestTimeUnit();
			if (startUnit != Long.MAX_VALUE) {
				// For example, a start unit of 3 on a line whose earliest unit is 5 moves the
				// earliest bound to 3.
				if (startUnit < earliest)
					timeLine.setEarliestTime(startUnit);
				if (startUnit > latest)
					timeLine.setLatestTime(startUnit);
			}
		}
	}

	/**
	 * Set start time; its time unit is resolved by the time line
	 */
	protected void setStartTime(Calendar startTime) {
		this.startTime = startTime;
		// Long.MAX_VALUE marks the unit as unresolved, so the next getStartUnit converts the new
		// calendar.
		startUnit = Long.MAX_VALUE;
	}

	public long getStartUnit() {
		if (timeLine != null) {
			if (startUnit == Long.MAX_VALUE) {
				startUnit = timeLine.getTimeUnit(startTime);
			}
		}
		;
		return startUnit;
	}

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public int compareTo(DjtSortable o) {
		if (o != null) {
			// Orders by start unit and never returns 0 for a non-null argument: equal start units
			// give 1. The argument must be a TimedItem, or the cast fails.
			return (((TimedItem) o).getStartUnit() > getStartUnit()) ? -1 : 1;
		} else
			return 0;
	}
}
