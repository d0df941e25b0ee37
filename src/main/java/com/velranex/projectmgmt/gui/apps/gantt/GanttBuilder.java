/*
 * Builds a Gantt chart window from the current project's tasks and shows it. It walks the task
 * manager four times, skipping the hidden root each time: first making one empty DjtDiagram per
 * task in a map keyed by the task, then naming each diagram and giving it an activity bar, then
 * linking predecessor bars to their successors, and finally filling each row's table columns.
 * Later passes look up diagrams and bars made in earlier ones, so the passes must stay in this
 * order. A project diagram holds every task diagram as a child, and a sheet with a timeline and
 * table shows it inside a frame.
 */
package com.velranex.projectmgmt.gui.apps.gantt;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChartFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.StatusColors;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.AppInfo;

import java.awt.Color;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class GanttBuilder {

    /**
     * Uses the default time zone and locale; the Calendar holds the same instant as the given
     * date.
     */
    public Calendar toCalendar(Date theDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(theDate);
        return cal;
    }

    public void showGanttChart() {

        Iterator taskiter = Gui.getProject().getTaskManager().iterator();
        Task task;
        // Keyed by Task, so each later pass must find the diagram through the same task objects
        // that the task manager's iterator returns.
        Hashtable diagrams = new Hashtable();

        while (taskiter.hasNext()) {
            task = (Task) taskiter.next();
            if (task.isHiddenRoot()) {
                continue;
            }
            diagrams.put(task, new DjtDiagram());
        }

        String cname = Gui.getProject().getProjectName();
        String sheetName;
        if (cname != null) {
            sheetName = "Project: " + cname;
        } else {
            sheetName = "Project: " + AppInfo.appName;
        }
        DjtDiagram project = new DjtDiagram(sheetName);
        // ktasks counts the hidden root too, so the array is sized for exactly one hidden root;
        // e.g. 6 tasks including the root give 5 slots, filled by j from 0 to 4.
        int ktasks = Gui.getProject().getTaskManager().size();
        Iterator kiter = Gui.getProject().getTaskManager().iterator();
        DjtDiagramEntry[] kidEntries = new DjtDiagramEntry[ktasks - 1];

        int j = 0;
        while (kiter.hasNext()) {
            task = (Task) kiter.next();
            if (task.isHiddenRoot()) {
                continue;
            }
            DjtDiagram kid = (DjtDiagram) diagrams.get(task);
            kid.setDisplayName("  ");
            // The Name for this object will be the record name.
            String recordName = task.getName();
            kid.setName(recordName);
            // The DisplayName will be the same as the record name.
            kid.setDisplayName(recordName);
            // Gives the task a reference to its diagram.
            task.setGanttTask(kid);
            project.addChild(kid);

            Calendar kStart;
            Calendar kEnd;
            Date ks;
            Date ke;
            ks = task.getPlannedStart();
            ke = task.getPlannedFinish();
            kStart = toCalendar(ks);
            kEnd = toCalendar(ke);
            // extend the end 23 hours into the finish day
            kEnd.add(Calendar.HOUR_OF_DAY, 23);

            // The bar spans the planned start to the extended finish; if the dates hold midnight
            // times, a task starting and finishing on the same day gets a bar about 23 hours long
            // rather than none.
            DjtActivityEntry sp = new DjtActivityEntry(kid.getName(), kStart, kEnd);
            sp.setToolTipText(kid.getName());
            // The task status is used as an index into StatusColors.colors, so it must be within
            // that array's range.
            sp.setAnnotation(StatusColors.colors[task.getStatus()]);
            // Critical-path tasks get red bars and all others blue.
            if (task.isOnCriticalPath()) {
                sp.setBackground(Color.red);
            } else {
                sp.setBackground(Color.blue);
            }
            sp.setSelectable(false);
            kid.addEntry(sp);
            // Bars are collected in iteration order for the project's summary entry below.
            kidEntries[j] = sp;
            j++;
        }

        // getEntry returns the bar added in the previous pass, so this pass needs every diagram to
        // have its entry already.
        kiter = Gui.getProject().getTaskManager().iterator();
        while (kiter.hasNext()) {
            task = (Task) kiter.next();
            if (task.isHiddenRoot()) {
                continue;
            }
            DjtDiagramEntry kid = ((DjtDiagram) diagrams.get(task)).getEntry();
            DjtDiagramEntry lastOne = null;

            // add a relation from each predecessor to this task
            Vector pred = task.getPredecessors();
            Iterator piter = pred.iterator();
            while (piter.hasNext()) {
                Task ptask = (Task) piter.next();
                // Null predecessors and the hidden root have no diagram in the map, so they are
                // skipped before the lookup.
                if (ptask == null) {
                    continue;
                }
                if (ptask.isHiddenRoot()) {
                    continue;
                }
                DjtDiagramEntry last;
                last = ((DjtDiagram) diagrams.get(ptask)).getEntry();
                // Builds a relation from the predecessor's bar to this task's bar.
                DjtRelation lastRelation =
                        new DjtRelation(last, // from
                        kid, // to
                        256,
                        4);

            }
        }

        DjtTable t;
        DjtGanttChartFrame f;

        // Create a TableTree
        t = new DjtTable();
        t.open(project);

        // The summary entry groups all task bars and is drawn in yellow on the project row.
        DjtTaskEntry dta = new DjtTaskEntry("Project", kidEntries);
        dta.setBackground(Color.yellow);
        project.addEntry(dta);

        Calendar kStart;
        Calendar kEnd;
        Date ks;
        Date ke;
        // The timeline runs from the earliest planned start to five days past the latest planned
        // finish.
        ks = Gui.getProject().getTaskManager().getEarliestPlannedTask().getPlannedStart();
        ke = Gui.getProject().getTaskManager().getLatestPlannedTask().getPlannedFinish();
        kStart = toCalendar(ks);
        kEnd = toCalendar(ke);
        // add five days after the latest finish
        kEnd = toCalendar(ke);
        kEnd.add(Calendar.DATE, 5);

        // Create a Sheet
        DjtSheet sheet = new DjtSheet("Gantt Chart");
        // The timeline's current time is set to the project start, apart from the time-now marker
        // set below from ProjectDate.GetDate().
        sheet.getTimeLine().setCurrentTime(kStart);
        sheet.getTimeLine().setTimeRange(kStart, kEnd);
        sheet.getTimeLine().setDateFormat(ProjectDate.getLongDateFormat());
        sheet.getTimeLine().setDayFormat(ProjectDate.getLongDateFormat());
        // Connect the diagram and the sheet
        sheet.addDiagram(project);

        // Add actions to the sheet
        sheet.addAction(new DjtSeparatorAction());
        // Actions are added in this order, with separators around the grid and annotation actions.
        sheet.addAction(new DjtGridAction());
        sheet.addAction(new DjtAnnotationAction());
        sheet.addAction(new DjtSeparatorAction());
        sheet.addAction(new DjtPrintAction());

        Calendar kNow;
        Date kn = ProjectDate.GetDate();
        kNow = toCalendar(kn);
        // show time now in diagram
        sheet.getDiagramPanel().showTimeNow(true);
        // set time now to a calendar point
        sheet.getTimeLine().setTimeNow(kNow);
        // show the time event in Time Line
        sheet.getTimeLine().showEvents(true);


        // Menu and options are attached to the table that the sheet holds.
        t = sheet.getTable();
        t.setPopupMenu(new DjtTableMenu(t));
        t.setOptionsFrame(new DjtTableOptions("Options", t));

        // The category index must match the column index used with setValueAt below: 0 ID, 1 and 2
        // planned dates, 3 and 4 actual dates, 5 and 6 durations in days, 7 percent complete, 8
        // priority, 9 risk, 10 status; only ID starts visible.
        DjtCategory[] dc = new DjtCategory[11];
        dc[0] = new DjtCategory("ID");

        dc[1] = new DjtCategory("Planned Start");
        dc[1].setVisible(false);
        dc[2] = new DjtCategory("Planned Finish");
        dc[2].setVisible(false);

        dc[3] = new DjtCategory("Actual Start");
        dc[3].setVisible(false);
        dc[4] = new DjtCategory("Actual Finish");
        dc[4].setVisible(false);
        dc[5] = new DjtCategory("Planned Duration");
        dc[5].setVisible(false);
        dc[6] = new DjtCategory("Actual Duration");
        dc[6].setVisible(false);
        dc[7] = new DjtCategory("% Complete");
        dc[7].setVisible(false);
        dc[8] = new DjtCategory("Priority");
        dc[8].setVisible(false);
        dc[9] = new DjtCategory("Risk");
        dc[9].setVisible(false);
        dc[10] = new DjtCategory("Status");
        dc[10].setVisible(false);


        t.setCategories(dc);

        // Diagramm und Table verknpfen
        int vcols = 0;

        // vcols stays 0, so the ID goes to column 0; every other column index is written as a
        // literal.
        Iterator viter = Gui.getProject().getTaskManager().iterator();
        while (viter.hasNext()) {
            task = (Task) viter.next();
            if (task.isHiddenRoot()) {
                continue;
            }
            // Set The ID column (0).
            ((DjtDiagram) diagrams.get(task)).setValueAt(vcols, new Integer(task.getId()));

            // Hole Datum und erzeuge Grenzen
            // Planned Start
            Date pStart = task.getPlannedStart();
            // Each date is wrapped in its own Calendar so the table cell holds a separate object
            // per column.
            Calendar cpStart = Calendar.getInstance();
            cpStart.setTime(pStart);
            // Set The Calendar Start Column to the RecExpectedStart Record
            ((DjtDiagram) diagrams.get(task)).setValueAt(1, cpStart);

            // Planned Finish
            Date pFinish = task.getPlannedFinish();
            Calendar cpFinish = Calendar.getInstance();
            cpFinish.setTime(pFinish);
            // Set The Calendar Finish Column to the RecExpectedFinish Record
            ((DjtDiagram) diagrams.get(task)).setValueAt(2, cpFinish);

            // Actual Start
            Date aStart = task.getActualStart();
            Calendar aStartdatum = Calendar.getInstance();
            aStartdatum.setTime(aStart);
            ((DjtDiagram) diagrams.get(task)).setValueAt(3, aStartdatum);

            // Actual Finish
            Date aFinish = task.getActualFinish();
            Calendar aFinishdatum = Calendar.getInstance();
            aFinishdatum.setTime(aFinish);
            ((DjtDiagram) diagrams.get(task)).setValueAt(4, aFinishdatum);

            ((DjtDiagram) diagrams.get(task)).setValueAt(5, new Integer((int) task.getPlannedDuration().getDays()));

            ((DjtDiagram) diagrams.get(task)).setValueAt(6, new Integer((int) task.getActualDuration().getDays()));
            ((DjtDiagram) diagrams.get(task)).setValueAt(7, new Integer(task.getComplete()));
            ((DjtDiagram) diagrams.get(task)).setValueAt(8, new Integer(task.getPriority()));
            ((DjtDiagram) diagrams.get(task)).setValueAt(9, new Integer(task.getRisk()));
            ((DjtDiagram) diagrams.get(task)).setValueAt(10, StatusColors.colors[task.getStatus()]);

        }

        // Rows alternate between white and light blue.
        sheet.setAlternatingRowColors(Color.white, new Color(100, 190, 255));

        DjtGanttChart chart = new DjtGanttChart();
        chart.addSheet(sheet);

        // The frame is titled with the project sheet name, sized 900 by 500 and centered before it
        // is shown.
        f = new DjtGanttChartFrame(sheetName, chart);

        f.setSize(900, 500);
        f.center();
        f.show();
    }

}
