package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 *   Arranges the project's tasks and repaints the canvas.
 */
public class ArrangeTasksListener
	implements ActionListener {

	public void actionPerformed(ActionEvent evt) {
	    // Arrange first, so the repaint draws the tasks at their new positions.
	    Gui.getProject().getTaskManager().arrangeTasks();
		Gui.getPertCanvas().repaint();
	}
}
