package com.velranex.projectmgmt.gui.apps.calendar;

import java.util.GregorianCalendar;

/**
 * Receives date selections and month changes from the calendar.
 */
public interface DateListener {
	
	/** Informs of a selected date. */
	public void dateSelected(GregorianCalendar date);
	
	/** Informs when a new month is set. */
	public void monthSet(int month, int year);
}
