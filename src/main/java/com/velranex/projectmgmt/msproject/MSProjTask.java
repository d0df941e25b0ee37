/*
 * Maps a task read by the MPX library onto the application's Task model, either by building a new
 * MSProjTask or, through convert, by filling in an existing Task. Both paths copy the id,
 * priority, name, planned and actual dates, costs, percent complete, milestone and floating flags.
 * The planned duration is turned into whole days by normalizeDuration. The planned start must be
 * set first, because hour and minute units read the calendar's hours for that date. Missing actual
 * dates fall back to the planned ones.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;
import com.tapsterrock.mpx.MPXDuration;
import com.tapsterrock.mpx.TimeUnit;

import java.util.Date;

/**
 * A Task built from a Microsoft Project task.
 */
public class MSProjTask extends Task {

	/**
	 * Leaves field setup to the Task no-argument constructor.
	 */
	public MSProjTask() {
		super();
	}

	/**
	 * Builds the task from an MPX task under group p. The steps match convert, except that the
	 * start date is wrapped in ProjectDate and the actual finish is normalized through it.
	 */
	public MSProjTask(TaskGroup p, com.tapsterrock.mpx.Task task) {
		super(p, null, false);

		setSuperTask(p);
		setId(task.getID());

		setPriority(task.getPriority().getValue());

		setName(task.getName());

		// A null start stays null; otherwise a ProjectDate with the same millisecond time is
		// stored.
		Date d = task.getStart() == null ? null : new ProjectDate(task.getStart().getTime());
		setPlannedStart(d);
		if (getPlannedStart() == null) {
			// A missing date is only logged; construction carries on with null.
			System.out.println("task has null expectedStart: " + task.getName());
		}
		setPlannedFinish(task.getFinish());
		if (getPlannedFinish() == null) {
			System.out.println("task has null expectedFinish: " + task.getName());
		}

		// Must run after setPlannedStart, since hour and minute durations look up the calendar
		// hours for the planned start date.
		getPlannedDuration().setDays(normalizeDuration(task.getDuration(), this));
		setActualCost(task.getActualCost().floatValue());

		// A task with no actual start in MS Project takes its planned start instead.
		if (task.getActualStart() == null) {
			setActualStart(getPlannedStart());
		} else {
			setActualStart(task.getActualStart());
		}

		if (task.getActualFinish() == null) {
			setActualFinish(getPlannedFinish());
		} else {
			setActualFinish(ProjectDate.normalizeDate(task.getActualFinish(), false));
		}

		// The raw duration value is cast to int, dropping any fraction, with no unit conversion.
		getActualDuration().setDays((int) task.getActualDuration().getDuration());
		setAccrueAt(Utilities.convertAccrual(task.getFixedCostAccrual().getType()));
		setComplete(task.getPercentageComplete().intValue());
		setExpectedCost(task.getCost().floatValue());
		// Only ever sets the flag; a non-milestone keeps the Task default.
		if (task.getMilestoneValue()) {
			setMilestone(true);
		}
		// A null fixed value makes the start floating; otherwise the fixed value is passed on as
		// the floating flag.
		if (task.getFixed() != null) {
			setStartFloating(task.getFixed().booleanValue());
		} else {
			setStartFloating(true);
		}
	}

	private void updateTaskManagerTaskCounter(TaskGroup p, int id) {
		if (id >= p.getTaskManager().getTaskSerialNum()) {
			//If this task's identifier is greather than or equal to
			//the TaskSerialNum temp in TaskManager reset
			//the TaskSerialNum in the TaskManager to this Id
			//so TaskSerialNum will contain the next Serial
			//number to use when assiging identifiers to Task's.
			p.getTaskManager().setTaskSerialNum(id);
		}
	}

	/**
	 * Convert a duration in an MS Project format into a number of days,
	 * our internal format.
	 * 
	 */
	private static int normalizeDuration(MPXDuration ms_dur, Task t) {
		// the time units used by the MS Project duration
		TimeUnit type = ms_dur.getUnits();

		// Every branch rounds up with Math.ceil, so a partial day counts as a full one, e.g. 2.1
		// days gives 3.
		if (type == TimeUnit.DAYS) {
			int ourDays = (int) Math.ceil(ms_dur.getDuration());
			return ourDays;
		} else if (type == TimeUnit.HOURS) {
			// Divide hours by total number of hours of this day-of-week
			// to get a # of days
			float ourHoursPerDay = Gui.getProject().getCalendar().getHours(t
				.getPlannedStart());

			// For example, 12 hours on an 8-hour calendar day gives 12 / 8 = 1.5, which rounds up
			// to 2 days.
			int ourDays = (int) Math.ceil(ms_dur.getDuration() / ourHoursPerDay);
			return ourDays;

		} else if (type == TimeUnit.WEEKS) {
			int ourDaysPerWeek = Gui.getProject().getCalendar()
				.getApproxWorkDaysPerWeek();

			// For example, 1.5 weeks at 5 work days per week gives ceil(7.5) = 8 days.
			int ourDays = (int) Math.ceil(ms_dur.getDuration() * ourDaysPerWeek);
			return ourDays;
		} else if (type == TimeUnit.MONTHS) {
			int ourDaysPerMonth = Gui.getProject().getCalendar()
				.getApproxWorkDaysPerMonth();

			int ourDays = (int) Math.ceil(ms_dur.getDuration() * ourDaysPerMonth);
			return ourDays;
		} else if (type == TimeUnit.MINUTES) {
			// An 8-hour day gives 480 minutes, so 600 minutes become ceil(1.25) = 2 days.
			final float MINSPERDAY = 60 * Gui.getProject().getCalendar().getHours(t
				.getPlannedStart());
			int ourDays = (int) Math.ceil(ms_dur.getDuration() / (MINSPERDAY * 1.0));

			return ourDays;
		}

		// Unimplemented or unknown units
		int ourDays = (int) Math.ceil(ms_dur.getDuration());
		// Units not handled above have their value taken as days, rounded up.
		return ourDays;
	}

	/**
	 * Applies the constructor's mapping to an existing Task. Here the start and actual finish
	 * dates are stored just as the library returns them.
	 */
	public static void convert(
		TaskGroup p,
		Task spTask,
		com.tapsterrock.mpx.Task task) {
		spTask.setSuperTask(p);
		spTask.setId(task.getID());

		spTask.setPriority(task.getPriority().getValue());

		spTask.setName(task.getName());

		// Prints a trace only for a task with this exact name; nothing else depends on it.
		if (task.getName().equals("Day of the Move")) {
			System.out.println("day of move task");
		}
		spTask.setPlannedStart(task.getStart());

		if (spTask.getPlannedStart() == null) {
			System.out.println("task has null expectedStart: " + task.getName());
		}
		spTask.setPlannedFinish(task.getFinish());
		if (spTask.getPlannedFinish() == null) {
			System.out.println("task has null expectedFinish: " + task.getName());
		}

		// Relies on the planned start set above for hour and minute units.
		spTask.getPlannedDuration().setDays(normalizeDuration
			(task.getDuration(), spTask));
		spTask.setActualCost(task.getActualCost().floatValue());
		spTask.setActualStart(task.getActualStart());
		// Falls back to the planned dates when MS Project has no actual ones.
		if (spTask.getActualStart() == null) {
			spTask.setActualStart(spTask.getPlannedStart());
		}
		spTask.setActualFinish(task.getActualFinish());
		if (spTask.getActualFinish() == null) {
			spTask.setActualFinish(spTask.getPlannedFinish());
		}
		spTask.getActualDuration().setDays((int) task.getActualDuration()
			.getDuration());
		spTask.setAccrueAt(Utilities.convertAccrual(task.getFixedCostAccrual()
			.getType()));
		spTask.setComplete(task.getPercentageComplete().intValue());
		spTask.setExpectedCost(task.getCost().floatValue());
		if (task.getMilestoneValue()) {
			spTask.setMilestone(true);
		}
		if (task.getFixed() != null) {
			spTask.setStartFloating(task.getFixed().booleanValue());
		} else {
			spTask.setStartFloating(true);
		}
	}

}
