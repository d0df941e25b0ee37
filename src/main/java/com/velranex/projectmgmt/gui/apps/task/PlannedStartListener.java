/*
 * Validates a newly chosen planned start in the task dialog and then recomputes the planned
 * finish. A start on a day with zero working hours is rejected, as is a start before the planned
 * start of any predecessor that is not the hidden root. A rejection shows an error and puts the
 * task's stored planned start back into the dialog. Otherwise the finish comes from the start and
 * the planned duration through the project calendar. Any exception ends the handler silently.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

public class PlannedStartListener implements ActionListener {

    private static int counter = 0;
    private DateFormat df = ProjectDate.getMediumDateFormat();

    ProjectCalendar calendar = Gui.getProject().getCalendar();
    
    public void actionPerformed(ActionEvent e) {
        /* Check Null */
        try {
	        // get Dialog
	        TaskDialog taskMProperties = TaskDialog.getInstance();
	        if (taskMProperties == null ) {
	            return;
	        }
	        
	        // get task
	        Task task = taskMProperties.getTask();
	        if (task == null ) {
	            return;
	        }
	        
	        // get plannedDuration
	        Integer plannedDuration = (Integer)taskMProperties.getPlannedDurationField().getValue();
	        String expectedDurationS = plannedDuration.toString();
	        
	        Date selObj = taskMProperties.getPlannedStartDate();

	        // a planned start on a day without working hours is rejected
	        if (Gui.getProject().getCalendar().getHours(selObj) == 0 ) {
	            DialogUtil.showError(taskMProperties, 
	                    "Task start date cannot be a holiday", 
	                    "Task edit error");
	            // restore old planned Start
	            taskMProperties.setPlannedStartDate(task.getPlannedStart());
	            return;
	        }
	        
	        Vector precedingTasks = task.getPredecessors();
	        // Only the first predecessor is checked for being the hidden root; an empty
	        // predecessor list throws here, and nothing is updated.
	        if (!((Task)precedingTasks.get(0)).isHiddenRoot()) {
	            for (int index = 0; index < precedingTasks.size(); index++) {
	                Date tempDate = ((Task)precedingTasks.elementAt(index)).getPlannedStart();
	                // The predecessor's start goes through df before the comparison. With a
	                // predecessor starting on the 10th, a start on the 8th is rejected.
	                Date predecessorStartDate = df.parse(df.format(tempDate));
	                if (selObj.before(predecessorStartDate)) {
                        DialogUtil.showError(taskMProperties, 
                                "Task start date cannot be earlier than \n" +
                                        "any of its precedessor's start date", 
                                "Task edit error");
                        // restore old planned Start
                        taskMProperties.setPlannedStartDate(task.getPlannedStart());
                        return;
	                }
	            }
	        }
	        // update planned Finish
            Date finIshPlanned = calendar.getTaskEndDate(selObj, Integer.parseInt(expectedDurationS));
	        taskMProperties.getPlannedFinishField().setText(df.format(finIshPlanned));
        } catch (Exception ee) {}
        
    }
}
