package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JFormattedTextField;

/** This listener should be informed when the Lag time field is changed.<P>
 *  It sets the planned start of the current task to the latest predecessor
 *  finish plus the lag time.
 */

public class LagTimeFieldListener  implements PropertyChangeListener, ActionListener {
    static int changeCount = 0;
    protected DateFormat dateFormat;

    public LagTimeFieldListener() {
        super();
        dateFormat = ProjectDate.getMediumDateFormat();
    }

    /**
     * Runs on every value change of the lag field. It stops early when the field is disabled, the
     * value is not a number, or the value is outside 0..1000. It also stops when the task has no
     * real predecessors.
     */
    public void propertyChange(PropertyChangeEvent pce) {
        TaskDialog td = TaskDialog.getInstance();
        if (!td.getTimeLagTimeField().isEnabled()) {
            // Our date is pinned, so don't change it based on an invisible number
            return;
        }

        // The source is a JFormattedTextField; getValue() returns the last valid value entered.
        JFormattedTextField ftf = (JFormattedTextField) (pce.getSource());
        JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
        // An empty or invalid entry leaves a non-Number value here, which is ignored. The cast
        // below assumes the number is an Integer.
        if (!(((DurationTextField) pce.getSource()).getValue() instanceof Number)) {
            return;
        }
        int newValue = ((Integer) (((DurationTextField) pce.getSource()).getValue())).intValue();
        // The lead time field is only enabled while there is no lag time
        if (newValue == 0) {
            td.getTimeLeadTimeField().setEnabled(true);
        }
        else {
            td.getTimeLeadTimeField().setEnabled(false);
        }
        // The lead field has already been toggled above, so an out-of-range value still changes
        // it. Only the start date is left untouched.
        if (newValue < 0 || newValue > 1000) {
            return;
        }
        // Reach the predecessors and reassign the Start Date
        Task currentTask = td.getTask();
        Vector predecessors = currentTask.getPredecessors();
        // A task with no predecessors is logged and its planned start is left as it was.
        if (null == predecessors || predecessors.isEmpty()) {
            AppLogger.getLogger().severe("LagTimeFieldListener: task has no predecessors. task = "+currentTask.getName());
        }
        else {
            // The hidden root as the only predecessor means there are no real predecessors
            if ((predecessors.firstElement() == Gui.getProject().getTasks().getHiddenRoot()) &&
            (predecessors.size() == 1)){
                return;
            }
            else {
                Task predecessor;
                // Starting from the epoch means the first predecessor finishing after 1970
                // replaces this value.
                Date latestDate = new Date(0); // Will hold the latest finish date of this task's predecessors
                Calendar latestCalendar = null;
                Calendar returnCalendar = null;
                Date predecessorDate;
                GregorianCalendar returnedGregCal = new GregorianCalendar();
                GregorianCalendar predGregCal = new GregorianCalendar();
                for (int predCount = 0; predCount < predecessors.size(); predCount++) {
                    predecessor = (Task) (predecessors.elementAt(predCount));
                    predecessorDate = predecessor.getExpectedFinish();
                    returnedGregCal.setTime(latestDate);
                    predGregCal.setTime(predecessorDate);
                    // Only a strictly later finish replaces the current one. With finishes of 3
                    // May, 9 May and 9 May, the first 9 May is kept.
                    if (returnedGregCal.before(predGregCal)) {
                        latestDate = predecessorDate;
                    }
                }
                // The start date is the latest predecessor finish plus the lag time
                Date finalDate = Gui.getProject().getCalendar().getStartDateWithLagTime(latestDate, newValue);
                Gui.getProject().getCalendar();
                td.getPlannedStartField().setSelectedItem("roger"+
                        dateFormat.format(finalDate));
                TaskDialog.getInstance().repaint();
            } // predecessor change
        } // predecessors present
    }

    /** Does nothing.
     */

    public void actionPerformed(ActionEvent ae) {  }

}
