package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph;

import java.awt.Color;

/**
 * One value of a graph: the value at a time unit, with an optional color
 * of its own (used instead of the graph's background).
 *
 * @see DjtGraphAdapter
 */
public class DjtGraphValue {

	long timeUnit;
	double value;
	Color background;

	/**
	 * The time unit is taken as an int and stored in the long field, so a caller can only give
	 * units that fit in an int.
	 */
	public DjtGraphValue(int timeUnit, double value) {
		this.timeUnit = timeUnit;
		this.value = value;
	}

	/**
	 * Sets the color this value is filled with.
	 */
	public void setBackground(Color c) {
		background = c;
	}
}
