/*
 * Copies the current selection to the clipboard as an undoable edit. On the Gantt tab it collects
 * the tasks behind the selected rows. Otherwise it copies selected text from a task's text area if
 * there is any, and falls back to the tasks selected on the network diagram. The previous
 * clipboard contents are kept so undo can restore them.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.Log;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class EditCopyAction extends AbstractAction
{
    /**
     * Construct a new copy action.
     */
    public EditCopyAction() {}

    /**
     * Copy the selected tasks to the clipboard.
     * <p>
     * If a task has selected text then just copy that text.
     * Otherwise add all selected tasks to the clipboard.
     *
     * @param event the action event
     */
    public void actionPerformed(ActionEvent event) {
        Log.getLogger().entering("EditCopyAction", "actionPerformed");
        List oldTaskList = new ArrayList();

        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.GANTT_INDEX) {
            DjtDiagram[] diagrams = Gui.getGanttCanvas().getSelectedDiagrams();
            for (int i = 0; i < diagrams.length; i++) {
                oldTaskList.add(((VelraNexDjtDiagram)diagrams[i]).getTask());
            }
        }
        else {
            Iterator i = Gui.getProject().getTaskManager().iterator();
            while (i.hasNext()) {
                Task t = (Task)i.next();
                // The hidden root is skipped, and the first task with selected text wins: the
                // method returns without touching the task clipboard or undo history.
                if (!t.isHiddenRoot() && t.getPertTask().geetTextArea().getSelectedText() != null) {
                    t.getPertTask().geetTextArea().copy();
                    return;
                }
            }

            PertCanvas component = Gui.getPertCanvas();
            oldTaskList = component.getSelected();
        }

        if (null != oldTaskList && oldTaskList.size() > 0) {
            // The tasks are copied into a fresh list, so later changes to the list the canvas
            // returned do not reach the clipboard.
            ArrayList newTaskList = new ArrayList();
            newTaskList.addAll(oldTaskList);

            // The old contents are read before they are replaced; both old and new go into the
            // undo edit.
            Transferable oldContents = EditUtils.getClipboard().getContents(null);
            TaskListTransferable newContents = new TaskListTransferable(newTaskList);
            EditUtils.getClipboard().setContents(newContents, newContents);
            EditUtils.getUndoManager().addEdit(new UndoableChangeClipboardContents(oldContents, newContents));
        }
    }
}
