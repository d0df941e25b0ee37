/*
 * Reacts to the deadline checkbox. Checking it sets lead and lag to zero, ticks the fixed-start
 * box, enables the start date field, and makes lead and lag read-only and disabled. Unchecking
 * reverses the enabling but keeps the zeroed values.
 */
package com.velranex.projectmgmt.gui.apps.task;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class PlannedDeadlineDateEnabledItemListener implements ItemListener {
	public void itemStateChanged(ItemEvent e) {
		JCheckBox cb = (JCheckBox)e.getSource();
		TaskDialog td = TaskDialog.getInstance();
		boolean isSelected = cb.isSelected();
		if (isSelected) {
			td.getTimeLeadTimeField().setValue(new Integer(0));
			td.getTimeLagTimeField().setValue(new Integer(0));
		}
		td.getPlannedFixedStartEnabled().setSelected(isSelected);
		td.setPlannedStartDateFieldEnabled(isSelected);
		td.getTimeLeadTimeField().setEditable(!isSelected);
		td.getTimeLagTimeField().setEditable(!isSelected);
		td.getTimeLeadTimeField().setEnabled(!isSelected);
		td.getTimeLagTimeField().setEnabled(!isSelected);
	}
}
