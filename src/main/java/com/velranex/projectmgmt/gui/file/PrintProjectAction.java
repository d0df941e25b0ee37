/*
 * Menu action that prints the top-level project's task tree to standard output through
 * ImportSubprojectHelper.printProject.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PrintProjectAction implements ActionListener {

	public PrintProjectAction() {
		super();
	}

	public void actionPerformed(ActionEvent e) {
		ImportSubprojectHelper.printProject(Gui.getTopLevelProject());

	}

}
