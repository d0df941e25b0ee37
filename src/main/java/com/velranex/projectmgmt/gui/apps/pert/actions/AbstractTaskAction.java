/*
 * Base for PERT task actions: a click runs the subclass's execute, then the PERT canvas refreshes
 * the task that the actions work on.
 */
package com.velranex.projectmgmt.gui.apps.pert.actions;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.SPAction;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public abstract class AbstractTaskAction extends SPAction {
	public AbstractTaskAction() {
		super();
	}

	public AbstractTaskAction(String name, Icon icon) {
		super(name, icon);
	}

	public AbstractTaskAction(String name) {
		super(name);
	}

	/**
	 * Final, so no subclass can skip the refresh after execute.
	 */
	public final void actionPerformed(ActionEvent e) {
		execute();
		// set the active task
		Gui.getPertCanvas().setTaskForActions();
	}

	public abstract void execute();
}
