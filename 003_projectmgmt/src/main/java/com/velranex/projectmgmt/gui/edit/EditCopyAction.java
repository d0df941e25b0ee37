package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;

public class EditCopyAction extends AbstractAction {
    /**
     * Text selected inside any task's text area takes priority over copying whole tasks. The first
     * such area found copies its text and the action ends.
     */
    public void actionPerformed(ActionEvent ae)
    {
        AppLogger.getLogger().entering("EditCopyAction","actionPerformed");
        for(Iterator iter = Gui.getProject().getTasks().iterator(); iter.hasNext();){
            Task task = (Task) iter.next();
     
            if(! task.isHiddenRoot()){
                // If the user is editing a task, the jta for that task
                // should be the one that calls the copy().
                if(task.getPertTask().geetTextArea().getSelectedText() != null){
                    task.getPertTask().geetTextArea().copy();
                    return;
                }
        }
    }        

        List taskList = Gui.getPertView().getSelected();
        // With no task selected, the clipboard and the undo history are left as they are.
        if(taskList.size() > 0){
            ArrayList copiedTasks = new ArrayList();
            // Copy the tasks to save for undo
            copiedTasks.addAll(taskList);

            // The previous contents are captured before replacement so undo can restore them.
            Transferable oldClip = EditContext.getClipboard().getContents(null);

            TaskTransferable tt = new TaskTransferable(copiedTasks);
            EditContext.getClipboard().setContents(tt, tt);

            // Save an undo edit
            EditContext.getUndoManager().addEdit(
                new UndoableChangeClipboardContents(oldClip, tt));
        }
    }
    
    
}
