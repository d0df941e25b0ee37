package com.velranex.projectmgmt.gui.format;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * FormatMenu: Arrange Tasks Action
 * <br>
 * ArrangeTasksAction handler handles arrangeTasks action for the VelraNex "Format" menu. 
 * <ul>
 * <li>Executes: TaskManager.arrangeTasks()</li>
 * <li>Called From: Menu Selection Format -> Arrange Tasks.
 * <li>Primary Action Method(s): {@link #actionPerformed}
 * </ul>
 * 
 * @see javax.swing.JMenu
 * @see javax.swing.JMenuItem 
 */
public class ArrangeTasksAction implements ActionListener {
	/* 
	 * This method arranges the project's tasks and repaints the PERT canvas.
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {
		Gui.getProject().getTaskManager().arrangeTasks();
		// Repaint only after arranging. Painting first would leave the canvas showing the old task
		// positions.
		Gui.getPertCanvas().repaint();
	}
}
