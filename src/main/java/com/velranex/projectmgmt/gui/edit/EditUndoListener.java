package com.velranex.projectmgmt.gui.edit;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

/**
 * A listener to receive and queue undo events
 */

public class EditUndoListener implements UndoableEditListener 
{

    public void undoableEditHappened(UndoableEditEvent e)
    {
        // Every edit goes into the one shared manager. Adding an edit after an undo drops the
        // edits that could still have been redone.
        EditUtils.getUndoManager ().addEdit (e.getEdit ());
    }
}
