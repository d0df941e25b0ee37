/*
 * Builds and refreshes a resource allocation chart with one top-level row per resource and a child
 * row per assigned task, each child holding a time bar plus duration, priority and
 * percent-complete columns. getResourceGantt creates the chart and stores it in a static field
 * that loadResources, updateNow and the entry helpers all read, so it has to run before them.
 * Tasks are collected by walking the project's task tree and grouped into a ResourcesWithTasks.
 * That grouping is compared with the snapshot kept from the last load or update, so only removed,
 * changed and new resources are rebuilt.
 */
package com.velranex.projectmgmt.gui.apps.resourceChart;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttToolBar;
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

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Creates and adds tasks to the resource chart. The resource chart is the
 * canvas focused on resource allocation.
 * 
 * 
 */
public class ResourceCanvas
{

    /**
     * The resource chart.
     */
    private static DjtGanttChart resourceChart;

    /**
     * The last resources with tasks.
     */
    private static ResourcesWithTasks lastResourcesWithTasks;

    /**
     * To calendar.
     * 
     * @param date
     *            the date
     * @return the calendar
     */
    private static Calendar toCalendar(Date date)
    {
	// Calendar.getInstance uses the default time zone and locale, so the chart's bars and markers
	// follow the host's zone.
	Calendar c = Calendar.getInstance();
	c.setTime(date);
	return c;
    }

    /**
     * Gets the resource gantt.
     * 
     * @param project
     *            the project
     * @return the resource gantt
     */
    public static DjtGanttChart getResourceGantt(TaskGroup project)
    {
	// //
	// STEP 1: configure a sheet
	// /
	DjtSheet sheet = constructSheet(project);
	Color c0 = Color.white;
	Color c1 = new Color(204, 204, 255);
	// Replaces the alternating row colours that constructSheet copied from the table background.
	sheet.setAlternatingRowColors(c0, c1);

	// //
	// STEP 2: add actions
	// /
	sheet.addAction(new DjtSeparatorAction());
	sheet.addAction(new DjtGridAction());
	sheet.addAction(new DjtAnnotationAction());
	sheet.addAction(new DjtPrintAction());

	// //
	// STEP 3: add a marker for the current time
	// /
	Date d = ProjectDate.GetDate();
	// The timeline's "now" marker is placed at the project's own current date from ProjectDate,
	// not necessarily the wall clock.
	Calendar timenow = toCalendar(d);
	sheet.getDiagramPanel().showTimeNow(true);
	sheet.getTimeLine().setTimeNow(timenow);

	// //
	// STEP 4: create the chart
	// /
	resourceChart = new DjtGanttChart(false);
	resourceChart.addSheet(sheet);
	// Must follow addSheet because loadResources looks the sheet up by the name "Resource Chart"
	// and returns early while the field is still null.
	loadResources(project);
	resourceChart.add(BorderLayout.NORTH, new DjtGanttToolBar(resourceChart));

	return resourceChart;
    }

    /**
     * Gets the current resource sheet.
     * 
     * @return the current resource sheet
     */
    public static DjtSheet getCurrentResourceSheet()
    {
	DjtGanttChart djc = resourceChart;
	// getResourceGantt adds exactly one sheet, so index 0 is the resource sheet; calling this
	// before the chart is built dereferences a null field.
	return djc.getSheets()[0];
    }

    /**
     * Builds a sheet.
     * 
     * @param project
     *            the project
     * @return the djt sheet
     */
    private static DjtSheet constructSheet(TaskGroup project)
    {
	// //
	// STEP 1: Determine starting calendar for sheet.
	// /
	Task eptask = project.getTaskManager().getEarliestPlannedTask();
	Date es = eptask.getPlannedStart();
	Calendar startcalendar = toCalendar(es);

	// //
	// STEP 2: configure categories in table
	// /
	DjtSheet sheet = new DjtSheet("Resource Chart");
	sheet.getTimeLine().setCurrentTime(startcalendar);
	DjtTable table = sheet.getTable();
	table.setPopupMenu(new DjtTableMenu(table));
	table.setOptionsFrame(new DjtTableOptions("Options", table));
	// The order of these three categories fixes the column indexes 0, 1 and 2 that Rwt2DjtDiagram
	// passes to setValueAt.
	DjtCategory[] cats = new DjtCategory[3];
	cats[0] = new DjtCategory("Days");
	cats[0].setToolTipText("Task duration.");
	cats[1] = new DjtCategory("Pri.");
	cats[1].setToolTipText("Task priority.");
	cats[2] = new DjtCategory("%");
	cats[2].setToolTipText("Task % complete.");
	table.setCategories(cats);
	sheet.setAlternatingRowColors(table.getTableBackground()[0],
		table.getTableBackground()[1]);

	return sheet;
    }

    /**
     * Load resources.
     * 
     * @param project
     *            the project
     */
    public static void loadResources(TaskGroup project)
    {
	if (resourceChart == null) return;
	DjtSheet sheet = resourceChart.getSheet("Resource Chart");
	// A full reload discards every existing diagram rather than diffing, unlike updateNow.
	sheet.removeAllDiagrams();
	ResourcesWithTasks arwt = getResourcesWithTasks(project);
	// This becomes the baseline that the next updateNow compares against.
	lastResourcesWithTasks = (ResourcesWithTasks) arwt.clone();

	for (Enumeration e = arwt.elements(); e.hasMoreElements();)
	{
	    ResourceWithTasks rwt = (ResourceWithTasks) e.nextElement();
	    DjtDiagram d = Rwt2DjtDiagram(rwt);
	    sheet.addDiagram(d);
	    // Resources with assigned tasks are expanded so their task rows show without a click.
	    if (d.hasChildren())
		resourceChart.getSheet().getTable().open(d.getDisplayName());
	}
	resourceChart.getSheet().showFirstEntry();
    }

    /**
     * Gets the all tasks.
     * 
     * @param project
     *            the project
     * @param newTasks
     *            the new tasks
     */
    static private void getAllTasks(TaskGroup project, Vector newTasks)
    {
	TaskManager tm = project.getTaskManager();
	for (Iterator titer = tm.iterator(); titer.hasNext();)
	{
	    Task t = (Task) titer.next();
	    // A hidden root is skipped together with its subtree, because continue also bypasses the
	    // recursive call below.
	    if (t.isHiddenRoot()) continue;
	    if (!t.isCompositeTask())
	    {
		newTasks.add(t);
		continue;
	    }
	    // Composite tasks are listed before their children, giving a depth-first preorder; a group
	    // G holding A and B yields G, A, B.
	    newTasks.add(t);
	    getAllTasks(t, newTasks);
	}
    }

    /**
     * Update.
     */
    public static void update()
    {
	// While another tab is selected nothing is refreshed; the snapshot stays unchanged, so the
	// next update with this tab selected still picks up every change made in between.
	if (Gui.getTabComponent() == null
		|| Gui.getTabComponent().getTabbedPane().getSelectedIndex() != GuiTabComponent.RESOURCE_INDEX)
	    return;
	updateNow(Gui.getTopLevelProject());
    }

    /**
     * Update now.
     * 
     * @param project
     *            the project
     */
    public static void updateNow(TaskGroup project)
    {

	ResourcesWithTasks arwt = getResourcesWithTasks(project);

	// Each list holds ResourceWithTasks items found by comparing the fresh grouping against the
	// previous snapshot.
	ArrayList newEntries = arwt.getNew(lastResourcesWithTasks);
	ArrayList removedEntries = arwt.getRemoved(lastResourcesWithTasks);
	ArrayList changedEntries = arwt.getChanged(lastResourcesWithTasks);

	// Removals are applied first, then changed resources are rebuilt, then new resources are
	// appended at the end of the sheet.
	if (removedEntries.size() != 0) removeEntries(removedEntries);
	if (changedEntries.size() != 0) updateEntries(changedEntries);
	if (newEntries.size() != 0) addEntries(newEntries);

	if (Gui.getTabComponent() != null)
	{
	    Gui.getTabComponent().repaint();
	    resourceChart.repaint();
	}
	// The snapshot is refreshed only after the sheet has been changed, so the next diff starts
	// from what is now displayed.
	lastResourcesWithTasks = (ResourcesWithTasks) arwt.clone();

	if (arwt.size() == 0)
	    Gui.setStatus("This project has no resource assignments.");
	else
	    Gui
		    .setStatus("This chart shows task assignments for each resource. Edit in the Network Diagram and Gantt Chart.");
    }

    /**
     * Adds the entries.
     * 
     * @param newEntries
     *            the new entries
     */
    private static void addEntries(ArrayList newEntries)
    {
	for (Iterator re = newEntries.iterator(); re.hasNext();)
	{

	    ResourceWithTasks rwt = (ResourceWithTasks) re.next();
	    DjtDiagram d = Rwt2DjtDiagram(rwt);
	    resourceChart.getSheet().addDiagram(d);
	    if (d.hasChildren())
		resourceChart.getSheet().getTable().open(d.getDisplayName());
	}
    }

    /**
     * Rwt2 djt diagram.
     * 
     * @param rwt
     *            the rwt
     * @return the djt diagram
     */
    private static DjtDiagram Rwt2DjtDiagram(ResourceWithTasks rwt)
    {
	DjtDiagram resource = null;
	Resource res = rwt.getResource();
	String resname = res.getName();
	String type = res.getType();
	// The icon is chosen by a case-insensitive match on the resource type, so "People" and
	// "PEOPLE" both get the people icon.
	if (type.equalsIgnoreCase("people"))
	    resource = new DjtDiagram(resname, DjtIconList.getIcon(DjtIconList.PEOPLE_RES));
	else if (type.equalsIgnoreCase("material"))
	    resource = new DjtDiagram(resname, DjtIconList.getIcon(DjtIconList.MATERIAL_RES));
	else if (type.equalsIgnoreCase("equipment"))
	    resource = new DjtDiagram(resname, DjtIconList.getIcon(DjtIconList.EQUIPMENT_RES));

	Vector tasks = rwt.getTasks();

	for (Iterator iterator = tasks.iterator(); iterator.hasNext();)
	{
	    Task task = (Task) iterator.next();
	    String taskname;
	    // A missing task name becomes a single space for the row and bar label; the tooltip below
	    // still uses the raw name.
	    if ((taskname = task.getName()) == null) taskname = " ";
	    DjtDiagram gtask = new DjtDiagram(taskname);
	    resource.addChild(gtask);

	    Date eStart = task.getPlannedStart();
	    Date eFinish = task.getPlannedFinish();

	    Calendar stime = toCalendar(eStart);
	    Calendar etime = toCalendar(eFinish);

	    DjtActivityEntry timebar = new DjtActivityEntry(taskname, stime,
		    etime);
	    timebar.setToolTipText(task.getName());
	    // The task status is used directly as an index into the status colour table to pick the
	    // bar's annotation.
	    timebar.setAnnotation(TaskConstants.TASK_STATUS_COLORS[task
		    .getStatus()]);
	    // Bars are read-only here, which matches the status text sending edits to the Network
	    // Diagram and Gantt Chart.
	    timebar.setSelectable(false);
	    // Critical-path tasks are drawn red and all others blue.
	    if (task.isOnCriticalPath())
		timebar.setBackground(Color.red);
	    else
		timebar.setBackground(Color.blue);
	    gtask.addEntry(timebar);

	    String days = String.valueOf(task.getPlannedDuration());
	    String pri = String.valueOf(task.getPriority());
	    String comp = String.valueOf(task.getComplete());

	    // Column indexes follow the category order set in constructSheet: 0 days, 1 priority, 2
	    // percent complete.
	    gtask.setValueAt(0, days);
	    gtask.setValueAt(1, pri);
	    gtask.setValueAt(2, comp);
	}
	return resource;
    }

    /**
     * Removes the entries.
     * 
     * @param removedEntries
     *            the removed entries
     */
    private static void removeEntries(ArrayList removedEntries)
    {
	for (Iterator re = removedEntries.iterator(); re.hasNext();)
	{
	    ResourceWithTasks rwt = (ResourceWithTasks) re.next();
	    // Diagrams are found by resource name, so two resources sharing a name would share one row
	    // key.
	    resourceChart.getSheet().removeDiagram(rwt.getResource().getName());
	}
    }

    /**
     * Gets the resources with tasks.
     * 
     * @param project
     *            the project
     * @return the resources with tasks
     */
    public static ResourcesWithTasks getResourcesWithTasks(TaskGroup project)
    {

	Vector newTasks = new Vector();
	// The Vector is filled in place by the recursive walk before being grouped by resource.
	getAllTasks(project, newTasks);
	ResourcesWithTasks arwt = new ResourcesWithTasks(newTasks);
	return arwt;
    }

    /**
     * Update entries.
     * 
     * @param changedEntries
     *            the changed entries
     */
    private static void updateEntries(ArrayList changedEntries)
    {
	for (Iterator ce = changedEntries.iterator(); ce.hasNext();)
	{
	    ResourceWithTasks rwt = (ResourceWithTasks) ce.next();

	    // A changed resource is rebuilt whole and swapped in, not patched row by row.
	    DjtDiagram ud = Rwt2DjtDiagram(rwt);

	    DjtDiagram d = resourceChart.getSheet().getDiagram(
		    rwt.getResource().getName());
	    // A changed resource with no diagram on the sheet is skipped, so nothing is added for it
	    // here.
	    if (d == null) continue;
	    boolean wasOpen = false;
	    if (d.hasChildren() && d.isOpen()) wasOpen = true;

	    resourceChart.getSheet().removeDiagram(d);
	    resourceChart.getSheet().addDiagram(ud);
	    // The new row opens if the old one was open and the new one has tasks, or if the resource
	    // had no tasks before and now has some; an old row that was closed with tasks stays
	    // closed.
	    if ((wasOpen && ud.hasChildren())
		    || (!d.hasChildren() && ud.hasChildren()))
		resourceChart.getSheet().getTable().open(ud.getDisplayName());

	}
    }
}
