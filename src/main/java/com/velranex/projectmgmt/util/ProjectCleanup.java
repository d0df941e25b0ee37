package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Repairs of a project that was read from a file or from the server.
 */
public class ProjectCleanup {

	/**
	 * Gives every task of the group (sub tasks included) an id no other task
	 * has. allTaskIds maps the ids already taken (Integer) to their task; the
	 * ids found are added to it. A task whose id is taken gets a new id
	 * above all ids known.
	 */
	public static void fixDupIds(TaskGroup group, HashMap allTaskIds) {
		List tasks = new ArrayList();
		collectTasks(group, tasks);

		// maxId starts above both the ids already taken and the ids in the group, so a new id can
		// meet no id that is not yet in the map.
		int maxId = 0;
		for (Iterator i = allTaskIds.keySet().iterator(); i.hasNext();) {
			maxId = Math.max(maxId, ((Integer) i.next()).intValue());
		}
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			maxId = Math.max(maxId, ((Task) i.next()).getId());
		}

		for (Iterator i = tasks.iterator(); i.hasNext();) {
			Task t = (Task) i.next();
			Integer id = new Integer(t.getId());
			if (allTaskIds.containsKey(id)) {
				// Example: with ids {1, 2} taken and group ids 2 and 3, maxId is 3; the 2 becomes
				// 4 and the 3 is kept.
				t.setId(++maxId);
				id = new Integer(maxId);
			}
			// Every id, new or kept, goes into the map, so a second task with the same id in this
			// group counts as taken.
			allTaskIds.put(id, t);
		}
	}

	// all tasks of the group and its composite tasks, hidden roots left out
	private static void collectTasks(TaskGroup group, List tasks) {
		TaskManager tm = group.getTaskManager();
		if (tm == null || tm.getTasks() == null) {
			return;
		}
		for (Iterator i = tm.getTasks().iterator(); i.hasNext();) {
			Task t = (Task) i.next();
			// null entries and hidden roots are skipped, so they are neither renumbered nor put in
			// the map.
			if (t == null || t.isHiddenRoot()) {
				continue;
			}
			tasks.add(t);
			if (t.isCompositeTask()) {
				// A composite task is itself a TaskGroup, so its sub tasks are collected the same
				// way.
				collectTasks(t, tasks);
			}
		}
	}

	/**
	 * Makes a project read in usable: gives it a calendar if it has none,
	 * links each task manager and task to its group, and gives each task a
	 * planned duration and a planned start on a working day.
	 */
	public static void validateAndFixProject(TaskGroup project, ProjectCalendar calendar) {
		// Only a Project keeps the new default calendar; for other groups it is used just for this
		// pass.
		if (calendar == null) {
			calendar = new ProjectCalendar();
			if (project instanceof Project) {
				((Project) project).setCalendar(calendar);
			}
		}
		fixGroup(project, calendar);
	}

	private static void fixGroup(TaskGroup group, ProjectCalendar calendar) {
		TaskManager tm = group.getTaskManager();
		if (tm == null || tm.getTasks() == null) {
			return;
		}
		// Links that are already set are kept; only missing ones are filled in.
		if (tm.getProject() == null) {
			tm.setProject(group);
		}
		for (Iterator i = tm.getTasks().iterator(); i.hasNext();) {
			Task t = (Task) i.next();
			if (t == null || t.isHiddenRoot()) {
				continue;
			}
			if (t.getProject() == null) {
				t.setProject(group);
			}
			if (t.getPlannedDuration() == null) {
				t.setPlannedDuration(new TaskDuration(t));
			}
			// A task without a start gets the calendar's begin workday date; a start on a holiday
			// moves to the next working date.
			if (t.getPlannedStart() == null) {
				t.setPlannedStart(calendar.getBeginWorkdayDate());
			}
			else if (calendar.isDateHoliday(t.getPlannedStart())) {
				t.setPlannedStart(calendar.getNextWorkingDate(t.getPlannedStart()));
			}
			if (t.isCompositeTask()) {
				fixGroup(t, calendar);
			}
		}
	}
}
