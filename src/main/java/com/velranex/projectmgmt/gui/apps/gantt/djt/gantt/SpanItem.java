package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * Item which spans a period of time
 */

public class SpanItem extends TimedItem {
	// Times and time units
	private Calendar startTime2;
	private Calendar endTime;
	private long startUnit2;
	private long endUnit;

	@Override
	public long getStartUnit() {
		return resolveStartUnit();
	}

	public long resolveStartUnit() {
		return super.getStartUnit();
	}

	/**
	 * Set end time; its time unit is resolved by the time line
	 */
	protected void setEndTime(Calendar endTime) {
		this.endTime = endTime;
		endUnit = Long.MAX_VALUE;
	}

	public long getEndUnit() {
		if (timeLine != null) {
			if (endUnit == Long.MAX_VALUE) {
				endUnit = timeLine.getTimeUnit(endTime);
			}
		}
		;
		return endUnit;
	}

}
