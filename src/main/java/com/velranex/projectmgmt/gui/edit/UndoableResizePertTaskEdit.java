/*
 * Restores a PERT box's earlier bounds on undo and reapplies the resized bounds on redo.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;

import java.awt.Rectangle;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for resizing a PERT task box. It is created with the bounds
 * the box has before the resize.
 */
public class UndoableResizePertTaskEdit extends AbstractUndoableEdit {

    private PertTask ptask_;
    private Rectangle oldBounds_;
    private Rectangle newBounds_;

    public UndoableResizePertTaskEdit(PertTask ptask, int oldX, int oldY, int oldHeight, int oldWidth) {
        ptask_ = ptask;
        // Rectangle takes width before height, the reverse of the constructor's parameter order.
        oldBounds_ = new Rectangle(oldX, oldY, oldWidth, oldHeight);
    }

    public void undo() throws CannotUndoException {
        super.undo();
        // The bounds after the resize are read here, at undo time, not at creation; redo is only
        // accepted after an undo, so newBounds_ is set by then.
        newBounds_ = new Rectangle(ptask_.getBounds());
        setBounds(oldBounds_);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        setBounds(newBounds_);
    }

    private void setBounds(Rectangle r) {
        // Position and size are restored together in one call.
        ptask_.resize(r.x, r.y, r.width, r.height);
        Gui.getProjectManager().setSaveProjectNeeded(true);
        if (ptask_.geetCanvas() != null)
            ptask_.geetCanvas().repaint();
    }
}
