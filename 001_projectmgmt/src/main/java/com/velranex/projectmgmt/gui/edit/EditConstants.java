/*
 * Holds the visible text for the Edit menu's items, each looked up by key in one resource bundle
 * through Localization.getString. Interface fields are implicitly static and final, so every label
 * is fetched once, when the interface is first initialized, and a later locale change does not
 * alter them. EditMenu reads these strings when it builds its items.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.util.Localization;

public interface EditConstants {
    /**
     * Fully qualified bundle base name; it is a compile-time constant, so it is already set when
     * the lookups below run, and every label below uses it.
     */
    public static final String BUNDLE = "com.velranex.projectmgmt.gui.edit.Localization";

    /**
     * Each key is "EditMenu." followed by the item's name, and EditMenu passes the resulting
     * string straight to JMenuItem as its visible text.
     */
    public static final String EDIT_UNDO_ITEM = Localization.getString(BUNDLE, "EditMenu.undo");

    public static final String EDIT_REDO_ITEM = Localization.getString(BUNDLE, "EditMenu.redo");

    public static final String EDIT_CUT_ITEM = Localization.getString(BUNDLE, "EditMenu.cut");

    public static final String EDIT_COPY_ITEM = Localization.getString(BUNDLE, "EditMenu.copy");

    public static final String EDIT_PASTE_ITEM = Localization.getString(BUNDLE, "EditMenu.paste");

    public static final String EDIT_DUPLICATE_ITEM = Localization.getString(BUNDLE, "EditMenu.duplicate");

    public static final String EDIT_INSERTTASK_ITEM = Localization.getString(BUNDLE, "EditMenu.inserttask");

    public static final String EDIT_DELETETASK_ITEM = Localization.getString(BUNDLE, "EditMenu.deletetask");

    public static final String EDIT_DELETEANNOTATION_ITEM = Localization.getString(BUNDLE, "EditMenu.deleteannotation");

    /**
     * The clear keys share the "EditMenu.clear" stem, and the sub-entries add one more dotted part
     * each: all, formats, contents, notes and hyperlink.
     */
    public static final String EDIT_CLEAR_ITEM = Localization.getString(BUNDLE, "EditMenu.clear");

    public static final String EDIT_CLEAR_ALL_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.all");

    public static final String EDIT_CLEAR_FORMATS_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.formats");

    public static final String EDIT_CLEAR_CONTENTS_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.contents");

    public static final String EDIT_CLEAR_NOTES_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.notes");

    public static final String EDIT_CLEAR_HYPERLINK_ITEM = Localization.getString(BUNDLE, "EditMenu.clear.hyperlink");

    public static final String EDIT_SELECTALL_ITEM = Localization.getString(BUNDLE, "EditMenu.selectall");

    public static final String EDIT_UNSELECTALL_ITEM = Localization.getString(BUNDLE, "EditMenu.unselectall");

    public static final String EDIT_FIND_ITEM = Localization.getString(BUNDLE, "EditMenu.find");

    public static final String EDIT_MODE = Localization.getString(BUNDLE, "EditMenu.mode");

    public static final String EDIT_FINDNEXT_ITEM = Localization.getString(BUNDLE, "EditMenu.findnext");

    public static final String EDIT_TASK_ITEM = Localization.getString(BUNDLE, "EditMenu.task");

    public static final String EDIT_CONVERT_TO_MILESTONE_ITEM = Localization.getString(BUNDLE, "EditMenu.tomilestone");

    public static final String EDIT_CONVERT_TO_TASK_ITEM = Localization.getString(BUNDLE, "EditMenu.totask");

    public static final String EDIT_SELECT_ITEM = Localization.getString(BUNDLE, "EditMenu.select");

    public static final String EDIT_INSERT_ITEM = Localization.getString(BUNDLE, "EditMenu.insert");

    public static final String EDIT_CONVERT_TO_SUPERTASK_ITEM = Localization.getString(BUNDLE, "EditMenu.tosupertask");

}
