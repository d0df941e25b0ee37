package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.TaskDuration;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

/**
 * The working time of a project: the regular work hours of a working day
 * (Monday to Friday), and the dates whose work hours were edited (0 hours =
 * non-working day, a holiday). A working day begins at 8:00.
 * Durations are counted in days of the regular work hours.
 * Stored in the project file with XMLEncoder.
 */
public class ProjectCalendar implements Serializable {

	// day types returned by getDayType
	private static final int REGULAR_WORK_DAY = 0;
	private static final int EDITED_WORK_DAY = 1;
	private static final int NON_WORKING_DAY = 2;

	private static final int WORKDAY_START_MINUTE = 8 * 60;
	private static final int MINUTES_PER_DAY = 24 * 60;
	private static final long MS_PER_DAY = 24L * 60L * 60L * 1000L;
	// stop looking for a working day after this many days (a calendar without any)
	private static final int MAX_DAYS_SEARCHED = 3660;

	/**
	 * Used by the static helpers when there is no top-level project or it has no calendar. Edits
	 * made to it through current() affect all such callers.
	 */
	private static final ProjectCalendar defaultCalendar = new ProjectCalendar();

	private float regularWorkHours = 8;
	// date key (yyyymmdd) -> Integer work hours of an edited date
	private HashMap dayHours = new HashMap();

	public ProjectCalendar() {
	}

	// ---------------------------------------------------------------- bean properties

	public float getRegularWorkHours() {
		return regularWorkHours;
	}

	public void setRegularWorkHours(float hours) {
		regularWorkHours = hours;
	}

	public HashMap getDayHours() {
		return dayHours;
	}

	public void setDayHours(HashMap dayHours) {
		this.dayHours = dayHours;
	}

	// ---------------------------------------------------------------- days

	private static Calendar toCalendar(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		return c;
	}

	private static String dayKey(Calendar c) {
		// Calendar months start at 0, hence the +1. The 5th of March of year yyyy gives the key
		// "yyyy0305".
		return String.valueOf(c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100
				+ c.get(Calendar.DAY_OF_MONTH));
	}

	private static boolean isWeekend(Calendar c) {
		int dow = c.get(Calendar.DAY_OF_WEEK);
		return dow == Calendar.SATURDAY || dow == Calendar.SUNDAY;
	}

	private float getDefaultHours(Calendar c) {
		return isWeekend(c) ? 0 : regularWorkHours;
	}

	private float getHours(Calendar c) {
		Integer h = (Integer) dayHours.get(dayKey(c));
		if (h != null) {
			// Edited hours take precedence over the weekend rule, so a Saturday can be made a
			// working day.
			return h.intValue();
		}
		return getDefaultHours(c);
	}

	/**
	 * @return the work hours of the day of the date
	 */
	public float getHours(Date d) {
		return getHours(toCalendar(d));
	}

	/**
	 * Sets the work hours of the day of the date (0 makes it a non-working day).
	 */
	public void setHours(Date d, int hours) {
		Calendar c = toCalendar(d);
		// Only dates that differ from their default are stored. Setting a date back to its default
		// removes the entry, so getDayType reports it as regular again.
		if (hours == getDefaultHours(c)) {
			dayHours.remove(dayKey(c));
		}
		else {
			dayHours.put(dayKey(c), new Integer(hours));
		}
	}

	/**
	 * @return 0 for a regular working day, 1 for a day whose work hours were
	 * edited, 2 for a non-working day
	 */
	public int getDayType(Date d) {
		Calendar c = toCalendar(d);
		if (getHours(c) <= 0) {
			return NON_WORKING_DAY;
		}
		if (dayHours.containsKey(dayKey(c))) {
			return EDITED_WORK_DAY;
		}
		return REGULAR_WORK_DAY;
	}

	/**
	 * @return true if no work is done on the day of the date
	 */
	public boolean isDateHoliday(Date d) {
		return getHours(d) <= 0;
	}

	/**
	 * @return the number of working days in a regular week
	 */
	public int getApproxWorkDaysPerWeek() {
		// Counts 5 whenever regular hours are positive. Edited dates are ignored.
		return regularWorkHours > 0 ? 5 : 0;
	}

	/**
	 * @return the number of working days in an average month
	 */
	public int getApproxWorkDaysPerMonth() {
		// 5 * 52 / 12 = 21.67, rounded to 22.
		return Math.round(getApproxWorkDaysPerWeek() * 52f / 12f);
	}

	// ---------------------------------------------------------------- working time of a day

	// minute of the day the work begins, for a day with the given hours
	private static int beginMinute(float hours) {
		// Work starts at 8:00 unless the day has more than 16 hours. Then it starts late enough to
		// end at midnight, so 20 hours gives 1440 - 1200 = 240, which is 4:00.
		return (int) Math.min(WORKDAY_START_MINUTE, MINUTES_PER_DAY - hours * 60);
	}

	private static int endMinute(float hours) {
		// 8 hours gives 480 + 480 = 960 (16:00). 7.5 hours ends at 15:30.
		return beginMinute(hours) + (int) (hours * 60);
	}

	private static int minuteOfDay(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	private static void setMinuteOfDay(Calendar c, int minute) {
		// A minute of 1440, the end of a 24-hour day, sets hour 24, which a lenient Calendar rolls
		// to 0:00 of the next day.
		c.set(Calendar.HOUR_OF_DAY, minute / 60);
		c.set(Calendar.MINUTE, minute % 60);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
	}

	private void toBeginOfDay(Calendar c) {
		setMinuteOfDay(c, beginMinute(getHours(c)));
	}

	private void toEndOfDay(Calendar c) {
		setMinuteOfDay(c, endMinute(getHours(c)));
	}

	// moves c to the begin of the next working day after its day
	private void toNextWorkingDay(Calendar c) {
		// Always moves at least one day. After MAX_DAYS_SEARCHED it stops on whatever day it
		// reached, working or not.
		int i = 0;
		do {
			c.add(Calendar.DAY_OF_YEAR, 1);
		} while (getHours(c) <= 0 && ++i < MAX_DAYS_SEARCHED);
		toBeginOfDay(c);
	}

	/**
	 * @return today at the begin of the working day
	 */
	public Date getBeginWorkdayDate() {
		// A day with 0 hours still begins at 8:00, so on a non-working day this gives 8:00 of that
		// day.
		Calendar c = Calendar.getInstance();
		toBeginOfDay(c);
		return c.getTime();
	}

	/**
	 * @return the end of the working day of the date
	 */
	public Date getEndWorkdayDate(Date d) {
		Calendar c = toCalendar(d);
		toEndOfDay(c);
		return c.getTime();
	}

	/**
	 * @return the begin of the first working day after the day of the date
	 */
	public Date getNextWorkingDate(Date d) {
		Calendar c = toCalendar(d);
		toNextWorkingDay(c);
		return c.getTime();
	}

	/**
	 * @return the date itself if it lies in working time, else the next
	 * begin of working time
	 */
	public Date getNextWorkingMinute(Date d) {
		Calendar c = toCalendar(d);
		float hours = getHours(c);
		if (hours > 0) {
			int m = minuteOfDay(c);
			if (m < beginMinute(hours)) {
				setMinuteOfDay(c, beginMinute(hours));
				return c.getTime();
			}
			// The end minute is exclusive, so a date exactly at the end of work moves to the next
			// working day.
			if (m < endMinute(hours)) {
				return d;
			}
		}
		toNextWorkingDay(c);
		return c.getTime();
	}

	/**
	 * @return the date if it falls on a working day, else the begin of the
	 * next working day
	 */
	public Date validateInWorkingDay(Date d) {
		if (isDateHoliday(d)) {
			return getNextWorkingDate(d);
		}
		return d;
	}

	/**
	 * Start of a task that waits lagDays working days after its predecessor
	 * finished at the given date.
	 */
	public Date getStartDateWithLagTime(Date predecessorFinish, int lagDays) {
		// With 8-hour days, a Friday 16:00 finish becomes Monday 8:00. A lag of 1 then gives
		// Tuesday 8:00.
		Calendar c = toCalendar(getNextWorkingMinute(predecessorFinish));
		for (int i = 0; i < lagDays; i++) {
			int j = 0;
			do {
				c.add(Calendar.DAY_OF_YEAR, 1);
			} while (getHours(c) <= 0 && ++j < MAX_DAYS_SEARCHED);
		}
		return getNextWorkingMinute(c.getTime());
	}

	/**
	 * Start of a task that begins leadDays working days before the day of
	 * the given date (the day after its predecessor finishes).
	 */
	public Date getStartDateWithLeadTime(Date d, int leadDays) {
		// Only working days are counted going back. The result is the beginning of the day
		// reached. A lead of 0 or less gives the beginning of the given day.
		Calendar c = toCalendar(d);
		int n = 0;
		int i = 0;
		while (n < leadDays && i++ < MAX_DAYS_SEARCHED) {
			c.add(Calendar.DAY_OF_YEAR, -1);
			if (getHours(c) > 0) {
				n++;
			}
		}
		toBeginOfDay(c);
		return c.getTime();
	}

	// ---------------------------------------------------------------- durations

	/**
	 * @return the date a task starting at start with the given duration ends
	 */
	public Date getTaskEndDate(Date start, TaskDuration duration) {
		if (start == null || duration == null) {
			return null;
		}
		return getTaskEndDate(start, (double) duration.getDays());
	}

	/**
	 * @return the date a task starting at start and lasting the given number
	 * of working days ends
	 */
	public Date getTaskEndDate(Date start, int days) {
		if (start == null) {
			return null;
		}
		return getTaskEndDate(start, (double) days);
	}

	private Date getTaskEndDate(Date start, double days) {
		// A zero or negative duration, or a calendar with no regular hours, returns a copy of
		// start.
		if (days <= 0 || regularWorkHours <= 0) {
			return new Date(start.getTime());
		}
		// Days are measured in regular day lengths, so a 4-hour edited day uses half a day. With
		// 8-hour days, 1.5 days from Monday 8:00 ends Tuesday 12:00.
		double dayMinutes = regularWorkHours * 60.0;
		double remaining = days;
		Calendar c = toCalendar(start);
		int minute = minuteOfDay(c);
		for (int i = 0; i < MAX_DAYS_SEARCHED; i++) {
			float hours = getHours(c);
			if (hours > 0) {
				int begin = beginMinute(hours);
				int end = endMinute(hours);
				if (minute < begin) {
					minute = begin;
				}
				if (minute < end) {
					double available = (end - minute) / dayMinutes;
					// When the work fits exactly, the end stays at that day's end (16:00) rather
					// than the next morning.
					if (remaining <= available) {
						// Truncates to a whole minute.
						setMinuteOfDay(c, minute + (int) (remaining * dayMinutes));
						return c.getTime();
					}
					remaining -= available;
				}
			}
			c.add(Calendar.DAY_OF_YEAR, 1);
			// Later days start from minute 0, which is then raised to that day's beginning.
			minute = 0;
		}
		// If no end is found within MAX_DAYS_SEARCHED days, this returns the day the search
		// stopped on.
		return c.getTime();
	}

	// working days (in days of the regular work hours) from a to b
	private double getWorkingDays(Date a, Date b) {
		if (regularWorkHours <= 0) {
			return 0;
		}
		Calendar c = toCalendar(a);
		long workMs = 0;
		while (c.getTimeInMillis() < b.getTime()) {
			float hours = getHours(c);
			Calendar dayBegin = (Calendar) c.clone();
			setMinuteOfDay(dayBegin, beginMinute(hours));
			Calendar dayEnd = (Calendar) c.clone();
			setMinuteOfDay(dayEnd, endMinute(hours));
			if (hours > 0) {
				long from = Math.max(a.getTime(), dayBegin.getTimeInMillis());
				long to = Math.min(b.getTime(), dayEnd.getTimeInMillis());
				if (to > from) {
					workMs += to - from;
				}
			}
			// Moves to midnight of the next day so each day is visited once, whatever the time of
			// a.
			c = dayBegin;
			setMinuteOfDay(c, 0);
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return workMs / (regularWorkHours * 60.0 * 60000.0);
	}

	// the calendar of the project being worked on
	private static ProjectCalendar current() {
		// The static helpers use the top-level project's calendar, never an instance chosen by the
		// caller.
		ProjectFSImpl top = Gui.getTopLevelProject();
		if (top != null && top.getCalendar() != null) {
			return top.getCalendar();
		}
		return defaultCalendar;
	}

	/**
	 * @return the calendar days from a to b (0 if b is not after a)
	 */
	public static float getCalendarDaysBetweenDates(Date a, Date b) {
		long diff = b.getTime() - a.getTime();
		if (diff <= 0) {
			return 0;
		}
		TimeZone tz = TimeZone.getDefault();
		// Adds the difference in zone offsets so a span across a daylight-saving change counts
		// whole days. A 23-hour day counts as 1.0.
		diff += tz.getOffset(b.getTime()) - tz.getOffset(a.getTime());
		return (float) diff / MS_PER_DAY;
	}

	/**
	 * @return the working days (of the regular work hours) from a to b, to
	 * two decimals (0 if b is not after a)
	 */
	public static float getWorkingDaysBetweenDates(Date a, Date b) {
		if (a == null || b == null || !b.after(a)) {
			return 0;
		}
		return TaskDuration.truncDur((float) current().getWorkingDays(a, b));
	}

	/**
	 * @return the working hours from a to b, counted in regular working days
	 */
	public static float getWorkingHoursBetweenDates(Date a, Date b) {
		// Days times regular hours, so edited days count in regular-day units.
		return getWorkingDaysBetweenDates(a, b) * current().getRegularWorkHours();
	}

	/**
	 * Moves the calendar to the begin (start true) or the end of the working
	 * day it is on.
	 *
	 * @return the calendar given
	 */
	public static Calendar normalizeCalendarByReference(Calendar c, boolean start) {
		// Moves c in place; the returned calendar is the same object.
		if (start) {
			current().toBeginOfDay(c);
		}
		else {
			current().toEndOfDay(c);
		}
		return c;
	}

	public String toString() {
		return "ProjectCalendar: " + regularWorkHours + " work hours a day, " + dayHours.size() + " edited days";
	}
}
