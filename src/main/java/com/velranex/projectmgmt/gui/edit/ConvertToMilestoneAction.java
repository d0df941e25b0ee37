/*
 * Turns each task selected in the network diagram into a milestone by converting its diagram frame
 * and then setting the task's milestone flag. It only acts while the PERT tab is showing; on any
 * other tab it beeps and shows an informational dialog, changing nothing.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class ConvertToMilestoneAction extends AbstractAction
{
    private Task task;

    public void actionPerformed(ActionEvent e) {
        if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.PERT_INDEX) {
            List selectedTasks = Gui.getPertCanvas().getSelected();
            Iterator i = selectedTasks.iterator();
            while (i.hasNext()) {
                // A null entry ends the whole action, so tasks before it in the selection stay
                // converted and those after it are left unchanged.
                Task task = (Task) i.next();
                if (task == null) {
                    return;
                }
                else {
                    task.getPertTask().geetFrame().convertToMilestone();
                    task.setMilestone(true);
                }
            }
        }
        else {
            Gui.beep();
            String msg = "Please use the Network Diagram to convert a task to a milestone.";
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, null);
        }
    }
}
