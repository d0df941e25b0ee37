/*
 * Prints the risk spinner's value to standard output on every change; the cast requires the
 * spinner model to hold Integer values.
 */
package com.velranex.projectmgmt.gui.apps.task;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RiskSpinnerListener implements ChangeListener {
	public void stateChanged(ChangeEvent e) {
		JSpinner spinner = (JSpinner) e.getSource();
		System.out.println("Risk : " + (Integer) spinner.getValue());
	}
}
