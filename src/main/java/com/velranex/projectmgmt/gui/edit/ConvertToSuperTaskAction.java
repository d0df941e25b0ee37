/*
 * Makes the first task selected in the network diagram a composite task, then shows that task as
 * the current project and refreshes the view.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

public class ConvertToSuperTaskAction implements ActionListener
{
    public void actionPerformed(ActionEvent arg0) {
        List selectedTasks = Gui.getPertCanvas().getSelected();
        Iterator i = selectedTasks.iterator();
        if (!i.hasNext()) {
            return;
        }
        // Only the first selected task is converted; any others are dropped when the selection is
        // cleared below.
        Task task = (Task)i.next();
        task.makeCompositeTask();
        selectedTasks.clear();
        Gui.setProject(task, false);
        Gui.refreshClientArea();
    }
}
