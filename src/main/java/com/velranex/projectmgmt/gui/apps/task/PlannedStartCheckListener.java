package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JCheckBox;

/** When the checkbox is checked, the planned start field becomes editable and the
 *  lead and lag fields are reset to zero and disabled.
 *  <P>
 *  When the checkbox is unchecked, the planned start is computed from the predecessors
 *  and its field is disabled, while the lead and lag fields become editable.
 */

public class PlannedStartCheckListener implements ItemListener {

    public void itemStateChanged(ItemEvent event) {
        JCheckBox cb = (JCheckBox) (event.getSource());
        Task startTask = TaskDialog.getInstance().getTask();
        // Unchecked means the start floats. It is computed from the predecessors before the start
        // field is disabled below.
        if (!cb.isSelected()) {
            Date plannedStart = computeDefaultStartDate();
            DateFormat dateFormat = ProjectDate.getMediumDateFormat();
            TaskDialog.getInstance().setPlannedStartDate(plannedStart);
        }
        else {
            // A fixed start date clears the lead and lag times
            TaskDialog.getInstance().getTimeLeadTimeField().setValue(new Integer(0));
            TaskDialog.getInstance().getTimeLagTimeField().setValue(new Integer(0));
        }
        // Update editable/enabled status of related fields
        TaskDialog.getInstance().setPlannedStartDateFieldEnabled(cb.isSelected());
        // The lead and lag fields are editable and enabled exactly when the fixed start is off.
        TaskDialog.getInstance().getTimeLeadTimeField().setEditable(!cb.isSelected());
        TaskDialog.getInstance().getTimeLagTimeField().setEditable(!cb.isSelected());
        TaskDialog.getInstance().getTimeLeadTimeField().setEnabled(!cb.isSelected());
        TaskDialog.getInstance().getTimeLagTimeField().setEnabled(!cb.isSelected());
    }
    /** Get the next working date after the latest expected finish of the predecessors.
     * <P>
     * If there are no predecessors, use the current date, moved to the next working
     * date when the calendar gives it day type 2.
     */
    private Date computeDefaultStartDate() {
        Vector predecessors = TaskDialog.getInstance().getTask().getPredecessors();
        // A null list and an empty list are treated alike.
        if (null == predecessors || predecessors.isEmpty()) {
            Date tempDate = ProjectDate.GetDate();
            // Only day type 2 moves today's date to the next working date. Any other type is
            // returned unchanged.
            if (Gui.getProject().getCalendar().getDayType(tempDate) == 2 ) {
                tempDate = Gui.getProject().getCalendar().getNextWorkingDate(tempDate);
            }
            return tempDate;
        }
        else {
            // Start from 9:32, 16 July 1000
            Date doomsday =  new GregorianCalendar(1000, Calendar.JULY, 16, 9, 32).getTime();
            // Any real finish later than this early date replaces it. With one predecessor, its
            // own finish is used.
            Date laterTime = doomsday;
            // Find the latest expected finish among the predecessors:
            for (int i = 0; i < predecessors.size(); i++) {
                Task predecessorTask = (Task) predecessors.elementAt(i);
                Date finishDate = predecessorTask.getPlannedFinish();
                // A predecessor with no planned finish makes after() throw here.
                if (finishDate.after(laterTime)) {
                    laterTime = finishDate;
                }
            }
            // Use the first workable day after this date:
            Date returnedDate = Gui.getProject().getCalendar().getNextWorkingDate(laterTime);
            return returnedDate;
        }
    }
}
