/*
 * Records unlinking a resource from its server identifier as an undoable edit. The identifier
 * present at construction is kept, redo sets it to null and undo writes it back, and each
 * direction then calls refreshResource on the static pool manager.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Resource;

import javax.swing.undo.AbstractUndoableEdit;

public class DetachServerResourceEdit extends AbstractUndoableEdit
{
	/**
	 * Captured before the detach; if the resource had no identifier, undo simply restores null.
	 */
	private String origId;
	private Resource resource;

	public DetachServerResourceEdit(Resource resource)
	{
		this.origId = resource.getClientServerIdentifier();
		this.resource = resource;
	}
	
	@Override
	public void undo()
	{
		resource.setClientServerIdentifier(origId);
		ResourcePoolManager mgr = ResourcePoolManager.getStaticResourcePoolManager();
		mgr.refreshResource();
	}

	@Override
	public void redo()
	{
		resource.setClientServerIdentifier(null);
		ResourcePoolManager mgr = ResourcePoolManager.getStaticResourcePoolManager();
		mgr.refreshResource();
	}

	@Override
	public boolean canUndo()
	{
		return true;
	}

	@Override
	public boolean canRedo()
	{
		return true;
	}

	@Override
	public String getPresentationName() 
	{
		return "Detach Server Resource";
	}

}
