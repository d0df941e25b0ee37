package com.velranex.projectmgmt.gui.apps.resourceChart;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/*
 * Holds the resource chart displayed by the Gui together with the
 * resource assignment data it was last built from.
 */
public class ResourceCanvas {
	private static DjtGanttChart resourceChart;
	private static ResourcesWithTasks lastResourcesWithTasks;

	private static Calendar toCalendar(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c;
	}

	public static DjtGanttChart getResourceGantt(TaskGroup project) {
		// Construct the sheet and add options and application specific stuff
		DjtSheet sheet = constructSheet(project);

		// Assign a divider color.
		sheet.setAlternatingRowColors(Color.white, new Color(204, 204, 255));

		// Add annotation options.
		sheet.addAction(new DjtSeparatorAction());
		sheet.addAction(new DjtGridAction());
		sheet.addAction(new DjtAnnotationAction());
		sheet.addAction(new DjtPrintAction());

		// Display a vertical bar through all themes at the current time.
		Date d = ProjectDate.GetDate();
		Calendar timenow = toCalendar(d);
		sheet.getDiagramPanel().showTimeNow(true);
		sheet.getTimeLine().setTimeNow(timenow);

		// Add the sheet and return the completed chart
		resourceChart = new DjtGanttChart(false);
		resourceChart.addSheet(sheet);

		// Load resources into the chart.
		loadResources(project);
		return resourceChart;
	}

	public static DjtSheet getCurrentResourceSheet() {
		DjtGanttChart djc = resourceChart;
		return djc.getSheets()[0];
	}

	private static DjtSheet constructSheet(TaskGroup project) {
		/*
		 * Determine the beginning date/time and construct a graphics sheet.
		 * Get a table, add options and change defaults.
		 */
        Task eptask = project.getTaskManager().getEarliestPlannedTask();
        Date es = eptask.getPlannedStart();
		Calendar startcalendar = toCalendar(es);
		// Construct the sheet
		DjtSheet sheet = new DjtSheet("Resource Chart");
		sheet.getTimeLine().setCurrentTime(startcalendar);
		DjtTable table = sheet.getTable();
		table.setPopupMenu(new DjtTableMenu(table));
		table.setOptionsFrame(new DjtTableOptions("Options", table));

		// Construct the columns
		DjtCategory cats[] = new DjtCategory[3];

		cats[0] = new DjtCategory("Days");
		cats[0].setToolTipText("Task duration.");
		cats[1] = new DjtCategory("Pri.");
		cats[1].setToolTipText("Task priority.");
		cats[2] = new DjtCategory("%");
		cats[2].setToolTipText("Task % complete.");

		// Display the columns
		table.setCategories(cats);
		sheet.setAlternatingRowColors(table.getTableBackground()[0], table.getTableBackground()[1]);
		return sheet;
	}

	public static void loadResources(TaskGroup project) {
		if (resourceChart == null) {
			return;
		}

		DjtSheet sheet = resourceChart.getSheet("Resource Chart");
		sheet.removeAllDiagrams();
		ResourcesWithTasks arwt = getResourcesWithTasks(project);
		lastResourcesWithTasks = (ResourcesWithTasks) arwt.clone();

		// Create a resource entry for each row.
		Enumeration e = arwt.elements();
		while (e.hasMoreElements()) {
			// Create a single resource entry for each row.
			ResourceWithTasks rwt = (ResourceWithTasks) e.nextElement();
			DjtDiagram d = Rwt2DjtDiagram(rwt);
			sheet.addDiagram(d);

			// Open any themes that have entries.
			if (d.hasChildren()) {
				resourceChart.getSheet().getTable().open(d.getDisplayName());
			}
		}
		resourceChart.getSheet().showFirstEntry();
	}


	private static void getAllTasks(TaskGroup project, Vector newTasks) {
		TaskManager tm = project.getTaskManager();
		Iterator titer = tm.iterator();
		while (titer.hasNext()) {
			Task t = (Task) titer.next();
			if (t.isHiddenRoot()) {
				continue;
			}
			if (!t.isCompositeTask()) {
				newTasks.add(t);
			} else {
				//	If it's a composite task, add it and then get all of its children
				newTasks.add(t);
				getAllTasks(t, newTasks);
			}
		}
	}

	/**
	 * Update everything.
	 */
	public static void update() {
		if (Gui.getTabComponent() == null || Gui.getTabComponent().getTabbedPane().getSelectedIndex() != 3) {
			// resource tab is not currently visible - skip this update
			return;
		}
		updateNow(Gui.getTopLevelProject());
	}

	public static void updateNow(TaskGroup project) {
		ResourcesWithTasks arwt = getResourcesWithTasks(project);
		// Calculate and store any changes
		ArrayList newEntries = arwt.getNew(lastResourcesWithTasks);
		ArrayList removedEntries = arwt.getRemoved(lastResourcesWithTasks);
		ArrayList changedEntries = arwt.getChanged(lastResourcesWithTasks);

		if (removedEntries.size() != 0) {
			removeEntries(removedEntries);
		}
		if (changedEntries.size() != 0) {
			updateEntries(changedEntries);
		}
		if (newEntries.size() != 0) {
			addEntries(newEntries);
		}
		// Update the gantt chart and the tab component
		if (Gui.getTabComponent() != null) {
		   Gui.getTabComponent().repaint();
		   resourceChart.repaint();
		}
        lastResourcesWithTasks = (ResourcesWithTasks)arwt.clone();

		// Update status
		if (arwt.size() == 0) {
			Gui.setStatus("This project has no resource assignments.");
		}
		else {
			Gui.setStatus("This chart shows task assignments for each resource. Edit in the Network Diagram and Gantt Chart.");
		}
	}

	private static void addEntries(ArrayList newEntries) {
		Iterator re = newEntries.iterator();
		while (re.hasNext()) {
			//	Create a single resource entry for each row.
			ResourceWithTasks rwt = (ResourceWithTasks) re.next();
			DjtDiagram d = Rwt2DjtDiagram(rwt);
			resourceChart.getSheet().addDiagram(d);
			// Open any themes that have entries.
			if (d.hasChildren()) {
				resourceChart.getSheet().getTable().open(d.getDisplayName());
			}
		}
	}

	private static DjtDiagram Rwt2DjtDiagram(ResourceWithTasks rwt) {
		DjtDiagram resource = null;
		/*
		 * Create a theme entry (row) per resource
		 * Note the icon type for people, materials, equipment
		 */
		Resource res = rwt.getResource();
		String resname = res.getName();
		String type = res.getType();
		if (type.equalsIgnoreCase("people")) {
			resource = new DjtDiagram(resname, DjtIconList.getIcon(32));
		}
		else if (type.equalsIgnoreCase("material")) {
			resource = new DjtDiagram(resname, DjtIconList.getIcon(34));
		}
		else if (type.equalsIgnoreCase("equipment")) {
			resource = new DjtDiagram(resname, DjtIconList.getIcon(33));
		}

		// Add the task items
		Vector tasks = rwt.getTasks();
		Iterator iterator = tasks.iterator();
		while(iterator.hasNext()) {
			Task task = (Task)iterator.next();
			//	Create a gantt listing
			String taskname;
			if ((taskname = task.getName()) == null) {
				taskname = " ";
			}
		    DjtDiagram gtask = new DjtDiagram(taskname);
		    resource.addChild(gtask);
		    // Get temporal extents from the task's planned dates.
		    Date eStart = task.getPlannedStart();
		    Date eFinish = task.getPlannedFinish();
		    Calendar stime = toCalendar(eStart);
		    Calendar etime = toCalendar(eFinish);

		    DjtActivityEntry timebar = new DjtActivityEntry(taskname, stime, etime);
			timebar.setToolTipText(task.getName());
			timebar.setAnnotation(TaskConstants.TASK_STATUS_COLORS[task.getStatus()]);
			timebar.setSelectable(false);

			// highlight all critical path tasks
			if (task.isOnCriticalPath()) {
				timebar.setBackground(Color.red);
			}
			else {
			    timebar.setBackground(Color.blue);
			}
			gtask.addEntry(timebar);
			// Add the category (column) values
			String days = String.valueOf(task.getPlannedDuration());
			String pri = String.valueOf(task.getPriority());
			String comp = String.valueOf(task.getComplete());
			gtask.setValueAt(0, days);
			gtask.setValueAt(1, pri);
			gtask.setValueAt(2, comp);
		}
		return resource;
	}

	private static void removeEntries(ArrayList removedEntries) {
		Iterator re = removedEntries.iterator();
		while (re.hasNext()) {
			ResourceWithTasks rwt = (ResourceWithTasks) re.next();
			resourceChart.getSheet().removeDiagram(rwt.getResource().getName());
		}
	}

	public static ResourcesWithTasks getResourcesWithTasks(TaskGroup project) {
		Vector newTasks = new Vector();
		getAllTasks(project, newTasks);
		ResourcesWithTasks arwt = new ResourcesWithTasks(newTasks);
		return arwt;
	}

	private static void updateEntries(ArrayList changedEntries) {
		/*
		 * Entries which exist both in the changed entries and the current entries will
		 * be replaced, so the chart reflects the new resource assignments.
		 */

		Iterator ce = changedEntries.iterator();
		while (ce.hasNext()) {
			ResourceWithTasks rwt = (ResourceWithTasks) ce.next();
			DjtDiagram ud = Rwt2DjtDiagram(rwt);
			DjtDiagram d = resourceChart.getSheet().getDiagram(rwt.getResource().getName());

			if (d == null) {
				// Shouldn't happen - new entries should be created using addEntries
				continue;
			}

			// There is an old resource diagram entry to replace.

			boolean wasOpen = false;
			if (d.hasChildren() && d.isOpen()) {
				wasOpen = true;
			}

			// Replace the resource entry in the chart.
			resourceChart.getSheet().removeDiagram(d);
		    resourceChart.getSheet().addDiagram(ud);

		    // If we used to have children and were open, open the new diagram
		    // so we won't lose our place in the chart. If we didn't have children but we
		    // do now, then open anyway.
		    if ((wasOpen && ud.hasChildren()) || (!d.hasChildren() && ud.hasChildren())) {
		      resourceChart.getSheet().getTable().open(ud.getDisplayName());
		    }
		}
	}
}
