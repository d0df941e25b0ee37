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
 * Manages the Tasks in a project.
 */
public class TaskManager implements Serializable, Cloneable
{
	/**
	 * The critical path and the cached earliest/latest tasks are transient, so they are null after
	 * deserialization; calcLongestPath rebuilds the critical path on demand. project is transient
	 * too and stays null until setProject is called.
	 */
	private transient CriticalPath	    criticalPath;					// @associates 0..1 critical path for this taskmanager
	private transient Task	            earliestTaskPlanned;				// earliest planned task in this taskmanager
	private transient Task	            earliestTaskActual;					// earliest started task in this taskmanager
	private transient Task	            latestTaskPlanned;					// latest planned task in this taskmanager
	private transient Task	            latestTaskActual;					// latest task in this taskmanager
	private Vector	                    tasks;						// @associates 0..1 holds a vector of tasks in this taskmanager
	private Task	                    hiddenRoot;							// holds the hidden root of the project
	private transient TaskGroup	        project;						// @associates 0.1 the project that the task is part of
    private HashMap                     deadlineTasks;              // all tasks of this group that have a deadline

	/**
	 * Default no group constructor.
	 */
	public TaskManager()
	{
	}

	/**
	 * Creates a new Task manager with a task of task group p.
	 *
	 * @param p TaskGroup this TaskManager belongs to
	 */
	public TaskManager(TaskGroup p)
	{
		project = p;
		// The no-argument constructor leaves tasks null, and createHiddenRoot then returns null
		// until setTasks supplies a vector.
		tasks = new Vector(TaskManagerConstants.TASK_VECTOR_INIT_SIZE, TaskManagerConstants.TASK_VECTOR_GROW_SIZE);
        deadlineTasks = new HashMap();

		setCriticalPath(new CriticalPath());
	}

	/**
	 * Adds a task to this project.
	 *
	 * @param o the task to add to the task manager
	 */
	public boolean add(Task o)
	{
        Task task = (Task) o;

		// The hidden root is created lazily and appended before the first real task, so it sits at
		// index 0 when the vector starts empty; getRoot relies on that.
		if (hiddenRoot == null)
			createHiddenRoot();

		boolean retval = tasks.add(o);

        // add a dep to the hiddenRoot if there are no preds
        if (task.getPredecessors() == null || task.getPredecessors().size() == 0)
            this.addDependency(hiddenRoot, task);

        return( retval);
	}

	/**
	 * add a dependency between two tasks. task current and task next
	 *
	 * @param current
	 * @param next
	 */
	public void addDependency(Task current, Task next)
	{
        // Dependencies only link tasks on the same level; a cross-level pair is dropped with a
        // console message and no link is made on either task.
        if (current.getLevel() != next.getLevel())
        {
            System.out.println("ignoring attempt to add cross level dependency. start = " + current.getId() + "end = "+ next.getId());
            return;
        }

        // if this is the first dependency remove it from the hidden root.
        Iterator iterator = next.getPredecessors().iterator();
        while (iterator.hasNext())
        {
            Task t = (Task) iterator.next();
            if (t.isHiddenRoot())
            {
                hiddenRoot.removeSuccessor(next);
                next.removePredecessor(hiddenRoot);
                break;
            }
        }
        current.addSuccessor(next);
		next.addPredecessor(current);

        if (Gui.getGanttCanvas() != null)
           Gui.getGanttCanvas().createRelation(current, next);
	}

    /**
     * remove the dependency between two tasks. task current and task next
     *
     * @param current
     * @param next
     */
    public void removeDependency(Task current, Task next)
    {
        current.removeSuccessor(next);
        next.removePredecessor(current);

        // if there are no other preds add a link to the hiddenRoot
        if (next.getPredecessors() == null
                || next.getPredecessors().size() == 0)
        {
            addDependency(hiddenRoot, next);
        }

        if (Gui.getGanttCanvas() != null)
              Gui.getGanttCanvas().deleteRelation(current,next);
    }


	/**
	 * calculates the critical path of the current project.
	 */
	public void calcLongestPath(boolean runInSeparateThread)
	{
		if (getCriticalPath() == null)
			setCriticalPath(new CriticalPath());

		getCriticalPath().calcLongestPath(getHiddenRoot(), runInSeparateThread);
	}

	/**
	 * Returns the element at index i.
	 *
	 * @param i to return.
	 *
	 * @return Object Task or null -> no Task at i
	 */
	public Object elementAt(int i)
	{
		return tasks.elementAt(i);
	}

	/**
	 * Simple method to search up a task dependency tree for its root.
	 *
	 * @param task
	 */
	public Task findRoot(Task task)
	{
		// Follows only the first predecessor at each step, so with several predecessors just one
		// chain is walked; for a linked task this normally ends at the hidden root.
		Task ptask = task;

		while(ptask.getPredecessors() != null && ptask.getPredecessors().size() > 0)
			ptask = (Task)ptask.getPredecessors().get(0);

		return(ptask);
	}

	public CriticalPath getCriticalPath()
	{
		return criticalPath;
	}

	/**
	 * returns the earliest started task
	 */
	public Task getEarliestActualTask()
	{
		Task task = null;
		earliestTaskActual = null;

        java.util.Iterator iterator = iterator();

		while(iterator.hasNext())
		{
			task = (Task) iterator.next();
            if (task.isHiddenRoot())
                continue;

			// The first non-root task seeds the search; the comparison is strictly earlier, so on
			// equal start dates the task earlier in the vector wins.
			if (task != null && earliestTaskActual != null)
			{
				if (!task.getActualStart().before(earliestTaskActual.getActualStart()))
					continue;
			}

			earliestTaskActual = task;
		}
		return earliestTaskActual;
	}

	/**
	 * returns the earliest planned tasks.
	 */
    public Vector getEarliestPlannedTasks()
    {
        // An empty manager gives null, but a manager holding only the hidden root gives an empty
        // vector. All tasks sharing the earliest planned start are returned, e.g. two tasks both
        // starting on the same day.
        if (size() == 0)
            return null;

        Vector earliestTasks = new Vector();

		Task task = null;
		earliestTaskPlanned = null;

		java.util.Iterator iterator = iterator();

		while(iterator.hasNext())  {
			task = (Task)iterator.next();

			if(task == null || task.isHiddenRoot())
                continue;

			if (earliestTaskPlanned == null)                         // If we have no task assigned yet, assign this
			{                                                          // one as the earliest task
                earliestTaskPlanned = task;
                earliestTasks.add(task);
            }

			else if (task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart()))       // If this task is planned to start before the current
			{                                                          // earliest task, then assign this one to earliest.
					earliestTaskPlanned = task;
                    // clear the vector so add this task only
                    earliestTasks.clear();
                    earliestTasks.add(task);
			}
			else if (task.getPlannedStart().compareTo(earliestTaskPlanned.getPlannedStart()) == 0)  // we have tasks that have the same planned date
			   earliestTasks.add(task);
        }

        return (earliestTasks);
    }


    public Task getEarliestPlannedTask()
    {
        // Ensure there is a root.
        if (hiddenRoot == null)
            return( createHiddenRoot() );

        // if we only have one return it (should be the root);
        if (size() == 1)
            return( getHiddenRoot() );

		Task task = null;
		earliestTaskPlanned = null;

		java.util.Iterator iterator = iterator();

		while(iterator.hasNext())  {
			task = (Task)iterator.next();

			if(task == null || task.isHiddenRoot())
                continue;

			if (earliestTaskPlanned == null)                         // If we have no task assigned yet, assign this
                earliestTaskPlanned = task;
			else if (task.getPlannedStart().before(earliestTaskPlanned.getPlannedStart()))       // If this task is planned to start before the current
					earliestTaskPlanned = task;                            // earliest task, then assign this one to earliest.
        }
		return earliestTaskPlanned;
    }


	/**
	 * returns the latest started task
	 */
	public Task getLatestActualTask()
	{
		Task task = null;
		latestTaskActual = null;

		java.util.Iterator iterator = iterator();

		while(iterator.hasNext())
		{
			task = (Task)iterator.next();

            // Tasks with no actual finish are skipped, so null comes back when no task has
            // finished.
            if (task != null && (task.isHiddenRoot() || task.getActualFinish() == null))
                continue;

			if (task != null && latestTaskActual != null)
			{
				if (!task.getActualFinish().after(latestTaskActual.getActualFinish()))
					continue;
			}
			latestTaskActual = task;
		}

		return latestTaskActual;
	}

	/**
	 * returns the latest planned task.
	 */
	public Task getLatestPlannedTask()
	{
		Task task = null;
		latestTaskPlanned = null;

		java.util.Iterator iterator = iterator();

		while(iterator.hasNext())
		{
			task = (Task)iterator.next();

            if (task.isHiddenRoot())
                continue;

			if (task != null && latestTaskPlanned != null)
			{
					// Only a strictly later finish replaces the current pick, so ties keep the
					// first task in vector order.
					if (!task.getPlannedFinish().after(latestTaskPlanned.getPlannedFinish()))
						continue;
			}

			latestTaskPlanned = task;
		}

		return latestTaskPlanned;
	}

	/**
	 * this is the super root task that is not actually displayed, but serves as a root dummy for the children.
	 */
	public Task getRoot()
	{
        // Ensure the hiddenRoot exists
        if (hiddenRoot == null)
            return( createHiddenRoot() );

        // Returns null rather than a task when index 0 holds anything other than the hidden root.
        Task t =  (Task) tasks.elementAt(0);
        if (t.isHiddenRoot())
            return((Task)tasks.elementAt(0));
        else
            return null;
	}

	/**
	 * Returns an iterator of the tasks in this manager.
	 */
	public Iterator iterator()
	{
		return tasks.iterator();
	}

	/**
	 * remove element from the list and the gantt canvas only.
	 */
	public boolean removeElementSAFE(Object o)
	{
        VelraNexDjtSheet canvas = Gui.getGanttCanvas();
        if (canvas != null)
            canvas.deleteTask((Task)o);

		return tasks.removeElement(o);
	}

	/**
	 * remove element from list and all canvases
	 */
	public boolean removeElement(Object task)
	{
        VelraNexDjtSheet canvas = Gui.getGanttCanvas();
        // The task is removed from the hidden root's successor list only; the task's own
        // predecessor entry for the root is left in place.
        if (canvas != null)
            canvas.deleteTask((Task)task);

        // remove task from hidden root successors
        if(getHiddenRoot().getSuccessors().contains(task))
            getHiddenRoot().getSuccessors().remove(task);

        // remove the task from the supertasks taskmanager too
        TaskGroup superTask = ((Task)task).getSuperTask();
        // Also removes the task from its parent composite's child list; with at most one entry
        // left, the parent's Gantt row is refreshed.
        if (null != superTask && superTask instanceof Task)
        {
            TaskManager tm = ((Task) superTask).getTaskManager();
            Vector children = tm.getTasks();
            if (null != children)
            {
                children.remove(task);
                if (children.size() <= 1)
                    ((Task)superTask).getGanttTask().updateEntry();

            }
        }

        // Deadlines are keyed by task id, so removal matches on id, not identity.
        removeDeadline((Task) task);

		return tasks.removeElement(task);
	}

	/**
	 * Searches all the tasks in the taskmanager for tasks matching a string.
	 *
	 * @return The index of the task or -1 if no match is found or the
	 * 		   startIndex is an incorrect value (less than zero or greater than
	 *         the number of tasks in the vector.
	 */
	public int searchTasksForString(String str)
	{
		return searchTasksForString(str, 0);
	}

	/**
	 *
	 * Searches all the tasks in the taskmanager for a match to a string
	 * starting from a certain task index.
	 *
	 * @return The index of the task or -1 if no match is found or the
	 * 		   startIndex is an incorrect value (less than zero or greater than
	 *         the number of tasks in the vector.
	 */
	public int searchTasksForString(String str, int startIndex)
	{
		int ntasks = this.size();

		// if we are in the range of the task indexes
		if (ntasks > startIndex && startIndex >= 0)
		{
			// The search string is lower-cased here; nameContainsString receives it in that form.
			// Index 0 can be the hidden root, whose name is empty.
			String searchString = str.toLowerCase();
			for (int i = startIndex; i < ntasks; i++)
			{
				Task task = (Task)elementAt(i);

				if (task.nameContainsString(searchString))
					return i;
			}

		}

		// no match found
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

	/**
	 * returns the number of tasks in this taskmanager.
	 */
	public int size()
	{
		return tasks.size();
	}

	/**
	 * Returns the hidden root task.
	 */
	public Task getHiddenRoot()
	{

        // if there is no hidden root make one.
		if (hiddenRoot == null)
            return( createHiddenRoot() );


        if (hiddenRoot == null)
        {
            Log.getLogger().severe("null hidden root");
            throw new java.lang.NullPointerException();
        }

		return hiddenRoot;
	}

	public Vector<Task> getTasks()
	{
		return(tasks);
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
	 * Serial numbers come from the top-level project, so all task managers in the tree share one
	 * sequence.
	 */
	public int getNextTaskSerialNum()
    {

		return(Gui.getTopLevelProject().getNextTaskSerialNum());
	}

	public int getTaskSerialNum()
    {
		return(Gui.getTopLevelProject().getTaskSerialNum());
	}

	public void setTaskSerialNum(int i)
    {
		Gui.getTopLevelProject().setTaskSerialNum(i);
	}

	/**
	 * Sorts the tasks in a task manger for PERT based on dependency.
	 */
	public void arrangeTasks()
    {
		Task root = getHiddenRoot();

		// iterator successors to the root task
		java.util.Iterator iterator = root.getSuccessors().iterator();

        // Every reordering made below goes into one compound edit, so a single undo reverts the
        // whole arrangement; end() must come before addEdit.
        CompoundEdit arrangeTasks = new CompoundEdit();

		while(iterator.hasNext())
        {
			Task t = (Task)iterator.next();

			t.arrangeSuccessors(arrangeTasks);
		}

        arrangeTasks.end();
        EditUtils.getUndoManager().addEdit(arrangeTasks);

        // The PERT canvas is resized after the tasks have been rearranged.
        Dimension canvasSize = new PertCalcCanvasSize().getLooseDimension();
        Gui.getPertCanvas().setSize(canvasSize);
	}

    /**
     * Returns the TaskGroup that owns this task manager.
     *
     * @return TaskGroup
    **/
    public TaskGroup getProject()
    {
        return( project);
    }

    public void setProject(TaskGroup project)
    {
        this.project = project;
    }

    /**
     * Return true if the task is in the taskmanager.
     *
     * @param task  The task to check.
     *
     * @return boolean
    **/
    public boolean contains( Task task)
    {
        return( getTasks().contains( task) );
    }

    /**
     * Return true if the task is in this taskmanager or any of the task managers below.
     *
     * @param task  The task to check.
     *
     * @return boolean
    **/
    public boolean containsRecursive( Task task)
    {
        // Checks this level first, then each child's manager depth-first; the first match stops
        // the search.
        if ( getTasks().contains(task) )
            return( true);

        if (tasks != null)
        {
            Iterator it = tasks.iterator();
            while (it.hasNext())
            {
                Task child = (Task) it.next();
                if (null != child.getTaskManager())
                    if (child.getTaskManager().containsRecursive(task))
                        return( true);
            }
        }
        return( false);
    }

    /**
     * Convenience method to create the hiddenRoot task.
     *
     * @return Task
    **/
    public Task createHiddenRoot()
    {
        // Appends a new root on every call, so callers only call it when hiddenRoot is null. The
        // root has an empty name and is never shown.
        if (tasks != null)
        {
            hiddenRoot = new Task( project, "", true);
            hiddenRoot.setHiddenRoot(true);
            tasks.add( hiddenRoot);
            return( hiddenRoot);
        }
        else
            return( null);
    }


    /**
     * Return a new task with the given name.
     *
     * This method will create a new hiddenroot task if one does not
     * exist. The new task belongs to this manager's project.
     *
     * @param name
     *
     * @return Task
    **/
    public Task createTask(String name)
    {
        // Ensure the hiddenRoot exists
        if (hiddenRoot == null)
            createHiddenRoot();

        // The task is built but not added; the caller must pass it to add() to place it in this
        // manager and link it to the hidden root.
        return( new Task( getProject(), name, false));
    }

    /**
     * Return a new task with the id = id, with actual start equal to actualStart.
     *
     * This method will create a new hiddenroot task if one does not
     * exist. It will also properly set the task owner of the new
     * task.
     *
     * @param name
     *
     * @return Task
    **/
    public Task recreateTask(String name, int id, Date actualStart, TaskGroup superTask)
    {
        return (recreateTask( name, id, actualStart, superTask, -1, null) );
    }

    /**
     * Return a new task with the id = id, with actual start equal to actualStart
     * and the given pert task.
     *
     * This method will create a new hiddenroot task if one does not
     * exist. It will also properly set the task owner of the new
     * task.
     *
     * @param name
     *
     * @return Task
    **/
    public Task recreateTask(String name, int id, Date actualStart, TaskGroup superTask, int ganttTableIndex, PertTask pertTask)
    {
        // Ensure the hiddenRoot exists
        if (hiddenRoot == null)
            createHiddenRoot();

        TaskGroup project = getProject();

        Task t = new Task(project, name, false, id);
        t.setName(name);
        t.setActualStart(actualStart);

        // Negative indexes are clamped to 0.
        if (ganttTableIndex < 0)
            ganttTableIndex = 0;

        t.setPertTask(pertTask);

        // It could be a top level task.
        if (superTask == null)
        {
            t.setSuperTask(project);
        }
        else
            t.setSuperTask(superTask);

        return( t);
    }

    /**
     * Create a task from an MS Project task.
     *
     * This method will create a new hiddenroot task if one does not exist.
     * */
    public Task createTask(com.tapsterrock.mpx.Task task, TaskGroup p)
    {
       // Ensure the hiddenRoot exists
        if (hiddenRoot == null)
            createHiddenRoot();

        return( new MSProjTask(p, task));
    }

    /**
         * Return the task with taskid.
    **/
    public Task getTaskWithId(int taskIDValue)
    {
        Iterator taskiterator = getTasks().iterator();

        while (taskiterator.hasNext())
        {
            Task t = (Task)taskiterator.next();

            if (t.getId() == taskIDValue)
               return(t);
        }

        return( null);
    }

        public String toString()
    {
                StringBuffer sb = new StringBuffer();

                sb.append("\n***********TaskManager Display***********\n");
                sb.append("TaskManager: number of tasks: " + tasks.size() + "\n");

                // Tasks
                Iterator ti = tasks.iterator();
                int comp_cnt = 0;
                sb.append("Tasks: ");
                while (ti.hasNext())
                {
                      Task t = (Task) ti.next();

                      // Composite tasks are printed with a trailing "+" and counted.
                      if (t.isCompositeTask())
                      {
                              sb.append(t.getId() + "+ ");
                              comp_cnt++;
                      }
                      else
                              sb.append(t.getId() + " ");
                }
                sb.append("\nTaskManager: tasks are composite tasks: " + comp_cnt + "\n");

                return( sb.toString());
    }

    /**
     * Cleanup any memory allocated by this taskmanager
    **/
    public     void dispose()
    {
        criticalPath = null;
        earliestTaskActual = null;
        earliestTaskPlanned = null;
        hiddenRoot = null;
        latestTaskActual = null;
        latestTaskPlanned = null;
        project = null;
        tasks = null;
    }

    /**
      * Generate a deep copy of this task manager.
      *
      *
      * @param superTask  Top level task group (set for newly created tasks
     * or previously created tasks for the new subtask manager and its children
    **/
    protected Object clone(TaskGroup superTask)
      throws CloneNotSupportedException
    {
        TaskManager newTaskManager = (TaskManager) super.clone();

        // the copy gets its own hidden root when the first task is added
        newTaskManager.hiddenRoot = null; // make one

        // The copy gets an empty map of its own, filled below only for tasks the original had
        // marked with a deadline.
        newTaskManager.deadlineTasks = (deadlineTasks != null) ? new HashMap() : null;

        HashMap hm = new HashMap();     // store mapping between orig & cloned tasks in this taskmanager


        if (tasks != null)
        {
            newTaskManager.tasks = new Vector();

            // first clone the tasks
            Iterator it = tasks.iterator();
            while (it.hasNext())
            {
                Task origTask = (Task) it.next();

                // don't clone the root... add will create one
                if (!origTask.isHiddenRoot())
                {
                    // Tasks are copied in one pass and linked in a second, because a successor may
                    // come later in the vector than its predecessor. hm maps each original to its
                    // copy for that second pass.
                    Task clonedTask = (Task) origTask.copy(superTask);

                    // add() links each copy to the new hidden root; addDependency in the second
                    // pass removes that link for every copy that has a predecessor.
                    newTaskManager.add(clonedTask);
                    hm.put(origTask, clonedTask);
                    if (deadlineTasks != null && deadlineTasks.containsValue(origTask))
                        newTaskManager.addDeadline(clonedTask);
                }
            }

            // now resolve task deps

            it = tasks.iterator();
            while (it.hasNext())
            {
                Task origTask = (Task) it.next();

                if (!origTask.isHiddenRoot())
                {
                    if (origTask.getSuccessors() != null)
                    {
                        Iterator it2 = origTask.getSuccessors().iterator();
                        while (it2.hasNext())
                        {
                            Task successorTask = (Task) it2.next();

                            newTaskManager.addDependency((Task) hm.get(origTask), (Task) hm.get(successorTask));
                        }
                    }
            	}
            }
        }

        return( newTaskManager);
    }

    public boolean hasRealTasks()
    {
            Iterator it = iterator();
            while (it.hasNext())
            {
                    Task t = (Task) it.next();
                    if (!t.isHiddenRoot())
                            return(true);
            }

            return(false);
    }

    /**
     * Calculate the cost for the taskmanager. Goes through all the tasks,
     * including subtasks of composite tasks, and sums up their costs.
     *
     * return ProjectCosts
    */
    public ProjectCosts calcCosts()
    {
        ProjectCosts totalCost = new ProjectCosts();

        Iterator iterator = iterator();

        while (iterator.hasNext())
        {
            Task task = (Task)iterator.next();

            ProjectCosts tCosts;

            // Composite tasks take their costs from their subtasks, found recursively, and only
            // they get a fixed cost set; leaf tasks set only actual and expected cost.
            if (task.isCompositeTask())
            {
                tCosts = task.getTaskManager().calcCosts();
                task.setFixedCost(tCosts.getFixedCosts());
                task.setActualCost(tCosts.getActualCosts());
                task.setExpectedCost(tCosts.getPlannedCosts());
            }
            else
            {
                tCosts = task.calcCosts();

                // Since there are no subtasks. We do not have a fixed cost.
                task.setActualCost(tCosts.getActualCosts());
                task.setExpectedCost(tCosts.getPlannedCosts());
            }

            // Add the costs from this task.
            totalCost.setPlannedCosts(totalCost.getPlannedCosts() + tCosts.getPlannedCosts());
            totalCost.setActualCosts(totalCost.getActualCosts() + tCosts.getActualCosts());
            totalCost.setFixedCosts( totalCost.getFixedCosts() + tCosts.getFixedCosts());
        }

        return( totalCost);
    }


    /**
     * used to maintain a unique set of tasks with deadlines
     * @param task
     */
    public void addDeadline(Task task)
    {
        // Keyed by id, so adding a second task with the same id replaces the first; null tasks and
        // a null map are ignored.
        if (deadlineTasks != null && task != null)
          deadlineTasks.put(new Integer(task.getId()), task);
    }

    public void removeDeadline(Task task)
    {
        if (deadlineTasks != null && task != null)
          deadlineTasks.remove(new Integer(task.getId()));
    }

    public HashMap geetDeadlineTasks()
    {
         return deadlineTasks;
    }
}
