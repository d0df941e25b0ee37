package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * An event shown on the time line: a name at a point in time.
 *
 * @see DjtTimeLine#addEvent(DjtTimeLineEvent)
 */
public class DjtTimeLineEvent extends TimedItem {

	/**
	 * Creates an event in the default color whose name is shown.
	 *
	 * @param name the name of the event
	 * @param time the time of the event
	 */
	public DjtTimeLineEvent(String name, Calendar time) {
		// defaultColor is read at construction, so changing it later doesn't recolor existing
		// events.
		this(name, time, defaultColor, true);
	}

	/**
	 * Creates an event.
	 *
	 * @param name the name of the event
	 * @param time the time of the event
	 * @param color the color the event is drawn in
	 * @param showName whether the name is shown on the time line
	 */
	public DjtTimeLineEvent(String name, Calendar time, Color color, boolean showName) {
		this.name = name;
		this.color = color;
		this.visible = showName;
		// The time unit stays unresolved until a time line is attached, because only the time line
		// can convert the Calendar.
		setStartTime(time);
	}

	/**
	 * Returns the time unit of the event on its time line.
	 */
	public long getTimeUnit() {
		return getStartUnit();
	}
}
