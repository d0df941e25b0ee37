package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * An activity shown on the time line: a named period of time.
 *
 * @see DjtTimeLine#addActivity(DjtTimeLineActivity)
 */
public class DjtTimeLineActivity extends DjtTimeLineEvent {
	/**
	 * Long.MAX_VALUE marks the end unit as not yet resolved; getTimeUnitB resolves it lazily once
	 * a time line is set.
	 */
	private Calendar endTime;
	private long endUnit = Long.MAX_VALUE;

	/**
	 * Creates an activity whose name is shown.
	 *
	 * @param name the name of the activity
	 * @param start the start of the activity
	 * @param end the end of the activity
	 * @param color the color the activity is drawn in
	 */
	public DjtTimeLineActivity(String name, Calendar start, Calendar end, Color color) {
		super(name, start, color, true);
		endTime = end;
	}

	protected void setTimeLine(DjtTimeLine timeLine) {
		super.setTimeLine(timeLine);
		if (timeLine != null && endTime != null) {
			endUnit = timeLine.getTimeUnit(endTime);
			// Widens the time line so the activity's end is in range; the start is already handled
			// by the superclass.
			if (endUnit > timeLine.getLatestTimeUnit())
				timeLine.setLatestTime(endUnit);
		}
	}

	/**
	 * Returns the time unit the activity starts at.
	 */
	public long getTimeUnitA() {
		return getStartUnit();
	}

	/**
	 * Returns the time unit the activity ends at.
	 */
	public long getTimeUnitB() {
		if (timeLine != null && endUnit == Long.MAX_VALUE)
			endUnit = timeLine.getTimeUnit(endTime);
		return endUnit;
	}
}
