/*
 * Builds the Format menu, whose only item arranges the project's tasks through
 * ArrangeTasksListener. In the lite edition the item is still shown, but it is greyed out and has
 * no listener.
 */
package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *   Create the format menu.
 */
public class FormatMenu
	extends JMenu {

    JPopupMenu popup;
    JTextArea output;
    JScrollPane scrollPane;
    String newline = "\n";

    public FormatMenu() {
		super(ConsoleStrings.formatMenuTitle);

		this.setMnemonic(KeyEvent.VK_M);

	    JMenuItem arrangeTasksItem = new JMenuItem(FormatMenuLabels.arrangeTasksLabel);
		// AppInfo.isLite() is checked once, when the menu is built, so the item's state does not
		// change later in the session.
		if (!AppInfo.isLite()) { // Enable the menu.
	        arrangeTasksItem.addActionListener(new ArrangeTasksListener());
		}
		else { // Disable the menu.
			arrangeTasksItem.setEnabled(false);
		}

		this.add(arrangeTasksItem);
	}

}
