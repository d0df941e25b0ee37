/*
 * Read-only description of one bar: a name, a color, and its extent given both as time units and
 * as calendars; the protected fields are filled by subclasses or classes in this package.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * Class representing a bar in a diagram
 */

public class ScheduleBar {
	// Attributes
	private String name;
	
	// Color
	protected Color color;

	// Time
	protected long startUnit;
	protected long endUnit;
	
	// Time
	protected Calendar startTime;
	protected Calendar endTime;

	public String getName() {
		return name;
	}

	public Color getColor() {
		return color;
	}

	public long getStartUnit() {
		return startUnit;
	}

	public long getEndUnit() {
		return endUnit;
	}
	
	public Calendar getStartTime() {
		return startTime;
	}
	
	public Calendar getEndTime() {
		return endTime;
	}

}
