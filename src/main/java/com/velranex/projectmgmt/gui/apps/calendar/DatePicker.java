/*
 * Handles clicks on the calendar editor's day labels on top of CommonDatePicker's state. A click
 * clears the previous label's highlight back to its day-type color and highlights the clicked one.
 * It then moves selectedDate to that day and fills the SetHourPanel with the formatted date and
 * the day's current whole-number hours. Labels with empty text are ignored.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.GuiConstants;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JLabel;

final public class DatePicker extends CommonDatePicker {

    /**
     * This is the handler for onclick event of a date component
     *
     * @param evt MouseEvent
     */
    @Override
    protected void onDayClicked(MouseEvent evt) {
        CalendarViewer calendarViewer = CalendarViewer.getInstance();

        JLabel fld = (JLabel) evt.getSource();

        if (!("".equals(fld.getText()))) {
            if (null != selectedDay) {

                // The old selection regains the color for its day type, and its text goes back to
                // black only when getDayType returns 0.
                selectedDay.setBackground(getDayColor(
                        calendar.getDayType(selectedDate.getTime())));
                if (calendar.getDayType(selectedDate.getTime()) == 0) {
                    selectedDay.setForeground(Color.BLACK);
                }
            }

            fld.setBackground(GuiConstants.HIGHLIGHT_COLOR);
            fld.setForeground(Color.WHITE);

            selectedDay = fld;

            // Only the day of month changes, so the month and year already shown in the picker are
            // kept.
            selectedDate.set(Calendar.DAY_OF_MONTH,
                             Integer.parseInt(fld.getText()));

            // DatePickerPanel sets hideOnSelect to false, so in the calendar editor the picker
            // stays visible after a click.
            setVisible(!hideOnSelect);

            SetHourPanel setupPanel = calendarViewer.getLowerPanel().
                                      getInputPanel();
            Date theDate = selectedDate.getTime();
            setupPanel.getNameField().setText(GuiConstants.DATE_FORMAT.format(
                    theDate));
            // The hours are cast to int and turned into text to match the combo box items, so 7.5
            // hours selects "7".
            String workHour = String.valueOf((int) calendar.getHours(theDate));
            setupPanel.editedHoursCB.setSelectedItem(workHour);
        }
    }

}
