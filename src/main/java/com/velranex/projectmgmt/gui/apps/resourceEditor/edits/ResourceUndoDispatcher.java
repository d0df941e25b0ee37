/*
 * Central undo and redo hub for the resource editor. Edits posted through postEdit or the exposed
 * UndoableEditSupport reach the listener, which stores them in a bounded undo manager.
 * undoRequested and redoRequested step through that manager. After each change, refreshUndoRedo
 * sets the shared Undo and Redo actions to match canUndo and canRedo.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import java.util.Vector;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;
import javax.swing.undo.UndoableEditSupport;

public class ResourceUndoDispatcher
{
	private ResourceUndoManager mainUndoManager = new ResourceUndoManager();
	private UndoableEditSupport mainUndoSupport = new UndoableEditSupport();
	private ResourceUndoAction undoDisplay = ResourceUndoAction.getInstance();
	private ResourceRedoAction redoDisplay = ResourceRedoAction.getInstance();
	private UndoableEditListener mainUndoListener = new UndoableEditListener()
	{
		public void undoableEditHappened(UndoableEditEvent evt)
		{
			UndoableEdit edit = evt.getEdit();
			// UndoManager keeps at most its limit of edits; with the default of 100, adding a
			// 101st drops the oldest.
			mainUndoManager.addEdit(edit);
			refreshUndoRedo();
		}
	};
	
	public ResourceUndoDispatcher()
	{
		// Default history of 100 edits.
		this(100);
	}
	
	public ResourceUndoDispatcher(int numUndos)
	{
		
		mainUndoManager.setLimit(numUndos);
		init();
	}
	
	public void setNumUndos (int numUndos)
	{
		mainUndoManager.setLimit(numUndos);
	}
	
	private void init()
	{
		mainUndoSupport.addUndoableEditListener(mainUndoListener);
		// Both actions start disabled because the new manager holds no edits yet.
		ResourceUndoAction.getInstance().setEnabled(false);
		ResourceRedoAction.getInstance().setEnabled(false);
	}
	
	public void refreshUndoRedo()
	{
		if(mainUndoManager.canUndo())
		{
			ResourceUndoAction.getInstance().setEnabled(true);
		}
		else
		{
			ResourceUndoAction.getInstance().setEnabled(false);	
		}
		
		if(mainUndoManager.canRedo())
		{
			ResourceRedoAction.getInstance().setEnabled(true);
		}
		else
		{
			ResourceRedoAction.getInstance().setEnabled(false);	
		}
	}
	
	public UndoableEdit getLatestEdit()
	{
		// Returns the last edit still held, which can be one that was already undone, or null when
		// the history is empty.
		Vector<UndoableEdit> edits = mainUndoManager.getEdits();
		if (edits != null && edits.size() != 0)
		{
			UndoableEdit edit = edits.lastElement();
			return edit;
		}
		else
		{
			return null;
		}
	}
	
	public void undoRequested()
	{
		mainUndoManager.getPresentationName();
		// UndoManager.undo throws CannotUndoException when nothing can be undone, so this relies
		// on the Undo action being disabled in that state.
		mainUndoManager.undo();
		refreshUndoRedo();
	}
	public void redoRequested()
	{
		mainUndoManager.getPresentationName();
		// Likewise, redo throws CannotRedoException when nothing can be redone.
		mainUndoManager.redo();
		refreshUndoRedo();
	}
	
	public UndoableEditSupport getUndoSupport()
	{
		return mainUndoSupport;
	}
	
	public void discardAllEdits()
	{
		// Drops the whole history; the refresh then disables both actions.
		mainUndoManager.discardAllEdits();
		refreshUndoRedo();
	}
	
	public void postEdit(UndoableEdit edit)
	{
		// The listener records the edit and refreshes first; the refresh here runs again after it.
		mainUndoSupport.postEdit(edit);
		refreshUndoRedo();
	}
	
	/**
	 * Undo manager that exposes its list of edits.
	 */
	class ResourceUndoManager extends UndoManager
	{
		public Vector<UndoableEdit> getEdits() 
		{
			// Returns UndoManager's own protected vector rather than a copy, so changing it
			// changes the undo history.
			return super.edits;
		}
		
	}
}
