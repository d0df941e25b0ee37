/*
 * Holds the colors, panel sizes, titles and labels shared by the calendar editor panels, plus the
 * frequency names. ButtonPanel matches the selected frequency against these strings with
 * compareTo, so combo items must equal them exactly. A blank " " entry means that only the regular
 * hours are applied.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import java.awt.Color;
import java.awt.Dimension;

public interface CalendarConstants {
    // colors
    public static final Color REGULAR_WORK_DAY_COLOR = Color.WHITE;
    /**
     * LegendPanel uses these three colors as the swatches for regular, non-working and edited
     * days.
     */
    public static final Color MODIFIED_WORK_DAY_COLOR = new Color(223, 204, 255);

    public static final Color HOLIDAY_COLOR = new Color(153, 123, 187);

    // Dimensions
    public static final Dimension LOWER_LEGENDPANEL_SIZE = new Dimension(170,
            220);
    /**
     * LowerPanel sets these as the preferred sizes of its legend, date-picker and hour-input
     * sections, side by side: 170 + 180 + 220 = 570 pixels before borders.
     */
    public static final Dimension LOWER_SUBPANEL_SIZE = new Dimension(180, 220);
    public static final Dimension LOWER_EDITPANEL_SIZE = new Dimension(220, 220);

    // Panel title and labels
    public static final String UPPER_PANEL_TITLE = "Set regular work hours";
    public static final String REGULAR_WORK_HOURS_LABEL = "Regular work hours: ";
    public static final String LOWER_PANEL_TITLE = "Set work hours for selected date";
    public static final String LEGEND_PANEL_TITLE = "Legend";
    public static final String CALENDAR_PANEL_TITLE = "Select date";
    public static final String SET_HOUR_PANEL_TITLE = "Set work hours";

    /**
     * Same value as the literal ButtonPanel compares against to detect that no frequency was
     * chosen.
     */
    public static final String BLANK = " ";

    public static final String ONE_TIME = "One time";
    public static final String DAILY = "Daily";
    public static final String WEEKLY = "Weekly";
    public static final String EVERY_TWO_WEEKS = "Every Two Weeks";
    public static final String MONTHLY_BY_DATE = "Monthly By Date";
    public static final String MONTHLY_BY_WEEKDAY = "Monthly By Weekday";
    public static final String YEARLY = "Yearly";

    public static final String FREQUENCY_LABEL = "Frequency";
    public static final String WORK_HOURS_LABEL = "Work hours: ";
    public static final String DATE_LABEL = "Date: ";
    public static final String FOR_LABEL = "For: ";
}
