/*
 * Cuts the current selection. Like the copy action, it takes the tasks behind the selected Gantt
 * rows, or on the network diagram it either cuts selected text from a task's text area or takes
 * the selected tasks. Those tasks are removed, put on the clipboard, and recorded as one compound
 * undo edit that covers both the deletion and the clipboard change.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.undo.CompoundEdit;

public class EditCutAction extends AbstractAction
{
    /**
     * Construct a new cut action.
     */
    public EditCutAction() {}

    /**
     * Cut the selected tasks to the clipboard.
     * <p>
     * If a task has selected text then just cut that text.
     * Otherwise remove all selected tasks and add them to the clipboard.
     */
    public void actionPerformed(ActionEvent event) {
        List selectedTasks = null;

        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX) {
            selectedTasks = new ArrayList();
            DjtDiagram[] diagrams = Gui.getGanttCanvas().getSelectedDiagrams();
            for (int i = 0; i < diagrams.length; i++) {
                System.out.println(" diag " + diagrams[i]);
                selectedTasks.add(((VelraNexDjtDiagram)diagrams[i]).getTask());
            }
        }
        else {
            Iterator i = Gui.getProject().getTaskManager().iterator();
            while (i.hasNext()) {
                Task t = (Task)i.next();
                // Text cut from the first task with a text selection takes priority; returning
                // here leaves the tasks, the task clipboard and undo history untouched.
                if (!t.isHiddenRoot() && t.getPertTask().geetTextArea().getSelectedText() != null) {
                    t.getPertTask().geetTextArea().cut();
                    return;
                }
            }

            PertCanvas canvas = Gui.getPertCanvas();
            selectedTasks = canvas.getSelected();
        }

        if (null != selectedTasks && selectedTasks.size() > 0) {
            // The clipboard, the removal and the delete edit all share this one list, which is
            // separate from the selection list.
            ArrayList taskList = new ArrayList();
            taskList.addAll(selectedTasks);

            Transferable oldContents = EditUtils.getClipboard().getContents(null);
            TaskListTransferable newContents = new TaskListTransferable(taskList);
            CompoundEdit edit = new CompoundEdit();
            // The tasks are removed first and the delete edit is recorded afterwards with the PERT
            // canvas, even when the cut started on the Gantt tab.
            TaskUtil.removeTasks(taskList);
            edit.addEdit(new UndoableDeleteTaskEdit(taskList, Gui.getPertCanvas()));
            EditUtils.getClipboard().setContents(newContents, newContents);
            edit.addEdit(new UndoableChangeClipboardContents(oldContents, newContents));

            // Ending the compound edit lets the undo manager undo the deletion and the clipboard
            // change together as one step.
            edit.end();

            EditUtils.getUndoManager().addEdit(edit);

            // Also refresh the Gantt chart.
            Gui.getGanttCanvas().repaint();
        }
    }
}
