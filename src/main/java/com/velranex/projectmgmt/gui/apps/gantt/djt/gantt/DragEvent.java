/*
 * Records one drag of a diagram entry: the entry, the diagram it left and the one it reached, two
 * x positions, two time units and the mouse event. The constructor converts all four numbers into
 * calendars through the entry's time line, so the entry must be non-null and have a time line when
 * the event is built.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * Class describing a drag event.
 */

public class DragEvent {
	// Component origins
	private DjtDiagram fromDiagram;
	private DjtDiagram toDiagram;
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

	public DragEvent(DjtDiagramEntry entry, DjtDiagram fromDiagram,
			DjtDiagram toDiagram, long startX, long endX, long startUnit,
			long endUnit, MouseEvent mouseEvent) {
		this.fromDiagram = fromDiagram;
		this.toDiagram = toDiagram;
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
