/*
 * Builds and shows the configuration window: a frame holding the OptionsTabs tabbed pane, with a
 * ConfigureCloser disposing it on close.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.util.WindowPositions;

import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/**
 *  Opens the configuration window.
 *
 */

class ConfigureRunner implements Runnable {
	private ActionListener owner;

	ConfigureRunner(ActionListener owner) {
		this.owner = owner;
	}

	public void run() {
		JFrame frame = new JFrame("Configure VelraNex");
		final WindowListener listener = new ConfigureCloser(this, frame);
		frame.addWindowListener(listener);
		final OptionsTabs optionsTabs = new OptionsTabs(frame);
		JTabbedPane jtp = optionsTabs.getTabs();
		frame.getContentPane().add(jtp);
		// pack must come first so getWidth and getHeight hold the packed size that WindowPositions
		// uses to place the frame.
		frame.pack();
		frame.setLocation(WindowPositions.locationOnFrame(frame.getWidth(),
				frame.getHeight()));
		frame.setVisible(true);
	}
}
