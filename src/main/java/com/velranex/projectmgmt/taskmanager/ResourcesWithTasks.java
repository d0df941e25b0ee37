/*
 * Builds a table keyed by resource name, each value a ResourceWithTasks pairing a resource with
 * the tasks assigned to it. Construction first adds an empty entry for each resource in the pool,
 * then walks tasks (the project's task manager, or a given Vector) and attaches each task to the
 * entries its assignments name. clone makes a separate copy, and getNew, getRemoved and getChanged
 * compare this table with an earlier one by resource name to report added, dropped and altered
 * entries.
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ResourcesWithTasks extends Hashtable {

	/**
	 * Incremented for each pooled resource whose email address is non-null while the table is
	 * filled.
	 */
	private int resWithValidEmail;
	
	public ResourcesWithTasks() {
		super();
		initResourceNames();		
		scanTasks();
	}
	/**
	 * Passing false leaves the table empty and reads neither the resource pool nor the tasks;
	 * clone uses this so it can insert its own copies.
	 */
	public ResourcesWithTasks(boolean init) {
		super();
		if (init) {
			initResourceNames();		
			scanTasks();
		}
	}

	public ResourcesWithTasks(Vector v) {
		super();
		initResourceNames();		
		scanTasks(v.iterator());
	}
	
	/**
	 * Entries must already exist, because a task is attached only to a resource already in the
	 * table; assignments to resources missing from the pool are skipped.
	 */
	private void scanTasks(Iterator titerator) {
		Task task;
		Iterator iterator;
		Assignment a;
		Resource r;
				
		while (titerator.hasNext()) {
			task = (Task) titerator.next();
			// the hidden root task is not to be included in the scan
			if (task.isHiddenRoot())  continue;
			iterator = task.getAssignments().iterator();
			ResourceWithTasks rwt;
			while (iterator.hasNext()) {
				a = (Assignment) iterator.next();
				r = a.getResource();
				// Hashtable.get throws on a null key, so assignments without a resource or a
				// resource name are skipped.
				if (r == null || r.getName() == null) continue;
				rwt = (ResourceWithTasks) get(r.getName());
				if (rwt == null) continue;
				rwt.addTask(task);				
			}
		}
	}
	
	private void scanTasks() {
		scanTasks(Gui.getProject().getTaskManager().iterator());
	}
	
	private void initResourceNames() {
		Resource res;
		Iterator iterator = ResourceHandler.getResourcePool().iterator();
		while (iterator.hasNext()) {
			res = (Resource) iterator.next();
			// A later resource with the same name replaces the earlier entry.
			put(res.getName(),new ResourceWithTasks(res));
			if (res.getEmailAddress() != null)  {
				resWithValidEmail++;
			}
		}
	}
	
	public String toString() {
		
		String ret = new String();
		ResourceWithTasks rwt;
		Resource res;
		Task task;
		Vector tasks;
		Iterator iterator;
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			rwt = (ResourceWithTasks) e.nextElement();
			res = rwt.getResource();
			ret += res.getName();
			ret += ": ";
			tasks = rwt.getTasks();
			iterator = tasks.iterator();
			while (iterator.hasNext()) {
				task = (Task) iterator.next();
				ret += task.getId();
				ret += ", ";
			}
			ret += "\n";
		}
		
		return ret;
	}
	
	/**
	 * Recounts from the current entries rather than reading resWithValidEmail.
	 */
	public int numWithValidEmail() {
		int num = 0;
		Enumeration e = elements();
		while(e.hasMoreElements()) {
			if (((ResourceWithTasks) e.nextElement()).getResource().getEmailAddress() != null) {
				num++;
			}
		}
		return num;
	}
	
	public ArrayList getNew(ResourcesWithTasks lastResourcesWithTasks) {
		ArrayList newEntries = new ArrayList();
		ResourceWithTasks rwt;
		
		Enumeration e = elements();
		while (e.hasMoreElements()) {
			rwt = (ResourceWithTasks) e.nextElement();
			// With no earlier table, every current entry counts as new.
			if ((lastResourcesWithTasks == null) || 
			    (! lastResourcesWithTasks.containsKey(rwt.getResource().getName()))) {
			 	newEntries.add(rwt);  
			}
		}
		return newEntries;
	}

	public ArrayList getRemoved(ResourcesWithTasks lastResourcesWithTasks) {
		ArrayList removedEntries = new ArrayList();
		ResourceWithTasks rwt;
		if (lastResourcesWithTasks == null) return removedEntries;
		
		Enumeration e = lastResourcesWithTasks.elements();
		while (e.hasMoreElements()) {
			rwt = (ResourceWithTasks) e.nextElement();
			// The returned entries come from the earlier table, since this one no longer has them.
			if (! containsKey(rwt.getResource().getName())) {
				removedEntries.add(rwt);
			}
		}
		return removedEntries;
	}
	
	public ArrayList getChanged(ResourcesWithTasks lastResourcesWithTasks) {
		
		ArrayList changedEntries = new ArrayList();
		ResourceWithTasks rwt,lrwt;
		
		if (lastResourcesWithTasks == null) return changedEntries;
		Enumeration e = lastResourcesWithTasks.elements();
		
		while (e.hasMoreElements()) {
			lrwt = (ResourceWithTasks) e.nextElement();
			rwt = (ResourceWithTasks) get(lrwt.getResource().getName());
			// Only resources present in both tables are compared, and the current entry, not the
			// earlier one, is reported.
			if (rwt != null && lrwt !=null && (! rwt.equalsForResourceChart(lrwt))) {
				changedEntries.add(rwt);
			}
		}
		return changedEntries;
	}
	
	public Object clone() {
		// Builds new Resource, Task and Assignment objects, carrying over only each task's id,
		// name, planned start, duration in days and its assignments' allocation, overtime, work
		// time and resource.
		ResourcesWithTasks arwt = new ResourcesWithTasks(false);
		Enumeration e =  elements();
		while (e.hasMoreElements()) {
			ResourceWithTasks erwt = (ResourceWithTasks) e.nextElement();
			Resource cResource = new Resource();
			cResource.copyResource(erwt.getResource());
			ResourceWithTasks crwt = new ResourceWithTasks(cResource);
			Task ct,et;
			Vector ea;
			Assignment a,ca;
			Iterator ti = erwt.getTasks().iterator();
			while (ti.hasNext()) {
				et = (Task) ti.next();
				ct = new Task();
				ct.setId(et.getId());
				ct.setName(et.getName());
				ct.setPlannedStart(et.getPlannedStart());
				ct.getPlannedDuration().setDays(et.getPlannedDuration().getDays());
				ea = et.getAssignments();
				Iterator iea = ea.iterator();
				while (iea.hasNext()) {
					a = (Assignment) iea.next();
					ca = new Assignment();
					ca.setAllocation(a.getAllocation());
					ca.setOverTime(a.getOverTime());
					ca.setWorkTime(a.getWorkTime());
					Resource res = new Resource();
					res.copyResource(a.getResource());
					ca.setResource(res);
					ct.addAssignment(ca);
				}
				crwt.addTask(ct);
			}
			arwt.put(cResource.getName(),crwt);
			
		}
		return arwt;
	}
}
