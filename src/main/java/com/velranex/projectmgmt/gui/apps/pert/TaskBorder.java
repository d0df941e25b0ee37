/*
 * Border that paints width nested rounded rectangles in one color and reserves width pixels on
 * every side.
 */
package com.velranex.projectmgmt.gui.apps.pert;

import com.velranex.projectmgmt.gui.tools.PertTaskBorderSize;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class TaskBorder extends AbstractBorder 
{
	private Color color = Color.blue;
	private int sinkLevel = 12;
	private int width;
	
	public TaskBorder(Color c) 
	{
		this(c, PertTaskBorderSize.getSelectedPertCanvasWidth()); 
	}
	
	public TaskBorder(Color c, int width)
	{
		color = c;
		this.width = width;
	}
	
	/**
	 * Ring i is drawn i pixels further in, and its corner arc shrinks by two from sinkLevel 12, so
	 * width 3 gives arcs 12, 10 and 8.
	 */
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) 
 	{
		g.setColor(color);
		for (int i=0; i < width; i++)
		{
			int modSink = sinkLevel - (i*2);
			g.drawRoundRect(i, i, w-(1+i*2), h-(1+i*2), modSink, modSink);
		}
	}
	
	public Insets getBorderInsets(Component c)
	{
		return new Insets(width, width, width, width);
	}
	
	/**
	 * Fills and returns the caller's Insets instead of allocating a new one.
	 */
	public Insets getBorderInsets(Component c, Insets i)
	{
		int width = this.width;
		i.top = width;
		i.bottom =width;
		i.right = width;
		i.left = width;
		return i;
	}
		
	public boolean isBorderOpaque() 
	{
		return true;
	}

	public Color getInnerColor()
	{
		return color;
	}
}
