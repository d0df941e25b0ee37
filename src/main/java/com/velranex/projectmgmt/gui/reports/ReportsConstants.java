/*
 * Localized labels for the Reports menu and its submenus. Each label is looked up once from the
 * BUNDLE resource bundle when the interface is first initialized, and it stays fixed after that.
 * As interface fields, all are implicitly public, static and final.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.util.Localization;

/**
 * Set the localized constants for Reports Menu component
 * 
 */
public interface ReportsConstants {
	/**
	 * The base bundle name passed with every key below.
	 */
	static final String BUNDLE = "com.velranex.projectmgmt.gui.reports.Localization";
	
	//Project Level Submenus
	public static final String PROJECT_MENU = Localization.getString(BUNDLE, "ReportsMenu.p");
	public static final String P_VALID_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.pv");
	public static final String P_REP_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.pg");	
	public static final String P_COST_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.c");	
	
	//Task Level Submenus
	public static final String TASK_MENU = Localization.getString(BUNDLE, "ReportsMenu.t");
	/**
	 * Labels for the report items that ReportsMenu places in its Task submenu.
	 */
	public static final String T_RED_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.tr");
	public static final String T_REP_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.ts");
	public static final String T_DL_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.dl");
	public static final String C_REP_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.cp");
	public static final String RESOURCE_SUBMENU = Localization.getString(BUNDLE, "ReportsMenu.rs");

	//Reports level menu items
	public static final String REPORTS_BR_ITEM = Localization.getString(BUNDLE, "ReportsMenu.br");
	public static final String REPORTS_RR_ITEM = Localization.getString(BUNDLE, "ReportsMenu.rr");
	public static final String REPORTS_CT_ITEM = Localization.getString(BUNDLE, "ReportsMenu.cr");
	public static final String REPORTS_PC_ITEM = Localization.getString(BUNDLE, "ReportsMenu.pc");
	/**
	 * These three labels name the report scopes that ReportsMenu shows as check-marked items.
	 */
	public static final String REPORTS_PLEVEL = Localization.getString(BUNDLE, "ReportsMenu.pl");
	public static final String REPORTS_TLEVEL = Localization.getString(BUNDLE, "ReportsMenu.tl");
	public static final String REPORTS_SLEVEL = Localization.getString(BUNDLE, "ReportsMenu.sl");
}
