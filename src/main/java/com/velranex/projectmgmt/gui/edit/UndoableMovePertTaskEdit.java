/*
 * Replays a finished move of a PERT task box: undo moves it by the negated offset and redo by the
 * offset again, so a move of (30, -10) is undone with (-30, 10). Each step marks the project for
 * saving and repaints the box's canvas if it has one.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for a PERT task box that has been moved by (dx, dy).
 */
public class UndoableMovePertTaskEdit extends AbstractUndoableEdit {

    private PertTask ptask_;
    private int dx_;
    private int dy_;

    public UndoableMovePertTaskEdit(PertTask ptask, int dx, int dy) {
        ptask_ = ptask;
        dx_ = dx;
        dy_ = dy;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        ptask_.move(-dx_, -dy_, false);
        changed();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        ptask_.move(dx_, dy_, false);
        changed();
    }

    private void changed() {
        Gui.getProjectManager().setSaveProjectNeeded(true);
        if (ptask_.geetCanvas() != null)
            ptask_.geetCanvas().repaint();
    }
}
