package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph;

import java.awt.Color;
import java.util.Vector;

/**
 * A graph shown in a <code>DjtGraphDiagram</code>: its values over time,
 * the range of values the row's height stands for, its type and colors.<br>
 * Graph types: 0 bars, 1 lines, 2 filled lines, 3 steps, 4 filled steps.
 */
public class DjtGraphAdapter {

	/**
	 * Defaults to lines; the type numbers are listed in the class comment.
	 */
	int graphType = 1;
	double maximum = 100.0;
	double minimum = 0.0;
	/**
	 * While null, nothing is painted for this graph.
	 */
	Vector values;
	/**
	 * Also used to fill any value that has no background of its own.
	 */
	Color background = new Color(132, 156, 188);
	Color foreground = Color.black;

	public void setGraphType(int type) {
		graphType = type;
	}

	/** Sets the value shown at the top of the row. */
	public void setGraphMaximum(double max) {
		maximum = max;
	}

	/** Sets the value shown at the bottom of the row. */
	public void setGraphMinimum(double min) {
		minimum = min;
	}

	/** Sets the values (<code>DjtGraphValue</code>s) of the graph. */
	public void setGraphValues(Vector values) {
		this.values = values;
	}

	/** Sets the color bars and filled areas are painted with. */
	public void setGraphBackground(Color c) {
		background = c;
	}

	/** Sets the color lines and outlines are painted with. */
	public void setGraphForeground(Color c) {
		foreground = c;
	}
}
