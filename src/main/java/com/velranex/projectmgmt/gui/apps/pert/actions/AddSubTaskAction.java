/*
 * Singleton action that turns the task given by setTask into a composite task and makes it the
 * current project in the Gui. It stays disabled until setTask receives a non-null task that is not
 * yet composite.
 */
package com.velranex.projectmgmt.gui.apps.pert.actions;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.InternalConfig;

public class AddSubTaskAction extends AbstractTaskAction {
	private static final AddSubTaskAction instance = new AddSubTaskAction();
	private Task task;

	public static AddSubTaskAction getInstance() {
		return instance;
	}

	private AddSubTaskAction() {
		super("Create Sub Project", ConsoleUtil.createImageIcon("images/add_sub.png"));
		setShortDescription("Create Sub Project");
		setEnabled(false);
	}

	@Override
	public void execute() {
		// Nothing happens when the reader configuration is active.
		if (!InternalConfig.isReaderVersion()) {
			task.makeCompositeTask();
			Gui.setProject(task, false);
		}
	}

	public void setTask(Task t) {
		this.task = t;
		setEnabled(t != null && !t.isCompositeTask());
	}

}
