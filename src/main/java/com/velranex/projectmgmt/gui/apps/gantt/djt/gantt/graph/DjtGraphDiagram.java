package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.graph;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Shape;
import java.util.Vector;

/**
 * Diagram showing graphs over the time line: the values of each added
 * <code>DjtGraphAdapter</code> are painted in the diagram's row as bars,
 * lines or steps, filled or not, between the adapter's minimum (bottom of
 * the row) and maximum (top of the row).
 */
public class DjtGraphDiagram extends DjtDiagram {

	private Vector graphs = new Vector(1);

	public DjtGraphDiagram(String name) {
		super(name);
	}

	/**
	 * Adds a graph to be painted in this diagram.
	 */
	public void addGraph(DjtGraphAdapter graph) {
		if (graph != null && !graphs.contains(graph)) {
			graphs.addElement(graph);
			repaint();
		}
	}

	/**
	 * The y position of a value in a row starting at y with height h.
	 */
	static int getY(DjtGraphAdapter graph, double value, int y, int h) {
		double range = graph.maximum - graph.minimum;
		// A zero or negative range puts every value on the bottom line and avoids dividing by
		// zero.
		if (range <= 0.0) {
			return y + h - 1;
		}
		// Clamps the value into the row. Example: min 0, max 100, y 0, h 51 and value 50 gives 0 +
		// 50 - round(0.5 * 50) = 25.
		double v = Math.max(graph.minimum, Math.min(graph.maximum, value));
		return y + h - 1 - (int) Math.round((v - graph.minimum) / range * (h - 1));
	}

	public void paint(Graphics g, int x, int y, int w, int h, long startUnit, long endUnit) {
		super.paint(g, x, y, w, h, startUnit, endUnit);
		if (timeLine != null) {
			Shape clip = g.getClip();
			// Keeps graphs inside this row; the previous clip is restored afterwards.
			g.clipRect(x, y, w, h);
			int length = graphs.size();
			for (int i = 0; i < length; i++) {
				paintGraph(g, (DjtGraphAdapter) graphs.elementAt(i), y, h - 1, startUnit, endUnit);
			}
			g.setClip(clip);
		}
	}

	private void paintGraph(Graphics g, DjtGraphAdapter graph, int y, int h, long startUnit, long endUnit) {
		Vector values = graph.values;
		if (values == null) {
			return;
		}
		int type = graph.graphType;
		boolean filled = type == 0 || type == 2 || type == 4;
		// Bars and fills grow from the value 0, clamped into range. With a minimum above 0, they
		// grow from the bottom of the row.
		int base = getY(graph, 0.0, y, h);

		boolean first = true;
		int px = 0;
		int py = 0;
		int length = values.size();
		for (int i = 0; i < length; i++) {
			DjtGraphValue value = (DjtGraphValue) values.elementAt(i);
			// values next to the visible range are used so lines reach the border
			if (value.timeUnit < startUnit - 1 || value.timeUnit > endUnit + 1) {
				// A skipped value breaks the line, so no segment or step joins across the gap.
				first = true;
				continue;
			}
			int x1 = timeLine.getTimeUnitStart(value.timeUnit);
			int x2 = timeLine.getTimeUnitEnd(value.timeUnit);
			int vy = getY(graph, value.value, y, h);
			Color fill = value.background != null ? value.background : graph.background;

			if (type == 1 || type == 2) {
				// lines: one point in the middle of each time unit
				int cx = (x1 + x2) / 2;
				if (!first) {
					if (filled) {
						// A quadrilateral from the previous point to this one, down to the
						// baseline.
						int[] xx = { px, cx, cx, px };
						int[] yy = { py, vy, base, base };
						g.setColor(fill);
						g.fillPolygon(xx, yy, 4);
					}
					g.setColor(graph.foreground);
					g.drawLine(px, py, cx, vy);
				}
				px = cx;
				py = vy;
			} else {
				// bars and steps cover the whole time unit
				int top = Math.min(vy, base);
				int height = Math.abs(vy - base);
				if (filled) {
					g.setColor(fill);
					// At least one pixel, so narrow units and values on the baseline still show.
					g.fillRect(x1, top, Math.max(1, x2 - x1), Math.max(1, height));
				}
				g.setColor(graph.foreground);
				if (type == 0) {
					if (x2 - x1 > 2) {
						g.drawRect(x1, top, x2 - x1 - 1, height);
					}
				} else {
					if (!first) {
						// A step rises at the start of the unit from the previous level to this
						// one.
						g.drawLine(x1, py, x1, vy);
					}
					g.drawLine(x1, vy, x2, vy);
				}
				py = vy;
			}
			first = false;
		}
	}
}
