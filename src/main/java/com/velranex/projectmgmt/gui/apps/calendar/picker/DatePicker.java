/*
 * A CommonDatePicker whose day click also fills the editor's set-hour panel. A click restores the
 * previous day's colour, highlights the new one and moves selectedDate. It then writes the
 * formatted date and that day's current hours into SetHourPanel.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.apps.calendar.CommonDatePicker;
import com.velranex.projectmgmt.gui.util.GuiConstants;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JLabel;

/**
 * Date picker that shows the work hours of the clicked day in the set-hour panel.
 */
@SuppressWarnings("serial")
public final class DatePicker extends CommonDatePicker {

    @Override
    protected void onDayClicked(MouseEvent evt) {
        CalendarViewer calendarViewer = CalendarViewer.getInstance();
        JLabel fld = (JLabel) evt.getSource();

        // Cells with empty text fill the grid and stand for no day, so clicks on them are ignored.
        if (!"".equals(fld.getText())) {
            //
            // has a day to be selected
            //
            if (null != selectedDay) {
                // clear previous choice
                selectedDay.setBackground(getDayColor(calendar.getDayType(selectedDate.getTime())));
                // Only day type 0 has its text reset to black. Other day types keep the foreground
                // they had.
                if (calendar.getDayType(selectedDate.getTime()) == 0) {
                    selectedDay.setForeground(Color.BLACK);
                }
            }

            // mark the new selection
            fld.setBackground(GuiConstants.HIGHLIGHT_COLOR);
            fld.setForeground(Color.WHITE);
            selectedDay = fld;
            // Only the day of the month changes. Month and year stay as the picker currently shows
            // them.
            selectedDate.set(GregorianCalendar.DAY_OF_MONTH, Integer.parseInt(fld.getText()));
            setVisible(!hideOnSelect);

            SetHourPanel setupPanel = calendarViewer.getLowerPanel().getInputPanel();
            Date theDate = selectedDate.getTime();
            setupPanel.getNameField().setText(GuiConstants.DATE_FORMAT.format(theDate));
            // The int cast truncates, so 7.5 hours becomes "7". A string that is not in a
            // non-editable combo's list leaves its selection unchanged.
            String workHour = Integer.toString((int) calendar.getHours(theDate));
            setupPanel.editedHoursCB.setSelectedItem(workHour);
        }
    }
}
