/*
 * Menu action that brings the calendar view forward by selecting the calendar frame's single
 * shared instance as the current tab of the main GUI's tabbed pane.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.calendar.CalendarFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implements view calendar action.
 */
public class ViewCalendarAction extends AbstractAction {
  public ViewCalendarAction() { 
    super("ViewCalendarAction"); 
  }
    
  public void actionPerformed(ActionEvent e) {
    Gui.getTabComponent().getTabbedPane().setSelectedComponent(CalendarFrame.getInstance());
  }
}
