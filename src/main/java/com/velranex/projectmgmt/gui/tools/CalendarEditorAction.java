/*
 * Swing action that opens the calendar viewer by calling its static display method on a newly
 * started thread, so the action returns without waiting.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.calendar.picker.CalendarViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CalendarEditorAction extends AbstractAction
{
	public void actionPerformed(ActionEvent e)
    {
		// Display the calendar viewer from its own thread
		new Thread(
				new Runnable() {
					public void run() {
						CalendarViewer.display();
					}
				}
			).start();
    }
}
