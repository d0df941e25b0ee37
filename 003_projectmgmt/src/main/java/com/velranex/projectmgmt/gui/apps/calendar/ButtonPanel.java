/*
 * Builds the OK, Cancel and Apply row of the calendar viewer. Apply reads the regular hours from
 * UpperPanel, the edited hours, frequency and count from SetHourPanel, and the start date from the
 * DatePicker. It writes them into the project calendar, then refreshes the picker, the task dates,
 * the PERT canvas and the task dialog. OK applies and then closes, while Cancel only hides and
 * disposes the shared viewer. Read-only mode disables OK and Apply.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.UiDefaults;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ButtonPanel extends JPanel {
  JButton okButton;
  JButton cancelButton;
  JButton applyButton;
  ProjectCalendar calendar = Gui.getProject().getCalendar();
  GregorianCalendar cal;
  /**
   * This panel is built inside the CalendarViewer constructor while the static instance field is
   * still unassigned, so getInstance yields null here; applyHours fetches the instance again
   * before using it.
   */
  CalendarViewer calendarViewer = CalendarViewer.getInstance();

  /**
   * Constructor
   */
  public ButtonPanel() {
    cal = new GregorianCalendar();

    setBorder(BorderFactory.createEmptyBorder());

    setLayout(new FlowLayout());

    JButton okButton = new JButton("OK");
    okButton.setPreferredSize(UiDefaults.buttonSize);
    okButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyAndClose(evt);
      }
    });

    if (AppInfo.isReadOnly()) {
      okButton.setEnabled(false);
    }

    add(okButton, BorderLayout.WEST);

    JButton cancelButton = new JButton("Cancel");
    cancelButton.setPreferredSize(UiDefaults.buttonSize);
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        closeDialog(evt);
      }
    });
    add(cancelButton, BorderLayout.CENTER);

    JButton applyButton = new JButton("Apply");
    applyButton.setPreferredSize(UiDefaults.buttonSize);
    applyButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent evt) {
        applyHours(evt);
      }
    });

    if (AppInfo.isReadOnly()) {
      applyButton.setEnabled(false);
    }

    add(applyButton, BorderLayout.EAST);
  }
  /**
   * Apply custom work hours for the selected date.
   *
   * @param evt The action event that triggered this method.
   */
  private void applyHours(ActionEvent evt) {
    // Re-read on each apply so the hours go into the project's current calendar, not the one
    // captured at construction.
    calendar = Gui.getProject().getCalendar();
    calendarViewer = CalendarViewer.getInstance();
    UpperPanel upperPanel = calendarViewer.getUpperPanel();
    DatePickerPanel pickerPanel =
        calendarViewer.getLowerPanel().getCalendarPanel();
    SetHourPanel setHourPanel =
        calendarViewer.getLowerPanel().getInputPanel();

    //First of all get the regular work hours
    String regularHours = (String) upperPanel.getWorkHourCB().getSelectedItem();

    //Then get the edited hours
    String editedHours =
        (String) setHourPanel.getEditedHoursCB().getSelectedItem();

    //Then get the number recurrence
    int occurence = setHourPanel.getForField().getValue();

    //Then get the frequency
    String frequency =
        (String) setHourPanel.getFrequencyCB().getSelectedItem();

    //Then get the date
    GregorianCalendar date = pickerPanel.getCalendarField().getSelectedDate();
    // The loops below move date forward; this copy keeps the start day so the picker can return to
    // it afterwards.
    GregorianCalendar resetDate = (GregorianCalendar) date.clone();

    // Regular hours are stored on every apply, whatever the frequency; combo text such as "8"
    // becomes the int 8.
    calendar.setRegularWorkHours(Integer.parseInt(regularHours));

    if (frequency.compareTo(" ") == 0) {
      // No recurrence selected: only the regular hours change
    } else if (frequency.compareTo("One time") == 0) {
      calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
    } else if (frequency.compareTo("Daily") == 0) {
      // Writes occurence consecutive days, so a count of 365 starting on 1 March reaches the day
      // 364 days later; a count of zero or less writes nothing.
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        date.add(Calendar.DAY_OF_YEAR, 1);
      }
    } else if (frequency.compareTo("Weekly") == 0) {
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        // Adding to DAY_OF_WEEK shifts the whole date by that many days, so each step is exactly
        // one week.
        date.add(Calendar.DAY_OF_WEEK, 7);
      }
    } else if (frequency.compareTo("Every Two Weeks") == 0) {
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        // With the default count of 52, the last day written is 51 × 14 = 714 days after the
        // start.
        date.add(Calendar.DAY_OF_WEEK, 14);
      }
    } else if (frequency.compareTo("Monthly By Weekday") == 0) {
      int weekday = date.get(Calendar.DAY_OF_WEEK);
      int weekInMonth = date.get(Calendar.DAY_OF_WEEK_IN_MONTH);
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        // Moving to the 1st before adding a month keeps the month change from overflowing. The
        // weekday and its ordinal are then set, so a second Tuesday maps to the second Tuesday of
        // the next month.
        date.set(Calendar.DAY_OF_MONTH, 1);
        date.add(Calendar.MONTH, 1);
        date.set(Calendar.DAY_OF_WEEK, weekday);
        date.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekInMonth);
      }
    } else if (frequency.compareTo("Monthly By Date") == 0) {
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        // add clamps to the month's last day: a 31 January start gives 28 or 29 February, and
        // later steps continue from that clamped day.
        date.add(Calendar.MONTH, 1);
      }
    } else if (frequency.compareTo("Yearly") == 0) {
      for (int i = 0; i < occurence; i++) {
        calendar.setHours(date.getTime(), Integer.parseInt(editedHours));
        date.add(Calendar.YEAR, 1);
      }
    }

    pickerPanel.getCalendarField().setSelectedDate(resetDate);
    pickerPanel.getCalendarField().calculateCalendar();
    // The task tree is recalculated from its hidden root so its dates reflect the hours just
    // written, and then the views are redrawn.
    Gui.getProject().getTasks().getHiddenRoot().recalcDates();
    Gui.getPertCanvas().repaint();
    TaskDialog.getInstance().redisplay();
  }

  /**
   * Apply custom work hours for the selected date and close dialog.
   *
   * @param evt The action event that triggered this method.
   */
  private void applyAndClose(ActionEvent evt) {
    applyHours(evt);
    closeDialog(evt);
  }
  /**
   * Close the Calendar Viewer dialog
   * 
   * @param evt The action event that triggered this method.
   */
  private void closeDialog(ActionEvent evt) {
    CalendarViewer.getInstance().setVisible(false);
    // dispose releases the window's native resources but the static instance remains, so
    // CalendarViewer.display can pack and show it again.
    CalendarViewer.getInstance().dispose();
  }

  public void update() {
  }
}
