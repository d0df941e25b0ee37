/*
 * Switches the task dialog between a fixed planned start and a start driven by lead and lag.
 * Checking the box first sets lead and lag to zero, then enables the start date field and makes
 * lead and lag read-only and disabled. Unchecking does the reverse but leaves the zeroed values in
 * place. Unlike the deadline listener, it changes no other checkbox.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import javax.swing.JCheckBox;

public class PlannedFixedStartEnabledItemListener implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
		JCheckBox cb = (JCheckBox)e.getSource();
		if (cb.isSelected()) {
			// The values are zeroed before the fields are disabled, so these updates reach the
			// fields while they are still enabled.
			TaskDialog.getInstance().getTimeLeadTimeField().setValue(new Integer(0));
			TaskDialog.getInstance().getTimeLagTimeField().setValue(new Integer(0));
		}
		TaskDialog.getInstance().setPlannedStartDateFieldEnabled(cb.isSelected());
		TaskDialog.getInstance().getTimeLeadTimeField().setEditable(!cb.isSelected());
		TaskDialog.getInstance().getTimeLagTimeField().setEditable(!cb.isSelected());
		TaskDialog.getInstance().getTimeLeadTimeField().setEnabled(!cb.isSelected());
		TaskDialog.getInstance().getTimeLagTimeField().setEnabled(!cb.isSelected());
	}	
	private Date getPredecessorLatestFinishDate() {
		Task curTask = TaskDialog.getInstance().getTask();
		Vector predecessors = curTask.getPredecessors();
		if (null == predecessors) {
			Date now = ProjectDate.GetDate();
			if (Gui.getProject().getCalendar().getDayType(now) == 2) {
				now =  Gui.getProject().getCalendar().getNextWorkingDate(now);
			}
			return now;
		} 
		// Very early date as the starting point for finding the latest finish
		GregorianCalendar gCal = new GregorianCalendar(1000, 6, 16, 9, 32);
		Date tmpMinDate = gCal.getTime();
		for (int i=0; i<predecessors.size(); i++) {
			Date tmpDate = ((Task)(predecessors.elementAt(i))).getPlannedFinish();
			if (tmpDate.after(tmpMinDate)) {
				tmpMinDate = tmpDate;
			}
		}
		return Gui.getProject().getCalendar().getNextWorkingDate(tmpMinDate);
	}
}
