package com.velranex.projectmgmt.gui.apps.gantt.djt;

import java.util.Calendar;

/**
 * Listener notified when the date of a DjtDateField changes.
 *
 * @see DjtDateField#addDateListener(DateChangeListener)
 */
public interface DateChangeListener {
	/**
	 * The date changed.
	 *
	 * @param calendar the new date, or null if the date was cleared
	 */
	public void dateChanged(Calendar calendar);
}
