/*
 * Builds the OK, Cancel and Apply row of the Standard Calendar window and turns the window's
 * current inputs into calendar changes. Apply reads the regular hours from UpperPanel and the
 * date, edited hours, frequency and repeat count from the lower panels, and writes them into the
 * project calendar. It then puts the picker back on the chosen date and refreshes the task tree,
 * the PERT canvas and the task dialog. OK runs Apply and then Cancel, and Cancel hides and
 * disposes the shared CalendarViewer; in the reader build OK and Apply start disabled.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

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
    JButton okButton; //Field 'okButton' is never used

    JButton cancelButton; //Field 'cancelButton' is never used

    JButton applyButton; //Field 'applyButton' is never used

    /**
     * Read once when the panel is built, so Gui's project must exist at construction;
     * applyButtonClicked reads the calendar again on each click.
     */
    ProjectCalendar calendar = Gui.getProject().getCalendar();

    GregorianCalendar cal;

    /**
     * When this panel is built by the CalendarViewer singleton's own constructor, getInstance
     * still returns null here, because the static field is assigned only after that constructor
     * returns; applyButtonClicked fetches the viewer again at click time.
     */
    CalendarViewer calendarViewer = CalendarViewer.getInstance();

    public ButtonPanel() {
        cal = new GregorianCalendar();

        setBorder(BorderFactory.createEmptyBorder());
        setLayout(new FlowLayout());

        JButton okButton = new JButton("OK");
        okButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonClicked(evt);
            }
        });
        // disable for Reader Version
        if (InternalConfig.isReaderVersion()) {
            okButton.setEnabled(false);
        }

        add(okButton, BorderLayout.WEST);

        JButton cancelButton = new JButton("Cancel");
        cancelButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonClicked(evt);
            }
        });
        add(cancelButton, BorderLayout.CENTER);

        JButton applyButton = new JButton("Apply");
        applyButton.setPreferredSize(GuiConstants.BUTTON_SIZE);
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                applyButtonClicked(evt);
            }
        });
        // disable for Reader Version
        if (InternalConfig.isReaderVersion()) {
            applyButton.setEnabled(false);
        }

        add(applyButton, BorderLayout.EAST);

    }

    /**
     * Is called when Apply Button is pushed
     *
     * @param evt ActionEvent
     */

    private void applyButtonClicked(ActionEvent evt) {
        // Both are fetched again so the calendar of the project open at click time is edited and
        // the viewer reference is the finished singleton.
        calendar = Gui.getProject().getCalendar();
        calendarViewer = CalendarViewer.getInstance();
        UpperPanel upperPanel = calendarViewer.getUpperPanel();
        DatePickerPanel calendarPanel = calendarViewer.getLowerPanel().
                getCalendarPanel();
        SetHourPanel inputPanel = calendarViewer.getLowerPanel().getInputPanel();

        // Both hour values are parsed with Integer.parseInt, so text that is not a whole number
        // throws before the regular hours are written.
        String regularWorkHour = (String) upperPanel.getWorkHourCB().
                getSelectedItem();
        String editedWorkHour = (String) inputPanel.getEditedHoursCB().
                getSelectedItem();
        // Repeat count for every loop below: each loop writes exactly this many dates, so 0 writes
        // none and 1 writes only the selected date.
        int forValue = inputPanel.getForField().getValue();
        String frequency = (String) inputPanel.getFrequencyCB().getSelectedItem();
        GregorianCalendar selectedDate = calendarPanel.getCalendarField().
                getSelectedDate();
        // Untouched copy, because the loops below move selectedDate forward; it seeds the
        // monthly-by-weekday steps and is put back into the picker at the end.
        GregorianCalendar selectedDateBak = (GregorianCalendar) selectedDate.
                clone();

        // set the regular work hours
        calendar.setRegularWorkHours(Integer.parseInt(regularWorkHour));

        // no frequency chosen: only the regular work hours are set
        if (frequency.compareTo(" ") == 0) {
            // no edited hours to set
        }
        else if (frequency.compareTo(CalendarConstants.ONE_TIME) == 0) { // One
                                                                    // time
            calendar.setHours(selectedDate.getTime(),
                              Integer.parseInt(editedWorkHour));
        }
        else if (frequency.compareTo(CalendarConstants.DAILY) == 0) { // Daily
            // Consecutive days from the selected date: the 10th with forValue 3 sets the 10th,
            // 11th and 12th.
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                selectedDate.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
        else if (frequency.compareTo(CalendarConstants.WEEKLY) == 0) { // Weekly
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                // Adding to DAY_OF_WEEK moves the date by that many days, so 7 is one week: from
                // the 3rd with forValue 3 this sets the 3rd, 10th and 17th.
                selectedDate.add(Calendar.DAY_OF_WEEK, 7);
            }
        }
        else if (frequency.compareTo(CalendarConstants.EVERY_TWO_WEEKS) == 0) { // Every
            // Two
            // Weeks
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                // Fourteen days per step: from the 3rd with forValue 3 this sets the 3rd, 17th and
                // 31st of a 31-day month.
                selectedDate.add(Calendar.DAY_OF_WEEK, 14);
            }
        }
        else if (frequency.compareTo(CalendarConstants.MONTHLY_BY_WEEKDAY) ==
                 0) { // Monthly
            // By
            // Weekday
            int weekday = selectedDate.get(Calendar.DAY_OF_WEEK);
            // Weekday plus its ordinal in the month, e.g. Tuesday and 2 for the second Tuesday.
            int weekdayInMonth = selectedDate.get(Calendar.DAY_OF_WEEK_IN_MONTH);
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                // Each next date is rebuilt from the backup moved i+1 months and given the same
                // weekday and ordinal. Starting on March's second Tuesday with forValue 3, the
                // writes land on the second Tuesdays of March, April and May; the date built on
                // the last pass is not written.
                selectedDate = (GregorianCalendar) selectedDateBak.clone();
                selectedDate.add(Calendar.MONTH, i + 1);
                selectedDate.set(Calendar.DAY_OF_WEEK, weekday);
                selectedDate.set(Calendar.DAY_OF_WEEK_IN_MONTH, weekdayInMonth);
            }
        }
        else if (frequency.compareTo(CalendarConstants.MONTHLY_BY_DATE) == 0) { // Monthly
            // By
            // Date
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                // Calendar.add pins to the month's last day when the day does not exist, and later
                // steps keep that day: January 31 with forValue 3 gives January 31, February 28
                // (29 in a leap year) and March 28.
                selectedDate.add(Calendar.MONTH, 1);
            }
        }
        else if (frequency.compareTo(CalendarConstants.YEARLY) == 0) { // Yearly
            for (int i = 0; i < forValue; i++) {
                calendar.setHours(selectedDate.getTime(),
                                  Integer.parseInt(editedWorkHour));
                // From February 29 the next write lands on February 28, and later years keep the
                // 28th.
                selectedDate.add(Calendar.YEAR, 1);
            }
        }
        // Puts the picker back on the date picked before the loops advanced selectedDate, then
        // runs calculateCalendar on it.
        calendarPanel.getCalendarField().setSelectedDate(selectedDateBak);
        calendarPanel.getCalendarField().calculateCalendar();
        // Update Task Editors as well.
        Gui.getProject().getTaskManager().getHiddenRoot().recalcAttributes(
                false);
        // Runs after recalcAttributes(false) on the task tree's hidden root, so the repaint and
        // the task dialog redisplay come after the new hours are stored.
        Gui.getPertCanvas().repaint();
        TaskDialog.getInstance().redisplay();

    }

    /**
     * Is called when OK Button is pushed
     *
     * @param evt ActionEvent
     */

    private void okButtonClicked(ActionEvent evt) {
        // Apply runs first, while the window and its inputs are still in place; Cancel then hides
        // and disposes it.
        applyButtonClicked(evt);
        cancelButtonClicked(evt);
    }

    /**
     * Is called when Cancel Button is pushed
     *
     * @param evt ActionEvent
     */

    private void cancelButtonClicked(ActionEvent evt) {
        // Acts on the shared singleton, so CalendarViewer.display later packs and shows this same
        // window object again.
        CalendarViewer.getInstance().setVisible(false);
        CalendarViewer.getInstance().dispose();
    }

    /**
     * Empty; CalendarViewer.update calls it along with the other panels' update methods.
     */
    public void update() {
    }

}
