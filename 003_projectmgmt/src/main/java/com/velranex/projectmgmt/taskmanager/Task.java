/*
 * Holds one scheduled task of a project: its cost, date and duration fields, links to predecessor
 * and successor tasks, resource assignments, and handles to its PERT and Gantt views. Dates are
 * derived through the owning project's calendar: recalcDates puts the start after the latest
 * predecessor's finish, derives the finish from the duration, and repeats this down every
 * successor chain. Graph fields such as color, discovery and finishing times are written by a
 * depth-first search that shares a static clock in CriticalPath. arrangeSuccessors shifts
 * successor PERT boxes to the right of this task's box and records each move in an undoable
 * compound edit.
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagram;
import com.velranex.projectmgmt.gui.apps.pert.PertTask;
import com.velranex.projectmgmt.gui.edit.UndoableMovePertTaskEdit;
import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.util.ProjectDate;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.CompoundEdit;

public class Task implements Serializable,Cloneable {
	private int complete;
	private int expectedDuration;
	private float expectedCost;
	private String accrueAt = new String();
	private int leadTime;
	private int lagTime;
	private ProjectFSImpl project;
	private float actualCost,cost = 0,fixedCost = 0,overTimeCost = 0,
		remainingCost = 0;;
	private Date actualFinish,actualStart,expectedFinish,expectedStart,start,finish,
		actualOverTimeWork,actualWork,durationVariance,
		overTimeWork,startSlack;
	private int actualDuration,duration,priority,status;
	private Enumeration taskCalendar,type;
	private int id;
	/**
	 * Static, so one value is shared by every task; getCurrentTaskCount and getTaskcount both read
	 * this same field.
	 */
	private static int taskCount=0;
	private Vector predecessors,successors;
	private Number Objects;
	private int percentComplete;
	private String contact,name,outlineNumber,resourceGroup;
	private Vector resources;
	private boolean milestone,testAbove,updateNeeded;
	private int risk;
	/**
	 * When startFloating is false, setFloatingStart returns at once and the start keeps whatever
	 * was set by hand.
	 */
	private boolean startFloating = true, actualStartFloating = true;
	private Vector assignments;
	private boolean hiddenRoot;
	/**
	 * Scratch state for graph searches: depthFirstSearchVisit writes color, discovery and
	 * finishing time, and a search reading them expects color 1 on every task it should enter.
	 */
	private int graphColor,graphDiscoveryTime,graphFinishingTime;
	private Task graphPathPredecessor;
	private int graphPathEstimate;
	private boolean onCriticalPath;
	private int criticalPathArcEnd;
	private DjtDiagram ganttTask;
	private String note;
	private PertTask pertTask = null;
	private ArrayList annotations = new ArrayList();
	
	/**
	 * Links the task to the project, takes a serial id from the project's task manager, and starts
	 * it as a one-day floating task beginning today, moved to the next working date when today is
	 * a non-working day.
	 */
	public Task ( Project project ) {
		this();
		this.project = (ProjectFSImpl) project;
		status = 1;
		// If the serial-number lookup throws NullPointerException, for example when the project's
		// task manager is not yet set, the task becomes the hidden root with id 0, and
		// setFloatingStart skips it as a predecessor.
		try {
			id = this.project.taskManager.getNextTaskSerialNum();
			setHiddenRoot(false);
		} catch ( NullPointerException npe ) {
			id = 0;
			setHiddenRoot(true);
		}
		setRisk ( 1 );
		setPriority( 1 );
		Date today = ProjectDate.GetDate();
		setStartFloating( true );

		//Start date on non working day (day type 2) doesn't have much sense
		if (this.project.calendar.getDayType(today)==2) 
			today=this.project.calendar.getNextWorkingDate(today);
		setStart( today );
		setExpectedDuration( 1 );
		setActualStart(today);
		// Assigned directly, so setActualDuration's logic is bypassed; actual start and finish are
		// both today for this one-day task.
		actualDuration = 1;
		setActualFinish(today);
		setAccrueAt("Prorated");
	}
	
	/**
	 * Only creates the four empty lists; project stays null and id stays 0 until set through the
	 * setters.
	 */
	public Task() {
		predecessors = new Vector();
		successors = new Vector();
		resources = new Vector();
		assignments = new Vector();
	}
	
	public Task( Project project, String note ) {
		this( project);
		this.note = note;
	}
	
	public Project getProject(){return (Project) project;}
	public void setProject(Project proj){project = (ProjectFSImpl) proj;}
	
	
	//Regular Gets, Sets, etc...
	public float getActualCost(){return actualCost;}
	public void setActualCost(float actualCost) {this.actualCost = actualCost;}
	public Vector getAssignments(){return assignments;}
	public void setAssignment(Vector assignments){this.assignments = assignments;}
	
	public void addAssignment(Assignment assignment) {
		assignments.add(assignment);
	}

	public void removeAssignment(Assignment assignment) {
		assignments.remove(assignment);
	}
	
	public float getCost(){return cost;}
	public void setCost(float cost){this.cost = cost;}
	public float getFixedCost(){return fixedCost;}
	public void setFixedCost(float fixedCost){this.fixedCost = fixedCost;}
	public float getOverTimeCost(){return overTimeCost;}
	public void setOverTimeCost(float overTimeCost){this.overTimeCost = overTimeCost;}
	public float getRemainingCost(){return remainingCost;}
	public void setRemainingCost(float remainingCost){this.remainingCost = remainingCost;}
	public Date getActualFinish(){return actualFinish;}
	public Vector getPredecessors(){return predecessors;}
	/**
	 * Ignores a task already in the list, so a link added twice is stored once. Only this side
	 * changes; the matching successor entry on the other task is kept by a separate call to
	 * addSuccessor.
	 */
	protected void addPredecessor(Task task){
		if (predecessors.contains(task)) return;
		predecessors.add(task);
	}
	
	public Vector getSuccessors(){return successors;}
	protected void addSuccessor(Task task){
		if (successors.contains(task)) return;
		successors.add(task);
	}
	
	public void setActualFinish(Date actualFinish){this.actualFinish = actualFinish;}
	public Date getActualStart(){return actualStart;}
	public void setActualStart(Date actualStart){this.actualStart = actualStart;}
	/**
	 * Computes the finish on each call from the calendar, using expected start and expected
	 * duration. Without a project it falls back to the GUI's current project and keeps it in the
	 * field.
	 */
	public Date getExpectedFinish(){
		if(project==null)project=(ProjectFSImpl)Gui.getProject();
		return project.calendar.getTaskEndDate(getExpectedStart(),getExpectedDuration());
	}
	public void setExpectedFinish(Date expectedFinish){this.expectedFinish = expectedFinish;}
	public Date getExpectedStart(){return expectedStart;}
	public void setExpectedStart(Date expectedStart){this.expectedStart = expectedStart;}
	//Finish and start mirror the expected finish and expected start.
	public Date getFinish(){return getExpectedFinish();}
	public void setFinish(Date date){setExpectedFinish(date);}
	public Date getStart(){return getExpectedStart();}
	public void setStart(Date date){setExpectedStart(date);}
	public int getActualDuration(){return actualDuration;}
	public void setActualDuration(int actualDuration){this.actualDuration = actualDuration;}
	public int getDuration(){return getExpectedDuration();}
	public void setDuration(int duration){setExpectedDuration(duration);}
	public int getPriority(){return priority;}
	public void setPriority(int priority){this.priority = priority;}
	public int getId(){return id;}
	public int getPercentComplete(){return percentComplete;}
	public void setPercentComplete(int percentComplete){this.percentComplete = percentComplete;}
	public String getName(){return name;}
	public void setName(String name){this.name = name;}
	public Vector getResources(){return resources;}
	public void setResources(Vector resources){this.resources = resources;}
	public boolean getMilestone(){return milestone;}
	public void setMilestone(boolean milestone){this.milestone = milestone;}
	public void setPertTask (PertTask pertTask) {this.pertTask = pertTask;}
	public PertTask getPertTask () {return pertTask;}
	
	public int getCurrentTaskCount(){return taskCount;}
	
	
	//Other Methods
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("\n***********Task Diaplay***********\n");
		sb.append("Task Name : "+name+"\n");
		sb.append("Task ID : "+id+"\n");
		sb.append("Task Expected Duration : "+getExpectedDuration()+"\n");
		sb.append("Task Start Date : "+getStart()+"\n");
		sb.append("Task End Date : "+getExpectedFinish()+"\n");
		sb.append("Task Priority : "+priority +"\n");
		sb.append("Task Lead Time : "+getLeadTime()+"\n");
		sb.append("Task Lag Time : "+getLagTime()+"\n");
		if (assignments != null) {
			for (int i = 0; i < assignments.size(); i++) {
				sb.append((Assignment)assignments.get(i));
			}
		}
		return sb.toString();
	}
	
	public int getRisk(){return risk;}
	public void setRisk(int risk){ this.risk = risk;}
	
	/**
	 * setFloatingStart:
	 * Sets task's start after the finish of its latest predecessor, taking lead and lag time into account.
	 */
	public void setFloatingStart(){
		// A task with a fixed start is left alone, even when its predecessors move.
		if(!isStartFloating()) return;

		Task predecessor = null;
		Task latestPredecessor = null;
		Date latestDate = null;

		// Finds the predecessor with the strictly latest finish; with equal finish dates the first
		// one seen wins, because after() is false for equal dates.
		Iterator it = this.getPredecessors().iterator();
		while(it.hasNext()){
			predecessor = (Task)it.next();
			// The hidden root stands in for the project itself and has no real finish date to wait
			// for.
			if (predecessor.isHiddenRoot()) continue;
			//Get the finish date of each predessor.
			Date predecessorFinishDate = predecessor.getFinish( );
			//If there was no date so far, or if the current finish is later than the latest of predecessors so far
			if(latestDate==null || predecessorFinishDate.after(latestDate)){
				//Set latest date found, and the predecessor holding this date
				latestPredecessor = predecessor;
				latestDate = predecessorFinishDate;
			}
		}

		//Set the new start date
		if (getPredecessors().size()>0){
			// Every predecessor was the hidden root, so the start stays unchanged.
			if (latestPredecessor == null) return;
			// Example with lead and lag 0: if the latest predecessor finishes on a Wednesday and
			// has duration 3, the start becomes the next working date, Thursday; with duration 0
			// it starts on Wednesday itself. If lead and lag are both nonzero, no branch matches
			// and the start stays unchanged.
			if(this.getLagTime()==0&&this.getLeadTime()==0){
				//A predecessor without duration lets this task start on its finish date
				Date startDateToSet=null;
				if (latestPredecessor.getDuration()==0)
					startDateToSet=latestDate;
				else
					startDateToSet=project.calendar.getNextWorkingDate(latestDate);
				setStart(startDateToSet);
			}
			else if(this.getLagTime()==0&&this.getLeadTime()!=0)
				setStart(project.calendar.getStartDateWithLeadTime(latestDate,this.getLeadTime()));
			else if(this.getLeadTime()==0&&this.getLagTime()!=0)
				setStart(project.calendar.getStartDateWithLagTime(latestDate,this.getLagTime()));
		}
	}
	public boolean isStartFloating(){
		return startFloating;
	}
	public void setStartFloating( boolean bool){
		startFloating = bool;
	}
	
	
	
	
	public int getComplete() {
		return complete;
	}
	
	public void setComplete(int i) {
		complete = i;
	}
	
	
	public int getExpectedDuration() {
		return expectedDuration;
	}
	
	/**
	 * With a project attached, also stores in finish the calendar end date for the start field and
	 * the new duration; with no project only the duration changes.
	 */
	public void setExpectedDuration(int d) {
		this.expectedDuration = d;
		if (project!=null)
			finish=project.calendar.getTaskEndDate(start,expectedDuration);
	}
	
	
	
	public float getExpectedCost() {
		return expectedCost;
	}
	
	public void setExpectedCost(float c) {
		expectedCost = c;
	}
	
	
	
	public String getAccrueAt() {
		return accrueAt;
	}
	
	public int getLagTime(){return lagTime;}
	
	
	public int getLeadTime(){return leadTime;}
	
	
	public void setAccrueAt(String accrue){accrueAt = accrue;}
	
	
	public void setLagTime( int lag ){ lagTime = lag;}
	
	
	public void setLeadTime( int lead ) { leadTime = lead; }
	
	
	
	/**
	 * nameContainsString:
	 * Returns true if the task name contains the string.
	 */
	public boolean nameContainsString(String s ) {
		// Case-sensitive substring match; a task with no name never matches.
		if( getName() != null && getName().indexOf(s) != -1 ) {
			return true;
		}
		return false;
	}
	
	
	/**
	 * setFloatingFinish: 
	 * Sets the task's finish to its Start date + Duration, taking into account Calendars
	 *
	 */	
	public void setFloatingFinish(){
		//Set the new Finish date
		if (getExpectedDuration()==0)
			setFinish(getStart());
		else
			setFinish(project.calendar.getTaskEndDate(getStart(),getExpectedDuration()));
	}
	
	/**
	 * recalcDates:
	 * sets the task's dates accoring to its predecessors,
	 * and causes all successcors to recalculate their dates accordingly.
	 */
	public void recalcDates(){
		// Start must be set before finish, since the finish is computed from the start and
		// duration.
		setFloatingStart();
		setFloatingFinish();
		// Each successor recalculates and then recurses into its own successors, so a task reached
		// by two paths is recalculated once per path.
		Iterator it = this.getSuccessors().iterator();
		while(it.hasNext()){
			Task successor = (Task)it.next();
			successor.recalcDates();
		}
	}
	
	/**
	 * Linear search that returns the first assignment whose resource has the given id, or null
	 * when none match or the list is null.
	 */
	public Assignment getAssignmentWithResourceId(int id){
		Assignment temp = null;
		
		if (assignments != null) {
			for (int i = 0; i < assignments.size(); i++) {
				temp = (Assignment)assignments.get(i);
				if (temp.getResource().getId() == id) {
					return temp;
				}
			}
		}
		return null;
	}
	
	public int geetGraphColor(){
		return graphColor;
	}
	public void setGraphColor(int graphColor){
		this.graphColor = graphColor;
	}
	
	public int geetGraphDiscoveryTime(){
		return graphDiscoveryTime;
	}
	
	public int geetGraphFinishingTime(){
		return graphFinishingTime;
	}
	
	public void setGraphDiscoveryTime(int graphDiscoveryTime){
		this.graphDiscoveryTime = graphDiscoveryTime;
	}
	
	public void setGraphFinishingTime(int graphFinishingTime){
		this.graphFinishingTime = graphFinishingTime;
	}

	/**
	 * Sets this color on this task and on every task reachable through successors, for example
	 * graphPaint(1) to mark a whole chain as unvisited before a search.
	 */
	public void graphPaint(int color) {

		Iterator it = (getSuccessors()).iterator();

		this.setGraphColor(color);

		while(it.hasNext()) {
			((Task)it.next()).graphPaint(color);
		}
	}

	/**
	 * Standard depth-first visit over successor links. Example with A having successors B then C
	 * and the clock at 0: A is discovered at 1, B at 2 and finishes at 3, C at 4 and 5, and A
	 * finishes at 6.
	 */
	public void depthFirstSearchVisit(LinkedList l) {

		Task currentTask;
		Iterator currTaskIt;

		//Colors: 1 = not visited, 3 = being visited, 2 = finished
		setGraphColor(3);
		// The clock lives in CriticalPath and is shared by every task in the search, so times
		// increase across recursive calls and are not per task.
		CriticalPath.graphTime++;
		setGraphDiscoveryTime(CriticalPath.graphTime);
		currTaskIt = getSuccessors().iterator();
		while (currTaskIt.hasNext()) {
			// Only unvisited tasks (color 1) are entered, so each task is visited at most once per
			// search.
			if ((currentTask= (Task)currTaskIt.next()).geetGraphColor() == 1)
				currentTask.depthFirstSearchVisit(l);
		}
		this.setGraphColor(2);
		CriticalPath.graphTime++;
		this.setGraphFinishingTime(CriticalPath.graphTime);
		// Added to the list only after all its successors are finished, through
		// CriticalPath.addSorted.
		CriticalPath.addSorted(this, l);
	}

	public Task geetGraphPathPredecessor(){
		return graphPathPredecessor;
	}
	
	public void setGraphPathPredecessor(Task task){
		this.graphPathPredecessor = task;
	}
	public int geetGraphPathEstimate(){
		return graphPathEstimate;
	}
	
	public void setGraphPathEstimate(int graphPathEstimate){
		this.graphPathEstimate = graphPathEstimate;
	}
	
	public boolean isOnCriticalPath(){
		return onCriticalPath;
	}
	public void setOnCriticalPath(boolean b){
		onCriticalPath = b;
	}

	public int geetCriticalPathArcEnd(){
		return this.criticalPathArcEnd;
	}
	public void setCriticalPathArcEnd( int arc ){
		this.criticalPathArcEnd = arc;
	}

	/**
	 * Removes only this side of the link; the other task's predecessor list must be updated
	 * separately.
	 */
	protected void removeSuccessor(Task t){
		this.getSuccessors().remove(t);
	}

	protected void removePredecessor(Task t){
		this.getPredecessors().remove(t);
	}
	
	
	public boolean isHiddenRoot(){
		return hiddenRoot;
	}
	
	public void setHiddenRoot(boolean b){
		hiddenRoot=b;
	}

	public static int getTaskcount() {
		return taskCount;
	}
	public Date getActualOverTimeWork() {
		return actualOverTimeWork;
	}
	public Date getActualWork() {
		return actualWork;
	}
	public String getContact() {
		return contact;
	}
	public Date getDurationVariance() {
		return durationVariance;
	}
	public Number getObjects() {
		return Objects;
	}
	public String getOutlineNumber() {
		return outlineNumber;
	}
	public Date getOverTimeWork() {
		return overTimeWork;
	}
	public String getResourceGroup() {
		return resourceGroup;
	}
	
	public Date getStartSlack() {
		return startSlack;
	}
	public int getStatus() {
		return status;
	}
	public Enumeration getTaskCalendar() {
		return taskCalendar;
	}
	public boolean isTestAbove() {
		return testAbove;
	}
	public Enumeration getType() {
		return type;
	}
	public boolean isUpdateNeeded() {
		return updateNeeded;
	}
	public static void setTaskcount(int i) {
		taskCount = i;
	}
	public void setActualOverTimeWork(Date date) {
		actualOverTimeWork = date;
	}
	public void setActualWork(Date date) {
		actualWork = date;
	}
	public void setAssignments(Vector vector) {
		assignments = vector;
	}
	public void setContact(String string) {
		contact = string;
	}
	public void setDurationVariance(Date date) {
		durationVariance = date;
	}
	public void setId(int i) {
		id = i;
	}
	public void setObjects(Number number) {
		Objects = number;
	}
	public void setOutlineNumber(String string) {
		outlineNumber = string;
	}
	public void setOverTimeWork(Date date) {
		overTimeWork = date;
	}
	public void setPredecessors(Vector vector) {
		predecessors = vector;
	}
	public void setResourceGroup(String string) {
		resourceGroup = string;
	}
	
	public void setStartSlack(Date date) {
		startSlack = date;
	}
	public void setStatus(int i) {
		status = i;
	}
	public void setSuccessors(Vector vector) {
		successors = vector;
	}
	public void setTaskCalendar(Enumeration enumeration) {
		taskCalendar = enumeration;
	}
	public void setTestAbove(boolean b) {
		testAbove = b;
	}
	public void setType(Enumeration enumeration) {
		type = enumeration;
	}

	public void setUpdateNeeded(boolean b) {
		updateNeeded = b;
	}
	
	
	public boolean isActualStartFloating() {
		return actualStartFloating;
	}
	
	public void setActualStartFloating(boolean b) {
		actualStartFloating = b;
	}
	
	/**
	 * arrangeSuccessors:
	 * moves the successors' PertTasks to the right of this task's PertTask where they overlap it,
	 * records each move in the given edit, and does the same for the successors' successors.
	 */
	public void arrangeSuccessors(CompoundEdit compoundEdit){
		// Walks every successor chain depth-first. Each successor must have a PertTask, because
		// its bounds are read without a null check. Moves are added to the caller's CompoundEdit
		// so the whole rearrangement can be undone as one step.
		Iterator it = this.getSuccessors().iterator();

		while(it.hasNext()){
			Task successor = (Task)it.next();

			//If the PertTask of this task is to the right of the successor, we have a problem...
			Rectangle successorRectangle = successor.getPertTask().getBounds();
			Rectangle thisRectangle = getPertTask().getBounds();
			// Overlap test: the successor moves only when its left edge is left of this box's
			// right edge. Example: this box at x=100 with width 80 ends at 180; a successor at
			// x=150 is moved.
			if (thisRectangle.x+thisRectangle.width>successorRectangle.x) {
				Rectangle newRectangle = computeSuccessorBounds(successor);
				PertTask successorPertTask = successor.getPertTask();
				Rectangle oldRectangle = successorPertTask.getBounds();
				int deltaX = newRectangle.x - oldRectangle.x;
				int deltaY = newRectangle.y - oldRectangle.y;
				successorPertTask.resize(newRectangle.x, newRectangle.y, newRectangle.width, newRectangle.height);
				// The edit stores the offset, not the positions. In the example above the new x is
				// 210 (180 + 30), so deltaX is 60, and deltaY is 15 from the downward shift.
				compoundEdit.addEdit(new UndoableMovePertTaskEdit(successorPertTask, deltaX, deltaY));					
			}
			//Now do the same with its successor's successors, if any:
			successor.arrangeSuccessors(compoundEdit);
		}
	}
	
	/**
	 * Keeps the successor's size and moves it 30 pixels past this box's right edge; each call
	 * shifts it 15 pixels further down from where it currently is.
	 */
	private Rectangle computeSuccessorBounds(Task successor) {
		Rectangle successorRectangle = successor.getPertTask().getBounds();
		Rectangle thisRectangle = getPertTask().getBounds();
		//30 is the horizontal distance between two tasks. 
		//15 is the vertical offset between two tasks with successor and predecessor relationship
		return new Rectangle(thisRectangle.x+thisRectangle.width+30, successorRectangle.y+15, successorRectangle.width, successorRectangle.height);
	}

	public DjtDiagram getGanttTask() {
		return ganttTask;
	}

	public void setGanttTask(DjtDiagram diagram) {
		ganttTask = diagram;
	}

	/**
	 * Gives the copy a fresh serial id from the GUI's current project. It also copies the date
	 * objects and strings, and makes new Vectors that still hold the same predecessor, successor,
	 * resource and assignment objects. Project, note, PERT and Gantt handles and the annotations
	 * list are shared with the original.
	 */
	public Object clone() throws CloneNotSupportedException {
		Task result = (Task)super.clone();
		result.id = Gui.getProject().getTasks().getNextTaskSerialNum();
		
		if (accrueAt!=null) result.accrueAt = new String(accrueAt);
		if (actualFinish!=null) result.actualFinish = (Date)actualFinish.clone();
		if (actualStart!=null) result.actualStart = (Date)actualStart.clone();
		if (expectedFinish!=null) result.expectedFinish = (Date)expectedFinish.clone();
		if (expectedStart!=null) result.expectedStart = (Date)expectedStart.clone();
		if (start!=null) result.start = (Date)start.clone();
		if (finish!=null) result.finish = (Date)finish.clone();
		if (actualOverTimeWork!=null) result.actualOverTimeWork = (Date)actualOverTimeWork.clone();
		if (actualWork!= null) result.actualWork = (Date)actualWork.clone();
		if (durationVariance!=null) result.durationVariance = (Date)durationVariance.clone();
		if (overTimeWork!=null) result.overTimeWork = (Date)overTimeWork.clone();
		if (startSlack!=null) result.startSlack = (Date)startSlack.clone();
		// The linked tasks' own lists are not touched, so they do not list the copy as a
		// predecessor or successor.
		if (predecessors!=null) result.predecessors = (Vector)predecessors.clone();
		if (successors!=null) result.successors = (Vector)successors.clone();
		if (contact!=null) result.contact = new String(contact);
		if (name!=null) result.name = new String(name);
		if (outlineNumber!=null) result.outlineNumber = new String(outlineNumber);
		if (resourceGroup!=null) result.resourceGroup = new String(resourceGroup);
		if (resources!=null) result.resources = (Vector)resources.clone();
		if (assignments!=null) result.assignments = (Vector)assignments.clone();
		return result;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String string) {
		note = string;
	}
	
	public void setSuperTask(ProjectFSImpl supertask){
	}

	public void setSuperTask(Task supertask){
	}

	public void setLevel(int level){
	}

	/**
	 * Plain assignment of the owning project; the calendar used in date calculations comes from
	 * this field.
	 */
	public void setProject(ProjectFSImpl project){this.project=project;}
	public void setProject(Task project){
	}

	public void setTaskManager(TaskManager taskManager){
	}

	public void setGanttTableIndex(int ganttTableIndex){
	}

	public List getAnnotations() {
		return annotations; 
	}

	public void setAnnotations(List annotations){
		
	}
	
	
}
