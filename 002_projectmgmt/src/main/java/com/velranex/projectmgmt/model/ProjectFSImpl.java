/*
 * Holds one project's state in memory (calendar, start date, costs, resource table, task manager,
 * metadata objects and the creating program's version) and lets the project act as the root group
 * of a task tree. The no-argument constructor fills every collection and stamps the creation time,
 * product name and version numbers. The filename constructor then derives the project name from
 * the file's base name. removeTask, childHasFixedStart, recalcCompositeAttributes and getMaxTaskId
 * walk the TaskManager's tasks and descend into composite tasks. Project name and task name share
 * one field, so renaming through either accessor is seen by both.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class ProjectFSImpl implements          ProjectFS,
                               TaskGroup,
                               Serializable {

  /**
   * Set by the constructor, but setCalendar may store null, which is why toString checks it.
   */
  private ProjectCalendar calendar      = null;
  private Date            creationTime;
  private Date            startDate;
  private float           expectedCost;
  private float           actualCost;
  private float           fixedCost;
  /**
   * Stays 0 unless setLevel is called; toString prints it.
   */
  private int             level;

    private TaskDuration   expectedDuration;
  
  private String fileName               = null;
  /**
   * The last search position and text are only stored here; they start at 0 and null.
   */
  private int    lastSearchIndex        = 0;
  private String lastSearchString       = null;

  /**
   * Name and major, minor and micro numbers of the program that created the project; the
   * constructor copies them from the running product, and the setters let a loaded project
   * overwrite them.
   */
  private String creationProgramVersionString = null;
  private int    creationProgramVersionMajor  = 0;
  private int    creationProgramVersionMinor  = 0;
  private int    creationProgramVersionMicro  = 0;

  private String      projectName       = null;
  /**
   * Resources keyed by an Integer built from Resource.getId(); adding a second resource with the
   * same id replaces the first.
   */
  private Hashtable   resource          = null;
  private TaskManager tasks             = null;

  /**
   * Next serial to hand out; getNextTaskSerialNum returns it and then increments it.
   */
  private int         taskSerialNum     = 1;  // keep track of the serial number of this project

  private Vector subTasks;


  private ProjectMetadata projMetaData;
  private ProjectVersionMetadata projVersMetaData;
  private ProjectGroupMetadata projGroupMetaData;

  /**
   * Stays null until setPertCanvas is called, and geetPertCanvas then falls back to the top-level
   * canvas.
   */
  private PertCanvas canvas;

  private String projectNote;

  private String projectURL;
  
  private Vector resourcePool;
  

  /**
   * Creates every collection and metadata object here, so a new project holds no null calendar,
   * task manager, resource table, pool or metadata until a setter replaces one.
   */
  public ProjectFSImpl () {

    calendar = new ProjectCalendar();
    tasks    = new TaskManager(this);
    resource = new Hashtable();
    creationTime = new Date();

    creationProgramVersionString = CurrentProduct.getName();
    creationProgramVersionMajor  = VersionNumber.getMajorVerNum();
    creationProgramVersionMinor  = VersionNumber.getMinorVerNum();
    creationProgramVersionMicro  = VersionNumber.getMicroVerNum();

    // Creation time and planned start are both the moment of construction.
    startDate = new Date();

    subTasks = new Vector();

     resourcePool = new Vector();

     projMetaData = new ProjectMetadata();
     projVersMetaData = new ProjectVersionMetadata();
     projGroupMetaData = new ProjectGroupMetadata();

  }

  /**
   * Runs the no-argument constructor first so all fields exist, then records the filename and
   * derives the name from it.
   */
  public ProjectFSImpl (String filename) {

    this();
    fileName = filename;
    initProjectName(fileName);

  }

  public void addResource (Resource rcs) {
    // Keyed by id, so re-adding a resource with an id already present overwrites the earlier
    // entry.
    resource.put (new Integer (rcs.getId()), rcs);
  }

  /**
   * Always returns true, whatever the TaskManager does with the task.
   */
  public boolean addTask (Task task) {
    tasks.add(task);
    return true;
  }

  public ProjectCalendar getCalendar () {
    return calendar;
  }

  public java.util.Date getCreationTime () {
    return creationTime;
  }

  public String getFileName () {
    return fileName;
  }

  public int getLastSearchIndex () {
    return lastSearchIndex;
  }

  public String getLastSearchString () {
    return lastSearchString;
  }

  public String getCreationProgramVersion () {
    return creationProgramVersionString;
  }

  public String getProjectName () {
    return getTaskName();
  }

  public Hashtable getResource () {
    return resource;
  }

  public TaskManager getTasks(){
    return tasks;
  }

  /**
   * Strips the directory part and the last extension; for example "projects/plan.v2.spp" on a
   * system whose separator is "/" becomes "plan.v2".
   */
  public void initProjectName (String filename) {

    if (filename!=null) {
      // Only the platform's file.separator is searched, so a path written with the other kind of
      // slash keeps its directory part.
      int slashPos = filename.lastIndexOf(System.getProperty("file.separator"));

      if (slashPos!=-1) {

        filename = filename.substring(slashPos + 1);
      }

      // Only the last dot counts, so earlier dots stay in the name, and a name with no dot is kept
      // whole.
      int dotPos = filename.lastIndexOf(".");

      if (dotPos != -1) {
        setProjectName(filename.substring(0, dotPos));
      } else {
        setProjectName(filename);
      }
    } else {
      // A null filename sets the project name to null.
      setProjectName(filename);
    }
  }

  public void removeResource (Resource rsc) {
    // Removal is by id key, so any Resource with the same id removes the stored entry.
    resource.remove(new Integer(rsc.getId()));
  }

  /**
   * Unlinks the task from its neighbours before dropping it. For each successor and each
   * predecessor, it scans both of that neighbour's lists and removes every entry whose id equals
   * this task's id. Matching is by id, not identity. The task's own successor and predecessor
   * lists are not cleared here.
   */
  public void removeTask (Task task) {

    Iterator iterator;
    Task     depsuc;

    iterator = task.getSuccessors().iterator();

    while (iterator.hasNext()) {

      Task successor = (Task)iterator.next();
      Iterator diterator;

      diterator = successor.getSuccessors().iterator();

      while (diterator.hasNext()) {

        depsuc = (Task) diterator.next();

        if (depsuc.getId() == task.getId()) {
          // Removing through the iterator lets the entry go without breaking the walk over the
          // same list.
          diterator.remove();
        }
      }

      // Both of the neighbour's lists are checked, so a link recorded in either direction is
      // cleared.
      diterator = successor.getPredecessors().iterator();

      while (diterator.hasNext()) {

        depsuc = (Task)diterator.next();

        if (depsuc.getId() == task.getId()) {
          diterator.remove();
        }
      }
    }

    iterator = task.getPredecessors().iterator();

    while (iterator.hasNext()) {

      Task    predecessor = (Task)iterator.next();
      Iterator diterator;

      diterator = predecessor.getSuccessors().iterator();

      while (diterator.hasNext()) {

        depsuc = (Task)diterator.next();

        if (depsuc.getId() == task.getId()) {
          diterator.remove();
        }
      }

      diterator = predecessor.getPredecessors().iterator();

      while (diterator.hasNext()) {
        depsuc = (Task)diterator.next();
        if (depsuc.getId() == task.getId()) {
          diterator.remove();
        }
      }
    }

    // The task leaves the task manager only after the links above are cleared.
    tasks.removeElement(task);
  }

  public void setCalendar (ProjectCalendar calendar) {
    this.calendar = calendar;
  }

  public void setCreationTime (java.util.Date creationTime) {
    this.creationTime = creationTime;
  }

  public void setFileName (String fileName) {
    this.fileName = fileName;
  }

  public void setLastSearchIndex (int index) {
    lastSearchIndex = index;
  }

  public void setLastSearchString (String string) {
    lastSearchString = string;
  }

  public void setCreationProgramVersion (String creationProgramVersion) {
    creationProgramVersionString = creationProgramVersion;
  }

  public void setProjectName (String projectName) {
    this.projectName = projectName;
  }

  public void setResource (Hashtable rsc) {
    this.resource = rsc;
  }

  public void setTasks(TaskManager tsk){
    this.tasks = tsk;
  }

  /**
   * Same as setTasks.
   */
  public void setTaskManager(TaskManager tsk){
    setTasks(tsk);
  }

  /**
   * Prints the name, level, each resource and the calendar; tasks are not included.
   */
  public String toString() {

    StringBuffer data = new StringBuffer();

    data.append("\nClass Type : ProjectFSImpl");
    data.append("\nNamed : " + getProjectName());

    data.append("\nLevel : " + getLevel());

    if (resource!=null) {

      data.append("\n\tResource : ");
      Enumeration e = resource.elements();
      while(e.hasMoreElements()) {
        data.append(e.nextElement());
      }
    }

    if (calendar!=null) {
      data.append("\n\tCalendar : ");
      data.append(calendar.toString());
    }

    return(data.toString());
  }

  public com.velranex.projectmgmt.taskmanager.TaskManager getTaskManager() {
    return tasks;
  }

  /**
   * Always composite; makeCompositeTask and makePrimitiveTask do nothing, so this cannot change.
   */
  public boolean isCompositeTask() {
    return true;
  }

  public String getTaskName() {
    return projectName;
  }

  public void setTaskName(String taskName) {
    setProjectName(taskName);
  }

  public int getCreationProgramVersionMajor() {
    return creationProgramVersionMajor;
  }

  public int getCreationProgramVersionMicro() {
    return creationProgramVersionMicro;
  }

  public int getCreationProgramVersionMinor() {
    return creationProgramVersionMinor;
  }

  public String getCreationProgramVersionString() {
    return creationProgramVersionString;
  }

  public void setCreationProgramVersionMajor(int value) {
    creationProgramVersionMajor = value;
  }

  public void setCreationProgramVersionMicro(int value) {
    creationProgramVersionMicro = value;
  }

  public void setCreationProgramVersionMinor(int value) {
    creationProgramVersionMinor = value;
  }

  public void setCreationProgramVersionString(String value) {
    creationProgramVersionString = value;
  }

  public void makeCompositeTask(){
    //dummy
  }
  public void makePrimitiveTask(){
    //dummy
  }

  /**
   * Depth-first search that returns true at the first task whose start does not float. For a
   * floating task it asks that task to search its own children. A null or empty task vector gives
   * false.
   */
  public boolean childHasFixedStart() {
    Vector taskV = tasks.getTasks();
    if (taskV==null)
      return false;

    Iterator iter = taskV.iterator();

    while (iter.hasNext()) {

      Task task = (Task) iter.next();
      if (task.isStartFloating()) {

        if (task.childHasFixedStart())
          return true;

      } else {
        return true;
      }
    }

    return false;

  }


  public String getDisplayName() {
    return projectName;
  }

  /**
   * setStart, setExpectedStart and setPlannedStart all write the same startDate field.
   */
  public void setStart(Date d) {
    setPlannedStart(d);
  }

  public void setPlannedStart(Date d) {
    this.startDate = d;
  }

  public void setExpectedStart(Date d) {
    setPlannedStart(d);
  }

  public Date getPlannedStart() {
    return startDate;
  }

  public void setPlannedDuration (TaskDuration duration) {
    this.expectedDuration = duration;
  }

  public TaskDuration getPlannedDuration () {
    return expectedDuration;
  }

  /**
   * Delegates to the hidden root of this project's task manager.
   */
  public void recalcAttributes(boolean runInSeparateThread) {
    getTaskManager().getHiddenRoot().recalcAttributes(runInSeparateThread);
  }

  /**
   * Visits only the direct tasks of this manager. Each composite task recalculates its own subtree
   * and then its hidden root before the project's root is recalculated last. Deeper levels are
   * reached through each task's own recalcCompositeAttributes.
   */
  public void recalcCompositeAttributes(boolean runInSeparateThread) {

    // Have the tasks with children recalc first.
    Iterator ti = getTaskManager().iterator();
    while (ti.hasNext()) {
      Task t = (Task) ti.next();
      if (t.isCompositeTask()) { // then consider its subtasks
        t.recalcCompositeAttributes(runInSeparateThread);
        t.getTaskManager().getHiddenRoot().recalcAttributes(runInSeparateThread);
      }
    }
    recalcAttributes(runInSeparateThread);
  }

  public boolean isStartFloating() {
    return true; // A project's start always floats.
  }

  public float getExpectedCost() {
    return expectedCost;
  }

  public void setExpectedCost(float cost) {
    this.expectedCost = cost;
  }

  public void setActualCost(float cost) {
    this.actualCost = cost;
  }

  /**
   * Returns null because the project has no enclosing group.
   */
  public com.velranex.projectmgmt.model.TaskGroup getSuperTask() {
      return null;
  }

  public int getLevel() {
    return level;
  }

  public void setLevel(int m_level) {
    this.level = m_level;
  }



  /**
   * Returns the PERT canvas previously established for this project
   * of if one has not been set before, the top-level PERT canvas is returned.
   */
  public PertCanvas geetPertCanvas() {
    // If the pert canvas was not set, get top level PERT canvas.
    if (canvas==null) return com.velranex.projectmgmt.gui.Gui.getTopPertCanvas();
    return canvas;
  }

  public void setPertCanvas(PertCanvas canvas) {
    this.canvas = canvas;
  }

  /**
   * Post-increment: with the field at 1 this returns 1 and leaves 2 for the next call.
   */
  public int getNextTaskSerialNum() {
    return taskSerialNum++;
  }

  public int getTaskSerialNum() {
    return taskSerialNum;
  }

  public void setTaskSerialNum(int serialNum) {
    taskSerialNum = serialNum;
  }

  /**
   * Always 0; setId below ignores its argument.
   */
  public int getId() {
    return 0;
  }

  public void setId(int newId) {
  }

  /**
   * Composite tasks contribute only the largest id found inside them, not their own id, while
   * primitive tasks contribute their id. The result starts at 0, so an empty tree gives 0.
   * Example: a primitive task 3 and a composite whose children are 7 and 2 give 7. The result is
   * also printed to standard output.
   */
  public int getMaxTaskId() {
    if (getTaskManager()==null) 
      return 0;
    int maxId = 0;
    Iterator ti = getTaskManager().iterator();
    while (ti.hasNext()) {
      Task t = (Task) ti.next();
      if (t.isCompositeTask()) { // then consider its subtasks
        int subMax = 0;
        subMax = t.getMaxTaskId();
        if (subMax>maxId) {
          maxId = subMax;
        }     
      } else {
        if (t.getId()>maxId)
          maxId = t.getId();
      }
    }
    System.out.println("maxId = " + maxId);
    return maxId;
  }


	/**
	 * Replaces the metadata object created by the constructor; null is stored as given.
	 */
	public void setProjectMetadata(ProjectMetadata projMetaData) {
		this.projMetaData = projMetaData;
	}
	
	public ProjectMetadata getProjectMetadata() {
		return projMetaData;
	}

	public void setProjectVersionMetadata(ProjectVersionMetadata projVersMetaData) {
		this.projVersMetaData = projVersMetaData;
	}
	
	public ProjectVersionMetadata getProjectVersionMetadata() {
		return projVersMetaData;
	}
	
	public void setProjectGroupMetadata(ProjectGroupMetadata projGroupMetaData) {
		this.projGroupMetaData = projGroupMetaData;
	}
	
	public ProjectGroupMetadata getProjectGroupMetadata() {
		return projGroupMetaData;
	}
	
  public String getProjectNote() {
    return projectNote;
  }

  public void setProjectNote(String projectNote) {
    this.projectNote = projectNote;
  }

  public String getProjectURL() {
    return projectURL;
  }

  public void setProjectURL(String projectURL) {
    this.projectURL = projectURL;
  }
  
  /**
   * Kept separately from the id-keyed resource table and starts as an empty Vector.
   */
  public Vector getResourcePool() {
  	return resourcePool;
  }

  public void setResourcePool(Vector resPool) {
      this.resourcePool = resPool;
  }

  public float getFixedCost() {
    return fixedCost;
  }

  public void setFixedCost(float fixedCost) {
      this.fixedCost = fixedCost;
  }




}
