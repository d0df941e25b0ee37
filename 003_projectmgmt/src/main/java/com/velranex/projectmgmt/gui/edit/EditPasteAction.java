/*
 * Pastes from the edit clipboard in one of two ways. Text content goes into whichever task text
 * area has focus, and the method stops there. Task content is re-created in the project: tasks
 * already present are cloned beside their originals and others are added back as they are. The
 * whole task paste becomes one compound undo step that also restores the earlier clipboard.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;

import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.undo.CompoundEdit;

public class EditPasteAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        Transferable clip = EditContext.getClipboard().getContents(null);
        AppLogger.getLogger().entering("EditPasteAction","actionPerformed");
        
        // Check for string data
        if(clip != null && clip.isDataFlavorSupported(DataFlavor.stringFlavor)){
            for(Iterator iter = Gui.getProject().getTasks().iterator(); iter.hasNext();){
                Task task = (Task) iter.next();
     
                if(! task.isHiddenRoot()){
                    // If the user is editing a task, the jta for that task
                    // should be the one that calls the paste().
                    if(task.getPertTask().geetTextArea().hasFocus()){
                        task.getPertTask().geetTextArea().paste();
                        break;
                    }
                }
            }        
            // Returns even when no text area had focus, so string data never falls through to the
            // task paste below.
            return;
        }
        
        if(clip == null || !clip.isDataFlavorSupported(TaskTransferable.flavor)) {
            return;
        }

        // Pasting in tasks
        try{
            ArrayList taskList = new ArrayList();
            ArrayList oldTasks = new ArrayList();
            oldTasks.addAll((ArrayList) clip.getTransferData(TaskTransferable.flavor));
            Task newTask, oldTask;
            Rectangle rect;
            
            // A pasted task that already exists is cloned and placed next to
            // the original.  Otherwise, we just recreate the task.
            for (Iterator iter = oldTasks.iterator(); iter.hasNext();){
                oldTask = (Task) iter.next();
                // Example: a copied task still in the project with bounds (100, 50, 80, 40) gets a
                // clone created at (120, 70) with the same 80 by 40 size. A task not found in the
                // project is re-added as the same object.
                if(Gui.getProject().getTasks().getTasks().contains(oldTask)){
                    AppLogger.getLogger().info("task already exists; clone it");
                    try{
                        newTask = (Task) oldTask.clone();
                        newTask.setName(oldTask.getName());
                        rect = oldTask.getPertTask().getBounds();
                        Gui.getPertView().createTask(rect.x+20, rect.y+20,
                                rect.width, rect.height,
                                null, newTask);
                        taskList.add(newTask);
                    }catch(CloneNotSupportedException cnse){
                        // A failed clone drops only that one task; the loop goes on with the rest.
                        AppLogger.getLogger().warning("Could not clone task: " + cnse.getMessage());
                    }
                } else {
                    taskList.add(oldTask);
                }
            }

            CompoundEdit undoEdit = new CompoundEdit();
            
            PertTaskOperations.createTasks(taskList);
            undoEdit.addEdit(new UndoableCreatePertTasks(taskList));

            //Save existing clipboard
            Transferable oldClip = EditContext.getClipboard().getContents(null);
    
            // Now put the newly created tasks back in the transferable
            TaskTransferable tt = new TaskTransferable(taskList);
            // The clipboard now holds the pasted tasks, which are in the project, so pasting again
            // clones those and steps another 20 pixels right and down each time.
            EditContext.getClipboard().setContents(tt, tt);
    
            // Save the clipboard in the edit manager
            undoEdit.addEdit(new UndoableChangeClipboardContents(oldClip, tt));
            undoEdit.end();
    
            EditContext.getUndoManager().addEdit(undoEdit);
    
        }catch(Exception e){
            // Any failure, such as getTransferData rejecting the flavor or an I/O error, is
            // logged, and no undo edit is recorded unless every earlier step succeeded.
            AppLogger.getLogger().warning("EditPasteAction: unexpected exception: " + e);
        }
    }
    
}
