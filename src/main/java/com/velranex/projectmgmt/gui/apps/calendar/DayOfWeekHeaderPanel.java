/*
 * Transparent JPanel, so the background behind it shows through.
 */
package com.velranex.projectmgmt.gui.apps.calendar;

import javax.swing.JPanel;

public class DayOfWeekHeaderPanel extends JPanel {
	public DayOfWeekHeaderPanel() {
		super();
		init();
	}

	private void init() {
		setOpaque(false);
	}
}
