/*
 * Records linking a resource to a server identifier as an undoable edit. The constructor captures
 * the identifier the resource holds at that moment, so undo writes that value back and redo writes
 * newId, and each direction then calls refreshResource on the static pool manager.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Resource;

import javax.swing.undo.AbstractUndoableEdit;

public class AttachServerResourceEdit extends AbstractUndoableEdit
{
	private String origId;
	private String newId;
	private Resource resource;

	public AttachServerResourceEdit(Resource resource, String newId)
	{
		// Read at construction, so the edit must be built before the caller assigns newId to the
		// resource; otherwise origId would equal newId and undo would change nothing.
		this.origId = resource.getClientServerIdentifier();
		this.newId = newId;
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
		resource.setClientServerIdentifier(newId);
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
		return "Attach Server Resource";
	}

}
