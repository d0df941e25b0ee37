/*
 * Holds the captions for the four report menu entries, each looked up by key from the reports
 * Localization bundle once, when the interface is first initialized, and shared as constants.
 */
package com.velranex.projectmgmt.gui.reports;

import com.velranex.projectmgmt.util.Localizer;

public interface ReportsMenuLabels {
  public final static String summaryReportLabel = Localizer.localize("com.velranex.projectmgmt.gui.reports.Localization", "ReportsMenu.br");
  public final static String projectReportLabel = Localizer.localize("com.velranex.projectmgmt.gui.reports.Localization", "ReportsMenu.pr");
  public final static String resourceReportLabel = Localizer.localize("com.velranex.projectmgmt.gui.reports.Localization", "ReportsMenu.rr");
  public final static String taskReportLabel = Localizer.localize("com.velranex.projectmgmt.gui.reports.Localization", "ReportsMenu.tr");

}
