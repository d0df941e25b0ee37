/*
 * Localized labels for the Tools menu items. Each value is looked up once from the bundle named by
 * BUNDLE when the interface is initialized and stays fixed for the rest of the run.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.util.Localization;

public interface ToolsConstants {
	/**
	 * Bundle base name passed with keys such as "ToolsMenu.calendar" to Localization.getString.
	 */
	public static final String BUNDLE = "com.velranex.projectmgmt.gui.tools.Localization";

	// Constants for Tools menu
	//
    public static final String TOOLS_SPELLING_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.spelling");
    /**
     * ToolsMenu uses this for the calendar item.
     */
    public static final String TOOLS_CALENDAR_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.calendar");
    public static final String TOOLS_RESOURCES_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.resources");

	public static final String TOOLS_CONFIGURE_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.configure");
	public static final String TOOLS_CONFIGURE_DISPLAY_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.configure.display");
	public static final String TOOLS_CONFIGURE_DISPLAY_PROGRESSLINES_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.configure.display.progresslines");
	public static final String TOOLS_CONFIGURE_DISPLAY_ETC_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.configure.display.etc");
	/**
	 * ToolsMenu uses this for the program configuration item, which is not added on the Macintosh.
	 */
	public static final String TOOLS_CONFIGURE_SHAREDPLANPROGRAM_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.configure.sharedplanprogram");
    /**
     * ToolsMenu uses this for the item that opens the ProjectConfig window.
     */
    public static final String TOOLS_PROJECTPROPERTIES_ITEM 		= Localization.getString(BUNDLE, "ToolsMenu.projectproperties");
    public static final String TOOLS_CALC_CRIT_PATH 	= Localization.getString(BUNDLE, "ToolsMenu.calccritpath");
}
