package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.util.Localization;

/**
 * Labels for the Edit menu. Each field is looked up in the bundle once, when the interface is
 * first initialized; changing the locale afterwards does not change the labels already read.
 * BUNDLE is a compile-time constant and is inlined into every class that uses it, so renaming the
 * bundle needs those classes recompiled.
 */
public interface EditConstants
{
    /**
     * The bundle path for the edit menu.
     */
    static final String BUNDLE = "com.velranex.projectmgmt.gui.edit.Localization";

    /**
     * The menu label for the "Undo" menu item.
     */
    static final String EDIT_UNDO_ITEM = Localization.getString(BUNDLE, "EditMenu.undo");

    /**
     * The menu label for the "Redo" menu item.
     */
    static final String EDIT_REDO_ITEM = Localization.getString(BUNDLE, "EditMenu.redo");

    /**
     * The menu label for the "Cut" menu item.
     */
    static final String EDIT_CUT_ITEM = Localization.getString(BUNDLE, "EditMenu.cut");

    /**
     * The menu label for the "Copy" menu item.
     */
    static final String EDIT_COPY_ITEM = Localization.getString(BUNDLE, "EditMenu.copy");

    /**
     * The menu label for the "Paste" menu item.
     */
    static final String EDIT_PASTE_ITEM = Localization.getString(BUNDLE, "EditMenu.paste");

    /**
     * The menu label for the "Duplicate" menu item.
     */
    static final String EDIT_DUPLICATE_ITEM = Localization.getString(BUNDLE, "EditMenu.duplicate");

    /**
     * The menu label for the "Insert Task" menu item.
     */
    static final String EDIT_INSERTTASK_ITEM = Localization.getString(BUNDLE, "EditMenu.inserttask");

    /**
     * The menu label for the "Delete Task" menu item.
     */
    static final String EDIT_DELETETASK_ITEM =
        Localization.getString(BUNDLE, "EditMenu.deletetask");

    /**
     * The menu label for the "Delete Annotation" menu item.
     */
    static final String EDIT_DELETEANNOTATION_ITEM = Localization.getString(BUNDLE, "EditMenu.deleteannotation");

    /**
	 * The menu label for the "Clear" menu item.
	 */
	static final String EDIT_CLEAR_ITEM = Localization.getString(BUNDLE, "EditMenu.clear");

    /**
     * The menu label for the "Clear All" menu item
     */
	static final String EDIT_CLEAR_ALL_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.all");
	
	/**
	 * The menu label for the "Clear Formats" menu item.
	 */
	static final String EDIT_CLEAR_FORMATS_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.formats");
	
	/**
	 * The menu label for the "Clear Contents" menu item.
	 */
	static final String EDIT_CLEAR_CONTENTS_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.contents");
	
	/**
	 * The menu label for the "Clear Notes" menu item.
	 */
	static final String EDIT_CLEAR_NOTES_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.notes");
	
	/**
	 * The menu label for the "Clear Hyperlink" menu item.
	 */
	static final String EDIT_CLEAR_HYPERLINK_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.hyperlink");
	
	/**
	 * The menu label for the "Select All" menu item.
	 */
	static final String EDIT_SELECTALL_ITEM = Localization.getString(BUNDLE, "EditMenu.selectall");

	/**
	 * The menu label for the "Unselect All" menu item.
	 */
	static final String EDIT_UNSELECTALL_ITEM = Localization.getString(BUNDLE, "EditMenu.unselectall");

	/**
	 * The menu label for the "Find" menu item.
	 */
	static final String EDIT_FIND_ITEM = Localization.getString(BUNDLE, "EditMenu.find");

	/**
	 * The label of the "Mode" submenu (Select / Insert).
	 */
	static final String EDIT_MODE = Localization.getString(BUNDLE, "EditMenu.mode");

	/**
	 * The menu label for the "Find next" menu item.
	 */
	static final String EDIT_FINDNEXT_ITEM = Localization.getString(BUNDLE, "EditMenu.findnext");

    /**
     * The menu label for the "Tasks" menu.
     */
    static final String EDIT_TASK_ITEM = Localization.getString(BUNDLE, "EditMenu.task");

    /**
     * The menu label for the "Convert to Milestone" menu.
     */
    static final String EDIT_CONVERT_TO_MILESTONE_ITEM = Localization.getString(BUNDLE, "EditMenu.tomilestone");

    /**
     * The menu label for the "Convert to Task" menu.
     */
    static final String EDIT_CONVERT_TO_TASK_ITEM = Localization.getString(BUNDLE, "EditMenu.totask");

    /**
     * The menu label for the "Select" menu.
     */
    static final String EDIT_SELECT_ITEM = Localization.getString(BUNDLE, "EditMenu.select");

    /**
     * The menu label for the "Insert" menu.
     */
    static final String EDIT_INSERT_ITEM = Localization.getString(BUNDLE, "EditMenu.insert");

    /**
     * The menu label for the "Convert to SuperTask" menu.
     */
    static final String EDIT_CONVERT_TO_SUPERTASK_ITEM = Localization.getString(BUNDLE, "EditMenu.tosupertask");
}
