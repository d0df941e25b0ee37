/*
 * Holds the localized labels for the console frame, its menu bar and the exit dialog as constants.
 * Each value is looked up by key from the same resource bundle when the interface is first
 * initialized, and it stays fixed after that. ConsoleMenuBar implements the interface so it can
 * use these names without qualifying them; other classes refer to them as ConsoleStrings fields.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.util.Localizer;

/**
 * Public interface that provides the strings (labels) for the console menu
 */
public interface ConsoleStrings
{
    /**The product's name */
    public static final String productTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "Product.Title");
    public static final String frameTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.frameTitle");

    /**
     * Each top-level menu has one key, following the pattern "ConsoleMenuBar.menu.<name>".
     */
    public static final String fileMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.file");
    public static final String editMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.edit");
    public static final String formatMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.format");
    public static final String viewMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.view");
    public static final String toolsMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.tools");
    public static final String collaborateMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.collaborate");
    public static final String reportsMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.reports");
    public static final String analysisMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.analysis");
    public static final String helpMenuTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.menu.help");

    /**
     * WindowManager.confirmExit uses this message and the exit title for its Yes/No dialog, which
     * it shows only when more than one window is counted.
     */
    public static final String exitMessage = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.exit");
    public static final String exitTitle = Localizer.getString("com.velranex.projectmgmt.gui.Localization", "ConsoleMenuBar.exit.title");
    
}
