package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.awt.Font;

/**
 * Defines how the days of a time line are represented: a time line lists
 * each registered interface by name in its popup menu and, once one is
 * chosen, colors and labels its days through it.
 *
 * @see DjtTimeLine#addTimeLineInterface(DjtTimeLineInterface)
 */
public interface DjtTimeLineInterface {
	/**
	 * Returns the name listed in the time line's menu.
	 */
	public String getTimeLineInterfaceName();

	/**
	 * Returns the font the day labels are drawn in.
	 */
	public Font getTimeLineFont();

	/**
	 * Returns the color of the given day (the first day of the time line
	 * is 1), or null for the default color.
	 */
	public Color getDayColor(long day);

	/**
	 * Returns the label of the given day (the first day of the time line
	 * is 1), or null for the default label.
	 */
	public String getDayLabel(long day);
}
