/*
 * Opens the calendar viewer by calling CalendarViewer.display() on a new thread, so
 * actionPerformed returns without waiting for it.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.calendar.CalendarViewer;

public class CalendarEditorAction extends javax.swing.AbstractAction {
	public void actionPerformed(java.awt.event.ActionEvent e) {
		new Thread(new Runnable() {
			public void run() {
				CalendarViewer.display();
			}
		}).start();
	}
}
