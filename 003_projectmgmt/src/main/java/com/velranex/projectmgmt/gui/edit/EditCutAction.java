/*
 * Cuts either text or tasks. If any visible task's text area holds a text selection, that area
 * cuts the text and nothing else happens. Otherwise the selected tasks are deleted, placed on the
 * edit clipboard and recorded as one compound undo step.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;

import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.undo.CompoundEdit;

public class EditCutAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        for(Iterator iter = Gui.getProject().getTasks().iterator(); iter.hasNext();){
            Task task = (Task) iter.next();
     
            if(! task.isHiddenRoot()){
                if(task.getPertTask().geetTextArea().getSelectedText() != null){
                    task.getPertTask().geetTextArea().cut();
                    return;
                }
            }
        }

        List taskList = Gui.getPertView().getSelected();
            if(taskList.size() > 0){
            // Snapshot of the selection, so the deletion and both undo edits share one list that
            // is separate from the selection list returned by getSelected.
            ArrayList copiedTasks = new ArrayList();
            // Copy the tasks to save for undo
            copiedTasks.addAll(taskList);
            Transferable oldClip = EditContext.getClipboard().getContents(null);
    
            // Create transferable object representing taskList and replace transferable
            // in clipboard with it
            TaskTransferable tt = new TaskTransferable(copiedTasks);
    
            // Save an undo edit
            CompoundEdit undoEdit = new CompoundEdit();
            
            // Delete the tasks
            PertTaskOperations.deleteTasks(copiedTasks);
            
            // Undo recreates tasks
            undoEdit.addEdit(new UndoableDeleteTaskEdit(copiedTasks));
            
            EditContext.getClipboard().setContents(tt, tt);
    
            undoEdit.addEdit(new UndoableChangeClipboardContents(oldClip, tt));
            // The compound must be ended before it can be undone. CompoundEdit undoes its children
            // in reverse order, so undo first restores the old clipboard and then recreates the
            // tasks.
            undoEdit.end();
    
            EditContext.getUndoManager().addEdit(undoEdit);
        }
    }
}
