/*
 * Wraps the calendar editor's DatePicker in a titled panel and exposes it to ButtonPanel and
 * LowerPanel. It sets the picker to stay open after a day is clicked.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.GuiConstants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class DatePickerPanel extends JPanel {

    private DatePicker calendarField;

    /**
     * The picker fills the whole BorderLayout area because it is added without a constraint, which
     * means CENTER.
     */
    public DatePickerPanel() {

        setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER,
                CalendarConstants.CALENDAR_PANEL_TITLE));
        setLayout(new BorderLayout());

        calendarField = new DatePicker();

        calendarField.setHideOnSelect(false);

        add(calendarField);
    }

    public DatePicker getCalendarField() {
        return calendarField;
    }

    public void update() {
    }

}
