/*
 * Lays out the lower section of the calendar editor in a row: the color legend on the leading
 * side, the date picker in the middle and the hour-input panel on the trailing side. It gives each
 * one a fixed preferred size from CalendarConstants. ButtonPanel and DatePicker reach the picker
 * and the input panel through its getters. update() passes the call on to all three children.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.gui.util.WindowUtils;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Creates the lower panel of Standard Calender Editor.
 */
public class LowerPanel extends JPanel {
    private LegendPanel legendPanel;
    private DatePickerPanel calendarPanel;
    private SetHourPanel inputPanel;

    public LowerPanel() {
        legendPanel = new LegendPanel();
        calendarPanel = new DatePickerPanel();
        inputPanel = new SetHourPanel();

        // Titled with the lower-panel caption in the large font over WindowUtils' border.
        setBorder(BorderFactory.createTitledBorder(WindowUtils.makeFancyBorder(),
                                                   CalendarConstants.
                                                   LOWER_PANEL_TITLE,
                                                   TitledBorder.DEFAULT_JUSTIFICATION,
                                                   TitledBorder.DEFAULT_POSITION,
                                                   GuiConstants.LARGE_FONT));

        setLayout(new BorderLayout());

        legendPanel.setPreferredSize(CalendarConstants.LOWER_LEGENDPANEL_SIZE);
        // BEFORE_LINE_BEGINS and AFTER_LINE_ENDS follow the component orientation, so in a
        // left-to-right locale the legend sits on the left and the input panel on the right.
        add(legendPanel, BorderLayout.BEFORE_LINE_BEGINS);

        calendarPanel.setPreferredSize(CalendarConstants.LOWER_SUBPANEL_SIZE);
        add(calendarPanel, BorderLayout.CENTER);

        inputPanel.setPreferredSize(CalendarConstants.LOWER_EDITPANEL_SIZE);
        add(inputPanel, BorderLayout.AFTER_LINE_ENDS);
    }

    public DatePickerPanel getCalendarPanel() {
        return calendarPanel;
    }

    public SetHourPanel getInputPanel() {
        return inputPanel;
    }

    public LegendPanel getLegendPanel() {
        return legendPanel;
    }

    /**
     * CalendarViewer.update reaches the three children through here.
     */
    public void update() {
        legendPanel.update();
        calendarPanel.update();
        inputPanel.update();
    }
}
