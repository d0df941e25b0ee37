/*
 * Models one schedule task together with its place in a dependency graph and an outline tree.
 * Predecessor and successor Vectors link tasks at the same level. A TaskManager of child tasks,
 * headed by a hidden root whose successors are the children, makes a task composite. Date changes
 * flow through recalcAttributes into recalcMeWithSuccessorsWithChildren. That method derives this
 * task's floating start from its latest predecessor and its finish from the calendar, pushes
 * starts down to children and on to sibling successors, and then refreshes costs. The parent's
 * start and duration are then stretched to cover its children. Edits reach the Gantt chart through
 * updateGantt, and the cost methods price assignments and fixed cost by accrual rule.
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.pert.PertCalcCanvasSize;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;
import com.velranex.projectmgmt.gui.edit.UndoableMovePertTaskEdit;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;
import com.velranex.projectmgmt.util.HtmlUtils;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectDate;
import com.velranex.projectmgmt.util.changemgr.BooleanPair;
import com.velranex.projectmgmt.util.changemgr.DatePair;
import com.velranex.projectmgmt.util.changemgr.FloatPair;
import com.velranex.projectmgmt.util.changemgr.IntPair;
import com.velranex.projectmgmt.util.changemgr.StringPair;
import com.velranex.projectmgmt.util.changemgr.TaskDurationPair;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

/**
 * Natural ordering, through compareTo, is by planned start only, so two distinct tasks that start
 * together compare as 0 while equals still tells them apart.
 */
public class Task implements Serializable, Cloneable, TaskGroup, Comparable {

    private int level;
    private int complete;
    /**
     * Bound to this task from the start, so the constructor can pass it straight to
     * setPlannedDuration. The copy method rebuilds it for the copy.
     */
    private TaskDuration plannedDuration = new TaskDuration(this);
    private float expectedCost;
    private int leadTime;
    private int lagTime;
    private String accrueAt;
    private TaskGroup project;
    private float actualCost;
    private float cost = 0.0f;
    private float fixedCost = 0.0f;
    private float overTimeCost = 0.0f;
    private float remainingCost = 0.0f;
    private Date actualFinish;
    private Date actualStart;
    private Date plannedFinish;
    /**
     * Stored by reference in setPlannedStart, but getPlannedStart hands out a clone, so callers
     * cannot shift the date in place.
     */
    private Date plannedStart; // expected start
    private Date start;
    private Date finish;

    private TaskDuration actualDuration = new TaskDuration(this);
    private Date actualOverTimeWork;
    private Date actualWork;
    private float duration;
    private Date durationVariance;
    private Date overTimeWork;
    private Date startSlack;
    private int priority;
    private int status;
    private Enumeration taskCalendar;
    private Enumeration type;
    private int id;

    private static int taskcount = 0;

    /**
     * Hidden roots may appear in these lists. A composite's children are the successors of its
     * hidden root, so readers such as hasRealPredecessor and getLastestPredecessor skip root
     * entries.
     */
    private Vector predecessors;
    private Vector successors;

    private Number Objects;
    private String contact;
    private String name;
    private String outlineNumber;
    private Vector resources;
    private boolean milestone;
    private boolean testAbove;
    private boolean updateNeeded;
    private int risk;

    /**
     * When true, setFloatingStart derives the planned start from the latest predecessor's finish.
     * When false, the start is left as set.
     */
    private boolean startFloating = true;
    private boolean actualStartFloating = true;

    private Vector assignments; //Vector of Assignment objects

    private boolean hiddenRoot;

    // used in depth first search algorithm
    private int graphColor;

    // used in depth first search algorithm
    private int graphDiscoveryTime;

    // used in depth first search algorithm
    private int graphFinishingTime;

    //points to composite task or project--"parent" task
    private TaskGroup superTask;

    // used in critical path algorithm
    private Task graphPathPredecessor;

    // used in critical path algorithm
    private int graphPathEstimate;

    // used in critical path algorithm
    private boolean onCriticalPath;

    // used in critical path algorithm
    private int criticalPathArcEnd;

    // used to link the "view" object to the model object
    private transient GanttTask ganttTask;

    private String note;

    private String url;

    private boolean informSuccessors;

    /**
     * Stays null until the first addWatcher, and hasWatchers only tests for null, so a list
     * emptied later still counts as having watchers.
     */
    private ArrayList watchers;

    // creation timestamp, assigned at creation.
    private long uniqueTaskId;

    /**
     * True at construction, so the setters called by the constructor do not touch the Gantt chart.
     * Being transient, it comes back false after deserialization, and updates then flow.
     */
    private transient boolean skipGanttUpdates = true;

    // used if this is a "composite" (task manager task) task
    private TaskManager taskManager = null;

    // only set for composite tasks
    private ProjectCalendar calendar;

    private String HIDDEN_ROOT_DESCRIPTION = "Hidden Root";

    private ProjectMetadata projMetaData;
    private ProjectVersionMetadata projVersMetaData;
    private ProjectGroupMetadata projGroupMetaData;

    private Vector resourcePool;

    // only created for the hidden root
    private List annotations;

    private int ganttTableIndex = 0;

    // The following field determines whether this task is to be tracked for deadlines
    private boolean deadline;

    // The next field determines whether the task was completed in time
    private boolean deadlineSatisfied;

    /**
     * Passes -1 as the id, which makes the next constructor draw a serial number from the
     * project's task manager.
     */
    protected Task(TaskGroup p, String note, boolean isHiddenRoot) {
        this(p,note,isHiddenRoot, -1);
    }
    
    /**
     * For a non-root task with no positive initialId, the project must be non-null and have a task
     * manager, because the id comes from its serial counter. Hidden roots always get id 0.
     */
    protected Task(TaskGroup p, String note, boolean isHiddenRoot, int initialId) {
        this();
    
        project = p;
        if(p != null) {
            // This level is provisional. The setSuperTask call at the end recomputes it from the
            // same parent.
            setLevel(p.getLevel());
        }

        if (isHiddenRoot) {
            setHiddenRoot(true);
            setId(0);
            setName(HIDDEN_ROOT_DESCRIPTION);
            setNote(HIDDEN_ROOT_DESCRIPTION);
            annotations = new ArrayList();
        }
        else {
            if(initialId > 0) {
                id = initialId;
            }
            else {
                id = project.getTaskManager().getNextTaskSerialNum();
            }
            setHiddenRoot(false);
            this.note = note;
        }

        // Every new task starts with yellow status and with priority and risk of 1, which are the
        // lowest values their range-checked setters accept.
        status = TaskConstants.TASK_STATUS_YELLOW;
        uniqueTaskId = new java.util.Date().getTime();
        setRisk(1);
        setPriority(1);
        // The start defaults to the project calendar's begin-workday date, or to the current date
        // without a project. A holiday is then pushed to the next working date.
        Date now = project == null ?
                ProjectDate.GetDate() : project.getCalendar().getBeginWorkdayDate();
        setStartFloating( true );
        if ( project != null && project.getCalendar() != null && project.getCalendar().isDateHoliday(now) ) {
            now = project.getCalendar().getNextWorkingDate( now );
        }
        // The start is set before the duration so that setPlannedDuration computes the planned
        // finish from it. The actual dates all begin at the same instant.
        setPlannedStart(now);
        setPlannedDuration(plannedDuration);
        setActualStart(now);
        setActualDuration(actualDuration);
        setActualFinish(now);
        setAccrueAt("Start");
        setSuperTask(project);
    }

    /**
     * Creates only the four empty Vectors. The dates stay null until the protected constructor or
     * the setters fill them.
     */
    public Task() {
        predecessors = new Vector();
        successors = new Vector();
        resources = new Vector();
        assignments = new Vector();
    }

    public float getActualCost() {
        return actualCost;
    }

    public void setActualCost(float actualCost) {
        this.actualCost = actualCost;
    }

    /**
     * @return Returns the assignments.
     */
    public Vector getAssignments() {
        return assignments;
    }

    /**
     * @param assignments The assignments to set.
     */
    public void setAssignments(Vector assignments) {
        this.assignments = assignments;
    }

    public void addAssignment(Assignment assignment) {
        assignments.add(assignment);
    }

    /**
     * A task counts as composite only when its manager holds something other than a lone hidden
     * root. makeCompositeTask alone therefore returns false here until a child is added.
     */
    public boolean isCompositeTask() {
        if(taskManager == null || taskManager.size() == 0) {
            return false;
        }
        if(taskManager.size() == 1 && ((Task) taskManager.elementAt(0)).isHiddenRoot()) {
            return false;
        }
        return true;
    }

    public void removeAssignment(Assignment assignment) {
        assignments.remove(assignment);
    }

    /**
     * @return Returns the cost.
     */
    public float getCost() {
        return cost;
    }

    /**
     * @param cost The cost to set.
     */
    public void setCost(float cost) {
        this.cost = cost;
    }

    /**
     * @return Returns the fixedCost.
     */
    public float getFixedCost() {
        return fixedCost;
    }

    /**
     * @param fixedCost The fixedCost to set.
     */
    public void setFixedCost(float fixedCost) {
        this.fixedCost = fixedCost;
    }

    /**
     * @return Returns the overTimeCost.
     */
    public float getOverTimeCost() {
        return overTimeCost;
    }

    /**
     * @param overTimeCost The overTimeCost to set.
     */
    public void setOverTimeCost(float overTimeCost) {
        this.overTimeCost = overTimeCost;
    }

    /**
     * @return Returns the remainingCost.
     */
    public float getRemainingCost() {
        return remainingCost;
    }

    /**
     * @param remainingCost The remainingCost to set.
     */
    public void setRemainingCost(float remainingCost) {
        this.remainingCost = remainingCost;
    }

    public Date getActualFinish() {
        return actualFinish;
    }

    public Vector getPredecessors() {
        return predecessors;
    }

    public boolean hasRealPredecessor() {
        boolean retVal = false;
        if(predecessors != null && predecessors.size() > 0){
            for (Iterator it = predecessors.iterator(); it.hasNext();) {
                Task t = (Task) it.next();
                if(!t.isHiddenRoot()) {
                    retVal = true;
                    break;
                }
            }
        }
        return retVal;
    }

    /**
     * Updates only this side of the link, so callers must add the matching successor on the other
     * task. Duplicates are found with Vector.contains, which uses equals.
     */
    void addPredecessor(Task predecessor) {
        if(predecessor == null){
            Log.getLogger().severe("Task.addPredecessor: attempt to add null predecessor...skipping.");
            return;
        }
        if(predecessors.contains(predecessor)) {
            System.out.println("duplicate predecessor encountered and dropped. " +
                "task id = " + getId() + " predecessor id = " + predecessor.getId());
            return;    // already contains predecessor -- don't add again
        }
        predecessors.add(predecessor);
    }

    public Vector getSuccessors() {
        return successors;
    }

    /**
     * Mirrors addPredecessor: a null is logged and a repeated successor is dropped with a console
     * message. Only this task's list changes.
     */
    void addSuccessor(Task successor) {
        if(successor == null){
            Log.getLogger().severe("Task.addSuccessor: attempt to add null successor...skipping.");
            return;
        }
        if(successors.contains(successor)) {
            System.out.println("duplicate successor encountered and dropped. " +
                "task id = " + getId() + " successor id = " + successor.getId());
            return;   // already contains successor -- can't add twice
        }
        successors.add(successor);
    }

    /**
     * @param actualFinish The actualFinish to set.
     */
    public void setActualFinish(Date actualFinish) {
        this.actualFinish = actualFinish;
    }

    /**
     * @return Returns the actualStart.
     */
    public Date getActualStart() {
        return actualStart;
    }

    /**
     * @param actualStart The actualStart to set.
     */
    public void setActualStart(Date actualStart) {
        this.actualStart = actualStart;
    }

    /**
     * @return Returns the plannedFinish.
     */
    public Date getPlannedFinish() {
        // Computed on each call from the calendar using the planned start and duration. The
        // plannedFinish field is not read here, and there is no finish without a project.
        if(getProject() == null) {
            return null;
        }
        Date d = ( getProject().getCalendar().getTaskEndDate(
                getPlannedStart(), getPlannedDuration() ));
        if(null == d) {
            return null;
        }
        return d;
    }

    public TaskGroup getProject() {
        return project;
    }

    /**
     * Stores the field only. getPlannedFinish and getFinish ignore it and recompute from start and
     * duration, while copy() clones it.
     */
    public void setPlannedFinish(Date expectedFinish) {
        plannedFinish = expectedFinish;
    }

    /**
     * @return Returns a copy of the plannedStart.
     */
    public Date getPlannedStart() {
        if(null == plannedStart) {
            return null;
        }
        Date psc = (Date) plannedStart.clone();
        return psc;
    }

    /**
     * @param expectedStart The plannedStart to set.
     */
    public void setPlannedStart(Date expectedStart) {
        // A null start is ignored, and an equal date returns early, so the Gantt chart is only
        // told about real changes. The caller's Date object is kept as it is, not copied.
        if(expectedStart == null){
            System.out.println("setPlannedStart: expectedStart is null - returning.");
            return;
        }
        if(expectedStart.equals(plannedStart)) {
            return;   // no actual change
        }
        plannedStart = expectedStart;
        updateGantt();
    }

    /**
     * @return Returns the finish.
     */
    public Date getFinish() {
        return getPlannedFinish();
    }

    /**
     * @param finish The finish to set.
     */
    public void setFinish(Date finish) {
        setPlannedFinish(finish);
    }

    /**
     * @return Returns the actualDuration.
     */
    public TaskDuration getActualDuration() {
        return actualDuration;
    }

    /**
     * @param actualDuration The actualDuration to set.
     */
    public void setActualDuration(TaskDuration actualDuration) {
        this.actualDuration = actualDuration;
    }

    /**
     * @return Returns the priority.
     */
    public int getPriority() {
        return priority;
    }

    /**
     * @param priority The priority to set.
     */
    public void setPriority(int priority) {
        // Values outside 1 to 10 are silently ignored and the previous priority stays. setRisk and
        // setComplete follow the same pattern with their own ranges.
        if(priority >= 1 && priority <= 10)
            this.priority = priority;

    }

    /**
     * @return Returns the id.
     */
    public int getId() {
        return id;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    /**
     * @param name The name to set.
     */
    public void setName(String name) {
        this.name = name;
        updateGantt();
    }

    public String getHtmlName() {
        String tname = HtmlUtils.translateSpecChars(getName());
        return tname;
    }

    /**
     * Lets a caller rename without a Gantt refresh. The one-argument setName always attempts one.
     */
    public void setName(String name, boolean updateGantt) {
        this.name = name;
        if(updateGantt)
            updateGantt();
    }

    /**
     * @return Returns the resources.
     */
    public Vector getResources() {
        return resources;
    }

    /**
     * @param resources The resources to set.
     */
    public void setResources(Vector resources) {
        this.resources = resources;
    }

    public boolean isMilestone() {
        return milestone;
    }

    public void setMilestone(boolean milestone) {
        this.milestone = milestone;
    }

    private PertTask pertTask = null;

    public void setPertTask(PertTask gtask) {
        pertTask = gtask;
    }

    public PertTask getPertTask() {
        return pertTask;
    }

    /**
     * Returns a multi-line description of the task's details.
     *  */
    public String toString() {

        // The header line tells hidden root, simple and composite apart by the task manager alone,
        // so a task with an empty manager is shown as composite here even though isCompositeTask
        // says false.
        StringBuffer sb = new StringBuffer();


        if (this.isHiddenRoot())
            sb.append("\n***********Task Display HIDDEN ROOT***********\n");
        else if (getTaskManager() == null)
            sb.append("\n***********Simple Task Display***********\n");
        else
            sb.append("\n***********Composite Task Display***********\n");

        sb.append("Task Name : " + name + "\n");
        sb.append("Task ID : " + id + "\n");

        sb.append("Task Expected Duration : " + getPlannedDuration() + "\n");
        sb.append("Task Start Date : " + getPlannedStart() + "\n");
        sb.append("Task End Date : " + getPlannedFinish() + "\n");

        sb.append("Task Priority : " + priority + "\n");
        sb.append("Task Lead Time : " + getLeadTime() + "\n");
        sb.append("Task Lag Time : " + getLagTime() + "\n");
        sb.append("Task level    : " + getLevel() + "\n");
        sb.append("Task on CritPath: " + isCriticalPathElement() + "\n");


        if (assignments != null)
        {
            for (int i = 0; i < assignments.size(); i++){
                sb.append((Assignment) assignments.get(i));
            }
        }
        
        return sb.toString();
    
    }


    public int getRisk() {
        return risk;
    }

    public void setRisk(int risk) {
        if(risk >= 1 && risk <= 10)
            this.risk = risk;
    }

    /**
     * Scans non-root successors, limited to fixed-start ones when checkFixedTasksOnly is set, and
     * keeps the first with the strictly earliest planned start. It returns null when none
     * qualifies.
     */
    public Task getEarliestSuccessor(boolean checkFixedTasksOnly) {
        Task successor = null;
        Task earliestTask = null;
        Date earliestStart = null, pStart;
        for (Iterator iterator = getSuccessors().iterator(); iterator.hasNext();) {
            successor = (Task) iterator.next();
            if(!successor.isHiddenRoot() &&
                 (!checkFixedTasksOnly ||
            			                 (!successor.isStartFloating()))) {
                pStart = successor.getPlannedStart();
                if(earliestStart == null || pStart.before(earliestStart)) {
                    earliestTask = successor;
                    earliestStart = pStart;
                }
            }
        }
        return earliestTask;
    }


    /**
     * Picks the non-root predecessor with the latest computed planned finish. On a tie the first
     * one in the list wins, and with no real predecessor the result is null.
     */
    public Task getLastestPredecessor() {
        Task predecessor = null;
        Task latestTask = null;
        Date latestfin = null, pfin;

        for (Iterator iterator = getPredecessors().iterator(); iterator.hasNext();) {
            predecessor = (Task) iterator.next();
            if(predecessor.isHiddenRoot()) {
                continue;
            }
            pfin = predecessor.getFinish();
            if(latestfin == null || pfin.after(latestfin)) {
                latestTask = predecessor;
                latestfin = pfin;
            }
        }
        return latestTask;
    }

    /**
     * Uses predecessors to automatically adjust this task's planned start date.
     * Logic is:
     * 1.  If this start floats, and there is a lead time defined, then use
     *   lead time first, to figure out floating start date; if there is a lag time
     *   then use that, also.
     * 2.  otherwise, perform standard logic.
     */
    public void setFloatingStart() {
        if (!isStartFloating())
            return;

        Task latestTask = getLastestPredecessor();
        // A fixed-start task, or one whose only predecessors are hidden roots, keeps its current
        // planned start.
        if (null != latestTask && !(latestTask.isHiddenRoot())) {
            Date latestfin = latestTask.getPlannedFinish();


            // The round trip through Calendar yields the same instant. The Calendar is what the
            // lead branches below use to add a whole calendar day.
            Calendar cal = Calendar.getInstance();
            cal.setTime(latestfin);


            latestfin = cal.getTime();

            // With no lead or lag, the task starts at the predecessor's finish, unless that finish
            // is at or past the end of the working day. In that case it moves to the next working
            // minute. This branch uses the calendar of Gui's current project, not getProject().
            if (getLagTime() == 0 && getLeadTime() == 0) {

                Date nwd = latestfin;
                Date endOfDay = Gui.getProject().getCalendar().getEndWorkdayDate(latestfin);
                if (latestfin.compareTo(endOfDay) >= 0)
                    nwd = Gui.getProject().getCalendar().getNextWorkingMinute(latestfin);
                setPlannedStart(nwd);
            }
            else if (getLagTime() == 0 && getLeadTime() != 0) {
                // Lead branches first move one calendar day past the predecessor's finish, whether
                // or not that day is a working day, and then apply the lead through the project
                // calendar.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                setPlannedStart(
                    (getProject().getCalendar().getStartDateWithLeadTime(cal.getTime(), getLeadTime())));
            }
            else if (getLeadTime() == 0 && getLagTime() != 0) {
                setPlannedStart((getProject().getCalendar().getStartDateWithLagTime(latestfin, getLagTime())));
            }
            else {
                // With both set, lead is applied first and lag is then added to that lead-adjusted
                // start.
                cal.add(Calendar.DAY_OF_YEAR, 1);
                Date leadStart = getProject().getCalendar().getStartDateWithLeadTime(cal.getTime(), getLeadTime());
                setPlannedStart(getProject().getCalendar().getStartDateWithLagTime(leadStart, getLagTime()));
            }
        }
    }

    public boolean isStartFloating () {
        return startFloating;
    }

    public void setStartFloating( boolean b ) {
        startFloating = b;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int i) {
        if(i >= 0 && i <= 100)
            complete = i;
    }

    public TaskDuration getPlannedDuration() {
        return plannedDuration;
    }

    /**
     * The finish comes from the project calendar when one exists. Without a calendar, or if the
     * result is null, it falls back to a normalized current ProjectDate. setFloatingFinish then
     * recomputes it again before the Gantt update.
     */
    public void setPlannedDuration(TaskDuration f) {
        plannedDuration = f;
        if(null != getProject() && null != getProject().getCalendar()) {
            plannedFinish = (
                getProject().getCalendar().getTaskEndDate(plannedStart, plannedDuration)
            );
        }
        if(null == plannedFinish) {
            plannedFinish = new ProjectDate();
            ProjectDate.normalizeDate(plannedFinish, false);
        }
        setFloatingFinish();
        updateGantt();
    }

    public float getExpectedCost() {
        return expectedCost;
    }

    public void setExpectedCost(float f) {
        expectedCost = f;
    }

    public String getAccrueAt() {
        return accrueAt;
    }

    public int getLagTime() {
        return lagTime;
    }

    public int getLeadTime() {
        return leadTime;
    }

    public void setAccrueAt(String string) {
        accrueAt = string;
    }

    public void setLagTime(int i) {
        lagTime = i;
    }

    public void setLeadTime(int i) {
        leadTime = i;
    }

    /* Returns true if the lower-cased name of this task contains the string parameter.
     *  */
    public boolean nameContainsString(String searchstr) {
        // Only the task's name is lower-cased, so a search string with capitals never matches. A
        // null name throws.
        String myName = getName().toLowerCase();
        if(myName.indexOf(searchstr) != -1){
            return true;
        }
        return false;
    }

    /**
     * A zero-day duration makes the finish equal the start. Otherwise the finish is recomputed
     * from the calendar, and nothing changes when the task has no project.
     */
    public void setFloatingFinish() {
        if(getPlannedDuration().getDays() == 0) {
            setPlannedFinish(getPlannedStart());
        }
        else {
            if(getProject() != null) {
                setPlannedFinish(
                    getProject().getCalendar().getTaskEndDate(getPlannedStart(),
                        getPlannedDuration()));
            }
        }
    }

    /**
     * @param runInSeparateThread determines whether to run updates in a separate thread
     *   (if the configuration allows it).
     *
     *  */
    public synchronized void recalcAttributes(boolean runInSeparateThread) {

        // A thread is used only when both the caller and the configuration ask for one. The
        // synchronized lock is released as soon as the thread starts, so the private
        // recalculation, the longest-path pass and the repaint run without it.
        if(runInSeparateThread && Gui.getConfig().isRunInSeparateThread()) {
            final Task ctask = this;
            Thread t = new Thread() {
                public void run() {
                    try {
                        ctask.recalcAttributes();
                    }
                    catch (ConcurrentModificationException cme) {
                        System.out.println("**************Concurrent modification exception in " +
                            "recalcAttributes thread.");
                    }
                    ctask.getProject().getTaskManager().calcLongestPath(false);
                    Gui.repaint();
                }
            };
            t.start();
        }
        else {
            recalcAttributes();
        }
    }

    /**
     * Works bottom-up. Each composite child is recalculated first, then its hidden root, and only
     * then this task, so a parent sees its children's final dates. This task must have a task
     * manager.
     */
    public void recalcCompositeAttributes(boolean runInSeparateThread) {
        Iterator ti = getTaskManager().iterator();
        while (ti.hasNext()) {
            Task t = (Task) ti.next();
            if(t.isCompositeTask()) {
                t.recalcCompositeAttributes(runInSeparateThread);
                t.getTaskManager().getHiddenRoot().recalcAttributes(runInSeparateThread);
            }
        }
        recalcAttributes();
    }


    /**
     * A task with no parent returns at once. Under a top-level project only the chain is
     * recalculated. Under a composite task the parent is also refitted to its children, and
     * deadlines are refreshed afterwards in either case.
     */
    private void recalcAttributes() {
        if(superTask == null) {
            return;     // could be a deleted task -- just return...
        }
        if (superTask.getSuperTask() == null) { // loop thru successors w/ children
            recalcMeWithSuccessorsWithChildren();
        }
        else {
            if(superTask == null) {
                return;     // could be a deleted task
            }
            recalcMeWithSuccessorsWithChildren();
            Task st = (Task)superTask;
            TaskManager tm = superTask.getTaskManager();
            Task latestTask = tm.getLatestPlannedTask();
            Task earliestTask = tm.getEarliestPlannedTask();
            // The parent's duration becomes the working days from its own start to the latest
            // child finish, so the parent bar covers all of its children.
            float days = ProjectCalendar.getWorkingDaysBetweenDates(st.getPlannedStart(),
                latestTask.getPlannedFinish());
            // The parent's start is pulled to its earliest child only when a fixed start is
            // involved. A fully floating family keeps the parent's start.
            if (!isStartFloating() || childHasFixedStart())
                ((Task)superTask).setPlannedStart(earliestTask.getPlannedStart());
            superTask.getPlannedDuration().setDays(days);
            // Recurses upward on the same thread, so each ancestor in turn is refitted to its
            // children.
            superTask.recalcAttributes(false);
        }
        if(getProject() != null && getProject().getTaskManager() != null) {
            DeadlineManager.update(getProject().getTaskManager().geetDeadlineTasks());
        }
    }

    public void gotoSuperTaskForRecalcDates () {
        if (superTask == null)
            System.out.println("gotoSuperTaskForRecalcDates : superTask is null");
        else if (superTask instanceof Task)
            System.out.println("gotoSuperTaskForRecalcDates : superTask is Task");
        else if (superTask instanceof ProjectFSImpl)
            System.out.println("gotoSuperTaskForRecalcDates : superTask is ProjectFSImpl");
        else
            System.out.println("gotoSuperTaskForRecalcDates : superTask is NotFound");

        // Only a task directly under a ProjectFSImpl is recalculated. For every other kind of
        // parent this method just prints the parent type.
        if (superTask instanceof ProjectFSImpl) {
            recalcMeWithSuccessorsWithChildren();
        }
    }

    /**
     * Recalculates the floating start and the finish of this task only.
     *  */
    private void recalcMe () {
        if (isStartFloating())
            setFloatingStart();
        setFloatingFinish();
    }

    /**
     * Order matters: this task's own dates come first, so children and successors read its new
     * start and finish. Costs come last, after the children have been recalculated.
     */
    private void recalcMeWithSuccessorsWithChildren() {
        recalcMe();

        Iterator iterator = getSuccessors().iterator();
        Task successor;

        // I have children -- recalc subtasks, too!
        if(isCompositeTask()) {
            Iterator iter = getTaskManager().getHiddenRoot().getSuccessors().iterator();
            while (iter.hasNext()) {
                Task child = (Task) iter.next();
                // floating children start with their composite task
                if(child.isStartFloating()) {
                    // Floating children are reset to start with the composite. Fixed children keep
                    // their starts and are still recalculated.
                    child.setPlannedStart(getPlannedStart());
                }
                if(this != child)   // not the root...
                    child.recalcMeWithSuccessorsWithChildren();
            }
            // The hidden root is recalculated last, which in turn walks on to its successors, the
            // children.
            getTaskManager().getHiddenRoot().recalcMeWithSuccessorsWithChildren();
        }
        // process my sibling successors...
        while (iterator.hasNext()) {
            successor = (Task) iterator.next();
            // Successors at another level are skipped. A sibling is recalculated only from its
            // latest-finishing predecessor, or when it has no real predecessor, so a task with
            // several predecessors is computed once, from the one that governs its start.
            if(successor.getLevel() == getLevel()) {   // is a sibling task, not a child task
                Task latestPred = successor.getLastestPredecessor();
                if(latestPred == null || latestPred.getId() == getId()) { // handle multiple preds
                    successor.recalcMeWithSuccessorsWithChildren();
                }
            }
        }
        // A composite takes planned, actual and fixed cost totals from its task manager. A leaf
        // sets only planned and actual cost from its own assignments and fixed cost, leaving the
        // fixedCost field as entered.
        if (isCompositeTask()) {
            ProjectCosts pc = getTaskManager().calcCosts();
            setExpectedCost(pc.getPlannedCosts());
            setActualCost(pc.getActualCosts());
            setFixedCost(pc.getFixedCosts());
        }
        else {
            ProjectCosts pc = calcCosts();
            setExpectedCost(pc.getPlannedCosts());
            setActualCost(pc.getActualCosts());
        }
        return;
    }

    /**
     * Recalculates the dates on this task, and recursively on all successors,
     * updating the successors' deadlines.
     *  */
    private void recalcMeAndSuccessorDates () {
        // Unlike recalcMeWithSuccessorsWithChildren, this method follows every successor without
        // the latest-predecessor test. A successor reached by several paths is therefore
        // recalculated and deadline-checked once per path.
        recalcMe();

        Iterator iterator = getSuccessors().iterator();
        Task successor;
        while (iterator.hasNext()) {
            successor = (Task) iterator.next();
            successor.recalcMeAndSuccessorDates();
        	DeadlineManager.updateTask(successor);
        }

        if(!isCompositeTask()){
            float ac = calcActualCost();
            setActualCost(ac);
            float pc = calcPlannedCost();
            setExpectedCost(pc);
        }
    }

    /**
     * If this task is "assigned" to a resource with id resourceId, then return the
     * assignment.
     *  */
    public Assignment getAssignmentWithResourceId (int resourceId) {
        if(assignments != null) {
            for (int i = 0; i < assignments.size(); i++) {
                Assignment assignment = (Assignment) assignments.get(i);
                if(assignment.getResource().getId() == resourceId) {
                    return assignment;
                }
            }
        }
        return null;
    }

    public Assignment getAssignmentWithResourceIdentifier(String resourceIdentifier) {
        if(assignments != null) {
            for (int i = 0; i < assignments.size(); i++) {
                Assignment assignment = (Assignment) assignments.get(i);
                // A null identifier never matches, so the result is null without reading any
                // resource.
                if(resourceIdentifier != null &&
                    resourceIdentifier.equals(assignment.getResource().getClientServerIdentifier())) {
                    return assignment;
                }
            }
        }
        return null;
    }

    /**
     * This matches assignment on email address.
     *  
     */
    public Assignment getAssignmentWithEmailAddress( String emailAddress ) {
        if(assignments != null && emailAddress != null) {
            for (int i = 0; i < assignments.size(); i++) {
                Assignment assignment = (Assignment) assignments.get(i);
                // Assignments without a resource or address are skipped. Matching is exact and
                // case-sensitive.
                if ( assignment != null && 
                		         assignment.getResource() != null &&
                		         assignment.getResource().getEmailAddress() != null &&
                		         assignment.getResource().getEmailAddress().equals( emailAddress ) ) {
                	return assignment;
                }
            }
        }
        return null;
    }

    public Assignment getAssignmentWithResourceIdentiferOrEmailAddress( String resourceIdentifier, String emailAddress ) {
        if(assignments != null) {
            for (int i = 0; i < assignments.size(); i++) {
                Assignment assignment = (Assignment) assignments.get(i);
                // Either the identifier or the email address may match. The first assignment
                // satisfying either one wins, and every assignment is expected to carry a
                // resource.
                if((resourceIdentifier != null &&
                             				resourceIdentifier.equals(assignment.getResource().getClientServerIdentifier())) ||
                            (
                            		    emailAddress != null &&
                            		    assignment.getResource().getEmailAddress() != null &&
                            		    assignment.getResource().getEmailAddress().equals( emailAddress )) ) {
                    return assignment;
                }
            }
        }
        return null;
    }

    // routines used to mark the task -- part of the depth first search algorithm              
    public int geetGraphColor() {
        return graphColor;
    }
    public void setGraphColor(int i) {
        graphColor = i;
    }
    public int geetGraphDiscoveryTime() {
        return graphDiscoveryTime;
    }
    public int geetGraphFinishingTime() {
        return graphFinishingTime;
    }
    public void setGraphDiscoveryTime(int i) {
        graphDiscoveryTime = i;
    }
    public void setGraphFinishingTime(int i) {
        graphFinishingTime = i;
    }
    public void graphPaint(int color) {
        setGraphColor(color);
    }

    /**
     * The caller must first color all tasks 1 and reset CriticalPath.graphTime. Each task takes
     * one discovery tick and one finishing tick from that shared counter. Successors still colored
     * 3 (in progress) or 2 (finished) are not entered again, so a cycle does not recurse
     * endlessly.
     */
    public void depthFirstSearchVisit(LinkedList llist) {
        // color 3 while visiting, 2 once finished; successors colored 1 are still unvisited
        setGraphColor(3);
        setGraphDiscoveryTime(++CriticalPath.graphTime);
        Iterator iterator = getSuccessors().iterator();
        while (iterator.hasNext()) {
            Task stask = (Task) iterator.next();
            if(stask.geetGraphColor() == 1) {
                stask.depthFirstSearchVisit(llist);
            }
        }
        setGraphColor(2);
        setGraphFinishingTime(++CriticalPath.graphTime);
        // A task is handed to addSorted only after all of its reachable successors have finished.
        CriticalPath.addSorted(this, llist);
    }

    public Task geetGraphPathPredecessor() {
        return graphPathPredecessor;
    }

    public void setGraphPathPredecessor(Task t) {
        graphPathPredecessor = t;
    }

    public int geetGraphPathEstimate() {
        return graphPathEstimate;
    }

    public void setGraphPathEstimate(int i) {
        graphPathEstimate = i;
    }

    public boolean isOnCriticalPath() {
        return onCriticalPath;
    }

    /**
     * The Gantt chart is refreshed only when the flag actually flips.
     */
    public void setOnCriticalPath(boolean b) {
        boolean changed = b != onCriticalPath;
        onCriticalPath = b;

        // update if value changed
        if(changed) {
            updateGantt();
        }
    }

    public int geetCriticalPathArcEnd() {
        return criticalPathArcEnd;
    }

    public void setCriticalPathArcEnd(int i) {
        criticalPathArcEnd = i;
    }

    /**
     * Removes only this side of the link and refreshes the Gantt chart. reparentTask pairs it with
     * removePredecessor on the other task.
     */
    protected void removeSuccessor(Task successor) {
        getSuccessors().remove(successor);
        updateGantt();
    }
    
    protected void removePredecessor(Task predecessor) {
        getPredecessors().remove(predecessor);
        updateGantt();
    }

    /**
     * @return Returns the hiddenRoot.
     */
    public boolean isHiddenRoot() {
        return hiddenRoot;
    }

    /**
     * @param b The hiddenRoot to set.
     */
    public void setHiddenRoot(boolean b) {
        hiddenRoot = b;
    }

    /**
     * @return Returns the actualOverTimeWork.
     */
    public Date getActualOverTimeWork() {
        return actualOverTimeWork;
    }
    /**
     * @return Returns the actualWork.
     */
    public Date getActualWork() {
        return actualWork;
    }
    /**
     * @return Returns the contact.
     */
    public String getContact() {
        return contact;
    }
    /**
     * @return Returns the durationVariance.
     */
    public Date getDurationVariance() {
        return durationVariance;
    }
    /**
     * @return Returns the objects.
     */
    public Number getObjects() {
        return Objects;
    }
    /**
     * @return Returns the outlineNumber.
     */
    public String getOutlineNumber() {
        return outlineNumber;
    }
    /**
     * @return Returns the overTimeWork.
     */
    public Date getOverTimeWork() {
        return overTimeWork;
    }
    /**
     * @return Returns the startSlack.
     */
    public Date getStartSlack() {
        return startSlack;
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @return Returns the taskCalendar.
     */
    public Enumeration getTaskCalendar() {
        return taskCalendar;
    }
    /**
     * @return Returns the testAbove.
     */
    public boolean isTestAbove() {
        return testAbove;
    }
    /**
     * @return Returns the type.
     */
    public Enumeration getType() {
        return type;
    }
    /**
     * @return Returns the updateNeeded.
     */
    public boolean isUpdateNeeded() {
        return updateNeeded;
    }
    /**
     * @param date The actualOverTimeWork to set.
     */
    public void setActualOverTimeWork(Date date) {
        actualOverTimeWork = date;
    }
    /**
     * @param date The actualWork to set.
     */
    public void setActualWork(Date date) {
        actualWork = date;
    }
    /**
     * @param string The contact to set.
     */
    public void setContact(String string) {
        contact = string;
    }
    /**
     * @param date The durationVariance to set.
     */
    public void setDurationVariance(Date date) {
        durationVariance = date;
    }
    /**
     * @param i The id to set.
     */
    public void setId(int i) {
        id = i;
    }

    /**
     * @param number The objects to set.
     */
    public void setObjects(Number number) {
        Objects = number;
    }
    /**
     * @param string The outlineNumber to set.
     */
    public void setOutlineNumber(String string) {
        outlineNumber = string;
    }
    /**
     * @param date The overTimeWork to set.
     */
    public void setOverTimeWork(Date date) {
        overTimeWork = date;
    }
    /**
     * @param vector The predecessors to set.
     */
    public void setPredecessors(Vector vector) {
        predecessors = vector;
    }
    /**
     * @param date The startSlack to set.
     */
    public void setStartSlack(Date date) {
        startSlack = date;
    }
    /**
     * @param s The status to set.
     */
    public void setStatus(int s) {
        if(s == TaskConstants.TASK_STATUS_YELLOW || s == TaskConstants.TASK_STATUS_RED || s == TaskConstants.TASK_STATUS_GREEN) {
            status = s;
        }
            
    }
    /**
     * @param vector The successors to set.
     */
    public void setSuccessors(Vector vector) {
        successors = vector;
    }
    /**
     * @param enumeration The taskCalendar to set.
     */
    public void setTaskCalendar(Enumeration enumeration) {
        taskCalendar = enumeration;
    }
    /**
     * @param b The testAbove to set.
     */
    public void setTestAbove(boolean b) {
        testAbove = b;
    }
    /**
     * @param enumeration The type to set.
     */
    public void setType(Enumeration enumeration) {
        type = enumeration;
    }

    /**
     * @return Returns the actualStartFloating.
     */
    public boolean isActualStartFloating() {
        return actualStartFloating;
    }
    /**
     * @param b The actualStartFloating to set.
     */
    public void setActualStartFloating(boolean b) {
        actualStartFloating = b;
    }

    /**
     * Visits successor. If its x coordinate is less than this tasks x coordinate + width,
     * visits all successors and relocates any successors before returning.
     *
     * @param arrangeTasks collects the undoable moves; may be null.
     *  
     */
    public void arrangeSuccessors(CompoundEdit arrangeTasks) {
        // Every successor is visited and recursed into, whether or not it moved. Each successor
        // therefore needs a PertTask, and a task reachable by two paths is checked twice.
        Iterator iterator = getSuccessors().iterator();
        while (iterator.hasNext()) {
            Task succ = (Task) iterator.next();
            Rectangle sbounds = succ.getPertTask().getBounds();
            Rectangle bounds = getPertTask().getBounds();
            // A successor counts as overlapping when this task's right edge lies past its left
            // edge. For example, x=100 and width 80 give a right edge of 180, which overlaps a
            // successor at x=150.
            if(bounds.x + bounds.width > sbounds.x) {
                Rectangle r = findNewLocation(succ);
                PertTask p = succ.getPertTask();
                Rectangle b = p.getBounds();
                // The undo edit records the shift, not the end points, so undo can move the box
                // back by the same offset.
                int dx = r.x - b.x;
                int dy = r.y - b.y;
                p.resize(r.x, r.y, r.width, r.height);
                if(arrangeTasks != null) {
                    arrangeTasks.addEdit(new UndoableMovePertTaskEdit(p, dx, dy));
                }
            }
            // Recurse on this successor so it can relocate if necessary...
            succ.arrangeSuccessors(arrangeTasks);
        }
    }

    private Rectangle findNewLocation(Task successor) {
        Rectangle sbounds = successor.getPertTask().getBounds();
        Rectangle bounds = getPertTask().getBounds();
        // Put the "moved" successor somewhat below it on the canvas.
        // Add a slight bit of randomness so that the "moved" task
        // doesn't cover up any other task create without completely
        // relocating to elsewhere on the canvas...
        long yOff = System.currentTimeMillis() % 20;
        return (new Rectangle(bounds.x + bounds.width + 30 + 15,
            sbounds.y + 15 + (int) yOff,
            sbounds.width, sbounds.height
        ));
    }

    public GanttTask getGanttTask() {
        // The Gantt view object is built and populated on first use. clearGanttTask drops it so
        // the next call makes a fresh one.
        if(null == ganttTask) {
            ganttTask = new GanttTask(this);
            ganttTask.update();
        }
        return ganttTask;
    }

    public void clearGanttTask() {
        if(null != ganttTask) {
            ganttTask.dispose();
        }
        ganttTask = null;
    }

    /**
     * Creates a copy of this task, cloning all of the internal Date objects and
     * assigning a new id. Predecessors and successors are not copied; a composite
     * task's children are copied through its task manager.
     *****************************************************************************/
    public Object clone() throws CloneNotSupportedException {
        return copy(superTask);
    }

    /**
     * The copy gets a new id from the current project's serial counter, its own clones of every
     * Date, and durations rebound to itself. Resources and assignments are shallow Vector clones,
     * so the elements stay shared. The copy starts with no links, shares the watcher list itself,
     * and gets a cloned child manager pointed at the copy.
     */
    Task copy(TaskGroup superTask) throws CloneNotSupportedException {
        Task newTask = (Task) super.clone();
        newTask.id = Gui.getProject().getTaskManager().getNextTaskSerialNum();

        if(accrueAt != null)
            newTask.accrueAt = new String(accrueAt);
        if(actualFinish != null)
            newTask.actualFinish = (Date) actualFinish.clone();
        if(actualStart != null)
            newTask.actualStart = (Date) actualStart.clone();
        if(plannedFinish != null)
            newTask.plannedFinish = (Date) plannedFinish.clone();
        if(plannedStart != null)
            newTask.plannedStart = (Date) plannedStart.clone();
        
        newTask.plannedDuration = new TaskDuration( newTask, plannedDuration.getDays() );
        newTask.actualDuration = new TaskDuration( newTask, actualDuration.getDays() );
        if(start != null)
            newTask.start = (Date) start.clone();
        if(finish != null)
            newTask.finish = (Date) finish.clone();
        if(actualOverTimeWork != null)
            newTask.actualOverTimeWork = (Date) actualOverTimeWork.clone();
        if(actualWork != null)
            newTask.actualWork = (Date) actualWork.clone();
        if(durationVariance != null)
            newTask.durationVariance = (Date) durationVariance.clone();
        if(overTimeWork != null)
            newTask.overTimeWork = (Date) overTimeWork.clone();
        if(startSlack != null)
            newTask.startSlack = (Date) startSlack.clone();
        if(contact != null)
            newTask.contact = new String(contact);
        if(name != null)
            newTask.name = new String(name);
        if(outlineNumber != null)
            newTask.outlineNumber = new String(outlineNumber);
        if(resources != null)
            newTask.resources = (Vector) resources.clone();

        if(assignments != null)
            newTask.assignments = (Vector) assignments.clone();

        newTask.predecessors = new Vector();
        newTask.successors = new Vector();

        newTask.project = superTask;
        newTask.superTask = superTask;

        newTask.watchers = watchers;

        newTask.ganttTask = null;
        if(null != taskManager) {
            newTask.taskManager = (TaskManager) taskManager.clone( newTask );
            newTask.taskManager.setProject( newTask );
        }
        return newTask;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String string) {
        note = string;
    }

    /**
     * Returns true if the planned duration, planned finish and percent complete
     * of both tasks are the same objects or values.
     *
     * @param bt the task to compare with.
     */

    public boolean isUpdated(Task bt) {				
        // Two null planned finishes count as equal. Duration is compared by days and completion as
        // a whole percent.
        if(getPlannedDuration().getDays() == bt.getPlannedDuration().getDays()
        && (getPlannedFinish() == null ? bt.getPlannedFinish() == null
            : getPlannedFinish().equals(bt.getPlannedFinish()))
        && getComplete() == bt.getComplete()) {
            
            return true;   // up to date		 
        }
        return false;
    }

    public boolean hasWatchers() {
        if(watchers != null)
            return true;
        return false;
    }

    /**
     * @return Returns the informSuccessors.
     */
    public boolean getInformSuccessors() {
        return informSuccessors;
    }
    /**
     * @param b The informSuccessors to set.
     */
    public void setInformSuccessors(boolean b) {
        informSuccessors = b;
    }

    /**
     * @param watcher The name of the user who is a "self-set" watcher for this task.
     */
    public void addWatcher(String watcher, int index) {
        // The index must be between 0 and the current size, or ArrayList.add throws. A fresh list
        // therefore only accepts index 0.
        if(watchers == null) {
            watchers = new ArrayList(5);
        }
        watchers.add(index, watcher);
    }

    /**
     * @return Returns the watchers.
     */
    public ArrayList getWatchers() {
        return watchers;
    }

    /**
     * @param list The watchers to set.
     */
    public void setWatchers(ArrayList list) {
        watchers = list;
    }

    public Calendar getExpectedStartAsCalendar() {
        Date expectedStartCopy = getPlannedStart();
        Calendar cal = null;
        if(null != expectedStartCopy) {
            cal = Calendar.getInstance();
            cal.setTime(expectedStartCopy);
        }
        return cal;
    }

    public Calendar getExpectedFinishAsCalendar() {
        Date expectedFinishCopy = getPlannedFinish();
        Calendar cal = null;
        if(null != expectedFinishCopy) {
            cal = Calendar.getInstance();
            cal.setTime(expectedFinishCopy);
        }
        return cal;
    }

    protected void updateGantt() {
        // The chart is updated only when this task allows it, a Gantt canvas exists and that
        // canvas is not auto-populating.
        if(!skipGanttUpdates && Gui.getGanttCanvas() != null &&
            !Gui.getGanttCanvas().isSkipAutoPopulate()) {

            Gui.getGanttCanvas().updateTask(this);
        }
    }

    public TaskManager getTaskManager() {
        return taskManager;
    }

    public String getTaskName() {
        return getName();
    }

    /**
     * Always returns false, whether or not the add succeeded. A task with no task manager throws.
     */
    public boolean addTask(Task task) {
        taskManager.add(task);
        
        return false;
    }

    public ProjectCalendar getCalendar() {
        // always uses the top level project's calendar
        return Gui.getTopLevelProject().getCalendar();
    }

    public void setTaskName(String name) {
        setName(name);
    }

    public String getProjectName() {
        return getTaskName();
    }


    /**
     * Scrubs the removed task, matched by id, from both lists of each of its neighbors. Both
     * directions are checked because links may be recorded either way. The removed task's own
     * lists are left as they are.
     */
    public void removeTask(Task task) {
    	getTaskManager().removeDeadline(task);
    	for(Iterator iterator = task.getSuccessors().iterator(); iterator.hasNext(); ) {
    		Task successor = (Task) iterator.next();
    		Iterator diterator = successor.getSuccessors().iterator();
    		while(diterator.hasNext()) {
    			Task depsuc = (Task)diterator.next();
    			if(depsuc.getId() == task.getId())
    				diterator.remove();
    		}
    		diterator = successor.getPredecessors().iterator();
    		while(diterator.hasNext()) {
    			Task depsuc = (Task)diterator.next();
    			if(depsuc.getId() == task.getId())
    				diterator.remove();
    		}
    	}
    	for(Iterator iterator = task.getPredecessors().iterator(); iterator.hasNext(); ) {
    		Task predecessor = (Task) iterator.next();
    		Iterator diterator = predecessor.getSuccessors().iterator();
    		while(diterator.hasNext()) {
    			Task depsuc = (Task)diterator.next();
    			if(depsuc.getId() == task.getId())
    				diterator.remove();
    		}
    		diterator = predecessor.getPredecessors().iterator();
    		while(diterator.hasNext()) {
    			Task depsuc = (Task)diterator.next();
    			if(depsuc.getId() == task.getId())
    				diterator.remove();
    		}
    	}
        taskManager.removeElement(task);
    }

    /**
     * An existing manager is kept, as happens when a task is being loaded. The composite calendar
     * is replaced on every call, and the Gantt entry is redrawn to show the new kind.
     */
    public void makeCompositeTask() {
        if(taskManager == null) {   // won't if we're being loaded...
            taskManager = new TaskManager(this);
        }
        calendar = new ProjectCalendar();
        getGanttTask().updateEntry();
    }

    /**
     * Disposes the children, drops the calendar, redraws the Gantt entry and removes this task's
     * PERT canvas.
     */
    public void makePrimitiveTask() {
        if(taskManager != null) {
            taskManager.dispose();
        }
        taskManager = null;
        calendar = null;
        getGanttTask().updateEntry();
        Gui.removePertCanvas(this);
    }

    public float getDuration() {
        return duration;
    }

    public boolean isSkipGanttUpdatesOn() {
        return skipGanttUpdates;
    }

    /**
     * @param b The skipGanttUpdates to set.
     */
    public void setSkipGanttUpdates(boolean b) {
        skipGanttUpdates = b;
    }

    /**
     * @param group The project to set.
     */
    public void setProject(TaskGroup group) {
        project = group;
    }

    /**
     * @param manager The taskManager to set.
     */
    public void setTaskManager(TaskManager manager) {
        taskManager = manager;
    }

    /**
     * 
     * @return Date - not tracked for tasks; always null.
     */
    public java.util.Date getCreationTime() {
        return null;
    }
    
    /**
     * 
     * @return String - not tracked for tasks; always null.
     */
    public String getCreationProgramVersion() {
        return null;
    }

    /**
     * @return boolean - true = child has fixed start.
     */
    public boolean childHasFixedStart() {
        boolean tmpFloating = true;
        // Stops at the first child in manager order that has a fixed start itself, or any
        // fixed-start descendant in its own subtree.
        for(int i=0; (taskManager != null && taskManager.size() > 0) && (i<taskManager.size()) && (tmpFloating); i++) {
          if (!((TaskGroup)taskManager.elementAt(i)).isStartFloating()) {
            tmpFloating  = false;
            return true;
          }
          else
            if (((TaskGroup)taskManager.elementAt(i)).childHasFixedStart()) {
              tmpFloating = false;
              return true;
            }
        }
        return false;
      }

    public String getDisplayName () {
        return name;
    }

    /**
     * @return Returns the superTask.
     */
    public TaskGroup getSuperTask() {
        return superTask;
    }
    /**
     * 
     * @param superTask The superTask to set.
     */
    public void setSuperTask(TaskGroup superTask) {
        // Only a Task parent adds a level. A null parent or a non-Task project puts this task at
        // level 0.
        this.superTask = superTask;
        if(null != superTask && superTask instanceof Task) {
            setLevel(superTask.getLevel() + 1);
        }
        else {
            setLevel(0);
        }

    }

    public int getLevel() {
        return level;
    }
    
    /**
     * @param level The level to set.
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Check if the task is either a predecessor, or an ancestor of it's predecessor
     * @param task
     * @return boolean of result
     */
    public boolean isAncestor(Task task) {
        // Check if the predecessors contain the task
        if (getPredecessors().contains(task)) return true;
        
        // If not, recurse down the predecessors.
        for (Iterator it = getPredecessors().iterator(); it.hasNext();) {
            Task p = (Task) it.next();
            if (p.isAncestor(task)) return true;
        }
        
        // If we made here, it is neither the predecessor, or the ancestor of the predecessor
        return false;
    }

    /**
     * Steps run in order: deadlines move between managers, every link is removed on both sides,
     * Gantt arrows are cleared, the task leaves the old PERT canvas and project, and it is placed
     * on the new canvas. Only after that are the parent and project switched.
     */
    public void reparentTask(TaskGroup newProject) {
        if(project == newProject) {
            // no need to perform all of the work...
            return;
        }
        project.getTaskManager().removeDeadline(this);
        newProject.getTaskManager().addDeadline(this);
        // detach from predecessors and successors
        for (Iterator it = predecessors.iterator(); it.hasNext();) {
            Task predecessor = (Task) it.next();
            predecessor.removeSuccessor(this);
        }
        predecessors.clear();
        for (Iterator it = successors.iterator(); it.hasNext();) {
            Task succesor = (Task) it.next();
            succesor.removePredecessor(this);
        }
        successors.clear();
        // Provisional level. setSuperTask later sets newProject's level plus one when newProject
        // is a Task.
        setLevel(newProject.getLevel());

        // trash the gantt chart arrows
        getGanttTask().getEntry().removeAllRelations();


        // remove me from the old project's pert chart,
        // add me to the new project's pert chart...
        if(geetPertCanvas() != null) {
            getSuperTask().geetPertCanvas().remove(getPertTask().geetFrame());
            getPertTask().dispose();
            // Removal from the old project only happens when this task has a PERT canvas.
            project.removeTask(this);
            geetPertCanvas().repaint();
        }
        else {
            System.out.println("task with null canvas. task = " + getId());
        }
        if(newProject.geetPertCanvas() == null) {
            System.out.println("null canvas in newProject...can not create pert task...");
        }
        else {
            Rectangle curPos = getPertTask().getBounds();
            PertCanvas newPC = newProject.geetPertCanvas();
            Rectangle canvasDepth = new PertCalcCanvasSize(newProject).getDeepest();
            // The task is placed at x=100, 100 pixels below the deepest box. For example, a
            // deepest y of 400 with a height of 450 gives y=500, which is beyond 420, so the
            // canvas grows by 500.
            int y = (canvasDepth.y + 100);
            if(y > canvasDepth.height - 30) {
              newPC.increaseSize(0, (y));
            }
            newProject.addTask(this);
            PertTask pt = newPC.createTask(100, y, curPos.width, curPos.height, getName(), this);
            setPertTask(pt);
        }
        setSuperTask(newProject);
        setProject(newProject); 

        Gui.getGanttCanvas().addTask(this);
    }

    /** 
     * @return lead time computed from the predecessors' planned starts
     */
    public int getMaxPossibleLeadTime() {
        int maxLead = 0;
        int tmpLead = 0;
        boolean notSetYet = true;
        Vector predecessors = getPredecessors();
        if(predecessors != null) {
            for (Iterator it = predecessors.iterator(); it.hasNext();) {
                Task predecessorTask = (Task) it.next();
                if(predecessorTask.isHiddenRoot()) {
                    continue;       // skip it!
                }
                // For each predecessor, this is the working days from the predecessor's start to
                // this task's start, plus this task's lead, minus one. For example, 5 days and a
                // lead of 2 give 6.
                tmpLead = (int)ProjectCalendar.getWorkingDaysBetweenDates(predecessorTask.getPlannedStart(), getPlannedStart()) + getLeadTime() - 1;
                // The first value is always taken, even if it is negative. After that, ties and
                // larger values replace it, so the result is the maximum. A task with no real
                // predecessors gets 0.
                if(notSetYet || maxLead <= tmpLead) {
                    notSetYet = false;
                    maxLead = tmpLead;
                }
            }
        }
        return maxLead;
    }

    public PertCanvas geetPertCanvas() {
        if(getPertTask() != null) {
            return getPertTask().geetCanvas();
        }
        return null;
    }

    public void setPertCanvas(PertCanvas canvas) {
        if(getPertTask() != null) {
            getPertTask().setCanvas(canvas);
        }
    }

    /**
     * Recursively search the tree to return the maximum id in the current tree.
     *  
     * @return sid - maximum seriall id
     */
    public int getMaxTaskId() {
        if(getTaskManager() == null) {
            return 0;
        }
        // Starts from the manager's current serial number. Leaf children contribute their ids,
        // while composite children contribute only their subtree's maximum.
        int maxId = getTaskManager().getTaskSerialNum();       
        Iterator ti = getTaskManager().iterator();
        while (ti.hasNext()) {
            Task t = (Task) ti.next();
            if(t.isCompositeTask()) {
                int subMax = 0;
                subMax = t.getMaxTaskId();
                if(subMax > maxId) {
                    maxId = subMax;
                }
            }
            else {
                if(t.getId() > maxId) {
                    maxId = t.getId();
                }
            }
        }
        return maxId;
    }

    public void setGanttTask(DjtDiagram d) {
    }


    public boolean isCriticalPathElement() {
        // A task on the critical path qualifies when it has no successors, or when some successor
        // is also on the path and is the one recorded as this task's arc end.
        if(isOnCriticalPath()) {  // otherwise, can't be a root of a crit path element
            if(getSuccessors().size() == 0) {   // obviously, terminating Path node
                return true;    // terminating node
            }
            for (Iterator it = getSuccessors().iterator(); it.hasNext();) {
                Task successor = (Task) it.next();
                // return, this is a critical path element
                if(successor.isOnCriticalPath() && geetCriticalPathArcEnd() == successor.getId()) {
                    return true;
                }
            }
        }
        return false;
    }

    public Task validateNewDurationAgainstSuccessorsLead(int dur) {
        // A fixed-start task always passes. Otherwise the result is the first successor whose lead
        // time exceeds the proposed duration, or null.
        if(!isStartFloating()) {
            return null;
        }
        Iterator iter = getSuccessors().iterator();
        while (iter.hasNext()) {
            Task s = (Task) iter.next();
            if(s.getLeadTime() > dur) {
                return s;
            }
        }
        return null;
    }

    // tool tip text describing the task
    public String getToolTipText() {
        StringBuffer sb = new StringBuffer();

        sb.append( "<html>" );
        sb.append( "<b>Start  : </b>" );
        sb.append( ProjectDate.getTimeAndDateFormat( getPlannedStart()) );
        sb.append( "<br><b>End : </b>" );
        sb.append( ProjectDate.getTimeAndDateFormat( getPlannedFinish()) );
        sb.append( "<br><b>Duration : </b>" );
        sb.append( getPlannedDuration().toString() );
        sb.append( "<br><b>Percent Complete: </b>" );
        sb.append( getComplete() );

        if(isDeadline()) {
        	sb.append("<br><b>Deadline satisfied: </b>");
        	sb.append(isDeadlineSatisfied());
        }
        
        // max of three resources...to fit nicely in
        // the tool tip window
        sb.append( "<br><b>Resources: </b>" );

        int numResourcesToDisplay = 3;

        if(assignments != null && assignments.size() > 0) {
            // Up to three resource names are listed. Assignments without a resource are skipped
            // but still count toward the three.
            for (int i=0; i < assignments.size() && i < numResourcesToDisplay; i++) {
                if(null != ((Assignment)assignments.get(i)).getResource()) {
                    sb.append("<br>&#187 " + ((Assignment)assignments.get(i)).getResource().getName());
                }
            }
            // With exactly four assignments, the fourth name is shown. With more, a count follows:
            // for example, six assignments give three names and "3 more resources."
            if(assignments.size() == numResourcesToDisplay + 1 && null != ((Assignment)assignments.get(numResourcesToDisplay)).getResource()) {
                sb.append("<br>&#187 " + ((Assignment)assignments.get(numResourcesToDisplay)).getResource().getName() + ".");
            }
            else if(assignments.size() >= numResourcesToDisplay &&  assignments.size() - numResourcesToDisplay > 0) {
                sb.append("<br>&#187 " + (assignments.size() - numResourcesToDisplay) + " more resources.");
            }
        }
        else {
            sb.append("<br>&#187 (none)");
        }
        sb.append("<br><br>ID: " + getId());
        sb.append("<br><br>Double click to edit task. ");
        sb.append( "</html>");
        return sb.toString();
    }

    PertCanvas childPertCanvas = null;

    public PertCanvas getChildPertCanvas() {
        return childPertCanvas;
    }

    public void setChildPertCanvas(PertCanvas canvas) {
        childPertCanvas = canvas;
    }
    
    public void setProjectMetadata (ProjectMetadata projMetaData) {
		this.projMetaData = projMetaData;
	}

	public ProjectMetadata getProjectMetadata () {
		return projMetaData;
	}

	public void setProjectVersionMetadata (ProjectVersionMetadata projVersMetaData) {
		this.projVersMetaData = projVersMetaData;
	}

	public ProjectVersionMetadata getProjectVersionMetadata () {
		return projVersMetaData;
	}

	public void setProjectGroupMetadata (ProjectGroupMetadata projGroupMetaData) {
		this.projGroupMetaData = projGroupMetaData;
	}

	public ProjectGroupMetadata getProjectGroupMetadata () {
		return projGroupMetaData;
	}
	
	public String getUrl () {
		return url;
	}

	public void setUrl (String url) {
		this.url = url;
	}

    /**
     * Get an iterator of the annotations. Only allowed on the hidden root.
     * 
     * @return Iterator, or null if there are no annotations
     */
    public Iterator getAnnotationIterator() {
        // Only the hidden root may hold annotations, and on any other task this throws
        // IllegalStateException. The list itself is created by the hidden-root constructor.
        illegalIfNoteHiddenRoot();
        if ((annotations != null)) {
            return annotations.iterator();
        }
        
        return null;
    }
    
    /**
     * Add an annotation
     * @param a the annotation to add. If the annotations List is null,
     * then nothing happens.
     */
    public void addAnnotation(Annotation a) {
        illegalIfNoteHiddenRoot();
        if (annotations != null) {
            annotations.add(a);
        }
    }
    
    /**
     * Remove an annotation. If this Task has no annotations list,
     * then nothing happens.
     * @param a
     */
    public void removeAnnotation(Annotation a) {
        illegalIfNoteHiddenRoot();
        if (annotations != null) {
            annotations.remove(a);
        }
    }
    
    private void illegalIfNoteHiddenRoot() {
        if (!isHiddenRoot()) {
            throw new IllegalStateException(
                    "Cannot get iterator from a Taks that isn't hidden root");
        }
    }
    
    public java.util.List getAnnotations() {
        return annotations;
    }
    
    public void setAnnotations(java.util.List annotations) {
        this.annotations = annotations;
    }

    public int getGanttTableIndex () {
        return ganttTableIndex;
    }

    public void setGanttTableIndex (int val) {
        ganttTableIndex = val;
    }

    public boolean isDeadline() {
    	return deadline;
    }

    public void setDeadline(boolean d) {
    	// Re-setting the same value does nothing, so the manager's deadline list never gets a
    	// duplicate entry from here. Clearing the flag also resets the satisfied flag.
    	if(deadline == d) {
    		return;
    	}
    	deadline = d;
    	if(!deadline) {
    		setDeadlineSatisfied(false);
            getProject().getTaskManager().removeDeadline(this);
    	}
    	else {
            getProject().getTaskManager().addDeadline(this);
    	}
    }

    /**
     * @return Returns the deadlineSatisfied.
     */
    public boolean isDeadlineSatisfied() {
        return deadlineSatisfied;
    }
    /**
     * @param deadlineSatisfied The deadlineSatisfied to set.
     */
    public void setDeadlineSatisfied(boolean deadlineSatisfied) {
        this.deadlineSatisfied = deadlineSatisfied;
    }

    public TaskChangeCollection getChanges(Task target) {
        // Returns null for a null target or one with the same hash code. Otherwise each differing
        // field becomes a labeled old/new pair.
        if(null == target || hashCode() == target.hashCode()){
            return null;
        }
        TaskChangeCollection tcc = new TaskChangeCollection();
        tcc.setTaskId(getId());
        
        // Strings and dates are compared only when both sides are non-null, so a change to or from
        // null is not recorded.
        if(notNull(getName(), target.getName()) && !getName().equals(target.getName())) {
            tcc.add( new StringPair(getName(), target.getName(), "Task Name"));
        }
        
        if(isMilestone() != target.isMilestone()) {
            tcc.add( new BooleanPair(isMilestone(), target.isMilestone(), "Milestone"));
        }
        
        if(getStatus() != target.getStatus()) {
            // The status value indexes TASK_STATUS_COLORS directly, which setStatus limits to the
            // three known constants.
            tcc.add( new StringPair(
                    TaskConstants.TASK_STATUS_COLORS[getStatus()], 
                    TaskConstants.TASK_STATUS_COLORS[target.getStatus()], "Status")
            );
        }
        
        if(getPriority() != target.getPriority()) {
            tcc.add( new IntPair(getPriority(), target.getPriority(), "Priority"));
        }
        
        if(getRisk() != target.getRisk()) {
            tcc.add( new IntPair(getRisk(), target.getRisk(), "Risk"));
        }
        
        if(getComplete() != target.getComplete()) {
            tcc.add( new IntPair(getComplete(), target.getComplete(), "Percent Complete"));
        }
        
        if(isStartFloating() != target.isStartFloating()) {
            tcc.add( new BooleanPair(isStartFloating(), target.isStartFloating(), "Floating Start"));
        }

        if(getPlannedDuration().getDays() != target.getPlannedDuration().getDays()) {
            tcc.add( new TaskDurationPair(getPlannedDuration(), target.getPlannedDuration(), "Planned Duration"));
        }

        // Costs are compared as exact floats, so any rounding difference is reported.
        if(getExpectedCost() != target.getExpectedCost()) {
            tcc.add( new FloatPair(getExpectedCost(), target.getExpectedCost(), "Planned Cost"));
        }
        
        if(notNull(getActualStart(), target.getActualStart()) && !getActualStart().equals(target.getActualStart())) {
            tcc.add( new DatePair(getActualStart(), target.getActualStart(), "Actual Start"));
        }
        
        if(getActualDuration().getDays() != target.getActualDuration().getDays()) {
            tcc.add( new TaskDurationPair(getActualDuration(), target.getActualDuration(), "Actual Duration"));
        }
        
        if(notNull(getActualFinish(), target.getActualFinish()) && !getActualFinish().equals(target.getActualFinish())) {
            tcc.add( new DatePair(getActualFinish(), target.getActualFinish(), "Actual Finish"));
        }
        
        if(getActualCost() != target.getActualCost()) {
            tcc.add( new FloatPair(getActualCost(), target.getActualCost(), "Actual Cost"));
        }
        
        if(getLeadTime() != target.getLeadTime()) {
            tcc.add( new IntPair(getLeadTime(), target.getLeadTime(), "Lead Time"));
        }
        
        if(getLagTime() != target.getLagTime()) {
            tcc.add( new IntPair(getLagTime(), target.getLagTime(), "Lag Time"));
        }
        
        if(getFixedCost() != target.getFixedCost()) {
            tcc.add( new FloatPair(getFixedCost(), target.getFixedCost(), "Fixed Cost"));
        }
        
        if(notNull(getAccrueAt(), target.getAccrueAt()) && !getAccrueAt().equals(target.getAccrueAt())) {
            tcc.add( new StringPair(getAccrueAt(), target.getAccrueAt(), "Accrue At"));
        }
        
        if(notNull(getNote(), target.getNote()) && !getNote().equals(target.getNote())) {
            tcc.add( new StringPair(getNote(), target.getNote(), "Task Note"));
        }

        if(notNull(getUrl(), target.getUrl()) && !getUrl().equals(target.getUrl())) {
            tcc.add( new StringPair(getUrl(), target.getUrl(), "Task URL"));
        }
        return tcc;
    }

    private boolean notNull(Object o1, Object o2) {
        if(o1 == null || o2 == null) {
            return false;
        }
        return true;
    }
    
    private float calcPlannedCost() {
    	double pc = 0d;
    	double resource_costs = calcResourceCosts(getPlannedStart(), getPlannedFinish(), getPlannedDuration());
    	double fixed_costs = calcFixedCosts(getPlannedStart(), getPlannedFinish());
    	pc = resource_costs + fixed_costs;
    	return (float) pc;
    }
    
    private float calcActualCost() {
    	double ac = 0d;
    	double resource_costs = calcResourceCosts(getActualStart(), getActualFinish(), getActualDuration());
    	double fixed_costs = calcFixedCosts(getActualStart(), getActualFinish());
    	ac = resource_costs + fixed_costs;
        return (float) ac;
    }

    private float calcFixedCost() {
        return (float) calcFixedCosts(getPlannedStart(), getPlannedFinish());
    }


	/**
	 * With "start" accrual, costs count once the start is not in the future. With "finish", they
	 * count once the finish is not in the future. With "prorated", the task must have started and
	 * be more than 0% complete. Any other method always accrues, and the method string must not be
	 * null.
	 */
	private boolean costsPossiblyAccrued(Date start, Date finish, String accrualMethod) {
		Date now = Calendar.getInstance().getTime();
		if (accrualMethod.equalsIgnoreCase("start") && start.after(now)) {
			return false;
		}

		if (accrualMethod.equalsIgnoreCase("finish") && finish.after(now)) {
			return false;
		}

		if (accrualMethod.equalsIgnoreCase("prorated")
			&& (start.after(now) || getComplete() == 0)) {
			return false;
		}
		return true;
	}
    
    public double calcResourceCosts(Date start, Date finish, TaskDuration duration) {
    	Iterator ai = getAssignments().iterator();
    	double prc = 0d;
    	while(ai.hasNext()) {
    		double rc;
    		Assignment a = (Assignment) ai.next();
    		if(a == null) {
    			continue;
    		}
    		Resource r = a.getResource();
    		if(r == null || !costsPossiblyAccrued(start, finish, r.getAccrueAt())) {
    			continue;
    		}
      		/*
      		 * if work and overTime are 0, then use allocation * number of units
      		 * at planned
      		 */
    		rc = 0;
    		// Without booked work or overtime, cost is estimated. For example, 5 days at a rate of
    		// 100, with 50% allocation and 100 max units, gives 5×100×0.5×1.0 = 250.
    		if(a.getWorkTime() == 0f && a.getOverTime() == 0f) {
    			rc = duration.getDays() * 
    			 ((double)r.getStandardRate()) * (a.getAllocation() / 100.0) *
    			 (r.getMaxUnits() / 100.0);
    		}
    		else {
        		// Booked hours are priced instead: work time at the standard rate plus overtime at
        		// the overtime rate.
        		rc = (a.getWorkTime() * r.getStandardRate()) +
     			 (a.getOverTime() * r.getOverTimeCost());
    		}
    		/*
    		 * Now, add cost per use
    		 */
    		rc += r.getCostPerUse();
    		/*
    		 * if accrue at prorated, then multiply by % complete, and only charge for the
    		 * work done...
    		 */
    		if(r.getAccrueAt().equalsIgnoreCase("prorated")) {
    			// Continuing the example, a cost per use of 20 makes 270, and prorated accrual at
    			// 40% complete leaves 108.
    			rc *= getComplete() / 100.0;
    		}
    		prc += rc;
    	}
    	return prc;
	}

    public double calcFixedCosts(Date start, Date finish) {
    	// A zero fixed cost returns 0 before the accrual method is read. Prorated fixed cost
    	// scales with completion, so 1000 at 25% gives 250.
    	double fc = getFixedCost();
    	if(fc == 0) {
    		return 0;
    	}
    	if(!costsPossiblyAccrued(start, finish, getAccrueAt())) {
    		return 0;
    	}
		if(getAccrueAt().equalsIgnoreCase("prorated")) {
			fc *= getComplete() / 100.0;
		}
    	return fc;
    }

	/**
	 * @return Returns the resourcePool.
	 */
	public Vector getResourcePool() {
		return resourcePool;
	}

	/**
	 * @param resourcePool The resourcePool to set.
	 */
	public void setResourcePool(Vector resourcePool) {
		this.resourcePool = resourcePool;
	}

    public void setDuration(int d) {
        setPlannedDuration(d);
    }
    
    public void setPlannedDuration ( int d ) {
        TaskDuration dt = new TaskDuration( this, d );
        setPlannedDuration( dt );
    }

    public void setExpectedDuration ( int d ) {
        TaskDuration dt = new TaskDuration( this, d );
        setPlannedDuration( dt );
    }

    public void setActualDuration (int d ) {
        TaskDuration dt = new TaskDuration( this, d );
        setActualDuration( dt );
    }

    public void setExpectedFinish(Date d) {
        setPlannedFinish(d);
    }

    public void setExpectedStart(Date d) {
        setPlannedStart(d);
    }

    public ProjectCosts calcCosts() {
        // Fixed cost is always measured against planned dates, whereas actual cost uses actual
        // dates and duration.
        ProjectCosts costs = new ProjectCosts();
        costs.setActualCosts(calcActualCost());
        costs.setPlannedCosts(calcPlannedCost());
        costs.setFixedCosts(calcFixedCost());
        return costs;
    }
    
    public String getAssignmentEmailAddresses () {
    	// Trimmed addresses are joined by commas with no spaces. Resources without an address are
    	// skipped, and null is returned when none remain. Every assignment must have a resource.
    	String emailAddresses = new String();
    	Iterator ai = getAssignments().iterator();
    	int count = 0;
    	while(ai.hasNext()) {
    		Assignment a = (Assignment) ai.next();
    		String addr = a.getResource().getEmailAddress();
    		if(addr == null || addr.length() == 0) {
    			continue;
    		}
    		count++;
    		if(count > 1) {
    			emailAddresses += ",";
    		}
    		emailAddresses += addr.trim();
    	}
    	if(count > 0) {
        	return emailAddresses;
    	}
    	return null;
    }
    
    /**
     * Compares this task to the task passed, ordering the tasks in the 
     * list by planned start date.
     */
    public int compareTo(Object o) {
        // Both tasks must have a planned start. Equal starts compare as 0, which is why sorted
        // sets of tasks can merge distinct tasks.
        Task that = (Task)o;
        if(this.getPlannedStart().before(that.getPlannedStart())){
        	return -1;
        }
        else if(this.getPlannedStart().after(that.getPlannedStart())){
        	return 1;
        }
        return 0;    	
    }
    
    /**
     * Pre-order walk that skips nulls and hidden roots. A composite is added before its
     * descendants, and this task must have a task manager.
     */
    public void collectAllTasks(ArrayList<Task> allTasks) {        
        for(Task t : getTaskManager().getTasks()) {
            if(t==null||t.isHiddenRoot()){
                continue;
            }
            allTasks.add(t);
            if(t.isCompositeTask()) {
                t.collectAllTasks(allTasks);
            }
        }        
    }

    public void collectAllTasks (ArrayList<Task> allTasks, TaskFilter filter) {        
        for(Task t : getTaskManager().getTasks()) {
            if(t==null||t.isHiddenRoot()){
                continue;
            }
            // A composite that fails the filter is still searched, so matching descendants are
            // collected under a non-matching parent.
            if (filter.matches(t)) {
                allTasks.add(t);
            }
            if(t.isCompositeTask()) {
                t.collectAllTasks(allTasks, filter);
            }
        }
    }
    
    /**
     * Sort subTasks
     * NOTE IMPORTANT for Comparators imposing orderings that are inconsistent with equals.  
     * Care should be exercised when using a sort order for a sorted set (or 
     * sorted map) if the ordering maintained by the comparator is inconsistent 
     * with <tt>equals</tt>.  See Comparable, or Comparator for precise definitions of
     * consistent with equals.  This is so because the sorted set (or 
     * sorted map) is defined using the comparator's <tt>compare</tt> method, 
     * <b> and not the <tt>equals</tt> method.</b>
     * Care must particularly be exercised when sorting tasks. The default comparator 
     * imposes an ordering that is inconsistent with equals. Refer to the 
     * sort ordering defined by Task.compareTo() for an explanation. 
     * @param recursive Sort subtask's subtasks too. If false, only this task's 
     * subtasks are sorted. If true, a recursive sort is performed.
     */
    public void sortSubtasks (Comparator<Task> c, boolean recursive) {
        // Sorts the list that getTasks returns, in place. Tasks without a manager end the
        // recursion.
        if (taskManager!=null && taskManager.size()>0) {
            List<Task> tmTasks = taskManager.getTasks();
            Collections.sort(tmTasks, c);            
            if (recursive) {
                for (Task t : tmTasks) {
                    t.sortSubtasks(c, true);
                }
            }
        }
    }
}
