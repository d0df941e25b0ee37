/*
 * Undo record for a dependency between two tasks. Undo removes the link through the start task's
 * task manager, and redo adds it again. Each step is followed by a repaint so the drawn connection
 * appears or disappears.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.Localizer;

import java.awt.Container;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableCreateTaskDependency extends AbstractUndoableEdit{
    private Task starttask_;
    private Task endtask_;
    private Container pertWindow_;
    /**
     * Resource keys for the localized presentation names.
     */
    private static String createKey =
        "UndoableCreateTaskDependency.createKey";
    private static String undoKey =
        "UndoableCreateTaskDependency.undoKey";
    private static String redoKey =
        "UndoableCreateTaskDependency.redoKey";
    
    /**
     * The window to repaint is fixed here as the parent of the start task's frame, so that frame
     * must already be inside a container when the edit is built.
     */
    public UndoableCreateTaskDependency(Task starttask, Task endtask, PertCanvas canvas){
        starttask_ = starttask;
        endtask_ = endtask;
        pertWindow_ = starttask_.getPertTask().geetFrame().getParent();
    }

    public void undo() throws CannotUndoException{
        super.undo();
        // The dependency is passed in start-then-end order, the same order redo passes to
        // addDependency.
        starttask_.getProject().getTaskManager().removeDependency(starttask_, endtask_);    
        pertWindow_.repaint();
        AppLogger.getLogger().info("undid create task dependency");
    }

    public void redo() throws CannotRedoException{
        super.redo();
        starttask_.getProject().getTaskManager().addDependency(starttask_, endtask_);    
        pertWindow_.repaint();
        AppLogger.getLogger().info("redid create task dependency");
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
