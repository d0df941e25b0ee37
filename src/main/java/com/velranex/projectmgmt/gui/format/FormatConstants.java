package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.util.Localization;

/**
 * Constants related to Format menu
 * 
 *  
 */
public interface FormatConstants {
	
	/*
	 * Included below are the labels for the menu items, looked up in the
	 * localization bundle. They are pieces of text that will be displayed.
	 */
	String BUNDLE = "com.velranex.projectmgmt.gui.format.Localization";
	/**
	 * Each label is looked up once, when the interface is first initialized. A later locale change
	 * does not relabel these constants.
	 */
	String FORMAT_FONT_ITEM = Localization.getString(BUNDLE, "FormatMenu.font");
	
	String FORMAT_GRIDLINES_ITEM = Localization.getString(BUNDLE, "FormatMenu.gridlines");
	String FORMAT_LAYOUT_ITEM = Localization.getString(BUNDLE, "FormatMenu.layout");
	String FORMAT_ARRANGETASKS_ITEM = Localization.getString(BUNDLE, 
					"FormatMenu.arrangetasks");
}
