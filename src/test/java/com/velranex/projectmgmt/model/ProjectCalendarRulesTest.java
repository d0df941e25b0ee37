package com.velranex.projectmgmt.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

import com.velranex.projectmgmt.gui.Gui;

/** Working-day arithmetic around weekends and holidays, which ProjectCalendarTest does not cover. */
public class ProjectCalendarRulesTest {

	private static Date day(int month, int day, int hour) {
		// The year is fixed so the weekdays named in the test hold; months are the zero-based
		// Calendar constants.
		return new GregorianCalendar(2026, month, day, hour, 0).getTime();
	}

	private static int dayOfMonth(Date d) {
		Calendar c = new GregorianCalendar();
		c.setTime(d);
		return c.get(Calendar.DAY_OF_MONTH);
	}

	@Test
	public void weekendsAndHolidaysAreNotWorked() {
		ProjectFSImpl project = new ProjectFSImpl();
		Gui.setHeadlessTopLevelProject(project);
		ProjectCalendar calendar = project.getCalendar();
		Date thursday = day(Calendar.MARCH, 5, 8);
		Date nextThursday = day(Calendar.MARCH, 12, 8);
		Date monday = day(Calendar.MARCH, 9, 12);

		// Thursday, Friday, then Monday: the weekend is passed over
		assertEquals(9, dayOfMonth(calendar.getTaskEndDate(thursday, 3)));
		// From one Thursday to the next counts Thursday through Wednesday: five days.
		assertEquals(5f, ProjectCalendar.getWorkingDaysBetweenDates(thursday, nextThursday), 0.001f);
		assertEquals(2, calendar.getDayType(day(Calendar.MARCH, 7, 12)));
		assertEquals(9, dayOfMonth(calendar.getNextWorkingDate(day(Calendar.MARCH, 7, 12))));

		// a holiday on Monday moves the end to Tuesday and is not counted
		calendar.setHours(monday, 0);
		assertTrue(calendar.isDateHoliday(monday));
		assertEquals(10, dayOfMonth(calendar.getTaskEndDate(thursday, 3)));
		assertEquals(4f, ProjectCalendar.getWorkingDaysBetweenDates(thursday, nextThursday), 0.001f);
		// A holiday is moved forward to the next working day.
		assertEquals(10, dayOfMonth(calendar.validateInWorkingDay(monday)));
		// work after a Friday evening finish goes on on Tuesday, one day of lag makes it Wednesday
		assertEquals(11, dayOfMonth(calendar.getStartDateWithLagTime(day(Calendar.MARCH, 6, 17), 1)));

		// a shorter day stays a working day of its own length
		calendar.setHours(monday, 4);
		assertEquals(1, calendar.getDayType(monday));
		assertEquals(4f, calendar.getHours(monday), 0f);
		// A four-hour Monday is kept as it is.
		assertEquals(9, dayOfMonth(calendar.validateInWorkingDay(monday)));
	}
}
