package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

/**
 * Action listener used for the actual start date (field).
 * When the start date is changed by the user,
 * the finish date is recalculated from the start date
 * and the actual duration, so that it will reflect
 * changes made to the start date.
 *
 */
public class ActualStartFieldActionListener implements ActionListener {
	/**
	 * The calendar and format are fixed when the listener is created.
	 */
	ProjectCalendar projectCalendar = Gui.getProject().getCalendar();
	DateFormat dateFormat = ProjectDate.getDurationFormat();

	public void actionPerformed(ActionEvent e) {
		try {
			Date startDate = TaskDialog.getInstance().getActualStartDate();
			// Uses the duration field's raw text rather than its committed value. On any exception
			// the trace is printed and the finish field is left as it was.
			Date finishDate = projectCalendar.getTaskEndDate(startDate, new TaskDuration(TaskDialog.getInstance().getActualDurationField().getText()));
			TaskDialog.getInstance().getActualFinishField().setText(dateFormat.format(finishDate));
		} catch(Exception ignore) {
			ignore.printStackTrace();
		}
	}

}
