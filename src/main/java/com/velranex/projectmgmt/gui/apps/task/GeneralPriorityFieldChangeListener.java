/*
 * Prints each new value of the priority spinner to standard output; a value that is not an Integer
 * fails the cast.
 */
package com.velranex.projectmgmt.gui.apps.task;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GeneralPriorityFieldChangeListener implements ChangeListener {

	public void stateChanged(ChangeEvent e) {
	    JSpinner source = (JSpinner)e.getSource();
	    System.out.println("Priority : " + ((Integer)source.getValue()));
	}

}
