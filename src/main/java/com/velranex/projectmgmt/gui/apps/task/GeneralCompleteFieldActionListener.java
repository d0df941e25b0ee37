/*
 * Action listener for the general completion field that reads the field's formatter and, when the
 * event source is a number outside 0 to 100, sets it on the task dialog's completion field.
 */
package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;

public class GeneralCompleteFieldActionListener implements ActionListener {
	
	public void actionPerformed(ActionEvent e) {
		// The source is cast to JFormattedTextField, so any other source throws
		// ClassCastException.
		JFormattedTextField jtf = (JFormattedTextField)e.getSource();
		jtf.getFormatter();
		if (e.getSource() instanceof Number) {
			Integer newValue = (Integer)e.getSource();
			
			// Out-of-range values are reset on the field
			if (newValue.intValue() < 0 || newValue.intValue() > 100) {
				TaskDialog.getInstance().getGeneralCompleteField().setValue(e.getSource());	
			}
			

		}
	}
}
