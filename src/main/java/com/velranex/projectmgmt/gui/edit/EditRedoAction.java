/*
 * Redoes the most recently undone edit on the shared undo manager, doing nothing when no redo is
 * available.
 */
package com.velranex.projectmgmt.gui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

/**
 * Redoes last undone operation
 */

public class EditRedoAction extends AbstractAction
{
    public void actionPerformed (ActionEvent arg0)
    {
        UndoManager undoer = EditUtils.getUndoManager();
        if (undoer.canRedo ())
        {
            undoer.redo ();
        }

    }
}
