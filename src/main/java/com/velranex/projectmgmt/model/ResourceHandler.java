/*
 * Static helpers over the resource pool of the top-level project from Gui: adding or updating,
 * removing with cleanup of task assignments, lookups by id, name or client-server identifier,
 * compaction and an XML export. The class keeps no state of its own, and every change lands
 * directly in the project's Vector. Lookups that go through getResourcePool return null, false or
 * nothing when no project is loaded, whereas addResource, removeResource and isNameUnique need a
 * loaded project. Task trees are walked by recursing into composite tasks.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceChart.ResourceCanvas;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ResourceHandler {
	
	/**
	 * indexOf uses Resource.equals, so a resource with a matching id updates the pooled instance
	 * through copyResource and objects already pointing at that instance see the new values; any
	 * other resource is appended.
	 */
	public static void addResource(Resource res){
		Vector pool = getResourcePool();
		int resindex = pool.indexOf(res);
		if (resindex != -1) {
			Resource orig = (Resource)pool.get(resindex);
			orig.copyResource(res);
		} else {
			pool.addElement(res);
		}
	}
	
	/**
	 * Clears matching assignments across the whole project first, then removes the pool entry by
	 * id equality.
	 */
	public static void removeResource(Resource res){
		removeFromAssignments(Gui.getTopLevelProject(), res);
		Vector pool = getResourcePool();
		pool.remove(res);
	}

	/**
	 * Matches assignments by resource name, not by id. Matches are gathered first and removed
	 * after the loop, because removing from the Vector while its iterator runs would throw
	 * ConcurrentModificationException.
	 */
	private static void removeFromAssignments(TaskGroup tg, Resource res) {
		Iterator ti = tg.getTaskManager().iterator();
		while (ti.hasNext()) {
			Task t = (Task) ti.next();
			ArrayList toRemove = null;
			if (t.getAssignments().size() > 0) {
				Iterator ai = t.getAssignments().iterator();
				while (ai.hasNext()) {
					Assignment a = (Assignment) ai.next();
					if (a.getResource().getName().equals(res.getName())) {
						if (toRemove == null)
							toRemove = new ArrayList();
						toRemove.add(a);
					}
				}
			}
			if (toRemove != null) {
				Iterator tr = toRemove.iterator();
				while (tr.hasNext()) {
					Assignment a = (Assignment) tr.next();
					t.getAssignments().remove(a);
				}
			}
			
			if (t.isCompositeTask()) {
				removeFromAssignments(t, res);
			}
		}
	}
	
	public static Map<Task, List<Assignment>> getAssignments(Resource res) {
		return getAssignments(Gui.getTopLevelProject(), res);
	}
	
	
	/**
	 * Uses the same walk as removeFromAssignments: only tasks with at least one assignment whose
	 * resource name matches get an entry, and results from composite subtrees are merged in with
	 * putAll.
	 */
	public static Map<Task, List<Assignment>> getAssignments(TaskGroup tg, Resource res) {
		Iterator ti = tg.getTaskManager().iterator();
		Map<Task, List<Assignment>> retVal = new HashMap<Task, List<Assignment>>();
		while (ti.hasNext ()) {
			Task t = (Task) ti.next();
			List<Assignment> assignments = null;
			if (t.getAssignments().size() > 0) {
				Iterator ai = t.getAssignments().iterator();
				while (ai.hasNext()) {
					Assignment a = (Assignment) ai.next();
					if (a.getResource().getName().equals(res.getName())) {
						if (assignments == null)
							assignments = new ArrayList<Assignment>();
						assignments.add(a);
					}
				}
			}
			
			if (assignments != null)
				retVal.put(t, assignments);
			
			if (t.isCompositeTask()) {
				Map<Task, List<Assignment>> m = getAssignments(t, res);
				retVal.putAll(m);
			}
		}
		return retVal;
	}
	
	/**
	 * Scans the pool in order and returns the first id match, or null.
	 */
	public static Resource getResource(int resourceId) {
		Vector resources = getResourcePool();
		if(resources == null){
			return null;
		}
		for (int i = 0; i < resources.size(); i++) {
			Resource res = (Resource)resources.elementAt(i);
			if (res.getId() == resourceId) {
				return res;
			}
		}
		
		return null;
	}
	
	/**
	 * Exact, case-sensitive name match; pool entries with a null name are skipped.
	 */
	public static Resource getResource(String resourceName) {
		Vector resources = getResourcePool();
		if(resources == null){
			return null;
		}
		for (int i = 0; i < resources.size(); i++) {
			Resource res = (Resource)resources.elementAt(i);
			if (res.getName() != null && res.getName().compareTo(resourceName)==0) {
				
				return res;
			}
		}
		
		return null;
	}

	/**
	 * Entries without an identifier are skipped, and the first equal one wins.
	 */
	public static Resource getResourceByClientServerId(String id) {
		Vector resources = getResourcePool();
		if(resources == null){
			return null;
		}
		for (int i = 0; i < resources.size(); i++) {
			Resource res = (Resource)resources.elementAt(i);
			if (res.getClientServerIdentifier() != null && res.getClientServerIdentifier().equals(id)) {				
				
				return res;
			}
		}
		
		return null;
	}
	
	
	public static boolean hasResource(String name) {
		Vector resources = getResourcePool();
		if(null == resources || resources.size() == 0) {
			return false;
		} else {
			
			Iterator iter = resources.iterator();
			while(iter.hasNext()) {
				Resource res = (Resource)iter.next();
				String myName = res.getName();
				if (myName != null && myName.compareTo(name)==0) {
					return true;
				}
			}
			
		}
		return false;
	}
	
	public static void compactResourcePool() {
		Vector resources = getResourcePool();
		if(null == resources || resources.size() == 0) {
			return;
		} else {
			Iterator iter = resources.iterator();
			// With [A, null, null, B], slot 1 is removed, i steps back, and the second null, now
			// in slot 1, is checked and removed too.
			for (int i = 0; i < resources.size(); i++) {
				Resource res = (Resource)resources.elementAt(i);
				if(res == null || res.getName() == null) {
					resources.remove(i);
					// the next element has moved into slot i
					i--;
				}
			}
		}
		
	}
	
	public static boolean hasResource(Resource resource) {
		return hasResource(resource.getName());
		
	}
	
	public static Vector getResourcePool() {
		// if no project loaded return null
		if(Gui.getTopLevelProject()== null) {
			return null;
		}
		return Gui.getTopLevelProject().getResourcePool();
	}
	/**
	 * Case-sensitive like hasResource, but here an entry with a null name throws
	 * NullPointerException; compactResourcePool removes such entries.
	 */
	public static boolean isNameUnique(String name) {
		Iterator ri = getResourcePool().iterator();
		while (ri.hasNext()) {
			Resource r = (Resource) ri.next();
			if (r.getName().equals(name)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Sorts the live pool by name as a side effect, then writes one resource element for each
	 * named entry. Tasks come from ResourceCanvas keyed by resource name, while assignments are
	 * matched by id.
	 */
	public static String dumpPoolAsXML(DateFormat dateFormat) {
		if( getResourcePool() == null) {
			return null;
		}
		StringBuffer xml = new StringBuffer();
		xml.append("<resources>\n");
		
		ResourcesWithTasks arwt = ResourceCanvas.getResourcesWithTasks(Gui.getTopLevelProject());
		
		
		Collections.sort(getResourcePool());
		Iterator ri = getResourcePool().iterator();
		while (ri.hasNext()) {
			Resource r = (Resource) ri.next();
			if (r == null || r.getName() == null) {
				continue;
			}
			xml.append("<resource>");
			appendTag("resource_name", r.getName(), 1, xml);
			appendTag("resource_type", r.getType(), 1, xml);
			appendTag("resource_email", r.getEmailAddress(), 1, xml);
			appendTag("resource_notes", r.getNotes(), 1, xml);
			appendTag("resource_costPerUse", "" + r.getCostPerUse(), 1, xml);
			appendTag("resource_standardCostPerDay", "" + r.getStandardRate(), 1, xml);
			
			ResourceWithTasks rwt = (ResourceWithTasks) arwt.get(r.getName());
			if(rwt != null) {
				Collections.sort(rwt.getTasks());
				Iterator ti = rwt.getTasks().iterator();
				while(ti.hasNext()) {
					Task t = (Task) ti.next();
					Vector assgns = t.getAssignments();
					if(assgns == null) {
						continue;
					}
					Iterator ai = assgns.iterator();
					while(ai.hasNext()) {
						Assignment a = (Assignment) ai.next();
						if(a.getResource().getId() == r.getId()) {
							xml.append("<resource_assignment>");
							appendTag("resource_assignment_task_name", t.getName(), 2, xml);
							appendTag("resource_assignment_allocation", "" + a.getAllocation(), 2, xml);
							appendTag("resource_assignment_start", dateFormat.format(t.getPlannedStart()), 2, xml);
							appendTag("resource_assignment_finish", dateFormat.format(t.getPlannedFinish()), 2, xml);
							appendTag("resource_assignment_duration", "" + t.getPlannedDuration(), 2, xml);
							xml.append("</resource_assignment>");
							// Stops after the first matching assignment, so each task gives at
							// most one resource_assignment per resource.
							break;
						}
						
					}
				}
			}
		
			xml.append("</resource>\n");
		}
		
		xml.append("</resources>\n");
		return xml.toString();
	}
	private static void appendTag(String tag, String value, int indent, StringBuffer sb) {
		// A null value drops the whole element, so a missing email or note produces no empty tag.
		if (value == null)
			return;
		for (int i = 0; i < indent; i++) {
			sb.append("\t");
		}
		sb.append("<").append(tag).append(">").append(escapeXml(value)).append("</").append(tag).append(">");
	}
	private static String escapeXml(String value) {
		// Ampersands are replaced first so that the entities added for angle brackets are not
		// escaped again; "R&D <x>" becomes "R&amp;D &lt;x&gt;".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
