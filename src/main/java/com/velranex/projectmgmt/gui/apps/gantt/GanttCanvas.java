/*
 * Builds a DJT Gantt chart from the current project's tasks and shows it in a frame. createGantt
 * makes one diagram child and activity bar per visible task, links bars to their predecessors, and
 * adds a summary bar over all of them. It then sets up a sheet with a time range padded past the
 * latest finish, a today marker, an end-of-project event, toolbar actions, listeners, and a table
 * whose ten columns are filled per task. Hidden root tasks are skipped in every task loop.
 * showGanttWindow wraps a given or newly built chart in a frame.
 */
package com.velranex.projectmgmt.gui.apps.gantt;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramPanel;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChart;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtGanttChartFrame;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtSheet;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtTimeLineEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignLeftAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAlignRightAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtAnnotationAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtArrowAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtColorLegendAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtDeselectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtGridAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtLinkAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtMoveAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtPrintAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRectangleAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtRedoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtResizeAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSelectAllAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtSeparatorAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action.DjtUndoAction;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtCategory;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableMenu;
import com.velranex.projectmgmt.gui.apps.gantt.djt.table.DjtTableOptions;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskConstants;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This class uses DJT to create the Gantt chart window.
 *
 * On mouse over, the task name is displayed.
 */

public class GanttCanvas {

    /*
     * Creates a Calendar for the given month and day; the year is
     * hard-coded at 2003.
     */
    public Calendar getCalendar(int month, int day) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month 1 maps to JANUARY (0) and 12 to DECEMBER (11);
        // hours, minutes and seconds are zeroed, but milliseconds keep their current value.
        cal.set(2003, (month - 1), day, 0, 0, 0);
        return cal;
    }

    /**
     * Wraps a Date in a default-locale Calendar, because the date math below and the DJT time APIs
     * take Calendars.
     */
    public Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    public DjtGanttChart createGantt() {

        Iterator aiterator = Gui.getProject().getTaskManager().iterator();

        String projName = Gui.getProject().getProjectName();
        String pName = null;
        // A null project name falls back to the untitled label; showGanttWindow applies the same
        // rule to the frame title.
        if (projName != null)
            pName = "Project: " + projName;
        else
            pName = "Project: " + InternalConfig.UNTITLED_PROJECT;

        DjtDiagram project = new DjtDiagram(pName);
        int ntasks = Gui.getProject().getTaskManager().size();
        aiterator = Gui.getProject().getTaskManager().iterator();
        // Sized one below the task count to leave out a single hidden root, with zero tasks giving
        // an empty array; each visible task fills the next slot through i.
        DjtDiagramEntry[] tasksTbars = new DjtDiagramEntry[ntasks == 0 ? 0 : ntasks - 1];

        //create a timebar object for each task and assign it to the project diagram
        int i = 0;
        while (aiterator.hasNext()) {
            Task task = (Task) aiterator.next();
            if (task.isHiddenRoot())
                continue;
            DjtDiagram gtask = new DjtDiagram();
            gtask.setDisplayName("  ");
            String name = task.getName();
            gtask.setName(name);
            gtask.setDisplayName(name);
            project.addChild(gtask);
            Date eStart = task.getPlannedStart();
            Date eFinish = task.getPlannedFinish();
            // Pushing the finish to 23:59:59 makes the bar cover the whole last day, so a task
            // that starts and finishes on the same date still gets a bar of nearly one day.
            eFinish.setHours(23);
            eFinish.setMinutes(59);
            eFinish.setSeconds(59);
            Calendar stime = toCalendar(eStart);
            Calendar etime = toCalendar(eFinish);

            DjtActivityEntry timebar = new DjtActivityEntry(gtask.getName(), stime, etime);
            timebar.setToolTipText(gtask.getName());
            // The status value indexes TASK_STATUS_COLORS directly, so it must be a valid index
            // into that array; the same lookup fills the Status column below.
            timebar.setAnnotation(TaskConstants.TASK_STATUS_COLORS[task.getStatus()]);
            // Critical-path tasks are drawn red, and all others blue.
            if (task.isOnCriticalPath())
                timebar.setBackground(Color.red);
            else
                timebar.setBackground(Color.blue);
            timebar.setSelectable(true);
            gtask.addEntry(timebar);
            tasksTbars[i] = timebar;
            i++;
        }//while (aiterator.hasNext())

        // link every task to its predecessors
        Iterator taskiterator = Gui.getProject().getTaskManager().iterator();
        // A second pass, run after every visible task has its bar, adds a relation from each
        // predecessor's entry to the task's entry; both entries are reached through
        // getGanttTask().
        while (taskiterator.hasNext()) {
            Task task = (Task) taskiterator.next();
            if (task.isHiddenRoot())
                continue;
            DjtDiagramEntry t_timebar = task.getGanttTask().getEntry();
            DjtDiagramEntry p_timebar = null;
            Iterator piterator = task.getPredecessors().iterator();
            while (piterator.hasNext()) {
                Task predecessor = (Task) piterator.next();
                // Null and hidden-root predecessors get no relation.
                if (predecessor == null)
                    continue;
                if (predecessor.isHiddenRoot())
                    continue;

                p_timebar = predecessor.getGanttTask().getEntry();
                new DjtRelation(p_timebar, t_timebar, 256, 4);
            }//while (piterator.hasNext())
        }//while (taskiterator.hasNext()) {

        DjtTable newtable = new DjtTable();
        newtable.open(project);
        // The summary bar is built from every visible task's activity bar and drawn yellow on the
        // project row.
        DjtTaskEntry projectTbar = new DjtTaskEntry("Project", tasksTbars);
        projectTbar.setBackground(Color.yellow);
        project.addEntry(projectTbar);

        // determines the start and end dates of entire project
        Task eptask = Gui.getProject().getTaskManager().getEarliestPlannedTask();
        Date es = eptask.getPlannedStart();
        Calendar startcalendar = toCalendar(es);

        Task lptask = Gui.getProject().getTaskManager().getLatestPlannedTask();
        Date latestfinish = lptask.getPlannedFinish();
        Calendar endproject = toCalendar(latestfinish);
        Calendar endcalendar = toCalendar(latestfinish);
        // Only the displayed range is padded, by five days, while endproject keeps the real finish
        // for the end marker; a finish on the 10th gives a range ending on the 15th.
        endcalendar.add(Calendar.DATE, 5);

        //Create sheet containing our diagram elements, and add menu options
        DjtSheet sheet = new DjtSheet("Gantt Chart");
        // Define the time range for the project
        sheet.getTimeLine().setCurrentTime(startcalendar);

        sheet.getTimeLine().setTimeRange(startcalendar, endcalendar);
        sheet.getTimeLine().setDateFormat(ProjectDate.getLongDateFormat());
        sheet.getTimeLine().setDayFormat(ProjectDate.getLongDateFormat());
        sheet.addDiagram(project);
        //
        // Attach menu actions to Sheet
        //
        sheet.addAction(new DjtArrowAction());
        sheet.addAction(new DjtRectangleAction());
        sheet.addAction(new DjtMoveAction());
        sheet.addAction(new DjtResizeAction());
        sheet.addAction(new DjtLinkAction());
        sheet.addAction(new DjtSeparatorAction());
        sheet.addAction(new DjtAlignLeftAction());
        sheet.addAction(new DjtAlignRightAction());
        sheet.addAction(new DjtSelectAllAction());
        sheet.addAction(new DjtDeselectAllAction());
        sheet.addAction(new DjtUndoAction());
        sheet.addAction(new DjtRedoAction());
        sheet.addAction(new DjtSeparatorAction());
        sheet.addAction(new DjtGridAction());
        sheet.addAction(new DjtAnnotationAction());
        sheet.addAction(new DjtColorLegendAction());
        sheet.addAction(new DjtSeparatorAction());
        sheet.addAction(new DjtPrintAction());

        //
        //Add Today as a TimeNow
        //
        Date d = ProjectDate.GetDate();
        Calendar todaysdate = toCalendar(d);
        // The today marker is switched on here, and its time comes from ProjectDate.GetDate().
        sheet.getDiagramPanel().showTimeNow(true);
        sheet.getTimeLine().setTimeNow(todaysdate);

        //
        //Add the project end as an event marker
        //
        DjtTimeLineEvent tle = new DjtTimeLineEvent("Project End Date", endproject);
        sheet.getTimeLine().showEvents(true);
        sheet.getTimeLine().addEvent(tle);

        // One Listener instance handles both drop and resize events, and it only reports them in a
        // dialog without writing anything back to tasks.
        Listener listener = new Listener();
        sheet.addDropListener(listener);
        sheet.addResizeListener(listener);

        //
        //Popup menu offering background colours for a diagram entry
        final DjtSheet finalSheet = sheet;
        JPopupMenu entryMenu = new JPopupMenu("Menu");
        String[] colors = {"Red", "Green", "Blue"};
        for (i = 0; i < colors.length; i++) {
            JMenuItem item = new JMenuItem(colors[i]);
            entryMenu.add(item);
            item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // The sheet is reached through finalSheet because an anonymous class can only
                    // capture final locals; the entry is whichever one the diagram panel recorded
                    // as opening the popup.
                    DjtDiagramPanel dp = finalSheet.getDiagramPanel();
                    DjtDiagramEntry entry = dp.getEntryCausingPopup();
                    String cmd = e.getActionCommand();
                    // No action command is set on the items, so it defaults to the item text;
                    // anything other than Red or Green, including Blue, sets blue.
                    if (cmd.equals("Red"))
                        entry.setBackground(Color.red);
                    else if (cmd.equals("Green"))
                        entry.setBackground(Color.green);
                    else
                        entry.setBackground(Color.blue);
                }
            });
        }

        DjtTable table = sheet.getTable();
        table.setPopupMenu(new DjtTableMenu(table));
        //
        //Create table options window to allow user to specify options
        //
        table.setOptionsFrame(new DjtTableOptions("Options", table));

        // Ten columns whose indices match the setValueAt calls in the fill loop; only ID starts
        // visible, and the rest start hidden.
        DjtCategory[] cats = new DjtCategory[10];
        cats[0] = new DjtCategory("ID");
        cats[1] = new DjtCategory("Planned Start");
        cats[1].setVisible(false);
        cats[2] = new DjtCategory("Planned Finish");
        cats[2].setVisible(false);
        cats[3] = new DjtCategory("Actual Start");
        cats[3].setVisible(false);
        cats[4] = new DjtCategory("Actual Finish");
        cats[4].setVisible(false);
        cats[5] = new DjtCategory("Planned Duration");
        cats[5].setVisible(false);
        cats[6] = new DjtCategory("Actual Duration");
        cats[6].setVisible(false);
        cats[7] = new DjtCategory("Priority");
        cats[7].setVisible(false);
        cats[8] = new DjtCategory("Risk");
        cats[8].setVisible(false);
        cats[9] = new DjtCategory("Status");
        cats[9].setVisible(false);
        table.setCategories(cats);

        Gui.getConfig().getDateSeparator();
        // The duration format is also used for the four date columns below.
        DateFormat dateFormat = ProjectDate.getDurationFormat();

        Iterator literator = Gui.getProject().getTaskManager().iterator();

        // fill the table columns for each task
        i = 0;
        while (literator.hasNext()) {
            Task task = (Task) literator.next();
            if (task.isHiddenRoot())
                continue;
            // Each visible task's own diagram, reached through getGanttTask(), gets its row values
            // by column index 0 to 9; the duration columns show the getDays() value.
            task.getGanttTask().getDiagram().setValueAt(0, String.valueOf(task.getId()));
            task.getGanttTask().getDiagram().setValueAt(1, dateFormat.format(task.getPlannedStart()));
            task.getGanttTask().getDiagram().setValueAt(2, dateFormat.format(task.getPlannedFinish()));
            task.getGanttTask().getDiagram().setValueAt(3, dateFormat.format(task.getActualStart()));
            task.getGanttTask().getDiagram().setValueAt(4, dateFormat.format(task.getActualFinish()));
            task.getGanttTask().getDiagram().setValueAt(5, String.valueOf(task.getPlannedDuration().getDays()));
            task.getGanttTask().getDiagram().setValueAt(6, String.valueOf(task.getActualDuration().getDays()));
            task.getGanttTask().getDiagram().setValueAt(7, String.valueOf(task.getPriority()));
            task.getGanttTask().getDiagram().setValueAt(8, String.valueOf(task.getRisk()));
            task.getGanttTask().getDiagram().setValueAt(9, TaskConstants.TASK_STATUS_COLORS[task.getStatus()]);
        }

        //
        //Turn on alternating row colors
        //
        sheet.setAlternatingRowColors(Color.white, new Color(100, 190, 255));
        //
        //Add our gantt sheet to the root gantt chart element
        //
        DjtGanttChart gantt = new DjtGanttChart();

        gantt.addSheet(sheet);

        return gantt;
    }

    /* Shows the gantt chart in its own frame; a new chart is created
        when null is passed */
    public void showGanttWindow(DjtGanttChart gantt) {
        // A null argument builds a fresh chart from the current project; otherwise the given chart
        // is shown as it is.
        if (null == gantt)
            gantt = createGantt();

        String pName = null;
        String projName = Gui.getProject().getProjectName();

        if (projName != null)
            pName = "Project: " + projName;
        else
            pName = "Project: " + InternalConfig.UNTITLED_PROJECT;

        DjtGanttChartFrame frame = new DjtGanttChartFrame(pName, gantt);

        // A fixed 900 by 500 pixel frame, centred before it is shown.
        frame.setSize(900, 500);
        frame.center();
        frame.show();
    }
}
