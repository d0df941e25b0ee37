/*
 * Right-aligned formatted number field with a preferred size of 65 by 25, parsed by the supplied
 * NumberFormatter, whose action events carry the given command.
 */
package com.velranex.projectmgmt.gui.apps.task;

import java.awt.Dimension;

import javax.swing.JFormattedTextField;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

public class NumberTextField extends JFormattedTextField {
    public NumberTextField(String command, NumberFormatter formatter) {
        super(formatter);
        setActionCommand(command);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setPreferredSize(new Dimension(65, 25));
	}
}
