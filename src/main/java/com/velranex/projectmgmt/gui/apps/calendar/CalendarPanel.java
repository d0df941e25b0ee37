package com.velranex.projectmgmt.gui.apps.calendar;

/**
@invisible
 */
public interface CalendarPanel  {
	
}
