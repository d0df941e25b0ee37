package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.awt.Font;

/**
 * Visual style of a diagram
 */
public interface DiagramStyle {
	/**
	 * Return the style title
	 */
	public String getTitle();

	/**
	 * Return the default font to use
	 */
	public Font getFont();

	/**
	 * Return the color to use
	 */
	public Color getColor(long timeUnit);

	/**
	 * Return a string label for the given time unit
	 */
	public String formatLabel(long time);
}
