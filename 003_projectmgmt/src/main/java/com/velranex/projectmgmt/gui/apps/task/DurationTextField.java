package com.velranex.projectmgmt.gui.apps.task;

import java.awt.Dimension;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

/**
 * This is the class to specify one text field of Time.
 */
public class DurationTextField extends JFormattedTextField {

	/**
	 * Creates a right-aligned field with the given action command and formatter.
	 */
	public DurationTextField(String title, NumberFormatter number) {
		// The title becomes the action command, so listeners can tell fields apart.
		super(number);
		this.setActionCommand(title);
		this.setHorizontalAlignment(SwingConstants.RIGHT);
		this.setPreferredSize(new Dimension(65, 25));
	}
}
