package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.model.ProjectCalendar;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A date of the project, with the date formats the program shows.
 */
public class ProjectDate extends Date {

	public ProjectDate() {
		super();
	}

	public ProjectDate(long time) {
		super(time);
	}

	/**
	 * @return the current date and time
	 */
	public static ProjectDate GetDate() {
		return new ProjectDate();
	}

	/**
	 * Each call makes a new DateFormat. DateFormat is not thread safe, so callers should not share
	 * one.
	 */
	public static DateFormat getShortDateFormat() {
		return DateFormat.getDateInstance(DateFormat.SHORT);
	}

	public static DateFormat getMediumDateFormat() {
		return DateFormat.getDateInstance(DateFormat.MEDIUM);
	}

	public static DateFormat getLongDateFormat() {
		return DateFormat.getDateInstance(DateFormat.LONG);
	}

	/**
	 * @return the format of task start and finish dates (date and time of day)
	 */
	public static DateFormat getDurationFormat() {
		return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
	}

	public static String getShortDateFormat(Date d) {
		return getShortDateFormat().format(d);
	}

	public static String getTimeAndDateFormat(Date d) {
		return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(d);
	}

	/**
	 * Moves the date to the start (or end) of the working day it falls on.
	 *
	 * @return the same date object
	 */
	public static Date normalizeDate(Date d, boolean start) {
		// null is returned as null.
		if (d == null) {
			return null;
		}
		// Calendar.getInstance uses the default time zone, so the working day is taken in local
		// time.
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		ProjectCalendar.normalizeCalendarByReference(c, start);
		// The Date passed in is changed in place; anyone holding the same object sees the new
		// time.
		d.setTime(c.getTimeInMillis());
		return d;
	}
}
