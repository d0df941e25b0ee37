package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.pert.PertFrame;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Puts tasks into and takes them out of a project level, keeping the
 * PERT canvas, the Gantt chart and the dependencies in step.
 * Used by cut, paste, delete and their undo/redo.
 */
public class TaskUtil
{
    /**
     * Adds the tasks to the project shown by the canvas: into its task manager,
     * their boxes onto the canvas, their rows into the Gantt chart, and the
     * dependencies they had on tasks of that project (or of this list).
     * Parts already in place are left as they are.
     */
    public static void addTasks(List tasks, PertCanvas canvas)
    {
        TaskGroup project = canvas.getProject();
        TaskManager manager = project.getTaskManager();

        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            Task task = (Task) i.next();
            // Links to tasks outside this level and outside the list are dropped before the task
            // is added.
            keepLinksWithin(task.getPredecessors(), manager, tasks);
            keepLinksWithin(task.getSuccessors(), manager, tasks);
            // A task coming from another level is re-parented to this project.
            if (task.getSuperTask() != project) {   // pasted on another level
                task.setSuperTask(project);
                task.setProject(project);
            }
            // Each step checks what is already in place, so adding the same tasks twice (e.g.
            // redo) adds nothing twice.
            if (!manager.contains(task))
                project.addTask(task);

            PertFrame frame = task.getPertTask().geetFrame();
            if (task.geetPertCanvas() != canvas)
                task.setPertCanvas(canvas);
            if (frame.getParent() != canvas)
                canvas.add(frame);

            // A diagram with no parent entry is not yet in the Gantt chart.
            if (Gui.getGanttCanvas() != null
                    && task.getGanttTask().getDiagram().getParentEntry() == null)
                Gui.getGanttCanvas().addTask(task);
        }

        // restore the other side of each dependency
        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            Task task = (Task) i.next();
            // Copied because the loop removes from the task's own list.
            Vector preds = new Vector(task.getPredecessors());
            for (Iterator p = preds.iterator(); p.hasNext(); ) {
                Task pred = (Task) p.next();
                // Only links missing on the other side are remade: the one-sided entry is removed
                // first, then addDependency() links both tasks again.
                if (!pred.getSuccessors().contains(task)) {
                    task.getPredecessors().remove(pred);
                    manager.addDependency(pred, task);
                }
            }
            Vector succs = new Vector(task.getSuccessors());
            for (Iterator s = succs.iterator(); s.hasNext(); ) {
                Task succ = (Task) s.next();
                if (!succ.getPredecessors().contains(task)) {
                    task.getSuccessors().remove(succ);
                    manager.addDependency(task, succ);
                }
            }
        }

        // Runs only after every dependency is back, then the longest path is worked out once for
        // the whole list.
        for (Iterator i = tasks.iterator(); i.hasNext(); )
            ((Task) i.next()).recalcAttributes(true);
        Gui.getProjectManager().setSaveProjectNeeded(true);
        manager.calcLongestPath(true);
        canvas.validate();
        canvas.repaint();
        if (Gui.getGanttCanvas() != null)
            Gui.getGanttCanvas().repaint();
    }

    /**
     * Takes the tasks out of their projects: off their PERT canvas, out of the
     * Gantt chart and out of their task manager with their dependencies.
     * The tasks keep their own list of predecessors and successors, so that
     * addTasks() can put them back.
     */
    public static void removeTasks(List tasks)
    {
        // Each canvas is cleared and repainted once, and each manager recalculated once, however
        // many tasks share it.
        List canvases = new ArrayList();
        List managers = new ArrayList();
        for (Iterator i = tasks.iterator(); i.hasNext(); ) {
            Task task = (Task) i.next();
            PertCanvas canvas = task.geetPertCanvas();
            if (canvas != null) {
                if (!canvases.contains(canvas)) {
                    // Selection cleared before any box is taken off, so no removed task stays
                    // selected.
                    canvas.unselectTasks();
                    canvases.add(canvas);
                }
                canvas.remove(task.getPertTask().geetFrame());
            }
            TaskGroup project = task.getProject();
            project.removeTask(task);
            if (!managers.contains(project.getTaskManager()))
                managers.add(project.getTaskManager());
            // Successors lose this task as predecessor, so their attributes are recalculated.
            for (Iterator s = task.getSuccessors().iterator(); s.hasNext(); )
                ((Task) s.next()).recalcAttributes(true);
        }

        Gui.getProjectManager().setSaveProjectNeeded(true);
        for (Iterator m = managers.iterator(); m.hasNext(); )
            ((TaskManager) m.next()).calcLongestPath(true);
        for (Iterator c = canvases.iterator(); c.hasNext(); )
            ((PertCanvas) c.next()).repaint();
    }

    /**
     * Drops the links to tasks that are neither in the manager nor in the list
     * (e.g. a cut task pasted on another level).
     */
    private static void keepLinksWithin(Vector links, TaskManager manager, List tasks)
    {
        // Removal goes through the iterator so the Vector can be changed while it is walked; this
        // edits the task's own list.
        for (Iterator i = links.iterator(); i.hasNext(); ) {
            Task t = (Task) i.next();
            if (!manager.contains(t) && !tasks.contains(t))
                i.remove();
        }
    }
}
