package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;

/**
 * Defines the interface a color field listener has to provide.
 */
public interface DjtColorListener {
	/**
	 * The color changed, given is the new color.
	 * 
	 * @param c
	 *            The new color.
	 */
	public void colorChanged(Color c);
}
