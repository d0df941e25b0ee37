/*
 * Records the creation of a fresh resource as an undoable edit. The resource object is made in the
 * constructor. The first redo hands it to the pool manager through addNewResource, later redos
 * re-add the same object through addPrecreatedResource, and undo removes it.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Resource;

import javax.swing.undo.AbstractUndoableEdit;

public class NewResourceEdit extends AbstractUndoableEdit
{
	private Resource resource;
	/**
	 * Starts true, so only the first redo goes through addNewResource; the setter lets a caller
	 * switch to the precreated path instead.
	 */
	private boolean resourceIsBrandNew = true;

	/**
	 * Create an "Undoable Edit" for adding a new resource to the resource pool.
	 */
	public NewResourceEdit()
	{
		resource = new Resource();
	}
	
	@Override
	public void redo()
	{
		if (resourceIsBrandNew)
		{
			ResourcePoolManager.getStaticResourcePoolManager().addNewResource(resource);
			// Cleared after the first add, so a redo that follows an undo re-inserts the existing
			// object and does not register it as new a second time.
			resourceIsBrandNew = false;
		}
		else
		{
			ResourcePoolManager.getStaticResourcePoolManager().addPrecreatedResource(resource);
		}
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

	public boolean isResourceIsBrandNew()
	{
		return resourceIsBrandNew;
	}

	public void setResourceIsBrandNew(boolean resourceIsBrandNew)
	{
		this.resourceIsBrandNew = resourceIsBrandNew;
	}
	@Override
	public String getPresentationName()
	{
		return "Create Resource" + (resource != null && resource.getInitials() != null ? " " + resource.getInitials() : "");
	}

}
