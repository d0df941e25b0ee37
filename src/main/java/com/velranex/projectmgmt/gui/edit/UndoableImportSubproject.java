package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for importing a subproject into a task group: the group's
 * task manager is replaced by the imported one.
 * Created before the import, so that it keeps the group's old task manager;
 * setTaskManager() gives it the imported one.
 */
public class UndoableImportSubproject extends AbstractUndoableEdit {

    private TaskGroup group_;
    private TaskManager oldTaskManager_;
    private TaskManager newTaskManager_;
    private boolean taskSelected_;   // imported into a selected task, not into the level shown

    public UndoableImportSubproject(TaskGroup group) {
        group_ = group;
        // Taken here, so the edit must be created before the import replaces the manager.
        oldTaskManager_ = group.getTaskManager();
    }

    public void setTaskSelected(boolean taskSelected) {
        taskSelected_ = taskSelected;
    }

    /**
     * Must be called after the import, before any undo; a null manager is allowed by swap().
     */
    public void setTaskManager(TaskManager taskManager) {
        newTaskManager_ = taskManager;
    }

    public void undo() throws CannotUndoException {
        super.undo();
        swap(newTaskManager_, oldTaskManager_);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        swap(oldTaskManager_, newTaskManager_);
    }

    /**
     * Order matters: Gantt rows of the outgoing manager's tasks go first, while that manager is
     * still in place; then the manager is swapped, the chart is refilled from the new one, and the
     * longest path and the group's attributes are recalculated.
     */
    private void swap(TaskManager from, TaskManager to) {
        VelraNexDjtSheet gantt = Gui.getGanttCanvas();
        if (gantt != null && from != null && from.getTasks() != null) {
            for (Iterator i = from.getTasks().iterator(); i.hasNext(); ) {
                Task t = (Task) i.next();
                // The hidden root has no Gantt row to delete.
                if (!t.isHiddenRoot())
                    gantt.deleteTask(t);
            }
        }

        group_.setTaskManager(to);
        if (to != null)
            to.setProject(group_);
        if (group_ instanceof Task)
            ((Task) group_).getGanttTask().updateEntry();

        if (gantt != null)
            gantt.populate(to);
        if (to != null)
            to.calcLongestPath(true);
        if (group_ instanceof Task)
            ((Task) group_).recalcAttributes(true);

        // Only when the import went into a selected task is that task's PERT canvas removed.
        if (taskSelected_)
            Gui.removePertCanvas(group_);
        // Redisplays the current project so that the views show the swapped tasks.
        Gui.setProjectNoPush(Gui.getProject(), false);
        Gui.getProjectManager().setSaveProjectNeeded(true);
        Gui.getPertCanvas().repaint();
    }
}
