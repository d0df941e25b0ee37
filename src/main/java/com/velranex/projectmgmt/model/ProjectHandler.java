package com.velranex.projectmgmt.model;

public class ProjectHandler {
protected static ProjectHandler instance = null;

protected ProjectHandler() throws ProjectException {
}

/**
 * Gets the project handler singleton
 *
 */
public static synchronized ProjectHandler getInstance() throws ProjectException {
	try {
		if (instance == null) {
			// Created lazily under the class lock, so concurrent callers share one store; any
			// failure is wrapped in ProjectException.
			instance = new FileProjectStore();
		}
		return instance;
	}
	catch (Exception e) {
		throw new ProjectException(e);
	}
} 

/**
 * Reset the project handler singleton.
 */
public static synchronized void resetInstance() throws ProjectException {
	try {
		// The next getInstance call builds a new FileProjectStore.
		instance = null;
	}
	catch (Exception e) {
		throw new ProjectException(e);
	}
} 

/**
 * Load a project specified by the argument
 *
 */
public Project loadProject(String processName) throws ProjectException {
	// This base version always returns null.
	return null;
}

/**
 * Get the current project
 *
 */
public Project getCurrentProject() throws ProjectException {
	return null;
}

/**
 * Set the current project
 *
 * 
 */
public void setCurrentProject(Project project) throws ProjectException {
}

}
