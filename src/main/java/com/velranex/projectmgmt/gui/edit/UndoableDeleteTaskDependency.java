/*
 * Restores a deleted predecessor-to-successor link on undo and removes it again on redo; the
 * delete itself is done before this edit is made.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for a dependency (predecessor to successor) that has been deleted.
 */
public class UndoableDeleteTaskDependency extends AbstractUndoableEdit {

    private Task predecessor_;
    private Task successor_;

    public UndoableDeleteTaskDependency(Task predecessor, Task successor) {
        predecessor_ = predecessor;
        successor_ = successor;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        getTaskManager().addDependency(predecessor_, successor_);
        changed();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        getTaskManager().removeDependency(predecessor_, successor_);
        changed();
    }

    private TaskManager getTaskManager() {
        // Taken from the predecessor's project on each call, not stored in the edit.
        return predecessor_.getProject().getTaskManager();
    }

    private void changed() {
        Gui.getProjectManager().setSaveProjectNeeded(true);
        // Only the successor is recalculated; after that the manager's longest path is recomputed
        // over all its tasks.
        successor_.recalcAttributes(true);
        getTaskManager().calcLongestPath(true);
        // Repaints only when the predecessor currently sits on a canvas.
        if (predecessor_.geetPertCanvas() != null)
            predecessor_.geetPertCanvas().repaint();
    }
}
