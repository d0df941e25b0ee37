/*
 * OK, Cancel and Apply buttons for the calendar editor window. Apply reads the regular-hours combo
 * from UpperPanel and, from the lower panel, the picked date, edited hours, frequency and repeat
 * count. It writes these into the project's ProjectCalendar, then recalculates tasks and refreshes
 * the views. OK runs Apply and then Cancel, and Cancel hides and disposes the shared
 * CalendarViewer.
 */
package com.velranex.projectmgmt.gui.apps.calendar.picker;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.GuiConstants;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.util.InternalConfig;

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
    /**
     * Set once at construction. applyButtonClicked reads both again before use.
     */
    ProjectCalendar calendar = Gui.getProject().getCalendar();
    GregorianCalendar cal = new GregorianCalendar();
    CalendarViewer calendarViewer = CalendarViewer.getInstance();

    public ButtonPanel() {
        this.setBorder(BorderFactory.createEmptyBorder());
        this.setLayout(new FlowLayout());

        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                okButtonClicked(evt);
            }
        });

        // Reader builds disable OK and Apply, leaving Cancel as the only way out.
        if (InternalConfig.isReaderVersion()) {
            okButton.setEnabled(false);
        }

        // FlowLayout ignores the BorderLayout constraint, so the buttons appear in add order: OK,
        // Cancel, Apply.
        this.add(okButton, BorderLayout.WEST);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);

        cancelButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cancelButtonClicked(evt);
            }
        });
        this.add(cancelButton, BorderLayout.CENTER);

        JButton applyButton = new JButton("Apply");
        applyButton.setPreferredSize(GuiConstants.BUTTON_SIZE);

        applyButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                applyButtonClicked(evt);
            }
        });

        if (InternalConfig.isReaderVersion()) {
            applyButton.setEnabled(false);
        }

        this.add(applyButton, BorderLayout.EAST);

    }

    private void applyButtonClicked(ActionEvent evt) {
        calendar = Gui.getProject().getCalendar();
        // Needed because this panel is built inside CalendarViewer's constructor, which runs while
        // the static instance is still null. Re-reading also picks up the current project's
        // calendar.
        calendarViewer = CalendarViewer.getInstance();

        UpperPanel upperPanel = calendarViewer.getUpperPanel();
        DatePickerPanel calendarPanel = calendarViewer.getLowerPanel().getCalendarPanel();
        SetHourPanel inputPanel = calendarViewer.getLowerPanel().getInputPanel();

        // The combo items are strings. Integer.parseInt throws NumberFormatException on a
        // non-numeric entry, which would stop Apply before any calendar change.
        String regularWorkHour = ((String) upperPanel.getWorkHourCB().getSelectedItem());
        String editedWorkHour = ((String) inputPanel.getEditedHoursCB().getSelectedItem());
        int forValue = inputPanel.getForField().getValue();
        String frequency = (String) (inputPanel.getFrequencyCB().getSelectedItem());
        GregorianCalendar selectedDate = calendarPanel.getCalendarField().getSelectedDate();
        // The loops below move selectedDate forward. This copy puts the originally picked date
        // back into the picker afterwards.
        GregorianCalendar selectedDateBak = (GregorianCalendar) selectedDate.clone();

        calendar.setRegularWorkHours(Integer.parseInt(regularWorkHour));
        // Regular hours are always set first. For Daily, Weekly and the other repeat options,
        // forValue is the number of dates changed, so zero or a negative value changes none. One
        // time ignores it.
        if (frequency.compareTo(CalendarConstants.BLANK) == 0) {
            // only the regular work hours change
        } else if (frequency.compareTo(CalendarConstants.ONE_TIME) == 0) {
            calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
        } else if (frequency.compareTo(CalendarConstants.DAILY) == 0) {
            // DAY_OF_YEAR addition carries into later months and years. Starting on the 30th of a
            // 31-day month with For 3 edits the 30th, the 31st and the 1st of the next month.
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                selectedDate.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else if (frequency.compareTo(CalendarConstants.WEEKLY) == 0) {
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                selectedDate.add(Calendar.DAY_OF_WEEK, 7);
            }
        } else if (frequency.compareTo(CalendarConstants.EVERY_TWO_WEEKS) == 0) {
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                selectedDate.add(Calendar.DAY_OF_WEEK, 14);
            }
        } else if (frequency.compareTo(CalendarConstants.MONTHLY_BY_WEEKDAY) == 0) {
            // Keeps the weekday and its ordinal in the month. The 16th has DAY_OF_WEEK_IN_MONTH 3,
            // since (16-1)/7+1 = 3. If the 16th is a Tuesday, each later step lands on the third
            // Tuesday of the next month.
            int dayOfWeek = selectedDate.get(Calendar.DAY_OF_WEEK);
            int weekdayInMonth = selectedDate.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            GregorianCalendar monthStart = (GregorianCalendar) selectedDate.clone();
            monthStart.set(Calendar.DAY_OF_MONTH, 1);
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                // Stepping from the 1st avoids day-of-month clamping. The target weekday is then
                // set afresh in each new month.
                monthStart.add(Calendar.MONTH, 1);
                selectedDate = (GregorianCalendar) monthStart.clone();
                selectedDate.set(Calendar.DAY_OF_WEEK, dayOfWeek);
                selectedDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekdayInMonth);
            }
        } else if (frequency.compareTo(CalendarConstants.MONTHLY_BY_DATE) == 0) {
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                // Calendar.add clamps to the month's last day, and later steps start from the
                // clamped date. So the 31st goes to the 28th or 29th, then stays on that day.
                selectedDate.add(Calendar.MONTH, 1);
            }
        } else if (frequency.compareTo(CalendarConstants.YEARLY) == 0) {
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(), Integer.parseInt(editedWorkHour));
                // Likewise, the 29th of February becomes the 28th in a non-leap year and stays
                // there.
                selectedDate.add(Calendar.YEAR, 1);
            }
        }

        calendarPanel.getCalendarField().setSelectedDate(selectedDateBak);
        // Redraws the picker for the restored date so the colours of the edited days show.
        calendarPanel.getCalendarField().calculateCalendar();

        // Task attributes depend on the calendar, so they are recomputed from the hidden root
        // before the PERT canvas and task dialog are redrawn.
        Gui.getProject().getTaskManager().getHiddenRoot().recalcAttributes(false);
        Gui.getPertCanvas().repaint();
        TaskDialog.getInstance().redisplay();
    }

    private void okButtonClicked(ActionEvent evt) {

        // Apply runs fully before the window closes, so an exception in Apply leaves the window
        // open.
        applyButtonClicked(evt);

        cancelButtonClicked(evt);

    }

    private void cancelButtonClicked(ActionEvent evt) {

        // The static instance is never replaced, so a later display call shows this same frame
        // again after dispose.
        CalendarViewer.getInstance().setVisible(false);
        CalendarViewer.getInstance().dispose();

    }

    /**
     * Called from CalendarViewer.update and has no work to do.
     */
    public void update() {

    }
}
