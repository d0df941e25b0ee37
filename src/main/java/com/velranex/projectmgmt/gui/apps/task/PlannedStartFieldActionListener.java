/*
 * Recomputes the planned finish shown in the task dialog when an action fires on the planned
 * start. It uses the text currently in the duration field and the project calendar captured when
 * the listener was created.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

public class PlannedStartFieldActionListener implements ActionListener {
    private static int called = 0;
	private DateFormat dateFormat = ProjectDate.getDurationFormat();
    ProjectCalendar projectCalendar = Gui.getProject().getCalendar();

    public void actionPerformed(ActionEvent e) {		
		try {
            TaskDialog td = TaskDialog.getInstance();
            // These guards make an event that fires before the dialog or its task exists do
            // nothing.
            if (td == null) return;
			Task task = td.getTask();
			if (task == null) return;
		    Date startDate = td.getPlannedStartDate();
		    // The current project calendar is checked here, while the finish below uses the
		    // calendar captured at construction. A start on a day with zero work hours is only
		    // logged, and the finish is still computed from it.
		    if (Gui.getProject().getCalendar().getHours(startDate) == 0) {
		    	System.out.println("Planned Start Field: no work hours start date detected");
		    }

			// The duration comes from the field's text, not from the task, so edits that have not
			// been committed still count.
			TaskDuration tdur = new TaskDuration(td.getPlannedDurationField().getText());
		    Date finishDate = projectCalendar.getTaskEndDate(startDate, tdur);
            td.getPlannedFinishField().setText(dateFormat.format(finishDate));
		} catch (Exception ignore) {
			System.out.println("Exception in PlannedStartFieldActionListener action e = " + ignore.getMessage());
		}
    }
}
