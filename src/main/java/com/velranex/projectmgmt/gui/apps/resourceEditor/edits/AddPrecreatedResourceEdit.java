/*
 * Records adding an already-built resource as an undoable edit: redo adds that instance to the
 * static pool manager and undo removes it, so the same object moves in and out of the pool on each
 * cycle.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Resource;

import javax.swing.undo.AbstractUndoableEdit;

public class AddPrecreatedResourceEdit extends AbstractUndoableEdit
{
	private Resource resource;

	public AddPrecreatedResourceEdit(Resource r)
	{
		this.resource = r;
	}
	
	@Override
	public void redo()
	{
		ResourcePoolManager.getStaticResourcePoolManager().addPrecreatedResource(resource);
	}
	
	@Override
	public void undo()
	{
		ResourcePoolManager.getStaticResourcePoolManager().removeResource(resource);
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
		// Initials are appended only when both the resource and its initials are non-null, e.g.
		// "Create Resource AB"; otherwise the name is just "Create Resource".
		return "Create Resource" + (resource != null && resource.getInitials() != null ? " " + resource.getInitials() : "");
	}
	
}
