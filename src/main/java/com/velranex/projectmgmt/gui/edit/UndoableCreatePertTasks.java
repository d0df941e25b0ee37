/*
 * Undo record for adding a group of tasks to the PERT view. Undo removes every task in the stored
 * list, and redo adds them back to the stored canvas, both through TaskUtil.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.Localizer;

import java.util.ArrayList;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableCreatePertTasks extends AbstractUndoableEdit {
    /**
     * The list is held by reference, so any later change the caller makes to it changes what undo
     * and redo act on.
     */
    private ArrayList taskList_;
    private PertCanvas canvas_;
    /**
     * Resource keys for the localized names returned by the three presentation methods.
     */
    private static String createKey = "UndoableCreatePertTask.createKey";
    private static String undoKey = "UndoableCreatePertTask.undoKey";
    private static String redoKey = "UndoableCreatePertTask.redoKey";
                
    public UndoableCreatePertTasks(ArrayList taskList, PertCanvas canvas)
    {
        taskList_ = taskList;
        canvas_ = canvas;
    }
    
    public void undo() throws CannotUndoException{
        // The superclass check runs first, so an edit in the wrong state throws before any task is
        // removed or added.
        super.undo();
        TaskUtil.removeTasks(taskList_);
    }

    public void redo() throws CannotRedoException{
        super.redo();
        TaskUtil.addTasks(taskList_, canvas_);
        AppLogger.getLogger().info("redid create Pert tasks");
    }

    public String getPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            createKey);
    }
    public String getUndoPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            undoKey);
    }
    public String getRedoPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            redoKey);
    }
}
