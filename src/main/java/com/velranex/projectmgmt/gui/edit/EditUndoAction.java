/*
 * Undoes the most recent edit on the shared undo manager, doing nothing when there is nothing left
 * to undo.
 */
package com.velranex.projectmgmt.gui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Undoes last operation
 */

public class EditUndoAction extends AbstractAction
{
    public void actionPerformed (ActionEvent event)
    {
        UndoManager undoer = EditUtils.getUndoManager();
        if (undoer.canUndo ())
        {
            undoer.undo ();
        }

    }
}
