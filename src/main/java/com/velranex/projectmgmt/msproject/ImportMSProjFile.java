/*
 * Converts a parsed MPX file into a new task group. Resources come first, then the Standard
 * calendar (only reported), then tasks, dependencies and assignments, and finally PERT layout and
 * critical-path setup. Summary tasks become composite tasks whose children go into their own task
 * manager, recursively. Static state ties the steps together: a map from MPX task ID to the task
 * manager holding the converted task, and the highest task ID seen. Each converted MPX task is
 * tagged in its Text30 field, so a task reachable both from the flat list and from a parent's
 * child list is converted only once.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.CriticalPath;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;
import com.tapsterrock.mpx.MPXCalendar;
import com.tapsterrock.mpx.MPXCalendarException;
import com.tapsterrock.mpx.MPXFile;
import com.tapsterrock.mpx.NumericBoolean;
import com.tapsterrock.mpx.Relation;
import com.tapsterrock.mpx.Resource;
import com.tapsterrock.mpx.ResourceAssignment;

import java.awt.Dimension;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

public class ImportMSProjFile {

	/**
	 * Maps each converted MPX task ID (boxed Integer) to the task manager it was added to;
	 * dependency linking uses it to tell whether two tasks share a level. convertMPXtoSP resets
	 * maxTaskId but not this map.
	 */
	private static HashMap tasksWithTaskManager = new HashMap();
	
	// marker written into Text30 of every imported MPX task
	private static String hack = "spTouchTag";
	/**
	 * Highest MPX task ID converted so far, task 0 excluded; reset at the start of each
	 * conversion.
	 */
	private static int maxTaskId = 0;

	
	/**
	 * Order matters: resources must be in the pool before assignments look them up by ID, and
	 * tasks must exist before dependencies and assignments resolve them by ID.
	 */
	public static TaskGroup convertMPXtoSP(MPXFile mpx){
		TaskGroup p = Utilities.createNewProject(null);
		
		TaskManager tmgr = p.getTaskManager();

		establishResources(mpx, p);
		establishCalendar(mpx);
		maxTaskId = 0;
		establishTasks(mpx, tmgr,p);
		establishDependencies(mpx, tmgr);
		establishAssignments(mpx, tmgr);

		createPert(p, tmgr);
		
		System.out.println("maxTaskId = "+getMaxTaskId());
		
		
		return p;
	}
	
	
	/**
	 * Turns spTask into a composite task with a hidden root and converts each untagged child into
	 * its task manager at the given level, descending into summary children with level + 1.
	 * Children already present in that manager are reused rather than recreated. The variable
	 * spTask is reused for each child while p keeps pointing at the parent group.
	 */
	private static void addSubProj(Task spTask, LinkedList children, int level){
		Iterator cit = children.iterator();

		spTask.makeCompositeTask();
		TaskGroup p = spTask;
		TaskManager tmgr = spTask.getTaskManager();
		tmgr.createHiddenRoot();
		
		while(cit.hasNext()){
			com.tapsterrock.mpx.Task child = (com.tapsterrock.mpx.Task)cit.next();
			if(hasBeenProcessed(child)) continue;
			if(child.getID().intValue() > maxTaskId) maxTaskId = child.getID().intValue();
			spTask = tmgr.getTaskWithId(child.getIDValue());
			if(spTask == null){
				spTask = tmgr.createTask(child,p);
				spTask.setLevel(level);
				
				if(spTask.getPredecessors() == null) System.out.println("task "+spTask.getId()+" null predecessors");
				addTask(child, spTask, tmgr);	
			}
			if(child.getSummaryValue()){
				addSubProj(spTask,child.getChildTasks(), level+1);
			}
		}
	}

	/**
	 * Registration step shared by top-level and nested tasks: tags the MPX task as processed, adds
	 * the converted task to the manager and records which manager holds it under the MPX ID.
	 */
	private static void addTask(com.tapsterrock.mpx.Task task, Task spTask, TaskManager tmgr){
		noteAsProcessed(task);
		tmgr.add(spTask);
		tasksWithTaskManager.put(task.getID(), tmgr);
	}
	
	/**
	 * Walks one task manager, giving each visible task a 100 by 75 PERT box on the group's canvas
	 * and recursing into composite tasks, whose layout restarts at (100, 100).
	 */
	private static void createPert(TaskGroup p, TaskManager taskManager) {
		// lay the tasks out in a zigzag with some random spread
		int xPosition = 100;
		int yPosition = 100;
		int tCount = 0;
		Random r = new Random();
		Iterator ti = taskManager.iterator();
		while(ti.hasNext()){
			Task t = (Task)ti.next();
			if(t.isHiddenRoot()) continue;
			Dimension d = calcOptimalPertTaskSize(t.getName());
			PertTask pt = new PertTask(xPosition, yPosition,
					d.width, d.height, p.geetPertCanvas());
			t.setPertTask(pt);
			if(t.isCompositeTask()){
				createPert(t,t.getTaskManager());
			}
			// Example: the first task sits at (100, 100); tCount 0 is even, so y becomes 250 and x
			// moves right by 150 to 216. After the second task, y moves up by 84 to 150, landing
			// between 100 and 166, which gives the zigzag.
			xPosition += 150 + r.nextInt(67);
			if(tCount++ % 2 == 1)
				yPosition -= 150 - r.nextInt(67);
			else
				yPosition += 150;
		}

		// Critical-path init mode is switched on before p is made current and is switched off
		// again only when no loop is found, so a looped project keeps it on, as the dialog
		// announces. setProject and popProject bracket the cycle check and longest-path
		// calculation so they run with p current; each recursive call does the same for its
		// composite task.
		CriticalPath.setProgramInit(true);
		Gui.setProject(p, false);
		if ( findCycles(p) ) {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
				"A loop exists in this project. Critical path calculation will be disabled.",
				"Loop in project");
		}
		else {
			CriticalPath.setProgramInit(false);
		}
		p.getTaskManager().calcLongestPath(true);
		Gui.popProject();
	}

	
	/**
	 * Returns true if a task is reached a second time while walking the task tree,
	 * which indicates a loop in the project.
	 * @param p TaskGroup
	 */
	private static boolean findCycles(TaskGroup p) {
		TaskManager tm = p.getTaskManager();
		Iterator ti = tm.getTasks().iterator();
		while (ti.hasNext()) {
			Task t = (Task) ti.next();
			// A task already coloured 1 when reached counts as a loop; the hidden root is exempt
			// from this test but is still coloured below.
			if ( t.geetGraphColor() == 1 && !t.isHiddenRoot() ) {
				System.out.println("loop in project at "+t.getId());
				return true;
			}
			t.setGraphColor(1);
			// Composite tasks are searched depth-first, so one colour mark is shared across all
			// nesting levels.
			if ( t.isCompositeTask() ) {
				if(findCycles(t)) return true;
			}
		}
		return false;
	}


	/**
	 * Always returns 100 by 75; the name is not used.
	 */
	private static Dimension calcOptimalPertTaskSize (String name) {
		Dimension d = new Dimension(100,75);
		return d;
	}
	
	/**
	 * Attaches one converted assignment per MPX resource assignment. A null list only logs a
	 * warning, and assignments whose task cannot be found are logged and skipped.
	 */
	private static void establishAssignments(MPXFile mpx, TaskManager taskManager) {
		Assignment asgn;
		Task spTask;
		LinkedList asgns = mpx.getAllResourceAssignments();
		if(asgns == null){
			Log.getLogger().warning("no assignments.");
			return;
		}
		Iterator ai = asgns.iterator();
		while(ai.hasNext()){
			ResourceAssignment ra = (ResourceAssignment)ai.next();
			spTask = Utilities.getSPTaskWithID(ra.getTask().getIDValue(), taskManager);
			if(spTask == null){
				Log.getLogger().severe("resource task does not exist: res = "+ra.getResourceIDValue()+" task = "+ra.getTask().getIDValue());
				continue;
			}
			asgn = convertAssignment(ra, taskManager.getProject());
			spTask.addAssignment(asgn);
		}
	}

	/**
	 * Copies overtime and work as float durations only when the MPX values are present, leaving
	 * the Assignment defaults otherwise. The resource is matched by MPX resource ID against the
	 * pool filled by establishResources.
	 */
	private static Assignment convertAssignment(ResourceAssignment ra, TaskGroup p){
		Assignment asgn = new Assignment();
		if(ra.getOvertimeWork() != null){
			asgn.setOverTime((float)ra.getOvertimeWork().getDuration());
		}
		asgn.setResource(Utilities.getSPResourceWithID(ra.getResourceIDValue(), p));
		if(ra.getWork() != null){
			asgn.setWorkTime((float)ra.getWork().getDuration());
		}
		return asgn;
	}
	
	/**
	 * Only reports calendar information to the console and log; nothing here changes the project's
	 * calendar. A missing Standard calendar shows a dialog and returns; otherwise each of its
	 * exceptions is printed with its date range and working flag.
	 */
	private static void establishCalendar(MPXFile mpx) {
		LinkedList cals = mpx.getBaseCalendars();
		Iterator cit = cals.iterator();
		// currently ignoring calendars other than 'Standard.'
		if(cals.size() > 1){
			System.out.println("calendars other than 'Standard' will be ignored.");
			while(cit.hasNext()){
				MPXCalendar cal = (MPXCalendar)cit.next();
			}
		}
		else{
			System.out.println("Calendars present = "+cals.size());
		}
		MPXCalendar cal = mpx.getBaseCalendar("Standard");
		if(cal == null){
			Log.getLogger().severe("Standard calendar not present!");
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
					"No 'Standard' Calendar present in file." + 
					PlatformInfo.getLineSeparator() + 
					"VelraNex calendar will be used.",
					"Standard Calendar Not Present");
			return;
		}
		
		
		if(!cal.isBaseCalendar()){
			System.out.println("Standard calendar is not base calendar.");
			Log.getLogger().severe("Standard calendar is not base calendar?!");
		}
		LinkedList calExceptions = cal.getCalendarExceptions();
		System.out.println("Standard calendar has "+calExceptions.size()+" exceptions.");
		Iterator eit = calExceptions.iterator();
		while(eit.hasNext()){
			MPXCalendarException cex = (MPXCalendarException)eit.next();
			Date fD = cex.getFromDate();
			Date tD = cex.getToDate();
			NumericBoolean nbW = cex.getWorking();
			boolean bW = cex.getWorkingValue();
			System.out.println("calender exception: fD = "+fD+" tD = "+tD+" nbW = "+nbW.booleanValue()+" bW = "+bW);
		}
	}
	
	/**
	 * Each relation is visited from both ends, as a predecessor of the later task and as a
	 * successor of the earlier one, so the same pair can be requested twice.
	 */
	private static void establishDependencies(MPXFile mpx, TaskManager tmgr) {
		LinkedList allTasks = mpx.getAllTasks();
		Iterator ti = allTasks.iterator();
		while(ti.hasNext()){
			com.tapsterrock.mpx.Task t = (com.tapsterrock.mpx.Task)ti.next();
			if(t.getPredecessors() != null){
				Iterator pi = t.getPredecessors().iterator();
				while(pi.hasNext()){
					Relation p = (Relation)pi.next();
					// Here the relation's task is the predecessor and t is the successor.
					establishDependency(p.getTaskIDValue(), t.getIDValue(), tmgr);
				}
			}
			if(t.getSuccessors() != null){
				Iterator si = t.getSuccessors().iterator();
				while(si.hasNext()){
					Relation s = (Relation)si.next();
					// Here t is the predecessor and the relation's task is the successor.
					establishDependency(t.getIDValue(), s.getTaskIDValue(), tmgr);
				}
			}
		}
	}
	
	/**
	 * Links MPX task p before MPX task s. If both are in one task manager, the link is made there.
	 * If either was never registered, nothing is linked and the abort message is logged. If they
	 * sit in different managers, the link is lifted to ancestors that share a manager.
	 */
	private static void establishDependency(int p, int s, TaskManager tmgr) {
		TaskManager t = null;
		try{
			t = getTaskManagerForTasks(p,s, tmgr);
		}
		catch(NoTaskManagerException e){
			Log.getLogger().severe("establishDependency: NoTaskManagerException. Skipping dependency between pred = "+p+" succ = "+s);
		}
		catch(TasksNotAtSameLevelException e){
			// the tasks live in different task managers: collect the ancestor chains of both
			// and link the ancestors that share a common level
			
			LinkedList pAncestorTM = new LinkedList();
			LinkedList sAncestorTM = new LinkedList();
			Task commonTM = null;
			// Each chain lists the task, then its enclosing tasks outward, and ends with the root
			// project's task manager once the super task is a Project.
			Task tk = e.getPT().getTaskWithId(p);
			pAncestorTM.add(tk);
			while(true){
				if(tk.getSuperTask() instanceof Project){
					pAncestorTM.add(tk.getSuperTask().getTaskManager());
					break;
				}
				Task tt = (Task)tk.getSuperTask();
				pAncestorTM.add(tt);
				tk = tt;
			}
			tk = e.getST().getTaskWithId(s);
			sAncestorTM.add(tk);
			while(true){
				if(tk.getSuperTask() instanceof Project){
					sAncestorTM.add(tk.getSuperTask().getTaskManager());
					break;
				}
				Task tt = (Task)tk.getSuperTask();
				sAncestorTM.add(tt);
				tk = tt;
			}
			Object o;
			ListIterator pi = pAncestorTM.listIterator();
			Task tM = null;
			// Scans the predecessor chain outward, stopping at the trailing task manager. Each
			// entry that passes the task type check and has its own task manager is compared with
			// such entries of the successor chain; the first identical object becomes the shared
			// ancestor.
			while(pi.hasNext() && commonTM == null){
				Task currSucc = null;
				Task currPred = null;
				o = pi.next();
				if(o instanceof com.tapsterrock.mpx.Task || o instanceof MSProjTask){
					currPred = (Task)o;
					if(currPred.getTaskManager() == null){
						continue;
					}
					tM = currPred;
				}
				else if(o instanceof TaskManager){
					break;
				}
				Task sM = null;
				ListIterator si = sAncestorTM.listIterator();
				while(si.hasNext()){
					o = si.next();
					sM = null;
					if(o instanceof com.tapsterrock.mpx.Task || o instanceof MSProjTask){
						currSucc = (Task)o;
						if(currSucc.getTaskManager() == null){
							continue;
						}
						sM = currSucc;
					}
					else if(o instanceof TaskManager){
						continue;
					}
					if(sM.equals(tM)){
						commonTM = sM;
						break;
					}
				}
			}
			// No shared ancestor: link the top-level ancestors in the root manager. Example:
			// chains [5, 2, root TM] and [8, 3, root TM] give pred 2 and succ 3, so 2 → 3 is added
			// at top level; if pred and succ share an ID, the case is only logged.
			if(commonTM == null){
				Task succ = null;
				Task pred = null;
				TaskManager taskManager = (TaskManager)pAncestorTM.getLast();
				int index = pAncestorTM.indexOf(taskManager);
				pred = (Task)pAncestorTM.get(index-1);
				
				taskManager = (TaskManager)sAncestorTM.getLast();
				index = sAncestorTM.indexOf(taskManager);
				succ = (Task)sAncestorTM.get(index-1);
				if(pred == null || succ == null || pred.getId() == succ.getId()){
					Log.getLogger().severe("dep busted (top): null pred or succ: p = "+p+ "pred = "+pred.getId()+" s = "+s+" succ = "+succ.getId());					
				}
				else{
					if(!wouldCreateLoop(pred, succ))
						taskManager.addDependency(pred, succ);
				}
				return;
			}
			else{
				// With a shared ancestor, pred and succ are the entries just below it in each
				// chain, and the link is added in that ancestor's own task manager. Example: [5,
				// 2, 1, root TM] and [8, 3, 1, root TM] with common task 1 give 2 → 3 inside task
				// 1.
				Iterator i = pAncestorTM.iterator();
				Task succ = null;
				Task pred = null;
				while(i.hasNext()){
					o = i.next();
					if(o.equals(commonTM)){
						i = null;
						int index = pAncestorTM.indexOf(o);
						pred = (Task)pAncestorTM.get(index-1);
						break;
					}
				}
				i = sAncestorTM.iterator();
				while(i.hasNext()){
					o = i.next();
					if(o.equals(commonTM)){
						i = null;
						int index = sAncestorTM.indexOf(o);
						succ = (Task)sAncestorTM.get(index-1);
						break;
					}
				}
				if(pred == null || succ == null || pred.getId() == succ.getId() || wouldCreateLoop(pred, succ)){
					Log.getLogger().severe("dep busted (mid): null pred or succ: p = "+p+ "pred = "+pred.getId()+" s = "+s+" succ = "+succ.getId());					
				}
				else{
					commonTM.getTaskManager().addDependency(pred,succ);
				}
			}
			return;
		}
		// Reached only on the same-manager path or after NoTaskManagerException, which leaves t
		// null.
		if(t != null){
			Task pred = t.getTaskWithId(p);
			Task succ = t.getTaskWithId(s);
			if(pred == null){
				Log.getLogger().severe("establishDependency: pred is null p = "+p+" s = "+s);
				return;
			}
			if(succ == null){
				Log.getLogger().severe("establishDependency: succ is null p = "+p+" s = "+s);
				return;
			}
			// Self links and links whose reverse already exists are logged instead of added.
			if(pred != null && succ != null && pred.getId() != succ.getId() && !wouldCreateLoop(pred, succ)){
				t.addDependency(pred,succ);
			}
			else{
				Log.getLogger().severe("dep busted (bot): null pred or succ: p = "+p+ "pred = "+pred.getId()+" s = "+s+" succ = "+succ.getId());
			}
		}
		else{
			Log.getLogger().severe("establishDependency aborted: no valid taskmanager pred = "+p+" succ = "+s);
		}
	}

	/**
	 * Treats the pair as a loop only when a direct dependency already runs from succ to pred,
	 * checked from both tasks' lists.
	 */
	private static boolean wouldCreateLoop(Task pred, Task succ) {
		if(succ.getSuccessors().contains(pred) || pred.getPredecessors().contains(succ))
			return true;
		else
			return false;
	}

	/**
	 * Throws NoTaskManagerException when either ID has no entry and TasksNotAtSameLevelException,
	 * carrying both managers, when they differ; otherwise returns the shared manager. Keys are
	 * boxed Integers, matching the IDs stored by addTask.
	 */
	private static TaskManager getTaskManagerForTasks(int p, int s, TaskManager tmgr) throws NoTaskManagerException,TasksNotAtSameLevelException{
		TaskManager tmP = (TaskManager)tasksWithTaskManager.get(new Integer(p));
		TaskManager tmS = (TaskManager)tasksWithTaskManager.get(new Integer(s));
		if(tmP == null || tmS == null){
			throw new NoTaskManagerException();
		}
		else{
			if(!tmP.equals(tmS)){
				throw new TasksNotAtSameLevelException(tmP, tmS);
			}
			return tmP;
		}
	}
	
	
	
	/**
	 * Copies each named MPX resource into a new pool resource that keeps its MPX ID, which
	 * assignments later match on; null or unnamed resources are dropped with a console message.
	 */
	private static void establishResources(MPXFile mpx, TaskGroup p){
		List resources = mpx.getAllResources();
		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			Resource ms_res = (Resource) iter.next();
			if (ms_res != null && ms_res.getName() != null) {
				System.out.println("Resource: " + ms_res.getName());
				com.velranex.projectmgmt.model.Resource spResource = new com.velranex.projectmgmt.model.Resource();
				spResource.setId(ms_res.getIDValue());
				spResource.setName(ms_res.getName());
				
				spResource.setAccrueAt(Utilities.convertAccrual(ms_res.getAccrueAt().getType()));
				spResource.setCostPerUse(ms_res.getCostPerUse().doubleValue());
				spResource.setEmailAddress(ms_res.getEmailAddress());
				spResource.setInitials(ms_res.getInitials());
				spResource.setMaxUnits(ms_res.getMaxUnits().intValue());
				spResource.setNotes(ms_res.getNotes());
				spResource.setOverTimeCost(ms_res.getOvertimeCost().doubleValue());
				spResource.setStandardRate(ms_res.getStandardRate().getAmount());
				
				p.getResourcePool().add(spResource);

			}
			else{
				System.out.println("dropping null resource");
			}
		}
		
	}
	
	/**
	 * Converts the flat MPX task list into top-level tasks, descending into summary tasks. Task 0
	 * only renames the project currently shown in the GUI and the console frame title. A child
	 * reached here before its summary parent is created at level 0 and then skipped under the
	 * parent, because the processed tag is checked first.
	 */
	private static void establishTasks(MPXFile mpx,TaskManager tmgr, TaskGroup p){
		List alltasks = mpx.getAllTasks();
		Iterator iter = alltasks.iterator();
		while (iter.hasNext()) {
			com.tapsterrock.mpx.Task task = (com.tapsterrock.mpx.Task) iter.next();
			// Tasks already converted as children of a summary task are skipped here.
			if(hasBeenProcessed(task)) continue;
			if(task.getIDValue() == 0){
				// task 0 carries the project name
				Gui.getProject().setTaskName(task.getName());
				Gui.getConsoleFrame().setTitle(task.getName());
			}
			else{
				if(task.getID().intValue() > maxTaskId) maxTaskId = task.getID().intValue();
				Task spTask = tmgr.getTaskWithId(task.getIDValue());
				if(spTask == null){
					spTask = tmgr.createTask(task,p);
					spTask.setLevel(0);
					
					if(spTask.getPredecessors() == null) System.out.println("task "+spTask.getId()+" null predecessors");
					addTask(task, spTask, tmgr);
				}

				// Summary tasks get their children even when the task itself existed already, but
				// addSubProj skips children that are already tagged.
				if(task.getSummaryValue()){
					addSubProj(spTask,task.getChildTasks(),1);
				}
			}
		}
		// Runs after all tasks are added but before any dependencies exist; createPert calculates
		// again later.
		tmgr.calcLongestPath(true);
	}
	
	/**
	 * A task counts as processed only when Text30 exactly equals the marker; any other text, or
	 * none, means it has not been converted yet.
	 */
	private static boolean hasBeenProcessed(com.tapsterrock.mpx.Task task){
		String s = task.getText30();
		if(s == null || !s.equals(hack)){
			return false;
		}
		return true;
	}
	
	/**
	 * Overwrites Text30 with the marker, logging any prior value that is lost.
	 */
	private static void noteAsProcessed(com.tapsterrock.mpx.Task task){
		if(task.getText30() != null){
			Log.getLogger().severe("task "+task.getIDValue()+" Text30 was not null. text30 = "+task.getText30());
		}
		task.setText30(hack);
	}
	
	
	/**
	 * Returns the ID after the highest one converted; for example, highest ID 42 gives 43, and a
	 * file with only task 0 gives 1.
	 */
	public static int getMaxTaskId(){
		return maxTaskId+1;
	}
	
}
