package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Graphics;

/**
 * Drawing helpers shared by the DJT components: arrow heads for relations
 * and dashed lines for selections and the time cursor.
 */
public class DjtDrawingMethods {
	// directions of an arrow head, as the diagram panel passes them
	private static final int UP = 2;
	/**
	 * Each direction is a distinct bit value; drawArrowHead matches one value exactly.
	 */
	private static final int LEFT = 4;
	private static final int DOWN = 8;
	private static final int RIGHT = 16;

	/**
	 * Draws a filled arrow head whose tip is at the given point.
	 *
	 * @param g the graphics to draw into
	 * @param x x position of the tip
	 * @param y y position of the tip
	 * @param size length and half width of the head
	 * @param direction the direction the head points to: UP, LEFT, DOWN or RIGHT
	 */
	public static void drawArrowHead(Graphics g, int x, int y, int size, int direction) {
		// For UP, size 5 and tip (10,10) the corners are (10,10), (5,15) and (15,15).
		int[] xs;
		int[] ys;
		switch (direction) {
		case UP:
			xs = new int[] { x, x - size, x + size };
			ys = new int[] { y, y + size, y + size };
			break;
		case LEFT:
			xs = new int[] { x, x + size, x + size };
			ys = new int[] { y, y - size, y + size };
			break;
		case DOWN:
			xs = new int[] { x, x - size, x + size };
			ys = new int[] { y, y - size, y - size };
			break;
		case RIGHT:
			xs = new int[] { x, x - size, x - size };
			ys = new int[] { y, y - size, y + size };
			break;
		// A value that is not exactly one direction draws nothing.
		default:
			return;
		}
		g.fillPolygon(xs, ys, 3);
		// The outline covers the right and bottom edge pixels that fillPolygon leaves out.
		g.drawPolygon(xs, ys, 3);
	}

	/**
	 * Draws a dashed line from (x1, y1) to (x2, y2).
	 *
	 * @param g the graphics to draw into
	 * @param dash length of each dash
	 * @param gap length of the space between two dashes
	 */
	public static void drawDashedLine(Graphics g, int x1, int y1, int x2, int y2, double dash, double gap) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double length = Math.sqrt(dx * dx + dy * dy);
		// A zero-length line is drawn as a single point and avoids dividing by zero.
		if (length == 0) {
			g.drawLine(x1, y1, x2, y2);
			return;
		}
		double ux = dx / length;
		double uy = dy / length;
		// dash + gap must be positive, or pos never advances. For length 10, dash 4 and gap 2 the
		// dashes run from 0 to 4 and from 6 to 10; the last dash is cut at the line's end.
		for (double pos = 0; pos < length; pos += dash + gap) {
			double end = Math.min(pos + dash, length);
			g.drawLine((int) Math.round(x1 + ux * pos), (int) Math.round(y1 + uy * pos),
					(int) Math.round(x1 + ux * end), (int) Math.round(y1 + uy * end));
		}
	}
}
