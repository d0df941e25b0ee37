package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.awt.Color;
import java.awt.Image;

/**
 * Access to the DJT strings, shared colors and images under the names the
 * DJT components use; the strings and resources themselves are kept by
 * <code>Messages</code>.
 */
public class DjtSystem extends Messages {

	/**
	 * Formats a string from the resource bundle with the given arguments.
	 *
	 * @param name the name of the string
	 * @param args the arguments
	 * @return the formatted string
	 */
	public static String getMessage(String name, Object[] args) {
		// Names missing from the bundle are used as the pattern themselves.
		return formatString(name, args);
	}

	/**
	 * Formats a string from the resource bundle with one argument.
	 *
	 * @param name the name of the string
	 * @param arg the argument
	 * @return the formatted string
	 */
	public static String getMessage(String name, Object arg) {
		return formatString(name, arg);
	}

	/**
	 * Returns the color used for highlighting.
	 */
	public static Color getHighlight() {
		// Starts as RGB 150, 150, 235.
		return getHighlightColor();
	}

	/**
	 * Returns the background pattern shared by the DJT components, or null
	 * if there is none.
	 */
	public static Image getPattern() {
		// Returns whatever image Messages has cached. It starts as null.
		return getCachedImage();
	}
}
