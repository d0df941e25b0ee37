/*
 * Holds the shared menu captions, the exit dialog strings and the console size. Each string is
 * looked up once from the GUI resource bundle when the interface is initialized. ConsoleMenuBar
 * implements this interface to use the names unqualified.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.util.Localization;

public interface ConsoleConstants {

  /**
   * This bundle base name is passed to every lookup below, so each key must exist in that bundle.
   */
  public static final String BUNDLE =
      "com.velranex.projectmgmt.gui.Localization";
  public static final String FILE_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.file");
  public static final String EDIT_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.edit");
  public static final String FORMAT_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.format");
  public static final String VIEW_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.view");
  public static final String TOOLS_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.tools");
  public static final String CENTRAL_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.central");
  public static final String COLLABORATE_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.collaborate");
  public static final String REPORTS_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.reports");
  public static final String ANALYSIS_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.analysis");
  public static final String HELP_MENU =
      Localization.getString(BUNDLE, "ConsoleMenuBar.menu.help");
  /**
   * The exit message and its title come from the ConsoleMenuBar.exit keys, not from a menu key.
   */
  public static final String EXIT_MSG =
	      Localization.getString(BUNDLE, "ConsoleMenuBar.exit");
  public static final String EDIT_MSG_TITLE =
	      Localization.getString(BUNDLE, "ConsoleMenuBar.exit.title");

  /**
   * These are the default width and height in pixels; ConsoleFrame's constructor sizes the window
   * from the screen instead.
   */
  public static final int CONSOLE_WIDTH = 900;
  public static final int CONSOLE_HEIGHT = 700;

}
