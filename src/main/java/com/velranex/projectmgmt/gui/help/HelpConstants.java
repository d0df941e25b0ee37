package com.velranex.projectmgmt.gui.help;

import com.velranex.projectmgmt.util.Localization;

/**
 * Constants related to the Help menu
 * 
 */
public interface HelpConstants {
	//The bundle package where the localizations are located.
	String BUNDLE = "com.velranex.projectmgmt.gui.help.Localization";

	/**
	 * These two are fixed strings. HELP_CONTENTS_ITEM is instead looked up in the bundle when the
	 * interface initializes.
	 */
	final String SEARCH_DIRECTORY_NAME = "OnlineHelp/SEARCH";
	final String INDEX_FILE_NAME = "Index1_0";	
	
	String HELP_CONTENTS_ITEM = Localization.getString(BUNDLE, "HelpMenu.contents");
}
