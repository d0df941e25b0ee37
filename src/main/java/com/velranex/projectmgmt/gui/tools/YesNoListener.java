/*
 * Remembers whether the last action command it received was "Yes": selected starts true, and any
 * other command, including "No", sets it false.
 */
package com.velranex.projectmgmt.gui.tools;

public class YesNoListener implements java.awt.event.ActionListener {

	private static String yesCommand = "Yes";

	boolean selected = true;


	public void actionPerformed(java.awt.event.ActionEvent e) {
		if ((e.getActionCommand()).equals(yesCommand)) {
			setSelected(true);
		} else {
			setSelected(false);
		}

	}


	public boolean isSelected() {
		return selected;
	}

	private void setSelected(boolean s) {
		this.selected =	s;
	}
}
