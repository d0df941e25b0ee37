/*
 * Swing action that, when fired, starts a new thread calling CalendarViewer.display(), so the
 * event that triggered it returns without waiting for the viewer.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.apps.calendar.CalendarViewer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class CalendarEditorAction extends AbstractAction {
  
    public void actionPerformed(ActionEvent e) {
        // open the calendar viewer on a separate thread
        new Thread(new Runnable() {
            public void run() {
                CalendarViewer.display();
            }
        }).start();
    }
}
