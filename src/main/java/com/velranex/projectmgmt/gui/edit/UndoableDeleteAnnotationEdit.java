/*
 * Removes a set of annotations from the hidden root task of a canvas's project and their editors
 * from the canvas, and puts them back on undo. The constructor only records the list and the
 * canvas; the caller runs execute() once for the first delete, and redo() runs it again. Undo and
 * redo pass AbstractUndoableEdit's state checks first, so they can only alternate.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditor;
import com.velranex.projectmgmt.gui.apps.pert.AnnotationEditorSelectionModel;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Annotation;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * Undoable edit for deleting annotations from a PERT canvas.
 * execute() does the delete.
 */
public class UndoableDeleteAnnotationEdit extends AbstractUndoableEdit {

    private ArrayList annotations_;
    private PertCanvas canvas_;

    public UndoableDeleteAnnotationEdit(ArrayList annotations, PertCanvas canvas) {
        annotations_ = annotations;
        canvas_ = canvas;
    }

    /** Deletes the annotations. */
    public void execute() {
        // The root is looked up through the canvas on each call, so it is taken from whatever task
        // manager the project holds at that time.
        Task root = canvas_.getProject().getTaskManager().getHiddenRoot();
        AnnotationEditorSelectionModel model = AnnotationEditorSelectionModel.getInstance();
        for (Iterator i = annotations_.iterator(); i.hasNext(); ) {
            Annotation a = (Annotation) i.next();
            AnnotationEditor editor = a.geetEditor();
            root.removeAnnotation(a);
            // The editor is dropped from the shared selection model before it leaves the canvas;
            // undo does not reselect it.
            if (model.contains(editor))
                model.removeSelectedAnnotationEditor(editor);
            canvas_.remove(editor);
        }
        changed();
    }

    public void undo() throws CannotUndoException {
        super.undo();
        Task root = canvas_.getProject().getTaskManager().getHiddenRoot();
        for (Iterator i = annotations_.iterator(); i.hasNext(); ) {
            Annotation a = (Annotation) i.next();
            root.addAnnotation(a);
            canvas_.add(a.geetEditor());
        }
        changed();
    }

    public void redo() throws CannotRedoException {
        super.redo();
        execute();
    }

    private void changed() {
        Gui.getProjectManager().setSaveProjectNeeded(true);
        canvas_.validate();
        canvas_.repaint();
    }
}
