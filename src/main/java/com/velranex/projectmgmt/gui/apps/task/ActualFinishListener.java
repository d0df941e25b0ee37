/*
 * On an action event, recomputes the task dialog's actual finish date from the actual start and
 * the current actual duration through the project calendar, and writes it formatted into the
 * finish field.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

public class ActualFinishListener implements ActionListener {

    ProjectCalendar calendar = Gui.getProject().getCalendar();
    
    public void actionPerformed(ActionEvent e) {
        DateFormat df = ProjectDate.getMediumDateFormat();

        try {            
            // The duration field's value must be an Integer; a null or other value throws, and the
            // empty catch leaves the finish field unchanged.
            String actualDuration = ((Integer) TaskDialog.getInstance().getActualDurationField().getValue()).toString();
            
            Date actualStart = TaskDialog.getInstance().getActualStartDate();
            
            Date actualFinish = calendar.getTaskEndDate(actualStart, Integer.parseInt(actualDuration));
            
            TaskDialog.getInstance().getActualFinishField().setText(df.format(actualFinish));

        } catch (Exception ee) {}
        
    }
}
