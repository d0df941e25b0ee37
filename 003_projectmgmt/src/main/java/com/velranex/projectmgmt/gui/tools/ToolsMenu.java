/*
 * Builds the Tools menu, whose items each open a window on a new thread: the calendar viewer, the
 * resource editor, the configuration window and the project properties window. The configuration
 * item is only added off macOS; on macOS a MacPreferencesApplication is constructed instead.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.ConsoleStrings;
import com.velranex.projectmgmt.util.platform_specific.MacPreferencesApplication;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 *  Tools menu
 *
 */

public class ToolsMenu extends JMenu {
	JPopupMenu popup;
	JTextArea output;
	JScrollPane scrollPane;
	String newline = "\n";

	/**
	 *  Builds the Tools menu.
	 */
	public ToolsMenu() {
		super(ConsoleStrings.toolsMenuTitle);
		this.setMnemonic(KeyEvent.VK_T);
		JMenuItem calendarItem;
		JMenuItem resourcesItem;
		JMenuItem propertiesItem;
		JMenuItem configureItem;

		calendarItem = new JMenuItem(ToolsMenuStrings.calendarLabel,
				KeyEvent.VK_S);

		calendarItem.addActionListener(new CalendarEditorAction());
		add(calendarItem);

		resourcesItem = new JMenuItem(ToolsMenuStrings.resourcesLabel,
				KeyEvent.VK_R);

		resourcesItem.addActionListener(new ResourceEditorAction());
		add(resourcesItem);


		configureItem = new JMenuItem(
				ToolsMenuStrings.velraNexProgramLabel,
				KeyEvent.VK_H);

		// This mnemonic replaces the VK_H given to the constructor, so C is the one in effect.
		configureItem.setMnemonic(KeyEvent.VK_C);

		// on Mac OS the configuration is reached through the application menu
		if (!Platform.isMacOs()) {
			configureItem.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent ae) {
					// Here this is the anonymous listener, which ConfigureRunner keeps as its
					// owner; the window is built on the new thread.
					new Thread(new ConfigureRunner(this)).start();
				}
			});

			add(configureItem);
		} else {
			new MacPreferencesApplication();

		}

		propertiesItem = new JMenuItem(
				ToolsMenuStrings.projectPropertiesLabel,
				KeyEvent.VK_R);

		propertiesItem.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent ae) {
				// Passes the anonymous listener as owner; ProjectInfoRunner builds and shows the
				// properties window on this new thread.
				new Thread(new ProjectInfoRunner(this)).start();

			}
		});
		add(propertiesItem);
	}
}
