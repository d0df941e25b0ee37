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

		if (e.getSource() instanceof Number) {
			Integer iel = (Integer) e.getSource();
			if (iel.intValue() < 0 || iel.intValue() > 100) {
				TaskDialog.getInstance().getGeneralCompleteField().setValue(e.getSource());
				return;
			}
		}

	}

}
