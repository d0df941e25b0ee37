/*
 * Prints each new value of the spinner that fired the event to standard output, with the prefix
 * "Priority : ".
 */
package com.velranex.projectmgmt.gui.apps.task;

import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrioritySpinnerListener implements ChangeListener {

    public void stateChanged(ChangeEvent ce) {
        JSpinner spinner = (JSpinner) ce.getSource();
        System.out.println("Priority : "+(Integer)spinner.getValue());
    }
}
