/*
 * Validates a lead time typed into the task dialog and moves the planned start to match. On each
 * new numeric value it enables the lag field only when the lead is zero. A value greater than a
 * visible predecessor's planned days brings up an error dialog and restores the task's stored lead
 * time. Otherwise the planned start is placed the given lead from the day after the latest
 * predecessor's finish, and moved past a holiday. All state is read through the TaskDialog
 * singleton, and actionPerformed does nothing.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JFormattedTextField;

public class LeadTimeFieldListener implements PropertyChangeListener, ActionListener {
	protected DateFormat dateFormat = ProjectDate.getMediumDateFormat();
	/**
	 * Static guard, shared by every instance, so that a nested propertyChange that reaches the
	 * error branch while the dialog is showing, or after the reset below, returns instead of
	 * opening a second error dialog.
	 */
	private static boolean inProgress = false;
	
	public void propertyChange(PropertyChangeEvent e) {
		// A formatted field fires several kinds of property change, and only a change of its value
		// is handled here.
		if (!e.getPropertyName().equals("value")) {
			return;
		}
		TaskDialog td = TaskDialog.getInstance();
		// The fixed-start and deadline listeners disable this field, and while it is disabled the
		// lead value leaves lag and start untouched.
		if (!td.getTimeLeadTimeField().isEnabled()) {
			return;
		}
		JFormattedTextField jtf = ((JFormattedTextField)e.getSource());
		// A value that is not a Number is ignored, for example null after the text is cleared.
		if (((NumberTextField)e.getSource()).getValue() instanceof Number) {
			Task task = td.getTask();
			Object o = ((NumberTextField)e.getSource()).getValue();
			int newInt = ((Number)o).intValue();
			// Lag can be edited only while the lead is zero, so a lead and a lag are never entered
			// together.
			if (newInt == 0) {
				td.getTimeLagTimeField().setEnabled(true);
			} else {
				td.getTimeLagTimeField().setEnabled(false);
			}
			// Values below 0 or above 1000 only toggle the lag field and change nothing else.
			if (newInt >= 0 && newInt <= 1000) {
				Vector predecessors = task.getPredecessors();
				if (predecessors != null) {
					for(int i=0; i<predecessors.size(); i++) {
						// Hidden root predecessors are skipped. For example, if a predecessor has
						// 5 planned days, a lead of 5 passes and a lead of 6 is rejected.
						if (!((Task)predecessors.elementAt(i)).isHiddenRoot() && newInt>((Task)predecessors.elementAt(i)).getPlannedDuration().getDays()) {
							if (inProgress) return;
							inProgress = true;
							ConfirmDialog.dialogErrorOk(TaskDialog.getInstance(),
								"Task lead time cannot be greater than \n" +
								"any of its precedessor's planned duration.",
								"Invalid Lead Time Entered");
							// Restoring the stored lead fires another value change, which the
							// inProgress guard above covers.
							td.getTimeLeadTimeField().setValue(new Integer(task.getLeadTime()));
							td.getTimeLeadTimeField().requestFocus();
							inProgress = false;
							return;
						}
					}
				}
				td.getTimeLeadTimeField().setValue(new Integer(newInt));

				ProjectCalendar pc = Gui.getProject().getCalendar();
				Task latestPredecessor = task.getLastestPredecessor();
				if (null != latestPredecessor) {
					// The base date is one calendar day after the latest predecessor's planned
					// finish, and the calendar then applies the lead to it.
					Calendar cal = Calendar.getInstance();
					cal.setTime(latestPredecessor.getPlannedFinish());
					cal.add(Calendar.DAY_OF_MONTH, 1);
					Date newStart = null;
					
					newStart = pc.getStartDateWithLeadTime(cal.getTime(), newInt);
					// If the computed start is a holiday, it is moved to the next working date.
					if (Gui.getProject().getCalendar().isDateHoliday(newStart)) {
						newStart =  Gui.getProject().getCalendar().getNextWorkingDate(newStart);					
					}
					TaskDialog.getInstance().setPlannedStartDate(newStart);
				}
			}
		}
	}
	public void actionPerformed(ActionEvent e) {
 	}
}
