/*
 * Responds to changes in the lag time field of the task dialog. Lead time stays enabled only while
 * lag is zero. A lag from 0 to 1000 moves the planned start to the project calendar's lag-adjusted
 * date after the latest predecessor's planned finish. Values that are not numbers are ignored, and
 * actionPerformed does nothing.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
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

import javax.swing.JFormattedTextField;

public class LagTimeFieldListener implements PropertyChangeListener, ActionListener {
	static int called = 0;
	
	protected DateFormat dateFormat = ProjectDate.getMediumDateFormat();
	
	public void propertyChange(PropertyChangeEvent e) {	
		TaskDialog td = TaskDialog.getInstance();
		
		// A disabled lag field exits before the lead field is touched.
		if (!td.getTimeLagTimeField().isEnabled()) return;
		
		JFormattedTextField jtf = (JFormattedTextField)e.getSource();
		
		jtf.getFormatter();
		
		// A value that is not a Number, such as null, returns without any change.
		if (!(((NumberTextField)e.getSource()).getValue() instanceof Number)) return;
		
		Object o = ((NumberTextField)e.getSource()).getValue();
		
		int newInt = ((Number)o).intValue();
		
		// Lag and lead exclude each other: a lag of 3 disables the lead field, and a lag of 0
		// enables it again.
		if (newInt == 0) {
			td.getTimeLeadTimeField().setEnabled(true);
		} else
			td.getTimeLeadTimeField().setEnabled(false);
		
		
		// Values outside 0 to 1000, such as -1 or 1001, still toggle the lead field but leave the
		// start date as it is.
		if (newInt >= 0 && newInt <= 1000) {
			Task task = td.getTask();
			
			// get preceding tasks, get latest finish date
			Task latestPredecessor = task.getLastestPredecessor();
			
			// With no predecessor, the planned start is left unchanged.
			if (null != latestPredecessor) {
				ProjectCalendar pc = Gui.getProject().getCalendar();				
				
				Calendar cal = Calendar.getInstance();
				cal.setTime(latestPredecessor.getPlannedFinish());
				
				// The predecessor's planned finish and the lag count go to the project calendar,
				// which returns the new start date.
				Date newStart = pc.getStartDateWithLagTime(cal.getTime(), newInt);
				
				td.setPlannedStartDate(newStart);
				
				TaskDialog.getInstance().repaint();
			}
		}
		
	}

	public void actionPerformed(ActionEvent e) {
	}
}
