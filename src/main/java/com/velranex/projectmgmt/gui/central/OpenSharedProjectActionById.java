/*
 * Skips the project list: prompts for a project ID and passes any positive one to the inherited
 * retrieveProjectById, returning otherwise.
 */
package com.velranex.projectmgmt.gui.central;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class OpenSharedProjectActionById extends OpenSharedProjectAction implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent arg0) {
		OpenByIdChooser idchooser = new OpenByIdChooser();
		boolean cancelled = idchooser.viewProjects();
		if (cancelled) {
			return;
		}
		int pid = idchooser.getSelection();
		if (pid <= 0) {
			return;
		}
		this.retrieveProjectById(pid);

		
	}

	
}
