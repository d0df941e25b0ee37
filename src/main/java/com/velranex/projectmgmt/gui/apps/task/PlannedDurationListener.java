/*
 * Keeps the task dialog's planned finish date in step with its planned duration. Each property
 * change of the duration field recomputes the finish from the planned start through the project
 * calendar. Pressing Enter clamps the duration into 0 to 1000.
 */
package com.velranex.projectmgmt.gui.apps.task;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFormattedTextField;

public class PlannedDurationListener implements PropertyChangeListener, ActionListener {

	ProjectCalendar calendar = Gui.getProject().getCalendar();

	public void propertyChange(PropertyChangeEvent evt) {
		DateFormat df = ProjectDate.getMediumDateFormat();

		String expectedDuration = ((DurationTextField) evt.getSource()).getText();
		try {

			Date expectedStart = TaskDialog.getInstance().getPlannedStartDate();

			// Text that is not a plain integer throws NumberFormatException, and the empty catch
			// then leaves the planned finish unchanged.
			Date expectedFinish = calendar.getTaskEndDate(expectedStart, Integer.parseInt(expectedDuration));

			TaskDialog.getInstance().getPlannedFinishField().setText(df.format(expectedFinish));

		} catch (Exception e) {
		}

	}

	/*
	 * This is used when user enters value manually and press "Enter", at this point
	 * actionPerformed method will be invoked
	 */
	public void actionPerformed(ActionEvent e) {
		JFormattedTextField source = (JFormattedTextField) e.getSource();
		JFormattedTextField.AbstractFormatter formatter = source.getFormatter();
		Object value = source.getValue();
		if (value instanceof Number) {
			int iel = ((Number) value).intValue();
			if (iel < 0 || iel > 1000) {
				// Out-of-range values snap to a bound: 1200 becomes 1000 and -2 becomes 0.
				TaskDialog.getInstance().getPlannedDurationField().setValue(Integer.valueOf(iel < 0 ? 0 : 1000));
				return;
			}
		}
	}

}
