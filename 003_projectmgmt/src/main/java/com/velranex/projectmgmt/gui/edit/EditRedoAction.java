/*
 * Redoes the latest undone edit in the shared undo manager; the canRedo check avoids
 * CannotRedoException when nothing is left to redo.
 */
package com.velranex.projectmgmt.gui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

public class EditRedoAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        UndoManager undoManager = EditContext.getUndoManager();
        
        if(undoManager.canRedo()){
            undoManager.redo();
        }
    }
    
}
