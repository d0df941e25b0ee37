package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Resource;

import javax.swing.undo.AbstractUndoableEdit;

/**
 * Undo entry for changing a resource's fields. It keeps before and after snapshots and writes them
 * into the live object.
 */
public class ResourceEdit extends AbstractUndoableEdit
{
	private Resource clonedInitialState;
	private Resource clonedEndingState;
	private Resource resourceToModify;

	/**
	 * Construct an "Undoable Edit" for a resource.
	 * @param initialState The ORIGINAL resource pre-edit, cloned
	 * @param endingState The NEW resource post-edit, cloned
	 * @param resourceToModify The real resource - so the user can reference it in the normal data structure to see the effects of an edit
	 */
	public ResourceEdit(Resource initialState, Resource endingState, Resource resourceToModify)
	{
		// Each state is copied into its own fresh object, so later changes to the passed-in
		// resources leave the snapshots as they were.
		clonedInitialState = new Resource(true);
		clonedInitialState.copyResource(initialState);
		
		clonedEndingState = new Resource(true);
		clonedEndingState.copyResource(endingState);
		
		
		this.resourceToModify = resourceToModify;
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
	public void undo()
	{
		// Copies into the existing object rather than replacing it, so anything that refers to it
		// sees the change.
		resourceToModify.copyResource(clonedInitialState);
		
		ResourcePoolManager.getStaticResourcePoolManager().refreshResource();
	}
	
	@Override
	public void redo()
	{
		resourceToModify.copyResource(clonedEndingState);
		
		ResourcePoolManager.getStaticResourcePoolManager().refreshResource();
	}

	public void setEndingState(Resource endingState)
	{
		// Overwrites the stored ending snapshot in place. The initial snapshot is left unchanged.
		this.clonedEndingState.copyResource(endingState);
	}

	public Resource getResourceToModify()
	{
		return resourceToModify;
	}
}
