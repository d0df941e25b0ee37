package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.UiDefaults;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

/**
 * Date picker of the calendar viewer; a click on a day shows that date
 * and its work hours in the input panel.
 */
public final class DatePicker extends CommonDatePicker {

  /**
   * Processes the date when the user clicks on a date in the date picker
   * <p>
   */
  protected void onDayClicked(MouseEvent e) {
    CalendarViewer calendarViewer = CalendarViewer.getInstance();
    JLabel theDay = (JLabel) e.getSource();

    // Labels with no text are not days and are ignored.
    if (!"".equals(theDay.getText())) {
      // The previous selection gets its day-type background back. Type 0 also gets black text
      // back.
      if (null != selectedDay) {
        selectedDay.setBackground(getDayColor(calendar.getDayType(
            selectedDate.getTime())));

        if (calendar.getDayType(selectedDate.getTime()) == 0) {
          selectedDay.setForeground(Color.BLACK);
        }
      }

      //Highlight the selected day
      theDay.setBackground(UiDefaults.black);
      theDay.setForeground(Color.WHITE);
      selectedDay = theDay;
      // Only the day of month changes; the month and year shown stay as they are.
      selectedDate.set(Calendar.DAY_OF_MONTH,
                       Integer.parseInt(theDay.getText()));
      setVisible(!hideOnSelect); //Hide the calendar on selection

      SetHourPanel setHourPanel =
          calendarViewer.getLowerPanel().getInputPanel();
      Date selDate = (Date) selectedDate.getTime();
      setHourPanel.getNameField().setText(
          UiDefaults.mediumDateFormat.format(selDate));

      // The hours list holds "0" to "24". A value outside that range leaves the current selection
      // unchanged.
      String hours = (new Integer(calendar.getHours(selDate))).toString();
      setHourPanel.editedHoursCB.setSelectedItem(hours);
    }
  }
}
