package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtSheet;
import com.velranex.projectmgmt.gui.apps.pert.PertCalcCanvasSize;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;
import com.velranex.projectmgmt.gui.edit.EditUtils;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.msproject.MSProjTask;
import com.velranex.projectmgmt.util.Log;

import java.awt.Dimension;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

/**
 * Holds the task vector of one project level plus a hidden root. Every task without predecessors
 * is linked under the hidden root, so walking from the root reaches every entry point. The
 * critical path, the cached earliest and latest tasks, and the project are transient and are not
 * serialized.
 */
public class TaskManager implements Serializable, Cloneable
{
    private transient CriticalPath criticalPath;
    private transient Task earliestTaskPlanned, earliestTaskActual, latestTaskPlanned, latestTaskActual;

    // the vector of all the tasks in this project
    private Vector<Task> tasks;
    // the root dummy node for the tree
    private Task hiddenRoot;

    // the Project which this task manager manages
    private transient TaskGroup project;

    private HashMap deadlineTasks;
    
    /*
     * Creates an empty TaskManager.
     */
    public TaskManager()
    {
    }

    /**
     * Constructor - create a new TaskManager instance
     **/
    public TaskManager(TaskGroup p)
    {
        project = p;
        tasks = new Vector<>(100, 25);
        deadlineTasks = new HashMap<>();
        setCriticalPath(new CriticalPath());
    }

    /** add a task to the tasks vector */
    public boolean add(Task o)
    {
        Task task = o;
        // The hidden root must exist before the new task can be attached to it.
        if (hiddenRoot == null) createHiddenRoot();

        boolean retval = tasks.add(o);
        // Keeps the rule that a task with no predecessors hangs under the hidden root.
        if (task.getPredecessors() == null || task.getPredecessors().size() == 0)
        {
            addDependency(hiddenRoot, task);
        }
        return retval;
    }

    // add a dependency from start to end
    public void addDependency(Task start, Task end)
    {
        // Dependencies are only made between tasks of the same level. Cross-level requests are
        // printed and dropped without any change.
        if (start.getLevel()!=end.getLevel())
        {
            System.out.println("ignoring attempt to add cross level dependency. start = "+start.getId()+"end = "+end.getId());
            return;
        }
        // Once a task gets a real predecessor, its link to the hidden root is removed. Only the
        // first such link is dropped, and the loop stops right after that removal.
        Iterator iterator = end.getPredecessors().iterator();
        while (iterator.hasNext())
        {
            Task t = (Task) iterator.next();
            if (t.isHiddenRoot())
            {
                hiddenRoot.removeSuccessor(end);
                end.removePredecessor(hiddenRoot);
                break;
            }
        }

        start.addSuccessor(end);
        end.addPredecessor(start);
        // The Gantt canvas may be absent, so the relation is drawn only when it exists.
        if( Gui.getGanttCanvas() != null )
        {
            Gui.getGanttCanvas().createRelation(start, end);
        }
    }

    // remove a dependency from start to end
    public void removeDependency(Task start, Task end)
    {
        start.removeSuccessor(end);
        end.removePredecessor(start);
        // If the last predecessor is removed, the task goes back under the hidden root.
        if (end.getPredecessors() == null || end.getPredecessors().size() == 0)
        {
            addDependency(hiddenRoot, end);
        }
        if( Gui.getGanttCanvas() != null )
        {
            Gui.getGanttCanvas().deleteRelation( start, end );
        }
    }

    /**
     * computes the critical path
     */
    public void calcLongestPath(boolean runInSeparateThread)
    {
        // The critical path is transient, so it is null after deserialization and is created again
        // here on first use.
        if (getCriticalPath() == null) setCriticalPath(new CriticalPath());

        getCriticalPath().calcLongestPath(getHiddenRoot(), runInSeparateThread);
    }

    public Object elementAt(int i)
    {
        return tasks.elementAt(i);
    }


    /**
     *  Accepts a child task and returns the root ancestor for this task.
     **/
    public Task findRoot( Task task )
    {
        // Follows only the first predecessor at each step. It stops at a task whose predecessor
        // list is null or empty.
        Task ptask = task;
        while( ptask.getPredecessors() != null && ptask.getPredecessors().size() > 0 )
        {
            ptask = (Task) ptask.getPredecessors().get(0);
        }
        return ptask;
    }

    /**
     * returns the criticalPath variable.
     **/
    public CriticalPath getCriticalPath()
    {
        return criticalPath;
    }

    public Task getEarliestActualTask()
    {
        Task task = null;
        earliestTaskActual = null;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            task = (Task) iterator.next();

            if ( !task.isHiddenRoot() && task != null &&
                    (earliestTaskActual == null || task.getActualStart().before(earliestTaskActual.getActualStart())))
            {
                earliestTaskActual = task;
            }
        }
        return earliestTaskActual;
    }

    /**
     * returns all of the tasks which share the earliest planned
     * start date of the whole project, or null if there are no tasks.
     **/
    public Vector getEarliestPlannedTasks()
    {
        // An empty manager returns null. A manager holding only the hidden root returns an empty
        // vector.
        if (size() == 0)
        {
            return null;
        }
        Vector earliestTasks = new Vector();

        Task task = null;
        earliestTaskPlanned = null;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            task = (Task) iterator.next();
            if (task == null)
                continue;
            else if (task.isHiddenRoot())
                continue;
            else if (earliestTaskPlanned == null)
            {
                earliestTaskPlanned = task;
                earliestTasks.add(task);

                // updated if the new task is earlier than the current earliest task
            } else if (task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart()))
            {
                earliestTaskPlanned = task;
                // A strictly earlier start drops all earlier ties. For example, starts of 5, 5, 3
                // end with just the task at 3.
                earliestTasks.clear();
                earliestTasks.add(task);

                // added if the new task starts at the same time as the current earliest task
            } else if (task.getPlannedStart().compareTo(earliestTaskPlanned.getPlannedStart()) == 0)
                earliestTasks.add(task);
        }
        return earliestTasks;
    }

    /**
     * Returns a reference to the earliest task based on planned start date.
     * In the case of several tasks with the same planned start date,
     * the first one in the task list is returned.
     **/
    public Task getEarliestPlannedTask()
    {
        // Returns the hidden root itself, not null, when no real task can be chosen. A size of 1
        // is taken to mean that only the hidden root is present.
        if (hiddenRoot == null) return createHiddenRoot();

        if (size() == 1) return getHiddenRoot();

        Task task = null;
        earliestTaskPlanned = null;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            task = (Task) iterator.next();

            if ( task != null && !task.isHiddenRoot())
            {
                if (earliestTaskPlanned == null)
                {
                    earliestTaskPlanned = task;
                } else
                {
                    if (task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart()))
                    {
                        earliestTaskPlanned = task;
                    }
                }
            }
        }
        return earliestTaskPlanned;
    }

    /**
     * Returns a reference to the latest task based on referenced
     * IE actual finish time. In the case where the last 2 tasks
     * both finish at the same time, one of the tasks is arbitrarilly
     * returned
     **/
    public Task getLatestActualTask()
    {
        Task task = null;
        latestTaskActual = null;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            task = (Task) iterator.next();
            // Tasks without an actual finish are skipped. If none has one, the result is null.
            if (task != null && !task.isHiddenRoot() && task.getActualFinish() != null
                    && (latestTaskActual == null || task.getActualFinish().after(latestTaskActual.getActualFinish())))
            {
                latestTaskActual = task;
            }
        }
        return latestTaskActual;
    }

    /**
     * Returns a reference to the latest task based on
     * referenced IE planned finish time. In the case where the
     * last 2 tasks both finish at the same time, one of the
     * tasks is arbitrarilly returned
     **/
    public Task getLatestPlannedTask()
    {
        Task task = null;
        latestTaskPlanned = null;
        Iterator iterator = iterator();
        while (iterator.hasNext())
        {
            task = (Task) iterator.next();
            if ( !task.isHiddenRoot() && task != null &&
                    (latestTaskPlanned == null || task.getPlannedFinish().after(latestTaskPlanned.getPlannedFinish())))
            {
                latestTaskPlanned = task;
            }
        }
        return latestTaskPlanned;
    }

    public Task getRoot()
    {
        // Only index 0 is checked. The root sits there only when it was the first element added,
        // and null is returned otherwise.
        if (hiddenRoot == null) return createHiddenRoot();

        Task t = tasks.elementAt(0);
        if (t.isHiddenRoot())
        {
            return tasks.elementAt(0);
        }
        return null;
    }

    /**
     * returns an iterator to allow the tasks Vector to be
     * enumerated
     */
    public Iterator iterator()
    {
        return tasks.iterator();
    }

    /**
     * Unlike removeElement, this does not unlink the task from the hidden root, its supertask's
     * children or the deadline map.
     */
    public boolean removeElementSAFE(Object o)
    {
        VelraNexDjtSheet canvas = Gui.getGanttCanvas();
        if (canvas != null) canvas.deleteTask((Task) o);
        return tasks.removeElement(o);
    }

    public boolean removeElement(Object task)
    {
        VelraNexDjtSheet canvas = Gui.getGanttCanvas();
        if (canvas != null) canvas.deleteTask((Task) task);
        // Unlinking from the hidden root stops arrangeTasks and the critical path from starting at
        // this task.
        if (getHiddenRoot().getSuccessors().contains(task))
        {
            getHiddenRoot().getSuccessors().remove(task);
        }

        /***
         * remove the task from its supertask's children and, once the
         * supertask has at most one child left, trigger an update of
         * the supertask's gantt entry.
         */

        TaskGroup superTask = ((Task)task).getSuperTask();
        // The children are held by the supertask's own TaskManager. When one child or none is
        // left, the supertask's Gantt entry is refreshed.
        if( null != superTask && superTask instanceof Task )
        {
            TaskManager tm = ((Task)superTask).getTaskManager();
            Vector children = tm.getTasks();
            if( null != children )
            {
                children.remove(task);
                if( children.size() <= 1 )
                {
                    ((Task)superTask).getGanttTask().updateEntry();
                }
            }
        }
        // The deadline map is keyed by task id, so this id's entry is cleared.
        removeDeadline((Task)task);
        return tasks.removeElement(task);
    }

    /** returns the index of the first task that has a name containing the given string;
     * returns -1 if not found
     * @see Task#nameContainsString(String)
     * */
    public int searchTasksForString(String str)
    {
        return searchTasksForString(str, 0);
    }


    /** returns the index of the first task at or after startIndex that has a name containing the given string;
     * returns -1 if not found
     * @see Task#nameContainsString(String)
     * */
    public int searchTasksForString(String str, int startIndex)
    {
        int ntasks = size();
        // A start index that is out of range returns -1 without scanning. Indices count the hidden
        // root like any other element.
        if (ntasks <= startIndex || startIndex < 0) return -1;
        String searchString = str.toLowerCase();
        for (int i = startIndex; i < ntasks; i++)
        {
            Task task = (Task) elementAt(i);
            if (task.nameContainsString(searchString))
            {
                return i;
            }
        }
        return -1;
    }


    private void setCriticalPath(CriticalPath path)
    {
        criticalPath = path;
    }

    public void setEarliestTaskActual(Task task)
    {
        earliestTaskActual = task;
    }

    public void setEarliestTaskPlanned(Task task)
    {
        earliestTaskPlanned = task;
    }

    public void setLatestTaskActual(Task task)
    {
        latestTaskActual = task;
    }

    public void setLatestTaskPlanned(Task task)
    {
        latestTaskPlanned = task;
    }

    public int size()
    {
        return tasks.size();
    }


    public Task getHiddenRoot()
    {
        if (hiddenRoot == null) return createHiddenRoot();

        if (hiddenRoot == null)
        {
            Log.getLogger().severe("null hidden root");
            throw new NullPointerException();
        }
        return hiddenRoot;
    }

    public Vector<Task> getTasks()
    {
        return tasks;
    }

    public void setHiddenRoot(Task task)
    {
        hiddenRoot = task;
    }

    public void setTasks(Vector vector)
    {
        tasks = vector;
    }

    /**
     * Serial numbers live on the top-level project, so all managers share one sequence.
     */
    public int getNextTaskSerialNum()
    {
        return Gui.getTopLevelProject().getNextTaskSerialNum();
    }

    public int getTaskSerialNum()
    {
        return Gui.getTopLevelProject().getTaskSerialNum();
    }

    public void setTaskSerialNum(int i)
    {
        Gui.getTopLevelProject().setTaskSerialNum(i);
    }

    /** rearranges the display of the nodes in the graph canvas in diagonal fashion down the canvas starting from the root node. */
    public void arrangeTasks()
    {
        Task root = getHiddenRoot();
        Iterator iterator = root.getSuccessors().iterator();
        // All moves go into one CompoundEdit, so a single undo reverts the whole arrangement.
        // end() must come before addEdit.
        CompoundEdit arrangeTasks = new CompoundEdit();

        while (iterator.hasNext())
        {
            Task t = (Task)iterator.next();
            t.arrangeSuccessors(arrangeTasks);
        }
        arrangeTasks.end();
        EditUtils.getUndoManager().addEdit(arrangeTasks);

        // resize the pert canvas to fit the arranged tasks
        Dimension canvasSize = new PertCalcCanvasSize().getLooseDimension();
        Gui.getPertCanvas().setSize(canvasSize);

    }

    public TaskGroup getProject()
    {
        return project;
    }

    public void setProject(TaskGroup project)
    {
        this.project = project;
    }

    /** returns true only if task is a direct child of the project of this TaskManager,
     * i.e. it is an element of this TaskManager. */
    public boolean contains(Task task)
    {
        return getTasks().contains(task);
    }

    /** returns true only if task is a direct child of the project of this TaskManager,
     * or a recursive child of any of the composite tasks which are a child of the project of this TaskManager. */
    public boolean containsRecursive(Task task)
    {
        // A child with a non-null TaskManager is searched recursively, depth first.
        if (getTasks().contains(task)) return true;
        // go on to check child composite tasks recursively
        if (tasks!=null)
        {
            for (Task child : tasks)
            {
                if (null != child.getTaskManager() && child.getTaskManager().containsRecursive(task))
                {
                    return true;
                }
            }
        }
        return false;   // not found any level
    }


    public Task createHiddenRoot()
    {
        if (tasks != null)
        {
            // The hidden root is added to tasks, which is why the loops over tasks skip
            // isHiddenRoot(). Null is returned when tasks is null, as after the no-arg constructor
            // or dispose().
            hiddenRoot = new Task(project, "", true);
            hiddenRoot.setHiddenRoot(true);
            tasks.add(hiddenRoot);
            return hiddenRoot;
        }
        return null;
    }

    public Task createTask(String name)
    {
        if (hiddenRoot == null)
            createHiddenRoot();
        // fall back to the GUI's project when none is set
        if (getProject() == null && !Gui.isHeadLess()) setProject(Gui.getProject());

        // This method does not call add(). The caller links the task into this manager.
        return new com.velranex.projectmgmt.taskmanager.Task(getProject(), name, false);
    }

    /**
     *  recreates a task with its original id
     */
    public Task recreateTask(String name, int originalId, Date actualStart, TaskGroup superTask)
    {
        return recreateTask(name, originalId, actualStart, superTask, -1, null);
    }

    /**
     *  recreates a task with its original id
     */
    public Task recreateTask(String name, int originalId, Date actualStart, TaskGroup superTask, int ganttTaskSrlNo,
                             PertTask pertTask)
    {
        if (hiddenRoot == null) createHiddenRoot();

        TaskGroup project = getProject();
        // The given id is kept, and a null superTask makes the project the supertask.
        Task t = new Task(project, name, false, originalId);
        t.setName(name);
        t.setActualStart(actualStart);
        if (ganttTaskSrlNo < 0)
        {
            ganttTaskSrlNo = 0;
        }
        t.setPertTask(pertTask);

        if (superTask == null)
        {
            t.setSuperTask(project);
        } else
        {
            t.setSuperTask(superTask);
        }
        return t;
    }

    /**
     * creates a task from a microsoft mpx task
     */
    public Task createTask(com.tapsterrock.mpx.Task task, TaskGroup p)
    {
        if (hiddenRoot == null) createHiddenRoot();
        return new MSProjTask(p, task);
    }

    public Task getTaskWithId(int taskIDValue)
    {
        Iterator taskiterator = getTasks().iterator();
        while (taskiterator.hasNext())
        {
            Task t = (Task) taskiterator.next();
            // A linear scan that returns the first task with a matching id, including the hidden
            // root.
            if (t.getId() == taskIDValue)
            {
                return t;
            }
        }
        return null;
    }


    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("\n***********TaskManager Display***********\n");
        sb.append("TaskManager: number of tasks: " + tasks.size() + "\n");
        Iterator ti = tasks.iterator(); int comp_cnt = 0;
        sb.append("Tasks: ");
        while( ti.hasNext() )
        {
            Task t = (Task)ti.next();
            // Composite tasks are listed with a trailing "+".
            if( t.isCompositeTask() )
            {
                sb.append(t.getId()+"+ ");
                comp_cnt++;
            }
            else
            {
                sb.append(t.getId()+" ");
            }
        }
        sb.append("\nTaskManager: tasks are composite tasks: " + comp_cnt + "\n");
        return sb.toString();
    }

    // releases the resources held by this TaskManager
    public void dispose()
    {
        // After this, calls that read tasks, such as size() or iterator(), throw
        // NullPointerException.
        criticalPath = null;
        earliestTaskActual = null;
        earliestTaskPlanned = null;
        hiddenRoot = null;
        latestTaskActual = null;
        latestTaskPlanned = null;
        project = null;
        tasks = null;
    }

    // copies the tasks and their dependencies into a new TaskManager under the given supertask
    protected Object clone(TaskGroup superTask) throws CloneNotSupportedException
    {
        // super.clone() copies fields shallowly. Clearing hiddenRoot makes add() build a new root
        // inside the new vector. The deadline map is replaced so the two managers share no
        // entries.
        TaskManager newTaskManager = (TaskManager) super.clone();
        newTaskManager.hiddenRoot = null;
        newTaskManager.deadlineTasks = (deadlineTasks == null) ? null : new HashMap();

        HashMap hm = new HashMap();  //  orig task/cloned task pairs
        if (tasks != null)
        {
            // Two passes are used: every task is copied first, then the dependencies are rebuilt.
            // A successor later in the list must already be in hm before it can be linked.
            newTaskManager.tasks = new Vector();
            for (Iterator it = tasks.iterator(); it.hasNext(); )
            {
                Task origTask = (Task) it.next();
                if (origTask.isHiddenRoot()) continue;

                Task clonedTask = origTask.copy(superTask);
                // Each copy may first attach to the new hidden root. addDependency in the second
                // pass moves it off.
                newTaskManager.add(clonedTask);
                hm.put(origTask, clonedTask);
                // containsValue scans the whole map, so the cost is linear for each task.
                if (deadlineTasks != null && deadlineTasks.containsValue(origTask)) newTaskManager.addDeadline(clonedTask);
            }
            for (Iterator it = tasks.iterator(); it.hasNext(); )
            {
                Task origTask = (Task) it.next();
                if (origTask.isHiddenRoot()) continue;
                if (origTask.getSuccessors() != null)
                {
                    for (Iterator it2 = origTask.getSuccessors().iterator(); it2.hasNext(); )
                    {
                        Task successorTask = (Task) it2.next();
                        newTaskManager.addDependency((Task) hm.get(origTask), (Task) hm.get(successorTask));
                    }
                }
            }
        }
        return newTaskManager;
    }

    public boolean hasRealTasks()
    {
        for (Iterator it = iterator(); it.hasNext(); )
        {
            Task t = (Task) it.next();
            if (!t.isHiddenRoot()) return true;
        }
        return false;
    }

    public ProjectCosts calcCosts()
    {
    	ProjectCosts tCosts, totalCost = new ProjectCosts();
    	for (Iterator iterator = iterator(); iterator.hasNext(); )
    	{
            Task task = (Task)iterator.next();
            if( task.isCompositeTask() )
            {
                // A composite task takes the totals of its child manager, including fixed cost. A
                // leaf task only has its actual and expected costs set.
                tCosts = task.getTaskManager().calcCosts();
                task.setFixedCost(tCosts.getFixedCosts());
                task.setActualCost(tCosts.getActualCosts());
                task.setExpectedCost(tCosts.getPlannedCosts());
            }
            else
            {
                tCosts = task.calcCosts();
                task.setActualCost(tCosts.getActualCosts());
                task.setExpectedCost(tCosts.getPlannedCosts());
            }
            // Totals add up over all tasks. For example, planned costs of 100 and 50 give 150.
            totalCost.setPlannedCosts(totalCost.getPlannedCosts() + tCosts.getPlannedCosts());
            totalCost.setActualCosts(totalCost.getActualCosts() + tCosts.getActualCosts());
            totalCost.setFixedCosts(totalCost.getFixedCosts() + tCosts.getFixedCosts());
        }
    	return totalCost;
    }

	public void addDeadline(Task task)
	{
		if (deadlineTasks!=null && task!=null)
		{
			// Keyed by id, so a second task with the same id replaces the first.
			deadlineTasks.put(new Integer(task.getId()), task);
		}
	}
	
	public void removeDeadline(Task task)
	{
		if (deadlineTasks!=null && task!=null)
		{
			deadlineTasks.remove(new Integer(task.getId()));
		}
	}
	
	public HashMap geetDeadlineTasks()
	{
		return deadlineTasks;
	}

}
