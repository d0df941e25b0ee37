/*
 * Recomputes the planned finish shown in the task dialog whenever the duration field changes. The
 * TaskDuration is built for the dialog's task, and the project calendar is read, when the listener
 * is constructed. Each change then parses the field text into that same TaskDuration. It asks the
 * captured calendar for the end date from the dialog's current planned start and writes the result
 * into the finish field.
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

public class PlannedDurationFieldActionListener implements PropertyChangeListener, ActionListener {
    /**
     * A single object reused across events: each change overwrites its duration from the field's
     * text, so it always reflects the latest entry.
     */
    private TaskDuration td;
    /**
     * Read once at construction. A calendar swapped into the project later is not seen by this
     * listener.
     */
    ProjectCalendar projectCalendar = Gui.getProject().getCalendar();
    DateFormat dateFormat = ProjectDate.getDurationFormat();
    
    public PlannedDurationFieldActionListener() {
        td = new TaskDuration(TaskDialog.getInstance().getTask());
    }
    
	/**
	 * There is no property-name filter, so any property change on the field, not only a value
	 * commit, triggers a recalculation.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		DateFormat dateFormat = ProjectDate.getDurationFormat();
	    // The source is cast to DurationTextField, so this listener works only on fields of that
	    // type.
	    DurationTextField dtf = ((DurationTextField)e.getSource());
	    
	    td.setDuration(dtf.getText());
	    
		// Any failure in the date calculation is only printed, and the finish field keeps its
		// previous text.
		try {
			Date startDate = TaskDialog.getInstance().getPlannedStartDate();
		    Date finishDate = projectCalendar.getTaskEndDate(startDate, td);
	        TaskDialog.getInstance().getPlannedFinishField().setText(dateFormat.format(finishDate));
		} catch (Exception ignore) {
			System.out.println("PlannedDurationFieldActionListener exception: " + ignore.getLocalizedMessage());
		}
    }

	public void actionPerformed(ActionEvent e) {
		JFormattedTextField jtf = ((JFormattedTextField)e.getSource());
		JFormattedTextField.AbstractFormatter af = jtf.getFormatter();
		if (e.getSource() instanceof Number) {
			Integer newValue = (Integer)e.getSource();
			System.out.println("PlannedDurationFieldActionListener: newValue = " + newValue.intValue());
			if (newValue.intValue() < 0 || newValue.intValue() > 1000) {
				TaskDialog.getInstance().getPlannedDurationField().setValue(e.getSource());
			}
	    }
    }
}
