package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

/**
 * Class which represents a schedule item
 */

public class LayoutData {
	// Status
	public boolean ready = false;

	// Times
	public long[] startUnits;
	public long[] endUnits;
	public Calendar[] startTimes;
	public Calendar[] endTimes;
	public Color[] colors;

	public LayoutData() {
		startUnits = new long[1];
		endUnits = new long[1];
		colors = new Color[1];
		// A single placeholder slot: units -1 and black. startTimes and endTimes stay null.
		startUnits[0] = -1;
		endUnits[0] = -1;
		colors[0] = Color.black;
		// Set last, after the arrays are filled.
		ready = true;
	}

	/***************************************************************************
	 * Returns true if this schedule item is ready
	 */
	public boolean isReady() {
		return ready;
	}

}
