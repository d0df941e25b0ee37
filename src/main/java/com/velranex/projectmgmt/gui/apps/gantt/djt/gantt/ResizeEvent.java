/*
 * Records one resize of a diagram entry: the entry, two x positions, two time units and the mouse
 * event, with no source or target diagram. The constructor turns all four numbers into calendars
 * via the entry's time line, which must exist at construction.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Class describing a resize event.
 */

public class ResizeEvent {
	// The entry
	private DjtDiagramEntry entry;

	// Start and end time units
	private long startUnit;
	private long endUnit;

	// X positions
	private long startX;
	private long endX;

	// Dates and times
	private Calendar startTime;
	private Calendar endTime;
	private Calendar fromTime;
	private Calendar toTime;
	private MouseEvent mouseEvent;

	public ResizeEvent(DjtDiagramEntry entry, long startX, long endX,
			long startUnit, long endUnit, MouseEvent mouseEvent) {
		this.entry = entry;
		this.startX = startX;
		this.endX = endX;
		this.startUnit = startUnit;
		this.endUnit = endUnit;
		this.mouseEvent = mouseEvent;
		DjtTimeLine timeLine = entry.getTimeLine();

		fromTime = timeLine.getExactTime(startX);
		toTime = timeLine.getExactTime(endX);
		startTime = timeLine.getExactTime(startUnit);
		endTime = timeLine.getExactTime(endUnit);
	}
}
