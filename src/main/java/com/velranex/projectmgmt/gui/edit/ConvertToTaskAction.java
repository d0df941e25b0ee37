/*
 * Turns milestones back into ordinary tasks. On the PERT tab it converts each selected task's
 * frame and clears its milestone flag. On other tabs it works from the Gantt table's selected
 * entries, doing the same for each and re-laying out its row. It stops early while a table text
 * field has focus, and prompts when nothing is selected.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtTextField;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategoryEditor;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableEntry;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class ConvertToTaskAction extends AbstractAction
{
    public void actionPerformed(ActionEvent e) {
        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.PERT_INDEX) {
            List selectedTasks = Gui.getPertCanvas().getSelected();
            Iterator i = selectedTasks.iterator();
            while (i.hasNext()) {
                Task task = (Task) i.next();
                // A null entry ends the action, leaving later selected tasks unconverted.
                if (task == null) {
                    return;
                }
                else {
                    task.getPertTask().geetFrame().convertToTask();
                    task.setMilestone(false);
                }
            }
        }
        else {
            Gui.beep();
            DjtTableEntry[] entries = Gui.getGanttCanvas().getTable().getSelectedEntries();

            DjtCategory[] categories = Gui.getGanttCanvas().getTable().getCategories();
            // Handle special case of currently editing text.
            for (int i = 0; i < categories.length; i++) {
                DjtCategoryEditor editor = categories[i].getEditor();
                if (null != editor && editor instanceof DjtTextField) {
                    DjtTextField textFieldEditor = (DjtTextField)editor;
                    // If any category's text-field editor holds focus the action does nothing, so
                    // an in-progress cell edit is not disturbed.
                    if (textFieldEditor.hasFocus()) {
                        return;
                    }
                }
            }

            // If there are no selected entries then ask the user to highlight one.
            if (null == entries) {
                ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "Please highlight the task you would like to convert to a task." ,
                        "Convert Task to Milestone");
                return;
            }

            for (int i = 0; i < entries.length; i++) {
                // Each selected entry is cast to VelraNexDjtDiagram, so any other entry type here
                // throws a ClassCastException.
                VelraNexDjtDiagram diagram = (VelraNexDjtDiagram)entries[i];
                Task task = diagram.getTask();
                task.setMilestone(false);
                task.getPertTask().geetFrame().convertToTask();
                System.out.println(task.getId() + " converting to task.");
                // validate and doLayout re-lay out the row so the Gantt display reflects the
                // change.
                diagram.validate();
                diagram.doLayout();
            }
        }
    }
}
