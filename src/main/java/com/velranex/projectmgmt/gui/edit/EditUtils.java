package com.velranex.projectmgmt.gui.edit;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;

import javax.swing.undo.UndoManager;

public class EditUtils
{
    /**
     * A single UndoManager serves the whole GUI. Its default limit keeps at most 100 edits, and
     * older ones are discarded.
     */
    private static UndoManager undoMgr_ = new UndoManager ();

    /**
     * This is the system clipboard, taken once at class load. Paste therefore also sees data
     * placed there by other applications.
     */
    private static Clipboard clipboard_ = Toolkit.getDefaultToolkit ().getSystemClipboard ();


    /**
     * This class provides a central repository for editing object used by the
     * GUI. It is similar in intent to Gui. Think of Gui when you are trying
     * to answer the question "where is <blah> stored". Think of EditUtils when you
     * are trying to answer the question "how are cut-copy-paste operations done".
     *
     */
    public EditUtils()
    {
        super ();
    }

    /**
     * @return Returns the queue used to process undo operations.
     */
    public static UndoManager getUndoManager()
    {
        return undoMgr_;
    }


    /**
     * @return Returns the shared clipboard
     */
    public static Clipboard getClipboard()
    {
        return clipboard_;
    }
}
