/*
 * Recomputes the actual finish date each time the duration field reports a property change. It
 * takes the task dialog's actual start date and the typed duration, asks the project calendar for
 * the end date and writes it into the finish field. Any exception, such as a failed cast or parse,
 * is caught and printed, and the finish field stays unchanged.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

public class ActualDurationFieldPropertyChangeListener implements PropertyChangeListener, ActionListener {
	/**
	 * The calendar is read once, from Gui.getProject, when the listener is created.
	 */
	ProjectCalendar projectCalendar = Gui.getProject().getCalendar();
	
	public void propertyChange(PropertyChangeEvent e) {
		DateFormat dateFormat = ProjectDate.getDurationFormat();
		try {
			DurationTextField dtf = (DurationTextField)e.getSource();
			String str = dtf.getText();
			
			Date startDate = TaskDialog.getInstance().getActualStartDate();
			// The raw field text goes to TaskDuration; text it rejects lands in the catch below.
			Date finishDate = projectCalendar.getTaskEndDate(startDate, new TaskDuration(str));
			
			TaskDialog.getInstance().getActualFinishField().setText(dateFormat.format(finishDate));
			
		} catch (Exception ignore) {
			System.out.println("ActualDurationFieldPropertyChangeListener: exception = "+ignore.getMessage());
		}
	}

	
	
	/**
	 * The event source is cast to JFormattedTextField, so any other source throws
	 * ClassCastException.
	 */
	public void actionPerformed(ActionEvent e) {
		JFormattedTextField jtf = (JFormattedTextField)e.getSource();
		jtf.getFormatter();
		if (e.getSource() instanceof Number) {
			Integer newValue = (Integer)e.getSource();
			
			System.out.println("ActualDurationFieldPropertyChangeListener: newValue = "+ newValue.intValue());
			// Out-of-range values are reset on the field
			if (newValue.intValue() < 0 || newValue.intValue() > 1000) {
				TaskDialog.getInstance().getActualDurationField().setValue(e.getSource());	
			}
			

		}
	}
	

}
