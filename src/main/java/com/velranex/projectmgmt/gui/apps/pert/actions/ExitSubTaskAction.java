/*
 * Singleton action that returns from a sub project to its parent project. It refuses while the
 * PERT canvas is in task selection mode. Otherwise it turns a sub project with no real tasks back
 * into a primitive task, pops the project, and recalculates the parent's longest path.
 */
package com.velranex.projectmgmt.gui.apps.pert.actions;

import com.velranex.projectmgmt.gui.ConsoleUtil;
import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.awt.Cursor;

public class ExitSubTaskAction extends AbstractTaskAction {
	private static final ExitSubTaskAction instance = new ExitSubTaskAction();

	public static ExitSubTaskAction getInstance() {
		return instance;
	}

	private ExitSubTaskAction() {
		super("Return to Parent Project", ConsoleUtil.createImageIcon("images/exit_sub.png"));
		setShortDescription("Return to Parent Project");
		setEnabled(false);
	}

	@Override
	public void execute() {
		if (Gui.getPertCanvas().getSelectState()) {
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "Project level navigation not available while in task selection mode.", "Level Navigation Not Allowed in This Mode");
			return;
		}
		// If the sub project has no real tasks, make it a primitive task again.
		TaskManager tm = Gui.getProject().getTaskManager();
		if (!tm.hasRealTasks()) {
			Gui.getProject().makePrimitiveTask();
		}
		// After popProject, Gui.getProject refers to the parent, so the longest path is
		// recalculated there.
		Gui.popProject();
		Gui.getProject().getTaskManager().calcLongestPath(true);
		Gui.getConsoleFrame().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Gui.getPertCanvas().setSelectState(false);
	}

	public void setTask(Task t) {
		// The given task is ignored: the action is enabled whenever the Gui is below the top
		// project level.
		setEnabled(Gui.getLevel() > 0);
	}

}
