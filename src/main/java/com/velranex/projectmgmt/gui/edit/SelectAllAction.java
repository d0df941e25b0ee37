/*
 * Marks every task except the hidden root as selected on the PERT canvas, then repaints the canvas
 * once after the loop rather than once per task.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;

public class SelectAllAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        Vector tasks = Gui.getProject().getTaskManager().getTasks();
        for(Iterator iter = tasks.iterator(); iter.hasNext();){
            Task task = (Task) iter.next();
            if(! task.isHiddenRoot()){
                Gui.getPertCanvas().selectTask(task);
            }
        }
        
        Gui.getPertCanvas().repaint();
    }
}
