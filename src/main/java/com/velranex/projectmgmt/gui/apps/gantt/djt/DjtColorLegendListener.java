package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;

/**
 * Defines the interface a color legend listener has to provide.
 */
public interface DjtColorLegendListener {
	/**
	 * The legend changed, the given object was assigned the given color.
	 * 
	 * @param category
	 *            The category the changed object is part of.
	 * @param label
	 *            The label of the changed object.
	 * @param c
	 *            The new color.
	 */
	public void legendChanged(String category, String label, Color c);
}
