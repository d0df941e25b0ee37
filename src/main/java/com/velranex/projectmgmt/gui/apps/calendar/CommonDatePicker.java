/*
 * Shows one month as a 7 by 7 grid: a row of two-letter weekday names ordered from the locale's
 * first day of the week, then 42 day cells. calculateCalendar refills the cells from selectedDate,
 * which the arrow buttons move a month at a time. The project's calendar, looked up through Gui on
 * each refill, decides each day's colour. Subclasses handle clicks through onDayClicked and can
 * use selectedDay, which calculateCalendar points at the label of the selected day.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.model.ProjectCalendar;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A month calendar: one label per day, coloured by the day's type in the
 * project calendar (regular, edited or non-working), with buttons for the
 * previous and next month. What a click on a day does is left to subclasses.
 */
public abstract class CommonDatePicker extends JPanel {

    /**
     * Six weeks of seven days, enough for any month however its first day falls.
     */
    private static final int DAY_CELLS = 6 * 7;

    protected JLabel selectedDay;
    protected GregorianCalendar selectedDate;
    protected ProjectCalendar calendar;
    protected boolean hideOnSelect = true;

    private JLabel monthLabel;
    private JLabel[] dayLabels = new JLabel[DAY_CELLS];
    private SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

    public CommonDatePicker() {
        selectedDate = new GregorianCalendar();
        ProjectCalendar.normalizeCalendarByReference(selectedDate, true);

        setLayout(new BorderLayout());

        JPanel header = new JPanel(new BorderLayout());
        JButton previous = new JButton("<");
        previous.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeMonth(-1);
            }
        });
        previous.setMargin(new Insets(0, 2, 0, 2));
        JButton next = new JButton(">");
        next.setMargin(new Insets(0, 2, 0, 2));
        next.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                changeMonth(1);
            }
        });
        monthLabel = new JLabel("", SwingConstants.CENTER);
        header.add(previous, BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);
        add(header, BorderLayout.NORTH);

        JPanel days = new JPanel(new GridLayout(7, 7, 1, 1));
        String[] weekdays = new DateFormatSymbols().getShortWeekdays();
        int first = selectedDate.getFirstDayOfWeek();
        for (int i = 0; i < 7; i++) {
            // getShortWeekdays is indexed 1 to 7 with Sunday as 1. For a week starting on Monday
            // (first = 2), i = 0 gives (1 + 0) % 7 + 1 = 2, Monday, and i = 6 gives (1 + 6) % 7 +
            // 1 = 1, so Sunday ends the row.
            String weekday = weekdays[(first - 1 + i) % 7 + 1];
            // Cuts each name to at most two letters; shorter names are kept whole.
            days.add(new JLabel(weekday.substring(0, Math.min(2, weekday.length())), SwingConstants.CENTER));
        }
        // One listener is shared by all 42 day labels; the label that was clicked is the event's
        // source.
        MouseAdapter clickHandler = new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                onDayClicked(evt);
            }
        };
        for (int i = 0; i < DAY_CELLS; i++) {
            JLabel day = new JLabel("", SwingConstants.CENTER);
            day.setOpaque(true);
            day.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY));
            day.addMouseListener(clickHandler);
            dayLabels[i] = day;
            days.add(day);
        }
        add(days, BorderLayout.CENTER);

        calculateCalendar();
    }

    /**
     * Called when a day label is clicked; the source of the event is the label.
     */
    protected abstract void onDayClicked(MouseEvent evt);

    /**
     * @return the background colour for a day type of ProjectCalendar.getDayType()
     */
    protected Color getDayColor(int dayType) {
        // Type 0 is a regular day and 1 an edited one; any other type gets the holiday colour.
        switch (dayType) {
            case 0:
                return CalendarConstants.REGULAR_WORK_DAY_COLOR;
            case 1:
                return CalendarConstants.MODIFIED_WORK_DAY_COLOR;
            default:
                return CalendarConstants.HOLIDAY_COLOR;
        }
    }

    public void setHideOnSelect(boolean hideOnSelect) {
        this.hideOnSelect = hideOnSelect;
    }

    public GregorianCalendar getSelectedDate() {
        return selectedDate;
    }

    public void setSelectedDate(GregorianCalendar date) {
        selectedDate = date;
    }

    /**
     * Fills the day labels for the month of the selected date and marks the
     * selected day.
     */
    public void calculateCalendar() {
        // Without an open project, the calendar from the last refill is kept. If there never was
        // one, every day counts as regular (type 0).
        if (Gui.getProject() != null) {
            calendar = Gui.getProject().getCalendar();
        }
        monthLabel.setText(monthFormat.format(selectedDate.getTime()));

        // Works on a copy, so stepping through the month leaves the day of selectedDate unchanged.
        GregorianCalendar day = (GregorianCalendar) selectedDate.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Offset of the 1st from the start of the week, where + 7 keeps it non-negative. With
        // Sunday (1) as first day and the 1st on a Wednesday (4): (4 - 1 + 7) % 7 = 3, so day 1
        // lands in cell 3.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        int selected = selectedDate.get(Calendar.DAY_OF_MONTH);

        selectedDay = null;
        for (int i = 0; i < DAY_CELLS; i++) {
            JLabel label = dayLabels[i];
            // Cell i shows day i - offset + 1; cells before the 1st or after the month's last day
            // are blanked.
            int dayOfMonth = i - offset + 1;
            if (dayOfMonth < 1 || dayOfMonth > daysInMonth) {
                label.setText("");
                // Blank cells take the panel's background so they do not stand out.
                label.setBackground(getBackground());
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            label.setText(Integer.toString(dayOfMonth));
            if (dayOfMonth == selected) {
                label.setBackground(GuiConstants.HIGHLIGHT_COLOR);
                label.setForeground(Color.WHITE);
                selectedDay = label;
            }
            else {
                int type = calendar == null ? 0 : calendar.getDayType(day.getTime());
                label.setBackground(getDayColor(type));
                // Regular days get black text; edited and non-working days get white text on their
                // colour.
                label.setForeground(type == 0 ? Color.BLACK : Color.WHITE);
            }
        }
        repaint();
    }

    private void changeMonth(int months) {
        // add rolls the year over and clamps the day to the new month's length, so a month on from
        // 31 January lands on the last day of February.
        selectedDate.add(Calendar.MONTH, months);
        calculateCalendar();
    }
}
