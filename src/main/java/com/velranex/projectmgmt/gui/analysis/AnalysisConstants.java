/*
 * Holds the labels for the analysis menu, each read by key from one localization bundle;
 * AnalysisMenu builds its submenus and items from them. As static final interface fields, they are
 * looked up once, when the interface is first initialized.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.util.Localization;

public interface AnalysisConstants {
	/**
	 * A compile-time constant, so every initializer below can use it whatever the declaration
	 * order.
	 */
	final static String BUNDLE = "com.velranex.projectmgmt.gui.analysis.Localization";

	public static final String IHRT_ITEM = Localization
		.getString(BUNDLE, "AnalysisMenu.ihrt");

	public static final String ILT_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.ilt");
	
	public static final String IDR_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.idr");

	public static final String IRR_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.irr");
	
	public static final String TASKS_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.tasks");
	
	public static final String TS_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.ts");
	
	public static final String RA_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.ra");
	
	public static final String RES_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.res");
	
	public static final String RWL_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.rwl");
	
	public static final String OR_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.or");
	
	public static final String WA_ITEM = Localization.getString(BUNDLE,"AnalysisMenu.wa");
	
	
	/**
	 * Labels of the three scope items; AnalysisMenu moves a check icon onto whichever one was
	 * chosen last.
	 */
	public static final String ANALYSIS_PLEVEL = Localization.getString(BUNDLE,"AnalysisMenu.pl");
	
	public static final String ANALYSIS_TLEVEL = Localization.getString(BUNDLE,"AnalysisMenu.tl");
	
	public static final String ANALYSIS_SLEVEL = Localization.getString(BUNDLE,"AnalysisMenu.sl");
	
}
