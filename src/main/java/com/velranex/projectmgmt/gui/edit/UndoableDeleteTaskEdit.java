/*
 * Records a deletion of tasks from the pert canvas so it can be undone and redone, keeping the
 * project's save-needed flag and longest path in step. The constructor remembers the flag as it
 * was and then marks the project changed. Undo puts the tasks back and restores the remembered
 * flag. Redo removes them again and marks the project changed. All three recompute the longest
 * path of the project reached through the first task, so the task list must not be empty or get(0)
 * throws.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Localization;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable Edit for deleting task(s)
 */
public class UndoableDeleteTaskEdit extends AbstractUndoableEdit {

    private static final String DELETE_KEY = "UndoableDelete.Delete";
    private static final String REDO_KEY = "UndoableDelete.Redo";
    private static final String UNDO_KEY = "UndoableDelete.Undo";
    private List<Task> tasks_;
    private PertCanvas canvas_;
    /**
     * Save-needed flag as it stood before this edit, put back on undo.
     */
    private boolean saveNeeded_ = false;

    public UndoableDeleteTaskEdit(List<Task> tasks, PertCanvas canvas) {
        tasks_ = tasks;
        canvas_ = canvas;
        // Read before it is forced to true, so undoing the delete on a project with no unsaved
        // changes leaves it needing no save.
        saveNeeded_ = Gui.getProjectManager().isSaveProjectNeeded();
        Gui.getProjectManager().setSaveProjectNeeded(true);

        // Any of the tasks leads to the project
        Task tmpTask = (Task) tasks.get(0);

        // Long path once more
        tmpTask.getProject().getTaskManager().calcLongestPath(true);
    }

    @Override
    public void undo() throws CannotUndoException {
        // super.undo() throws CannotUndoException when the edit is not in an undoable state,
        // before any task is added back.
        super.undo();
        TaskUtil.addTasks(tasks_, canvas_);
        Gui.getProjectManager().setSaveProjectNeeded(saveNeeded_);

        // Any of the tasks leads to the project
        Task tmpTask = (Task) tasks_.get(0);

        // Long path once more
        tmpTask.getProject().getTaskManager().calcLongestPath(true);
    }

    @Override
    public void redo() throws CannotRedoException {
        super.redo();
        TaskUtil.removeTasks(tasks_);
        Gui.getProjectManager().setSaveProjectNeeded(true);

        // Any of the tasks leads to the project
        Task tmpTask = (Task) tasks_.get(0);

        // Long path once more
        tmpTask.getProject().getTaskManager().calcLongestPath(true);
    }

    @Override
    public String getPresentationName() {
        // All three names come from the edit package's Localization bundle under the keys above.
        return Localization.getString("com.velranex.projectmgmt.gui.edit.Localization", DELETE_KEY);
    }
    
    @Override
    public String getUndoPresentationName() {
        return Localization.getString("com.velranex.projectmgmt.gui.edit.Localization", UNDO_KEY);
    }
    
    @Override
    public String getRedoPresentationName() {
        return Localization.getString("com.velranex.projectmgmt.gui.edit.Localization", REDO_KEY);
    }
}
