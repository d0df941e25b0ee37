/*
 * Opens a TaskDialog for each selected task, each on its own new thread, so selecting several
 * tasks opens several dialogs. The task field ends up holding the last selected task, and setTask
 * can also set it directly.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class EditTaskAction extends AbstractAction {
    
    private Task task = null;
    
    public EditTaskAction(String s, Icon i) {
        super(s, i);
    }
    
    public void setTask(Task task) {
        this.task = task;
    }

    public EditTaskAction() {
        // The no-argument form names the action "Task" and gives it no icon.
        super("Task");
    }
    
    public void actionPerformed(ActionEvent ae)
    {
        for (Iterator iter = Gui.getPertView().getSelected().iterator(); iter.hasNext();) {
            final Task selected = (Task) iter.next();
            task = selected;

            new Thread(new Runnable() { public void run() { 
                TaskDialog.display(selected);
            } }).start();
            
        }
    }
    
}
