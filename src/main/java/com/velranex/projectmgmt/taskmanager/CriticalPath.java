package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;

import java.io.Serializable;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * This class handles finding and storing the Critical Path of a TaskGroup It
 * also allows storage of the successors and predecessors of a Task in the form
 * of a tree-graph
 */
public class CriticalPath
	implements Serializable {
	// graph discovery serial number
	public static int graphTime = 0;
	// latest planned finish
	private static Task latestPlannedFinish = null;
	//various node colors used in DFS
	public static final int WHITE_NODE = 1;
	public static final int BLACK_NODE = 2;
	public static final int GRAY_NODE = 3;

	private final int LONGEST_PATH = 1;
	private final int SHORTEST_PATH = 2;
	/**
	 * While true, both calc methods return at once. The flag is static, so it affects every
	 * instance.
	 */
	private static boolean programInit = false;

	private LinkedList toposorted = new LinkedList();
	/**
	 * The fields are shared per instance, but every calculation locks CriticalPath.class, because
	 * graphTime and latestPlannedFinish are static.
	 */
	private Thread t, cpThread;


	/**
	 * Constructor for CriticalPath.
	 */
	public CriticalPath() {
		super();
		//Set Thread to daemon thread.
		t = new Thread();
		t.setDaemon(true);
	}


	/**
	 * Add Task to LinkedList passed in parameters 
	 */
	public static void addSorted(Task task, LinkedList toposorted) {
		//Add Task to LinkedList
		toposorted.add(0, task);

		// Prepending as tasks finish gives topological order. The first task added becomes
		// latestPlannedFinish unconditionally. After that, only a task with no successors and a
		// strictly later finish replaces it; ties keep the earlier one.
		if (latestPlannedFinish == null) {
			//Set task as latest planned finish
			//if latestPlannedFinish takes on default init value
			latestPlannedFinish = task;
		} else {
			Date tdate = task.getPlannedFinish();
			Date cdate = latestPlannedFinish.getPlannedFinish();

			int succCnt = task.getSuccessors().size();

			//if current task's planned finish date
			//later in time than the latestPlannedFinish
			//and the current task has no successors
			//make the current task the latestPlannedFinish
			if (tdate != null && tdate.compareTo(cdate) > 0 && succCnt == 0) {
				latestPlannedFinish = task;
			}

		}
	}

	// accessors
	/**
	 * Returns the graphTime.
	 * 
	 * @return int
	 */
	public static int getGraphTime() {
		return graphTime;
	}
	/**
	 * Returns the latestPlannedFinish.
	 * 
	 * @return Task
	 */
	public static Task getLatestPlannedFinish() {
		return latestPlannedFinish;
	}
	/**
	 * Sets the graphTime.
	 * 
	 * @param i
	 *            The graphTime to set
	 */
	public static void setGraphTime(int i) {
		graphTime = i;
	}
	/**
	 * Sets the latestPlannedFinish.
	 * 
	 * @param task
	 *            The latestPlannedFinish to set
	 */
	public static void setLatestPlannedFinish(Task task) {
		latestPlannedFinish = task;
	}


	/**
	 * Each call starts a new thread. Overlapping runs wait on the class lock, and the repaint
	 * happens after the lock is released.
	 */
	private synchronized void calcLongestPathParallel(final Task task) {
		if (isProgramInit()) {
			return;
		}
		final Task ctask = task;
		cpThread = new Thread() {
			public void run() {
				synchronized (CriticalPath.class) {
					//Clear LinkedList of Tasks in Topological order
					toposorted.clear();
					calcPath(ctask, LONGEST_PATH);
				}
				Gui.repaint();
			}
		};
		cpThread.start();
	}

	private void calcLongestPathSerial(Task task) {
		if (isProgramInit()) {
			return;
		}
		synchronized (CriticalPath.class) {
			//Clear LinkedList of Tasks in Topological order
			toposorted.clear();
			calcPath(task, LONGEST_PATH);
		}
	}

	/**
	 * Method calcLongestPath.  This finds the critical path.
	 * It runs in a separate thread only if requested and enabled in the
	 * configuration; otherwise the call blocks.
	 * 
	 * @param task
	 */
	public synchronized void calcLongestPath(final Task task, 
			boolean runInSeparateThread) {
		
		// The separate thread is used only when the caller asks for it and the config allows it.
		if (runInSeparateThread && Gui.getConfig().isRunInSeparateThread()) {
			calcLongestPathParallel(task);
		} else {
			calcLongestPathSerial(task);
		}

	}




	/**
	 * Calculate path from a given start Task task
	 * flavor can be longest or shortest path
	 */
	private LinkedList calcPath(Task task, int flavor) {
		// The size check uses the current Gui project, not the task's own group. With fewer than 3
		// entries nothing is computed and null is returned.
		if (Gui.getProject().getTaskManager().size() < 3) {
			return null;
		}

		//null pointer check on task
		if (task == null) {
			throw new NullPointerException("task passed to calcPath is null.");
		}

		//reset latest planned finish to re-compute
		setLatestPlannedFinish(null);
		//topogonically sort current DAG (create spanning tree from DAG)
		LinkedList tsorted = topoSort(task);
		//initialize all vertexes of single source to infinity
		initSingleSource(
			Gui.getProject().getTaskManager(),
			task, flavor);


		Task utask;
		Task vtask;
		Iterator uiterator = tsorted.iterator();
		//	Meat and potatoes
		//	Loop through vertices and
		//	iterate through vertices's successors
		//	relax edge
		while (uiterator.hasNext()) {
			utask = (Task) uiterator.next();
			Iterator viterator = utask.getSuccessors().iterator();
			while (viterator.hasNext()) {
				vtask = (Task) viterator.next();
				relax(utask, vtask, flavor);
			}
		}

		Task cphead = null;

		//Starting from the latest planned finish, walk back
		//through the path predecessors and put each of them
		//on the Critical Path
		utask = getLatestPlannedFinish();
		utask.setOnCriticalPath(true);
		while (utask.geetGraphPathPredecessor() != null) {

			utask.geetGraphPathPredecessor().setOnCriticalPath(true);

			utask.geetGraphPathPredecessor().setCriticalPathArcEnd(
				utask.getId());

			// When the loop ends, cphead is the task just after the head of the path, not the head
			// itself.
			cphead = utask;
			utask = utask.geetGraphPathPredecessor();

		}

		// A path of one task has no predecessor, so cphead stays null and that task stays flagged
		// on the path.
		if (cphead == null || getLatestPlannedFinish() == null) {
			return null;
		}

		// When that start equals the latest finish, the path flags are cleared again along the
		// same chain.
		if (cphead.getPlannedStart().equals(
			getLatestPlannedFinish().getPlannedFinish())) {

			utask = getLatestPlannedFinish();
			utask.setOnCriticalPath(false);
			while (utask.geetGraphPathPredecessor() != null) {
				utask.geetGraphPathPredecessor().setOnCriticalPath(
					false);

				utask.geetGraphPathPredecessor().setCriticalPathArcEnd(
					utask.getId());

				utask = utask.geetGraphPathPredecessor();

			}
		}

		return tsorted;
	}


	/**
	 * Method calcShortestPath.
	 * 
	 * @param task
	 *            Inclusive
	 */
	private void calcShortestPath(Task task) {
		//Clear LinkedList of Tasks in Topological order
		toposorted.clear();
		calcPath(task, SHORTEST_PATH);
	}

	/**
	 * Perform a depth first search on the DAG calculating discovery times and
	 * finishing times
	 * 
	 */
	private void depthFirstSearch(Task task, LinkedList toposorted) {
		Task stask;
		Iterator iterator = Gui.getProject().getTaskManager().iterator();

		//iterate through tasks and set graph color to white
		//graph color refers to the color used in searching
		//algorithms for graphs --- ie has node been visited yet?
		while (iterator.hasNext()) {
			stask = (Task) iterator.next();
			// Only tasks in the current project's top manager are reset; tasks inside composites
			// keep their old colour and estimates.
			stask.graphPaint(WHITE_NODE);
			stask.setGraphPathPredecessor(null);
			stask.setOnCriticalPath(false);
		}

		//time starts at 0 and moves forward
		//never back
		graphTime = 0;

		//increment graph time and set current
		//visiting vertex discovery time to graphTime
		task.setGraphDiscoveryTime(++graphTime);

		iterator = task.getSuccessors().iterator();
		//check vertex out if its color is white
		//if so recursively perform a depth first search on
		//topologically later nodes.
		while (iterator.hasNext()) {
			stask = (Task) iterator.next();
			if (stask.geetGraphColor() == WHITE_NODE) {
				stask.depthFirstSearchVisit(toposorted);
			}
		}

		//done visiting sub vertices of this vertex
		//mark finish time
		task.setGraphFinishingTime(++graphTime);
	}

	/**
	 * Initialize single source
	 * initialize estimates to negative infinity for the longest path,
	 * positive infinity for the shortest path
	 * initialize critical path flag to false
	 * 
	 */
	private void initSingleSource(TaskManager tasks, Task start, int flavor) {
		int initValue;
		//Used to calculate the shortest or longest path by
		//setting the first arc either to Integer.MAX_VALUE
		//or Integer.MIN_VALUE. When relax() is called
		//estimates should be trying to move twards 0 to
		//get the shortest or longest value depending

		if (flavor == LONGEST_PATH) {
			// MIN_VALUE stands for minus infinity. relax adds in float, so a duration added to it
			// does not wrap around.
			initValue = Integer.MIN_VALUE;
		} else {
			initValue = Integer.MAX_VALUE;
		}

		//Loop through Task vertexes for 
		//initialization
		Task vtask;
		Iterator iterator = tasks.iterator();
		while (iterator.hasNext()) {
			vtask = (Task) iterator.next();
			vtask.setGraphPathEstimate(initValue);
			//Set Predecessor of this vertex to null
			vtask.setGraphPathPredecessor(null);
			vtask.setOnCriticalPath(false);
		}


		//Set start to Zero in order to start twards 0
		//from Integer.MIN_VALUE or Integer.MAX_VALUE
		start.setGraphPathEstimate(0);
	}

	/**
	 * Get the programInit.
	 * 
	 * @return boolean if program is done initializing.
	 */
	public boolean isProgramInit() {
		return programInit;
	}


	/**
	 * Method relax.
	 * relax the edge between these two vertices 
	 * to find a new critical path relaxing the first edge 
	 * might be the only probably being a node with an exterior edge 
	 * inwards or outwards
	 * 
	 * @param utask
	 * @param vtask
	 */
	private void relax(Task utask, Task vtask, int flavor) {
		float edgeLength = 0.0f;

		// Floating start: estimate + duration - lead + lag; for example 4 + 3 - 1 + 2 = 8. A fixed
		// start uses the working days between planned start and finish and ignores lead and lag.
		if (vtask.isStartFloating()) {
			edgeLength = utask.geetGraphPathEstimate()
				+ vtask
					.getPlannedDuration()
					.getDays()
				- vtask.getLeadTime() //Subtract lead times
			+vtask.getLagTime();
			//Add lag times
		} else {

			//SNET, FNLT, etc. Cannot decrement arc length
			edgeLength = utask.geetGraphPathEstimate()
				+ (int) ProjectCalendar
					.getWorkingDaysBetweenDates(
						vtask.getPlannedStart(),
						vtask.getPlannedFinish());

		}
		// Only a strictly better value replaces the estimate, so on a tie the first predecessor
		// found stays. The float result is truncated to int when stored.
		if (flavor == SHORTEST_PATH) {
			if (vtask.geetGraphPathEstimate() > edgeLength) {
				vtask.setGraphPathEstimate((int) edgeLength);
				vtask.setGraphPathPredecessor(utask);
			}
		} else {
			if (vtask.geetGraphPathEstimate() < edgeLength) {
				vtask.setGraphPathEstimate((int) edgeLength);
				vtask.setGraphPathPredecessor(utask);
			}
		}
	}


	/**
	 * Set the programInit.
	 * 
	 * @param b
	 *            The programInit to set
	 */
	public static void setProgramInit(boolean b) {
		programInit = b;
	}

	/**
	 * toposorted The main worker method that calls
	 * the depth first search and gets back a linked
	 * list of Task_s in topographical order
	 */
	private LinkedList topoSort(Task task) {
		//do a depth first search
		depthFirstSearch(task, toposorted);
		// The start task is added after the search, and addSorted prepends, so it ends up at the
		// head of the list.
		addSorted(task, toposorted);
		return toposorted;
	}


	public String toString() {
		return "CriticalPath: " + toposorted.toString();
	}

}
