package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import javax.swing.undo.CompoundEdit;

/**
 * Attaching a resource to a server resource that another resource had:
 * the attach and the detach as one edit. Like its parts it may be redone
 * right after it is built, which is how it is first carried out.
 */
public class AttachResourceCompoundEdit extends CompoundEdit
{
	@Override
	public boolean canUndo()
	{
		return !isInProgress();
	}

	/**
	 * Drops the base class's need for a prior undo, so redo works as soon as end() was called.
	 */
	@Override
	public boolean canRedo()
	{
		return !isInProgress();
	}

	@Override
	public String getPresentationName()
	{
		return "Attach Server Resource";
	}
}
