/*
 * Swing action, labeled "Calendar" by default, that opens the calendar viewer by calling
 * CalendarViewer.display() on a newly started thread, not on the event thread.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.calendar.picker.CalendarViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class ToolCalendarAction extends AbstractAction {

    public ToolCalendarAction(String text, Icon icon) {
        super(text, icon);
    }

    public ToolCalendarAction() {
    	super("Calendar");
    }

    public void actionPerformed(ActionEvent e) {
		new Thread(
				new Runnable(){
					public void run(){
						CalendarViewer.display();
					}
				}
		).start();   		
    }


}
