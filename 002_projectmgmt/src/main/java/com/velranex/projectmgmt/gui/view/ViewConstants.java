/*
 * Holds the View menu's item labels, each looked up in the view resource bundle through
 * Localization. These fields are not compile-time constants, so all of them are resolved once,
 * when the interface is first initialized, and keep those strings afterwards.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.util.Localization;

/**
 * Fields for the View main menu.
 */
public interface ViewConstants {

    /**
     * Bundle name that every label below is read from.
     */
    public static final String BUNDLE = "com.velranex.projectmgmt.gui.view.Localization";

    /**
     * Read by ViewMenu as the text of its toolbar check box.
     */
    String VIEW_TOOLBAR_ITEM = Localization.getString(BUNDLE, "ViewMenu.toolbar");
    String VIEW_PERTCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.pertchart");
    String VIEW_GANTTCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.ganttchart");
    String VIEW_RESOURCECHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.resourcechart");
    String VIEW_BUDGETCHART_ITEM = Localization.getString(BUNDLE, "ViewMenu.budgetchart");
    String VIEW_CALENDAR_ITEM = Localization.getString(BUNDLE, "ViewMenu.calendar");
    String VIEW_ZOOM_ITEM = Localization.getString(BUNDLE, "ViewMenu.zoom");
    String VIEW_FULLSIZE = Localization.getString(BUNDLE, "ViewMenu.fullsize");
    String VIEW_SUBPROJECT_ITEM = Localization.getString(BUNDLE, "ViewMenu.subproject");
    String VIEW_PARENTPROJECT_ITEM = Localization.getString(BUNDLE, "ViewMenu.parentproject");
    String VIEW_RESOURCE_ANNOTATION_ITEM = Localization.getString(BUNDLE, "ViewMenu.resourceannot");
}
