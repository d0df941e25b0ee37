package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectManager;
import com.velranex.projectmgmt.util.UserConfig;

/**
 * Runs the program's model without its windows: marks the program headless
 * and sets the project manager and the project worked on.
 */
public class Headless {

	public Headless() {
		// The program is marked headless before the new configuration is set.
		Gui.setHeadLess(true);
		Gui.setConfig(new UserConfig());
	}

	public void setProjectManager(ProjectManager pm) {
		Gui.setProjectManager(pm);
	}

	public void setCurrentProject(Project p) {
		// The project must be a ProjectFSImpl; it becomes both the top-level project and the
		// current project.
		Gui.setHeadlessTopLevelProject((ProjectFSImpl) p);
		Gui.setHeadlessProject(p);
		p.getTasks().calcLongestPath(false);
	}
}
