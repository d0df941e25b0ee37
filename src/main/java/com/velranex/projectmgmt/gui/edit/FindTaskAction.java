package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Edit > Find: asks for part of a task name and selects the first task whose
 * name contains it, in the Gantt chart or on the current PERT level.
 */
public class FindTaskAction extends AbstractAction
{
    public void actionPerformed(ActionEvent event)
    {
        ProjectFSImpl top = Gui.getTopLevelProject();
        // Prefilled with the last search text; returns null when cancelled.
        String text = (String) JOptionPane.showInputDialog(Gui.getConsoleFrame(),
            "Find the task whose name contains:", EditConstants.EDIT_FIND_ITEM,
            JOptionPane.QUESTION_MESSAGE, null, null, top.getLastSearchString());
        // Cancel or empty text does nothing and keeps the previous search text.
        if (text == null || text.length() == 0)
            return;
        top.setLastSearchString(text);
        // A new search always begins at the first task.
        find(text, 0);
    }

    /**
     * Selects the first task at or after index start (wrapping round to the
     * first task) whose name contains the text, and remembers its index.
     * In the Gantt chart the row is selected; elsewhere the task is selected
     * on the PERT canvas of the current project level.
     * @return true if a task was found
     */
    static boolean find(String text, int start)
    {
        VelraNexDjtSheet gantt = Gui.getGanttCanvas();
        // Searches the Gantt chart only when its tab is the one showing.
        boolean inGantt = gantt != null
            && Gui.getTabComponent().getTabbedPane().getSelectedComponent() == gantt;
        TaskManager manager = Gui.getProject().getTaskManager();

        // Both searches return a negative index when nothing matches.
        int index = inGantt ? gantt.findAndShowTaskWithName(text, start) : search(manager, text, start);
        // Second pass from the top, e.g. start 5 with the only match at 2 still finds 2; skipped
        // when start is already 0.
        if (index < 0 && start > 0)
            index = inGantt ? gantt.findAndShowTaskWithName(text, 0) : search(manager, text, 0);
        if (index < 0) {
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                "No task name contains \"" + text + "\".", EditConstants.EDIT_FIND_ITEM);
            return false;
        }
        // Find Next resumes at this index + 1.
        Gui.getTopLevelProject().setLastSearchIndex(index);
        // The Gantt search has already selected and shown the row.
        if (inGantt)
            return true;

        Task task = (Task) manager.elementAt(index);
        PertCanvas canvas = Gui.getPertCanvas();
        // Shows the PERT tab first, so the selection and scrolling happen on the visible canvas.
        Gui.getTabComponent().getTabbedPane().setSelectedComponent(canvas.getContainer());
        // Clears the old selection so that only the found task is selected.
        canvas.unselectTasks();
        canvas.selectTask(task);
        canvas.scrollRectToVisible(task.getPertTask().getBounds());
        canvas.repaint();
        return true;
    }

    /**
     * Like searchTasksForString() but never returns the hidden root; each retry starts one past
     * the last hit, so the loop ends.
     */
    private static int search(TaskManager manager, String text, int start)
    {
        int index = manager.searchTasksForString(text, start);
        while (index >= 0 && ((Task) manager.elementAt(index)).isHiddenRoot())
            index = manager.searchTasksForString(text, index + 1);
        return index;
    }
}
