/*
 * Singleton action that moves the Gui into the sub project of the task given by setTask. It is
 * enabled only when that task is non-null and already composite.
 */
package com.velranex.projectmgmt.gui.apps.pert.actions;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.InternalConfig;

public class EnterSubTaskAction extends AbstractTaskAction {
	private static final EnterSubTaskAction instance = new EnterSubTaskAction();
	private Task task;

	public static EnterSubTaskAction getInstance() {
		return instance;
	}

	private EnterSubTaskAction() {
		super("Move Into Sub Project", ConsoleUtil.createImageIcon("images/enter_sub.png"));
		setShortDescription("Move Into Sub Project");
		setEnabled(false);
	}

	@Override
	public void execute() {
		if (!InternalConfig.isReaderVersion()) {
			// The task is made composite and then set as the current project, the same two steps
			// as in AddSubTaskAction.
			task.makeCompositeTask();
	 		Gui.setProject(task, false);
		}
	}

	public void setTask(Task t) {
		this.task = t;
		setEnabled(t != null && t.isCompositeTask());
	}

}
