/*
 * Holds the Tools menu labels, each looked up once from the gui.tools Localization bundle through
 * Localizer.getString; since the values are not compile-time constants, the lookups run when the
 * interface is first initialized.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.util.Localizer;

public interface ToolsMenuStrings {
	String spellingLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.spelling");

	/**
	 * ToolsMenu also reads this, resourcesLabel and projectPropertiesLabel.
	 */
	String calendarLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.calendar");

	String resourcesLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.resources");

	String configureLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.configure");

	String configureDisplayLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.configure.display");

	String progressLinesLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.configure.display.progresslines");

	String displayEtcLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.configure.display.etc");

	/**
	 * Label ToolsMenu gives the configuration item; its key is
	 * ToolsMenu.configure.sharedplanprogram, not the ToolsMenu.configure key behind
	 * configureLabel.
	 */
	String velraNexProgramLabel =	Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.configure.sharedplanprogram");

	String projectPropertiesLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.projectproperties");
	String calcCritPathLabel =
			Localizer.getString("com.velranex.projectmgmt.gui.tools.Localization", "ToolsMenu.calccritpath");
}
