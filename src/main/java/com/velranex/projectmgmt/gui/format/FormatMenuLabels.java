/*
 * Holds the Format menu labels as constants, each looked up through Localizer from the same
 * Localization bundle when the interface is first initialised, so a later change of locale does
 * not update them.
 */
package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.util.Localizer;

/**
 *   Accessing the format menu labels from the localization resources.
 */
public interface FormatMenuLabels {
	public final static String fontLabel = Localizer.localize(
	    "com.velranex.projectmgmt.gui.format.Localization", "FormatMenu.font");

	public final static String gridlinesLabel = Localizer.localize(
	    "com.velranex.projectmgmt.gui.format.Localization", "FormatMenu.gridlines");

	public final static String layoutLabel = Localizer.localize(
	    "com.velranex.projectmgmt.gui.format.Localization", "FormatMenu.layout");

	public final static String arrangeTasksLabel = Localizer.localize(
	    "com.velranex.projectmgmt.gui.format.Localization", "FormatMenu.arrangetasks");
}
