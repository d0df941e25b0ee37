/*
 * Reacts to changes in the task dialog's lead-time field. It enables the lag-time field only for a
 * zero lead and ignores leads outside 0 to 1000. A lead longer than any predecessor's planned
 * duration restores the task's stored lead time and shows an error. Otherwise it shifts the
 * dialog's planned start by the lead through the project calendar. The action handler does
 * nothing.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFormattedTextField;

public class LeadTimeListener implements PropertyChangeListener, ActionListener {

    static int counter = 0;

    protected DateFormat df = ProjectDate.getMediumDateFormat();

    public void propertyChange(PropertyChangeEvent evt) {

        TaskDialog taskProperty = TaskDialog.getInstance();

        // Nothing happens while the lead-time field is disabled.
        if (!taskProperty.getTimeLeadTimeField().isEnabled()) {
            return;
        }

        JFormattedTextField.AbstractFormatter formatter = ((JFormattedTextField) evt.getSource()).getFormatter();

        if (((DurationTextField) evt.getSource()).getValue() instanceof Number) {

            Task ourTask = taskProperty.getTask();
            int tempLead = ((Integer) (((DurationTextField) evt.getSource()).getValue())).intValue();
            // Lead and lag exclude each other: the lag field is usable only while the lead is
            // zero.
            if (tempLead == 0) {
                taskProperty.getTimeLagTimeField().setEnabled(true);
            } else {
                taskProperty.getTimeLagTimeField().setEnabled(false);
            }
               
            // An out-of-range lead returns after the lag field has been toggled, without resetting
            // the lead field.
            if (tempLead < 0 || tempLead > 1000) {
                return;
            }

            Vector predecessors = ourTask.getPredecessors();
            if (predecessors != null) {
                for (int index = 0; index < predecessors.size(); index++) {

                    // Each predecessor's planned duration is truncated to whole days. A lead of 4
                    // against predecessors of 5 and 3 days is rejected at the second one.
                    int plannedDuration = (int) ((Task) predecessors.elementAt(index)).getPlannedDuration().getDays();

                    if (tempLead > plannedDuration) {
                        taskProperty.getTimeLeadTimeField().setValue(new Integer(ourTask.getLeadTime()));
                        DialogUtil.showError(TaskDialog.getInstance(),
                                "Task leadtime cannot be greater than \n" +
                                        "any of its precedessor's planned start date ",
                                        "Task edit error");

                        return;
                    }
                }
            }

            taskProperty.getTimeLeadTimeField().setValue(new Integer(tempLead));

            ProjectCalendar tempCalendar = Gui.getProject().getCalendar();

            Date tempDate = null;
            try {
                // Formatting and reparsing keeps only the part of the planned start that df
                // represents.
                tempDate = df.parse(df.format(taskProperty.getPlannedStartDate()));
                // A non-zero lead is passed one higher, so a lead of 3 is applied as 4, while zero
                // is passed unchanged. If parsing fails, tempDate stays null and null is set as
                // the planned start.
                tempDate = tempCalendar.getStartDateWithLeadTime(tempDate, tempLead == 0 ? tempLead : tempLead + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // the prefix is stripped again by CalendarComboBox.setSelectedItem
            TaskDialog.getInstance().setPlannedStartDate(tempDate);
        }
    }
    
    

    /*
     * This is used when user enters value manually and press "Enter", at this
     * point actionPerformed method will be invoked
     */
    public void actionPerformed(ActionEvent e) {
    }
}
