/*
 * Mirror of the milestone action: each selected task has its frame redrawn as a task and its
 * milestone flag cleared. The loop stops at the first null entry in the selection.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class ConvertToTaskAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        List taskList = Gui.getPertView().getSelected();
        for(Iterator iter = taskList.iterator(); iter.hasNext();) {
            Task task = (Task) iter.next();
            if (task == null)
                return;

            task.getPertTask().geetFrame().convertToTask();
            task.setMilestone(false);
        }
    }
    
}
