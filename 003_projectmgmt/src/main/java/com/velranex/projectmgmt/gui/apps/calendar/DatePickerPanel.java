package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.UiDefaults;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Titled panel holding the viewer's date picker.
 */
public class DatePickerPanel extends JPanel {
  private DatePicker calendarField;

  /**
   * Constructor
   */
  public DatePickerPanel() {
    //Set the panel border and layout
    setBorder(BorderFactory.createTitledBorder(UiDefaults.lineBorder,
                                               "Select date"));

    setLayout(new BorderLayout());

    //Create DatePicker Object and set its properties
    calendarField = new DatePicker();
    // The picker stays visible after a click because it is a permanent part of the viewer.
    calendarField.setHideOnSelect(false);
    add(calendarField);
  }
  /**
   * Get the date picker inside this panel.
   *
   * @return The date selection class.
   */
  public DatePicker getCalendarField() {
    return calendarField;
  }

  public void update() {
  }
}
