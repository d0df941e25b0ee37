package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for moving a row of the Gantt table (which may move the task
 * into another composite task). The move is done when the edit is created.
 */
public class UndoableModifyTask extends AbstractUndoableEdit {

    private VelraNexDjtTable table_;
    private DjtTableEntry moved_;     // the row that is moved
    private DjtTableEntry target_;    // the row it is dropped on
    private DjtTableEntry previous_;  // the row above it before the move

    /**
     * indexA must be at least 1, because the row above it is kept; indexA 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public UndoableModifyTask(VelraNexDjtTable table, int indexA, int indexB) {
        table_ = table;
        // Entries are refreshed before being read by index.
        DjtTableEntry[] entries = table.updateEntries();
        moved_ = entries[indexA];
        target_ = entries[indexB];
        previous_ = entries[indexA - 1];
        // The move happens here, so the edit is only created for a move that is wanted.
        table_.doMoveEntry(indexA, indexB);
        Gui.getProjectManager().setSaveProjectNeeded(true);
    }

    public void undo() throws CannotUndoException {
        super.undo();
        // Indexes shift with every move, so they are read from the entries again; undo drops the
        // row back on the row that was above it.
        table_.updateEntries();
        table_.doMoveEntry(moved_.getIndex(), previous_.getIndex());
        Gui.getProjectManager().setSaveProjectNeeded(true);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        table_.updateEntries();
        table_.doMoveEntry(moved_.getIndex(), target_.getIndex());
        Gui.getProjectManager().setSaveProjectNeeded(true);
    }
}
