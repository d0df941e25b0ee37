/*
 * Holds the localized labels for the View menu items. Each label is looked up by key from the view
 * Localization bundle once, when the interface's fields are first initialized, and is then reused
 * as a constant string.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.util.Localization;

/**
 * Constants used with VIEW menus.
 */
public interface ViewConstants {
  /**
   * Bundle base name shared by every lookup in this interface; each key below is resolved against
   * it.
   */
  final static String BUNDLE = "com.velranex.projectmgmt.gui.view.Localization";
  final static String VIEW_TOOLBAR_ITEM = Localization.getString(BUNDLE, "ViewMenu.toolbar");
  final static String VIEW_PERT_TOOLBAR_ITEM = Localization.getString(BUNDLE, "ViewMenu.perttoolbar");

  final static String VIEW_PERTCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.pertchart");
  final static String VIEW_GANTTCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.ganttchart");
  final static String VIEW_RESOURCECHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.resourcechart");
  final static String VIEW_BUDGETCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.budgetchart");
  final static String VIEW_CALENDAR_ITEM = Localization.getString(BUNDLE, "ViewMenu.calendar");
  final static String VIEW_ZOOM_ITEM = Localization.getString(BUNDLE, "ViewMenu.zoom");
  final static String VIEW_FULLSIZE = Localization.getString(BUNDLE, "ViewMenu.fullsize");
  final static String VIEW_SUBPROJECT_ITEM = Localization.getString(BUNDLE, "ViewMenu.subproject");
  final static String VIEW_PARENTPROJECT_ITEM = Localization.getString(BUNDLE, "ViewMenu.parentproject");
  final static String VIEW_RESOURCE_ANNOTATION_ITEM = Localization.getString(BUNDLE, "ViewMenu.resourceannot");

}
