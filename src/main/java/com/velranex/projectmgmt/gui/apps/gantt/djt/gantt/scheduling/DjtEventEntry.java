/*
 * DjtEventEntry paints a milestone as a diamond centered on its time unit: filled with its
 * background and outlined in black or the selection color normally, or in the highlight colors
 * when highlighted. Both paint hooks go through paintIt. paintIt also narrows the insets to the
 * diamond's bounding box.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * Entry for an event (e.g. a milestone) at one point in time, drawn as a
 * diamond in the middle of its time unit.
 */
public class DjtEventEntry extends DjtDiagramEntry {

	/**
	 * Vertex buffers shared by every paint call and overwritten each time.
	 */
	private int[] xx = new int[4];
	private int[] yy = new int[4];

	public DjtEventEntry(String name, Calendar time) {
		// Start and end are separate Calendar objects at the same time, so the entry spans a
		// single time unit.
		super(name, time, (Calendar) time.clone());
		setBackground(Color.black);
	}

	protected void paintContent(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, false);
	}

	protected void paintHighlight(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, true);
	}

	protected void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
		int x1 = timeLine.getTimeUnitStart(getStartUnit());
		int x2 = timeLine.getTimeUnitEnd(getEndUnit());
		int cx = (x1 + x2) / 2;
		int cy = y + h / 2;
		// The diamond is at most 13 pixels tall: h = 20 gives min(18, 13) / 2 = 6; h = 4 gives 1,
		// raised to the floor of 2.
		int half = Math.max(2, Math.min(h - 2, 13) / 2);

		xx[0] = cx;
		yy[0] = cy - half;
		xx[1] = cx + half;
		yy[1] = cy;
		xx[2] = cx;
		yy[2] = cy + half;
		xx[3] = cx - half;
		yy[3] = cy;

		if (highlight) {
			g.setColor(DjtSystem.getHighlight());
			g.fillPolygon(xx, yy, 4);
			g.setColor(DjtSystem.getHighlight().darker());
			g.drawPolygon(xx, yy, 4);
		} else {
			g.setColor(getBackground());
			g.fillPolygon(xx, yy, 4);
			Color c = Color.black;
			if (getDiagram().isSelected() && getDiagramPanel().getSelectionColorVisible()) {
				Color s = getTextSelectionColor();
				if (s != null) {
					c = s;
				}
			}
			g.setColor(c);
			g.drawPolygon(xx, yy, 4);
		}

		// the bounds of the entry are those of the diamond
		insets.left = cx - half - x;
		// For a diamond from cx - half to cx + half, the right inset counts the pixels after cx +
		// half up to x + w.
		insets.right = x + w - (cx + half + 1);
		insets.top = cy - half - y;
		insets.bottom = y + h - (cy + half + 1);
	}
}
