/*
 * A diagram entry that always reports itself selected and paints its box as a black double-line
 * frame with two-pixel dashed edges drawn over it in a second color. That color is a static field,
 * so setting it changes every instance, and painting falls back to red when none has been set.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.LineDrawer;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

public class DjtSelectionEntry extends DjtDiagramEntry
{
	/**
	 * Shared by all instances; stays null until setAltColor or the first paintContent call.
	 */
	private static Color altColor;

	public DjtSelectionEntry(long start, long end)
	{
		super(start, end);
	}

	public DjtSelectionEntry(Calendar start, Calendar end)
	{
		super(start, end);
	}

	/**
	 * Returns true whatever state the entry would otherwise report.
	 */
	public boolean isSelected()
	{
		return true;
	}

	public static void setAltColor(Color c)
	{
		altColor = c;
	}

	public static Color getAltColor()
	{
		return altColor;
	}

	public void paintContent(Graphics g, int x, int y, int width, int height)
	{
		if (g != null)
		{

			// Stores red in the shared field, so getAltColor returns red after the first paint
			// even if it was never set.
			if (altColor == null)
			{
				altColor = Color.red;
			}

			g.setColor(Color.black);
			// outer rectangle
			g.drawRect(x, y, width - 1, height - 1);
			// inner rectangle
			g.drawRect(x + 1, y + 1, width - 3, height - 3);

			// Each edge gets two parallel dashed lines, one pixel apart, drawn over the black
			// frame.
			g.setColor(altColor);
			// upper horizontal line
			LineDrawer.drawDashedLine(g, x, y, x + width - 1, y, 6.0, 6.0);
			LineDrawer.drawDashedLine(g, x, y + 1, x + width - 1, y + 1, 6.0, 6.0);

			// left vertical line
			LineDrawer.drawDashedLine(g, x, y, x, y + height, 6.0, 6.0);
			LineDrawer.drawDashedLine(g, x + 1, y, x + 1, y + height, 6.0, 6.0);

			// lower horizontal line
			LineDrawer.drawDashedLine(g, x, y + height - 1, x + width - 1, y + height, 6.0, 6.0);
			LineDrawer.drawDashedLine(g, x, y + height - 2, x + width - 1, y + height - 1, 6.0, 6.0);

			// right vertical line
			LineDrawer.drawDashedLine(g, x + width - 1, y, x + width - 1, y + height - 1, 6.0, 6.0);
			LineDrawer.drawDashedLine(g, x + width - 2, y, x + width - 2, y + height - 1, 6.0, 6.0);

		}
	}
}
