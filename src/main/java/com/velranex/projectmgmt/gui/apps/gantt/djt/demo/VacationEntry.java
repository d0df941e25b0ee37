/*
 * Draws a draggable, resizable, unlinkable entry as diagonal hatching with a "Vacation" label in a
 * one-pixel offset shadow. Normal and highlighted painting share one routine and differ only in
 * colours.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.demo;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Calendar;

public class VacationEntry extends DjtDiagramEntry {

	Font font = new Font("helvetica", Font.BOLD, 12);

	public VacationEntry(Calendar s, Calendar e) {
		super(Demo.getString("Vacation"), s, e);
		setDragDirection(2);
		setResizable(true);
		setToolTipText(Demo
				.getString("Vacation entry. Drag to a person's diagram."));
		setLinkable(false);
	}

	public void paintContent(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, false);
	}

	public void paintHighlight(Graphics g, int x, int y, int w, int h) {
		paintIt(g, x, y, w, h, true);
	}

	public void paintIt(Graphics g, int x, int y, int w, int h, boolean highlight) {
		// Clipping keeps the slanted hatch lines inside the entry's rectangle.
		g.clipRect(x, y, w, h);
		if (highlight) {
			g.setColor(DjtSystem.getHighlight());
		} else if (getDiagram().isSelected()
				&& getDiagramPanel().getSelectionColorVisible()) {
			g.setColor(getDiagramPanel().getTable().getTextSelectionColor());
		} else {
			g.setColor(Color.darkGray);
		}

		// Lines are spaced 3 pixels apart and each runs down-left by h, so the starts extend h
		// past the right edge to fill the corner. For example, with w=30 and h=10 the starts run
		// from x to just under x+40.
		for (int i = x; i < x + w + h; i += 3) {
			g.drawLine(i, y, i - h, y + h);
		}
		// The label starts at the pixel of the entry's first time unit rather than at the painted
		// x.
		x = getTimeLine().getTimeUnitStart(getStartUnit());
		g.setFont(font);
		if (highlight) {
			g.setColor(DjtSystem.getHighlight().brighter());
		} else {
			g.setColor(Color.white);
		}
		// The lighter copy goes down first at (x+2, y+14), then the darker one at (x+1, y+13) sits
		// on top as the main text.
		g.drawString(Demo.getString("Vacation"), x + 2, y + 14);
		if (highlight) {
			g.setColor(DjtSystem.getHighlight().darker());
		} else {
			g.setColor(Color.black);
		}
		g.drawString(Demo.getString("Vacation"), x + 1, y + 13);
	}
}
