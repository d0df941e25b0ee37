package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 *  Configuration Options Panel.	
 *
 */

public class OptionsTabs {

	private JTabbedPane tabs;

	/**
	 * Builds the four option tabs in a fixed order, so index 0 is always "General"; each panel is
	 * given the frame that hosts it.
	 */
	public OptionsTabs(JFrame f) {
		f.setIconImage(Gui.getVelraNexIcon());
		setTabs(new JTabbedPane());

		tabs.addTab("General", new ConfigGeneralPanel(f));
		tabs.addTab("Collaboration", new CollabPanel(f).getPanel());
		tabs.addTab("Email", new MailSettingsDialog(f).getContentPanel());
		tabs.addTab("Project Editor", new ConfigPertEditorPanel(f).getPanel());

		tabs.setSelectedIndex(0);

		tabs.setPreferredSize(new java.awt.Dimension(400, 475));
	}


	/**
	 *  Gets the tabs attribute of the OptionsTabs object
	 *
	 *@return    The tabs value
	 */
	public JTabbedPane getTabs() {
		return tabs;
	}


	/**
	 *  Sets the tabs attribute of the OptionsTabs object
	 *
	 *@param  value  The new tabs value
	 */
	public void setTabs(JTabbedPane value) {
		this.tabs = value;
	}
}
