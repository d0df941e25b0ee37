/*
 * Holds the localized labels for the File menu and its open, import, export and send-to submenus.
 * Each label is read once by key from a single resource bundle when the interface is first
 * initialized. Actions use these labels as default button text: the save label for sub-project
 * export, the close label for closing and the exit label for exiting.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.util.Localization;

/**
 * This interface maintains the localized strings
 * for items on the File menu.
 *
 */
public interface FileConstants {

	/**
	 * Every label below is looked up in this bundle, so each key used here must exist in it.
	 */
	public static final String BUNDLE = "com.velranex.projectmgmt.gui.file.resources.Localization";
	
	/**
	 * As interface fields, these are implicitly static and final; the lookups run once, at
	 * initialization, and are not refreshed later.
	 */
	public static final String FILE_NEW_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.new");
	public static final String FILE_OPEN_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.open");
	public static final String FILE_SAVE_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.save");
	public static final String FILE_SAVEAS_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.saveas");
	public static final String FILE_PAGESETUP_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.pagesetup");
	public static final String FILE_PRINT_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.print");
	public static final String FILE_PDF_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.pdf");
	public static final String FILE_PRINT_SETUP_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.printsetup");
	public static final String FILE_PRINT_PREVIEW_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.printpreview");
	public static final String FILE_CLOSE_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.close");
	public static final String FILE_EXIT_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.exit");
	
	// submenu open ...
	public static final String FILE_OPEN_FILEOPEN = 
		Localization.getString(BUNDLE, "FileMenu.open.fileopen");
	/**
	 * Submenu entries add a third key segment under their parent menu's key, such as
	 * FileMenu.open.projectfiles.
	 */
	public static final String FILE_OPEN_PROJECTFILES = 
		Localization.getString(BUNDLE, "FileMenu.open.projectfiles");
	
	// submenu import ...
	public static final String FILE_IMPORT_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.import");
	/**
	 * The import and export submenus use parallel keys, so a new import entry usually pairs with a
	 * matching export key.
	 */
	public static final String FILE_IMPORT_SUBPROJECT = 
		Localization.getString(BUNDLE, "FileMenu.import.subproject");
	public static final String FILE_IMPORT_MSPROJECT = 
		Localization.getString(BUNDLE, "FileMenu.import.msproject");
	
	// submenu export ...
	public static final String FILE_EXPORT_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.export");
	public static final String FILE_EXPORT_SUBPROJECT = 
		Localization.getString(BUNDLE, "FileMenu.export.subproject");
	public static final String FILE_EXPORT_MSPROJECT = 
		Localization.getString(BUNDLE, "FileMenu.export.msproject");

	// submenu sendto ...
	public static final String FILE_SEND_TO_ITEM = 
		Localization.getString(BUNDLE, "FileMenu.sendto");
} /* FileConstants */
