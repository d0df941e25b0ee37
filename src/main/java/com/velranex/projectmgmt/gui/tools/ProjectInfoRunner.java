/*
 * Builds and shows the project information window on the calling thread: a frame with a
 * ProjectInfoCloser and the ProjectInfoPanel's form, packed and then placed by WindowPositions
 * from its packed size.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.util.WindowPositions;

import java.awt.event.ActionListener;
import java.awt.event.WindowListener;

import javax.swing.JFrame;

/**
 *  Opens the project information window.
 *
 */

class ProjectInfoRunner implements Runnable {
	private ActionListener owner;

	ProjectInfoRunner(ActionListener owner) {
		this.owner = owner;
	}

	public void run() {
		JFrame frame = new JFrame("Project Information");
		final WindowListener listener =
				new ProjectInfoCloser(this, frame);
		frame.addWindowListener(listener);
		final ProjectInfoPanel projectInfoPanel =
				new ProjectInfoPanel(frame);

		frame.getContentPane().add(projectInfoPanel.getPanel());
		frame.pack();
		frame.setLocation(WindowPositions.locationOnFrame(
				frame.getWidth(), frame.getHeight()));
		// Shown last, once content, size and location are set.
		frame.setVisible(true);
	}
}
