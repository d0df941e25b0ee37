package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Maps resource names to the tasks assigned to each resource.
 */
public class AllResourcesWithTasks extends Hashtable {

/**
 * Constructor for the AllResourcesWithTasks object
 *
 */
public AllResourcesWithTasks() {
	// addResources must run first, because assignTasks looks entries up by resource name.
	addResources();
	assignTasks();
}

/**
 * Adds every task to the entries of its assigned resources.
 */
private void assignTasks() {
	// Only the top-level manager is walked; tasks nested inside composite tasks are not visited.
	for (Iterator i = Gui.getProject().getTaskManager().iterator(); i.hasNext();) {
		Task task = (Task)i.next();
		if (task.isHiddenRoot()) {
			// account for fake root
			continue;
		}
		Vector assignments = task.getAssignments();
		for (Iterator a = assignments.iterator(); a.hasNext();) {
			Assignment assn = (Assignment)a.next();
			Resource resource = assn.getResource();
			if (resource.getName() != null) {
				ResourceAssignment ra = (ResourceAssignment)get(resource.getName());
				ra.addTask(task);
			}
		}
	}
}

/**
 * Creates an entry for every resource in the resource pool.
 */
private void addResources() {
	Vector resources = ResourceHandler.getResourcePool();
	for (Iterator i = resources.iterator(); i.hasNext();) {
		Resource r = (Resource)i.next();
		ResourceAssignment ra = new ResourceAssignment(r);
		// Keyed by name: a later resource with the same name replaces the earlier entry. Hashtable
		// refuses a null key, so every resource needs a name.
		put(r.getName(), ra);
	}
}

/**
 * Lists each resource with the ids of its tasks, one resource per line.
 *
 */
public String toString() {
	String s = new String();
	// Hashtable enumeration order is unspecified, so the lines come in no fixed order. Each id is
	// followed by ", ".
	for (Enumeration e = elements(); e.hasMoreElements();) {
		ResourceAssignment ra = (ResourceAssignment)e.nextElement();
		Resource r = ra.getResource();
		s += r.getName();
		s += ": ";
		Vector tasks = ra.getTasks();
		for (Iterator i = tasks.iterator(); i.hasNext();) {
			Task t = (Task)i.next();
			s += t.getId();
			s += ", ";
		}
		s += "\n";
	}
	return s;
}

/**
 * Counts the resources that have an e-mail address.
 */
public int numWithValidEmail() {
	int count = 0;
	for (Enumeration e = elements(); e.hasMoreElements();) {
		ResourceAssignment ra = (ResourceAssignment)e.nextElement();
		// Only null counts as missing; any non-null address is counted.
		if (ra.getResource().getEmailAddress() != null) {
			count++;
		}
	}
	return count;
}
}
