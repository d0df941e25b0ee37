/*
 * A titled panel that holds the editor's DatePicker and keeps it shown after a date is picked.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.BgColoredMacPanel;
import com.velranex.projectmgmt.gui.PaintUtils;
import com.velranex.projectmgmt.gui.util.GuiConstants;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;

@SuppressWarnings("serial")
public class DatePickerPanel extends BgColoredMacPanel {
    private DatePicker calendarField;

    public DatePickerPanel() {
        setBorder(BorderFactory.createTitledBorder(GuiConstants.LINE_BORDER, CalendarConstants.CALENDAR_PANEL_TITLE));
        setLayout(new BorderLayout());
        calendarField = new DatePicker();
        // With false, the picker's setVisible(!hideOnSelect) keeps it on screen after each click.
        calendarField.setHideOnSelect(false);
        PaintUtils.treatComponentForMac(calendarField);

        add(calendarField);
    }

    public DatePicker getCalendarField() {
        return calendarField;
    }

    /**
     * Called from LowerPanel.update and has no work to do.
     */
    public void update() {

    }

}
