package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFormattedTextField;

public class GeneralCompleteListener implements ActionListener {

	/*
	 * This is used when user enters value manually and press "Enter", at this
	 * point actionPerformed method will be invoked
	 */
	public void actionPerformed(ActionEvent e) {
		JFormattedTextField source = (JFormattedTextField) e.getSource();

		JFormattedTextField.AbstractFormatter formatter = source.getFormatter();

		Object value = source.getValue();
		if (value instanceof Number) {
			int iel = ((Number) value).intValue();
			// Out-of-range numbers are clamped to 0..100, e.g. 120 becomes 100 and -5 becomes 0;
			// other values are left alone.
			if (iel < 0 || iel > 100) {
				TaskDialog.getInstance().getGeneralCompleteField().setValue(Integer.valueOf(iel < 0 ? 0 : 100));
				return;
			}
		}

	}

}
