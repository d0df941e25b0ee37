/*
 * Undo record for replacing the clipboard contents. It keeps the contents from before and after
 * the change, and undo or redo puts the matching one back. Each time it sets the contents it also
 * takes ownership, so the clipboard reports any later loss of ownership to this object.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.util.Localizer;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class UndoableChangeClipboardContents extends AbstractUndoableEdit
    implements ClipboardOwner{

    private Transferable oldContents_ = null;
    private Transferable newContents_ = null;
    
    public UndoableChangeClipboardContents(
        Transferable oldContents,
        Transferable newContents)
    {
        oldContents_ = oldContents;
        newContents_ = newContents;
    }

    public void undo() throws CannotUndoException {
        // The superclass call comes first, so an edit that cannot be undone throws
        // CannotUndoException before the clipboard is touched.
        super.undo();

        EditUtils.getClipboard().setContents(oldContents_, this);
    }

    public void redo() throws CannotRedoException {
        super.redo();
        EditUtils.getClipboard().setContents(newContents_, this);
    }

    /**
     * Losing ownership needs no action, because both sets of contents stay in the fields for later
     * undo or redo.
     */
    public void lostOwnership(Clipboard c, Transferable t) {}

    /**
     * All three names come from the edit package's localization bundle.
     */
    public String getPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            "UndoableClipboard.changeKey");
    }
    public String getUndoPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            "UndoableClipboard.undoKey");
    }
    public String getRedoPresentationName(){
        return Localizer.getText(
            "com.velranex.projectmgmt.gui.edit.Localization",
            "UndoableClipboard.redoKey");
    }
}
