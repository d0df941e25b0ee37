package com.velranex.projectmgmt.gui.apps.task;

import java.awt.Dimension;

import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;

/**
 * The actual duration field of the task
 * management dialog,
 * showing a formattable text.
 */
public class DurationTextField extends JFormattedTextField {
	/**
	 * The command is passed to action events and the verifier checks input on focus loss. The
	 * preferred size is fixed at 105 by 25.
	 */
	public DurationTextField(String command, InputVerifier verifier) {
		super();
		setActionCommand(command);	
		setHorizontalAlignment(SwingConstants.RIGHT);
		setPreferredSize(new Dimension(105, 25));
		setInputVerifier(verifier);
	}
	
	public void setText(String s) {
		super.setText(s);
	}
	

}
