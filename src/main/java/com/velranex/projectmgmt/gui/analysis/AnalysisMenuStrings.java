/*
 * Holds the localized titles for the analysis reports, all looked up in the same resource bundle.
 */
package com.velranex.projectmgmt.gui.analysis;

import com.velranex.projectmgmt.util.Localizer;

/**
 * Localized string constants for display in the analysis menu portion of
 * the U.I.
 */
public interface AnalysisMenuStrings
{
    /**
     * Interface fields are implicitly public static final. Because localize is a method call, each
     * title is resolved once, when the interface is initialized, and not at compile time.
     */
    String redReportTitle = Localizer.localize(
            "com.velranex.projectmgmt.gui.analysis" + ".Localization", "AnalysisMenu.ihrt");

    String ltReportTitle = Localizer.localize(
            "com.velranex.projectmgmt.gui.analysis" + ".Localization", "AnalysisMenu.ilt");

    String drReportTitle = Localizer.localize(
            "com.velranex.projectmgmt.gui.analysis" + ".Localization", "AnalysisMenu.idr");

    String rrReportTitle = Localizer.localize(
            "com.velranex.projectmgmt.gui.analysis" + ".Localization", "AnalysisMenu.irr");
}
