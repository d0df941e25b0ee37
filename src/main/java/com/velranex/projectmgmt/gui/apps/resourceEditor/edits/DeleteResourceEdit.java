/*
 * Records removing a resource from the pool as an undoable edit and keeps enough to restore it.
 * The task assignments are captured when the edit is built, redo removes the resource through the
 * static pool manager, and undo re-adds the same instance and then re-attaches each remembered
 * assignment to its task.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.taskmanager.Task;

import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.undo.AbstractUndoableEdit;

public class DeleteResourceEdit extends AbstractUndoableEdit
{
	private Resource resource;
	/**
	 * Assignments keyed by task as they stood at construction; every later undo reuses this same
	 * map rather than reading the assignments again.
	 */
	private Map<Task, List<Assignment>> assignmentMap;
	
	/**
	 * Create an "Undoable Edit" for deleting a resource from the resource pool.
	 * The resource's current task assignments are remembered so undo can restore them.
	 * @param r the resource being deleted
	 */
	public DeleteResourceEdit(Resource r)
	{
		this.resource = r;
		assignmentMap = ResourceHandler.getAssignments(resource);
	}
	
	@Override
	public void redo()
	{
		ResourcePoolManager.getStaticResourcePoolManager().removeResource(resource);
	}
	
	@Override
	public void undo()
	{
		// The resource goes back into the pool first, so the restored assignments refer to a
		// resource that is already in the pool.
		ResourcePoolManager.getStaticResourcePoolManager().addPrecreatedResource(resource);
		Set<Task> tasks = assignmentMap.keySet();
		for (Task task : tasks)
		{
			List<Assignment> assignments = assignmentMap.get(task);
			for (Assignment assignment : assignments)
			{
				// Each assignment is re-added as the same object captured earlier, task by task.
				task.addAssignment(assignment);
			}
		}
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
		return "Delete Resource" + (resource != null && resource.getInitials() != null ? " " + resource.getInitials() : "");
	}
	
}
