/*
 * Edit-menu action that turns every selected PERT task into a milestone. It updates both the drawn
 * frame, through geetFrame().convertToMilestone(), and the model flag, through setMilestone(true).
 * A null entry in the selection ends the loop, so later tasks stay unchanged.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

/* ConvertToMilestoneAction.java - Action to respond to user selecting the ConvertToMilestone
 * option from the Edit menu
 */

public class ConvertToMilestoneAction extends AbstractAction {
    private Task task;

    public void actionPerformed(ActionEvent ae)
    {
        List taskList = Gui.getPertView().getSelected();
        for(Iterator iter = taskList.iterator(); iter.hasNext();) {
            Task task = (Task) iter.next();
            if (task == null)
                return;

            task.getPertTask().geetFrame().convertToMilestone();
            task.setMilestone(true);
        }
    }
    
}
