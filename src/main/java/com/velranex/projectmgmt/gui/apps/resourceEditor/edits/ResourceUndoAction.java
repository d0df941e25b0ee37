/*
 * Provides one shared Undo action that starts disabled and, when triggered, asks the pool
 * manager's undo dispatcher to undo. The dispatcher sets whether the action is enabled, and
 * setText lets callers change its label.
 */
package com.velranex.projectmgmt.gui.apps.resourceEditor.edits;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class ResourceUndoAction extends AbstractAction
{
	/**
	 * Created once when the class loads, so every caller of getInstance shares the same enabled
	 * state and label.
	 */
	private static ResourceUndoAction instance = new ResourceUndoAction();
	
	public static ResourceUndoAction getInstance()
	{
		return instance;
	}
	
	private ResourceUndoAction()
	{
		super("Undo", ConsoleUtil.createImageIcon("images/icons/stock_undo_24.png"));
		this.setEnabled(false);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		ResourcePoolManager.getStaticResourcePoolManager().getUndoDispatcher().undoRequested();
	}
	
	public void setText(String text)
	{
		this.putValue(Action.NAME, text);
	}

}
