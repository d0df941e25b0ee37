/*
 * Diagram entry used as a box that marks several selected objects: it always reports itself
 * selected and paints a double black frame overlaid with dashed lines in an alternate colour. The
 * colour is static, so setting it changes every selection box at once.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtDrawingMethods;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Calendar;

/**
 * This creates a selection box that can be used to 
 * indicate more than one selected object.
 */
public class DjtSelectionEntry extends DjtDiagramEntry
{
	private static Color altColor;

	public DjtSelectionEntry(long startUnit, long endUnit) 
	{
		super(startUnit,endUnit);
	}

	public DjtSelectionEntry(Calendar startTime, Calendar endTime) 
	{
		super(startTime,endTime);
	}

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

	public void paintContent(Graphics g, int x, int y, int w, int h)
	{
		if (g != null)
		{
			// An unset colour becomes red on the first paint and is stored, so getAltColor returns
			// red after that.
			if (altColor == null)
			{
				altColor = Color.red;
			}
			g.setColor(Color.black);
			// The two nested rectangles make a two-pixel frame; the dashed lines below come in
			// adjacent pairs on each edge to cover both pixels.
			g.drawRect(x,y,w-1,h-1);
			g.drawRect(x+1,y+1,w-3,h-3);
			g.setColor(altColor);

			// non-filled
			DjtDrawingMethods.drawDashedLine(g,x,y,x+w-1,y,6,6);
			DjtDrawingMethods.drawDashedLine(g,x,y+1,x+w-1,y+1,6,6);
			DjtDrawingMethods.drawDashedLine(g,x,y,x,y+h,6,6);
			DjtDrawingMethods.drawDashedLine(g,x+1,y,x+1,y+h,6,6);
			DjtDrawingMethods.drawDashedLine(g,x,y+h-1,x+w-1,y+h,6,6);
			DjtDrawingMethods.drawDashedLine(g,x,y+h-2,x+w-1,y+h-1,6,6);
			DjtDrawingMethods.drawDashedLine(g,x+w-1,y,x+w-1,y+h-1,6,6);
			DjtDrawingMethods.drawDashedLine(g,x+w-2,y,x+w-2,y+h-1,6,6);
		}
	}
}
