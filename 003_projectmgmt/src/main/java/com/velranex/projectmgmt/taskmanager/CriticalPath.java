package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * This class has methods to compute the critical path for a task, as well as
 * some temporary graph values for coloring paths, timestamps, and longest
 * path calculations. <p>
 *
 */
public class CriticalPath implements Serializable {

/**
 * The working clock tick of the graph.
 */
public static int graphTime = 0;

/**
 * The latest finishing task in the graph.
 */
private static Task latestFinishTask = null;

public final static int WHITE_NODE = 1;

public final static int BLACK_NODE = 2;

public final static int GRAY_NODE = 3;

private final int LONGEST_PATH = 1;

private final int SHORTEST_PATH = 2;

private boolean programInit;

private LinkedList toposorted = new LinkedList();


/**
 * Adds a sorted node to a given list.
 *
 * @param task   the task to sort
 * @param sorted the sorted list
 */
public static void addSorted(Task task, LinkedList sorted) {
	// Prepending as each task finishes its depth-first visit leaves the list in reverse finish
	// order, which is topological order, so the source added last ends up first.
	sorted.add(0, task);
	// should optimize to only do on last couple of calls
	if (latestFinishTask == null) {
		// The first task added always becomes the latest, even if it has successors; later tasks
		// replace it only if they finish strictly later and have no successors.
		latestFinishTask = task;
	} else {
		Date taskPlannedFinish = task.getExpectedFinish();
		Date latestFinish = latestFinishTask.getExpectedFinish();
		int numSuccs = task.getSuccessors().size(); //only tasks without successors qualify
		if (taskPlannedFinish.compareTo(latestFinish) > 0 && numSuccs == 0) {
			latestFinishTask = task;
		}
	}
}

/**
 * Gets the working clock tick of the graph.
 *
 * @return the working clock tick on the graph
 */
public static int getGraphTime() {
	return graphTime;
}

/**
 * Used to get the latest planned finishing task.
 *
 * @return latest current planned finish task
 */
public static Task getLatestPlannedFinish() {
	return latestFinishTask;
}

/**
 * Sets the working clock tick of the graph.
 *
 * @param time the current working time of the graph
 */
public static void setGraphTime(int time) {
	graphTime = time;
}

/**
 * Sets the latest planned finishing task.
 *
 * @param task latest planned finish task
 */
public static void setLatestPlannedFinish(Task task) {
	latestFinishTask = task;
}

/**
 * The method to start the process of computing the longest path
 * in the task graph.<p>
 *
 * @param task the task to start from
 * @return the tasks in topological order, or null if no path was computed
 */
public LinkedList calcLongestPath(Task task) {
	// Returns null without computing while programInit is set; calcShortestPath makes no such
	// check.
	if (isProgramInit())
		return null;
	// The same list object is returned on every call, so a caller's earlier result is emptied
	// here.
	toposorted.clear();
	return computePath(task, LONGEST_PATH);
}

/**
 * Computes the critical path.
 *
 * @param src  the source task of the project tasks (artifical)
 * @param type LONGEST_PATH or SHORTEST_PATH
 * @return the tasks in topological order, or null if no path was computed
 */
private LinkedList computePath(Task src, int type) {
	LinkedList sorted;
	
	// a simple check to see if the tasks are loaded or not
	if (Gui.getProject().getTasks().size() < 3)
		return null;
	if (src == null)
		throw new NullPointerException("task passed to calcPath is null.");
	// reset longest finish date
	setLatestPlannedFinish(null);

	sorted = topologicalSort(src);

	// Initialize the estimates and longest path
	initEstimates(Gui.getProject().getTasks(), src, type);

	// Compute the path by relaxing
	for (Iterator topi = sorted.iterator(); topi.hasNext();) {
		Task n = (Task)topi.next();
		for (Iterator si = n.getSuccessors().iterator(); si.hasNext();) {
			Task m = (Task)si.next();
			relaxEdge(n, m, type);
		}
	}

	// now spread the highlight along the path
	Task last = getLatestPlannedFinish();
	// Never null here, because topologicalSort always adds src and the first added task becomes
	// the latest.
	last.setOnCriticalPath(true);
	Task prev = null;
	// Walks predecessors back to the source; afterwards prev is the task just after the head of
	// the chain.
	while (last.geetGraphPathPredecessor() != null) {
		last.geetGraphPathPredecessor().setOnCriticalPath(true);
		// record the end of the arc on the path
		last.geetGraphPathPredecessor().setCriticalPathArcEnd(last.getId());
		prev = last;
		last = last.geetGraphPathPredecessor();
	}
	// One last check. if prev start == old finish date, want to un-highlight the latest finish task
	if (prev != null && getLatestPlannedFinish() != null) {
		// If that task starts exactly when the latest task finishes, the whole highlighted path is
		// cleared again.
		if (prev.getExpectedStart().equals(getLatestPlannedFinish().getExpectedFinish())) {
			// un-highlight the whole path
			Task lastTask = getLatestPlannedFinish();
			lastTask.setOnCriticalPath(false);
			while (lastTask.geetGraphPathPredecessor() != null) {
				lastTask.geetGraphPathPredecessor().setOnCriticalPath(false);
				lastTask.geetGraphPathPredecessor().setCriticalPathArcEnd(
						lastTask.getId());
				lastTask = lastTask.geetGraphPathPredecessor();
			}
		}
		return sorted;
	} else {
		// No arc was followed, so null is returned, but the single latest task stays highlighted.
		return null;
	}
}

/**
 * The method to start the process of computing the shortest path
 * in the task graph.<p>
 *
 * @param task the task to start from
 * @return the tasks in topological order, or null if no path was computed
 */
public LinkedList calcShortestPath(Task task) {
	toposorted.clear();
	return computePath(task, SHORTEST_PATH);
}

/**
 * Run depth first search topo sort to determine the topological order
 * of tasks in the graph.
 *
 * @param src    source to start from
 * @param sorted the sorted list of tasks in the graph
 */
private void runDepthFirstSearch(Task src, LinkedList sorted) {
	// Initialize graph traversal values in preparation for run
	for (Iterator i = Gui.getProject().getTasks().iterator(); i.hasNext();) {
		Task task = (Task)i.next();
		task.graphPaint(WHITE_NODE);
		task.setGraphPathPredecessor(null);
		task.setOnCriticalPath(false);
	}
	// The clock is a static counter shared by all instances; discovery and finishing times count
	// up from 1.
	graphTime = 0;
	// visit the unvisited successors of the source
	src.setGraphDiscoveryTime(++graphTime);
	Vector succs = src.getSuccessors();
	for (Iterator si = succs.iterator(); si.hasNext();) {
		Task s = (Task)si.next();
		if (s.geetGraphColor() == WHITE_NODE)
			s.depthFirstSearchVisit(sorted);
	}
	src.setGraphFinishingTime(++graphTime);
}

/**
 * Initializes project tasks' graph properties for use by CriticalPath class.
 *
 * @param tasks the set of tasks to initialize
 * @param src   the source task, whose estimate is set to zero
 * @param type  the type of estimates to initialize
 */
private void initEstimates(TaskManager tasks, Task src, int type) {
	int infinity;

	if (type == LONGEST_PATH) {
		// The source estimate of 0 makes any task reached from it beat this start value; ties in
		// relaxEdge keep the first predecessor found.
		infinity = Integer.MIN_VALUE;
	} else {
		infinity = Integer.MAX_VALUE;
	}

	// Initalize all nodes to infanity except the source node.
	for (Iterator vi = tasks.iterator(); vi.hasNext();) {
		Task n = (Task)vi.next();
		n.setGraphPathEstimate(infinity);
		n.setGraphPathPredecessor(null);
		n.setOnCriticalPath(false);
	}

	// Set after the loop, because the loop also resets the source.
	src.setGraphPathEstimate(0);
}

/**
 * Returns the programInit.
 *
 * @return boolean
 */
public boolean isProgramInit() {
	return programInit;
}

/**
 * Relaxes an edge between two tasks.
 *
 * @param n    the source task
 * @param m    the successor to relax
 * @param type the type of path target (longest or shortest)
 */
private void relaxEdge(Task n, Task m, int type) {
	int nval = 0;
	if (m.isStartFloating()) {
		// A floating start uses duration minus lead plus lag, e.g. 5 - 1 + 2 = 7; otherwise the
		// working days between expected start and finish.
		nval = n.geetGraphPathEstimate() + m.getExpectedDuration() - m.getLeadTime() + m.getLagTime();
	} else {
		nval = n.geetGraphPathEstimate() + (int)ProjectCalendar.getWorkingDaysBetweenDates(m.getExpectedStart(), m.getExpectedFinish());
	}
	if (type == SHORTEST_PATH) {
		if (m.geetGraphPathEstimate() > nval) {
			m.setGraphPathEstimate(nval);
			m.setGraphPathPredecessor(n);
		}
	} else {
		if (m.geetGraphPathEstimate() < nval) {
			m.setGraphPathEstimate(nval);
			m.setGraphPathPredecessor(n);
		}
	}
}

/**
 * Sets the programInit.
 *
 * @param programInit The programInit to set
 */
public void setProgramInit(boolean programInit) {
	this.programInit = programInit;
}

/**
 * Computes toplogical order, which is a linked list sorted so that each
 * node comes before all adjacent nodes.
 *
 * @param src the source task to create from
 * @return A linked list of nodes in topological order
 */
private LinkedList topologicalSort(Task src) {
	// Now initialize and run depth first search (linear time)
	runDepthFirstSearch(src, toposorted);

	// add src node
	addSorted(src, toposorted);

	return toposorted;
}

}
