/*
 * Window listener for the project information frame; when the user closes the window it disposes
 * the frame, dropping any edits not confirmed with OK.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 *  Close button listener.
 */
class ProjectInfoCloser extends WindowAdapter {
	private ProjectInfoRunner owner;
	private final JFrame frame;

	ProjectInfoCloser(ProjectInfoRunner owner, JFrame frame) {
		super();
		this.owner = owner;
		this.frame = frame;
	}

	public void windowClosing(WindowEvent e) {
		frame.dispose();
	}
}
