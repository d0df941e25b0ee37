/*
 * Window listener that disposes the configuration frame when the user closes its window, releasing
 * the frame's native resources.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 *  Close button listener.
 */
class ConfigureCloser extends WindowAdapter {
	private ConfigureRunner owner;
	private final JFrame frame;

	ConfigureCloser(ConfigureRunner owner, JFrame frame) {
		super();
		this.owner = owner;
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.dispose();
	}
}
