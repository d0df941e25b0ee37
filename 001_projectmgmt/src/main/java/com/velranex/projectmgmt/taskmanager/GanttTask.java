/*
 * Wraps one Task as a row and bar in the Gantt view. Each instance owns a VelraNexDjtDiagram built
 * for the task and one DjtDiagramEntry kept in it. A composite task is shown as a non-resizable
 * DjtTaskEntry built from other tasks' entries. A plain task is shown as a resizable
 * DjtActivityEntry spanning its expected start and finish. update() first rewrites the diagram's
 * row of table values, then swaps the entry if its type no longer fits the task (carrying
 * relations across) and refreshes times, status color and completion. Each entry gets a
 * double-click handler and a popup menu whose actions open dialogs or forward to the Gantt and
 * PERT canvases.
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtDiagram;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtRelation;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtActivityEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.scheduling.DjtTaskEntry;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.task.TaskDialog;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

public class GanttTask implements Serializable {

    /**
     * The task every label, menu action and dialog here reads from; set once in the constructor.
     */
    Task task = null;

    /**
     * Shared by all instances; when false, debugMsg prints nothing.
     */
    static boolean debug = false;

    /**
     * Holds this task's row values and its single entry; null after dispose, so any later update
     * or getter use of it fails.
     */
    VelraNexDjtDiagram diagram = null;
    /**
     * The bar currently shown for the task; updateEntry may replace it with an entry of the other
     * kind.
     */
    DjtDiagramEntry entry = null;


    public GanttTask(Task task) {
        this.task = task;
        // The field starts as null, so a new diagram is always built here.
        if (null == diagram) {
            diagram = new VelraNexDjtDiagram(this.task);
        }

        // The entry kind follows the composite flag at construction time; later changes to that
        // flag are handled by updateEntry.
        entry = createNewEntry(task.isCompositeTask());
        diagram.addEntry(entry);
    }

    /**
     * Empties the diagram and drops both references; update, updateEntry and updateTaskNameOnly
     * must not be called afterwards because they dereference diagram or entry.
     */
    public void dispose() {
        diagram.removeAllEntries();
        entry = null;
        diagram = null;
    }

    /**
     * Builds a fresh entry of the requested kind and attaches the double-click handler and popup
     * menu, but does not add it to the diagram; callers do that.
     */
    private DjtDiagramEntry createNewEntry(boolean taskEntry)
    {
        DjtDiagramEntry retEntry = null;

        if (taskEntry)
        {
            // Despite the variable name, this takes every task the task manager returns, not only
            // this task's children, and skips only the hidden root.
            TaskManager tm = task.getTaskManager();
            Vector children = tm.getTasks();
            ArrayList list = new ArrayList();
            for (int i=0; i<children.size(); i++) {
                Task tmp = (Task)children.elementAt(i);
                if (!tmp.isHiddenRoot()) {
                    // Each gathered task must already have its GanttTask, since its entry is read
                    // directly.
                    list.add(tmp.getGanttTask().getEntry());
                }
            }

            // The summary's entries are fixed to the list gathered now; it is not resizable
            // because its span comes from those entries.
            retEntry =  new DjtTaskEntry((DjtDiagramEntry[])list.toArray(new DjtDiagramEntry[0]));
            retEntry.setResizable(false);
        }
        else {
            // A plain task's bar starts at the expected start and ends at the expected finish, and
            // users may resize it.
            retEntry = new DjtActivityEntry(
                task.getExpectedStartAsCalendar(), task.getExpectedFinishAsCalendar(), 0);
            retEntry.setResizable(true);
        }

        // put in double click handler for opening task dialog
        retEntry.addMouseListener(new MouseAdapter() {
              // Only a double click opens the task dialog; single clicks are left to the entry's
              // own handling.
              public void mouseClicked(MouseEvent e) {
                  if (e.getClickCount() == 2) {
                      TaskDialog.display(task);
                  }
              }
        });

        // Each entry gets its own menu, built against this GanttTask's task.
        retEntry.setPopupMenu(createGanttEntryPopupMenu(retEntry));
        retEntry.setSelectable(true);

        return retEntry;
    }

    /**
     * Fills one row of table values for the diagram; columns without an assignment here stay null
     * in the array.
     */
    private void updateDiagram()
    {
        String taskName = "";
        if (task.getName() != null) {
            taskName = task.getName();
        }

        // Stored as text from the planned duration's toString, not as a number.
        String duration = task.getPlannedDuration().toString();

        Object startDate = null;
        // When the table treats dates as strings, both dates are formatted with the sheet's shared
        // dateFormat; otherwise the Calendar objects are passed as they are.
        if (VelraNexDjtTable.treatDatesAsStrings())
            startDate = VelraNexDjtSheet.dateFormat.format(task.getExpectedStartAsCalendar().getTime());
        else
            startDate = task.getExpectedStartAsCalendar();

        Object endDate = null;
        if (VelraNexDjtTable.treatDatesAsStrings())
            endDate = VelraNexDjtSheet.dateFormat.format(task.getExpectedFinishAsCalendar().getTime());
        else
            endDate = task.getExpectedFinishAsCalendar();

        Object[] values = new Object[VelraNexDjtSheet.TABLE_COL_INDEX_TOTAL];
        values[VelraNexDjtSheet.TABLE_COL_INDEX_NAME] = taskName;
        values[VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_START] = startDate;
        values[VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_END] = endDate;

        debugMsg("updateDiagram task.name = "+task.getName());
        debugMsg("\tstart = "+task.getExpectedStartAsCalendar().getTime());

        // The display name is the task id as text, e.g. id 42 gives "42".
        diagram.setDisplayName(""+task.getId());

        values[VelraNexDjtSheet.TABLE_COL_INDEX_PLANNED_DURATION] = duration;
        // Priority, risk and percent complete go into the table as decimal strings, e.g. complete
        // 75 becomes "75".
        values[VelraNexDjtSheet.TABLE_COL_INDEX_PRIORITY] = (new Integer(task.getPriority()).toString());
        values[VelraNexDjtSheet.TABLE_COL_INDEX_RISK] = (new Integer(task.getRisk()).toString());
        values[VelraNexDjtSheet.TABLE_COL_INDEX_PERCENT] = (new Integer(task.getComplete()).toString());

        diagram.setValues(values);
    }



    // Updates the entry representation based on the information from associated Task
    public void updateEntry() {

        // Replaces the entry when the task has become composite but still shows an activity bar,
        // or the reverse.
        if (task.isCompositeTask() && entry instanceof DjtActivityEntry)
        {
            DjtDiagramEntry oldEntry = entry;
            DjtDiagramEntry newEntry = createNewEntry(true);

            // transfer relations from oldEntry to newEntry
            transferRelationsFromOldEntry(oldEntry, newEntry);

            diagram.removeEntry(oldEntry);
            oldEntry.removeAllRelations();

            // The field is switched only after the old entry has left the diagram, so the diagram
            // never holds both.
            entry = newEntry;
            diagram.addEntry(entry);
        }
        else if (! task.isCompositeTask() && entry instanceof DjtTaskEntry)
        {
            DjtDiagramEntry oldEntry = entry;
            DjtDiagramEntry newEntry = createNewEntry(false);

            // transfer relations from oldEntry to newEntry
            transferRelationsFromOldEntry(oldEntry, newEntry);

            diagram.removeEntry(oldEntry);
            oldEntry.removeAllRelations();

            entry = newEntry;
            diagram.addEntry(entry);
        }

        // Only plain tasks get their times, color and completion refreshed; a composite entry
        // keeps the values it was built with.
        if (!task.isCompositeTask())
        {

            entry.setStartTime(task.getExpectedStartAsCalendar());
            entry.setEndTime(task.getExpectedFinishAsCalendar());
            debugMsg("\tstart = "+task.getExpectedStartAsCalendar().getTime());
            debugMsg("\tend   = "+task.getExpectedFinishAsCalendar().getTime());

            entry.setResizable(true);

            // color the entry by task status
            switch (task.getStatus())
            {
              // Status 1 colors the bar yellow and 2 red; any other value, 0 or not, falls through
              // to green.
              case TaskConstants.TASK_STATUS_YELLOW:
                entry.setBackground(Color.YELLOW);
                break;
              case TaskConstants.TASK_STATUS_RED:
                entry.setBackground(Color.RED);
                break;
              default:
              case TaskConstants.TASK_STATUS_GREEN:
                entry.setBackground(Color.GREEN);
                break;
            }

            // Only activity entries show a completion percentage.
            if (entry instanceof DjtActivityEntry) {
                ((DjtActivityEntry)entry).setPercentageComplete(task.getComplete());
            }
        }
    }


    /**
     * The email item and its separator come first, and only when collaboration is available; the
     * remaining four items are always present.
     */
    private JPopupMenu createGanttEntryPopupMenu(DjtDiagramEntry entry) 
    {
        JPopupMenu menu = new JPopupMenu();

        if (CurrentProduct.isCollaborationAvailable()) {
            JMenuItem addEmailResources = new JMenuItem("Email Assigned Resources");
            addEmailResources.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    // getAssignmentEmailAddresses returning null means no assigned resource has an
                    // address, which leads to the info dialog instead.
                    String addrs = getTask().getAssignmentEmailAddresses();
                    if (addrs != null) {
                        // Builds the mailto query from the encoded project name plus ", " and the
                        // task name; '+' is turned into %20 and %0A into %0D%0A. For project
                        // "Alpha Beta" and task "Build" this gives
                        // "?subject=Task%20update:%20Alpha%20Beta%2C%20Build". A null project name
                        // drops the comma part.
                        String subject = "?subject=Task%20update:%20" +

                            (task.getProject().getProjectName() == null ? 
                            "" :
                            URLEncoder.encode(task.getProject().getProjectName()+", ").
                            replaceAll("\\+","%20").replaceAll("%0A", "%0D%0A")) +
                            (task.getName() == null ? 
                            "" :
                            URLEncoder.encode(task.getName()).
                            replaceAll("\\+","%20").replaceAll("%0A", "%0D%0A")); 

                        BrowserControl bc = new BrowserControl();
                        bc.displayURL("mailto:"+addrs+subject);
                    } else {
                        ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), 
                               "There are no resources with email addresses assigned to this task."+
                               PlatformInfo.getLineSeparator()+
                               "Select Tools->Resource Editor to manage resources.", 
                               "No resources to email");
                    }
                }
            });

            menu.add(addEmailResources);
            menu.add(new JSeparator());

        }


        JMenuItem addSubTask = new JMenuItem("Add Sub Task");
        addSubTask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                debugMsg("you selected "+task);
                // Adding a sub task goes through the Gantt canvas, while Delete goes through the
                // PERT canvas.
                Gui.getGanttCanvas().addSubTask(task);
            }
        });
        menu.add(addSubTask);

        JMenuItem delete = new JMenuItem("Delete");
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                Gui.getPertCanvas().deleteSingleTask(getTask());
            }
        });
        menu.add(delete);

        menu.add(new JSeparator());

        JMenuItem properties = new JMenuItem("Properties...");
        properties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                TaskDialog.display(task);
            }
        });
        menu.add(properties);

        JMenuItem addAssignments = new JMenuItem("Assignments...");
        addAssignments.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                // The shared TaskDialog instance is pointed at this task before the resource pool
                // manager opens on it.
                TaskDialog td = TaskDialog.getInstance();
                td.setTask(getTask());
                ResourcePoolManager rpm = new ResourcePoolManager(td);
                rpm.setVisible(true);
            }
        });
        menu.add(addAssignments);

        return menu;
    }


    /**
     * Updates the row corresponding to this node in the gantt view.
     */
    public void update() {
        // The row values are refreshed before the entry, so the entry swap and recoloring follow
        // the row update.
        updateDiagram();
        updateEntry();
    }

    public VelraNexDjtDiagram getDiagram() {
        return diagram;
    }
    public Task getTask() {
        return task;
    }

    public DjtDiagramEntry getEntry() {
        return entry ;
    }

    public void updateTaskNameOnly() {
        // Writes the name into column 0 of the row through setValueAtButSkipUpdates and leaves the
        // other columns and the entry as they were.
        diagram.setValueAtButSkipUpdates(0, task.getName());
    }


    private DjtDiagram[] createDirksTasks()
    {
        DjtDiagram[] d = new DjtDiagram[1];
        d[0] = new DjtDiagram("DjtDiagrm[0]");

        Calendar calStart = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();

        debugMsg("cal st"+calStart.getTime());
        debugMsg("cal ed"+calEnd.getTime());
        calEnd.add(Calendar.DAY_OF_WEEK, 8);

        d[0].addEntry(new DjtActivityEntry(calStart, calEnd));

        // Create the summary DjtTaskEntry
        DjtDiagramEntry[] entries = new DjtDiagramEntry[1];
        entries[0] = d[0].getEntry();

        DjtTaskEntry summary = new DjtTaskEntry("summary DjtTaskEntry", entries);
        summary.setBackground(java.awt.Color.blue);
        summary.setDragDirection(0);

        // Create the root DjtDiagram
        DjtDiagram[] summaryDiagram = new DjtDiagram[1];
        summaryDiagram[0] = new DjtDiagram("summaryDiagram[0]");
        summaryDiagram[0].addEntry(summary);
        summaryDiagram[0].addChildren(d);
        summaryDiagram[0].setDraggable(true);

        return summaryDiagram;
    }


    /**
     * For each relation on the old entry, builds a relation between the new entry and the other
     * endpoint, keeping its direction. Nothing happens when getRelations returns null.
     */
    private void transferRelationsFromOldEntry(DjtDiagramEntry oldEntry, DjtDiagramEntry newEntry)
    {
        // transfer relations from oldEntry to newEntry
        Vector relations  = oldEntry.getRelations();
        if (null == relations)
            return; 

        Enumeration e = relations.elements();
        while (e.hasMoreElements())
        {
            DjtRelation oldRelation = (DjtRelation)e.nextElement();
            DjtDiagramEntry source = oldRelation.getSource();
            DjtDiagramEntry target = oldRelation.getTarget();

            // A relation whose source is not the old entry is taken to have it as target.
            if (source.equals(oldEntry)) {
                // if source is the old element, then construct a new relation
                // from the newEntry to the original target
                new DjtRelation(newEntry,  target, 16, 4);
            } else {
                // if target is the old element, then construct a new relation
                // from the original source to the newEntry
                new DjtRelation(source, newEntry, 16, 4);
            }
        }
    }

    /**
     * Prints the message prefixed with this object's class, only while the static debug flag is
     * set.
     */
    private void debugMsg(String msg)  {
        if (debug) System.out.println(getClass()+":"+msg);
    }
}
