/*
 * Holds a whole project as the top task group: its calendar, a TaskManager of top-level tasks, a
 * table of resources keyed by id, a resource pool, metadata, costs, search state and the product
 * and version that created it. The no-argument constructor fills every default, and the named
 * constructor adds a project name taken from a file path. The tree operations (removing a task,
 * finding a fixed start, the highest id, collecting, sorting and recalculating) walk the
 * TaskManager's tasks and recurse into composite tasks through Task's own methods of the same
 * name. Project, task and display names all read the single projectName field, and every start
 * setter writes the single startDate field.
 */
package com.velranex.projectmgmt.model;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvas;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskDuration;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.taskmanager.filter.TaskFilter;
import com.velranex.projectmgmt.util.VersionNumber;
import com.velranex.projectmgmt.util.prod.CurrentProduct;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * ProjectFS implementation.
 */
public class ProjectFSImpl
    implements ProjectFS, TaskGroup, Serializable {

   private ProjectCalendar calendar = null;
   private Date creationTime;
   private Date startDate;
   private float expectedCost;
   private float actualCost;
   private float fixedCost;
   private int level;
   /**
    * Starts as a TaskDuration built for a null Task; getPlannedDuration returns this object until
    * setPlannedDuration replaces it.
    */
   private TaskDuration expectedDuration = new TaskDuration((Task) null);
   private String fileName = null;
   /**
    * The search index and string are only stored here, so a later search can resume from where the
    * previous one stopped.
    */
   private int lastSearchIndex = 0;
   private String lastSearchString = null;
   /**
    * The constructor fills these four from the running product and its version numbers; the
    * setters let a loaded project overwrite them with the values it was created with.
    */
   private String creationProgramVersionString = null;
   private int creationProgramVersionMajor = 0;
   private int creationProgramVersionMinor = 0;
   private int creationProgramVersionMicro = 0;
   private String projectName = null;
   /**
    * Keys are Integer objects boxed from Resource.getId(), so adding a resource whose id is
    * already present replaces the earlier entry.
    */
   private Hashtable resource = null;
   private TaskManager tasks = null;
   /**
    * Starts at 1; getNextTaskSerialNum hands out the current value and then advances it.
    */
   private int taskSerialNum = 1;
   private Vector subTasks;
   private ProjectMetadata projMetaData;
   private ProjectVersionMetadata projVersMetaData;
   private ProjectGroupMetadata projGroupMetaData;
   
   /**
    * Stays null until setPertCanvas is called; geetPertCanvas then falls back to the GUI's top
    * canvas.
    */
   private PertCanvas canvas;
   
   private String projectNote;
   private String projectURL;

   private Vector resourcePool;
   
   /**
    * creationTime and startDate are each set to the current time, so a new project is scheduled to
    * start when it is created.
    */
   public ProjectFSImpl() {
      calendar = new ProjectCalendar();
      tasks = new TaskManager(this);
      resource = new Hashtable();
      creationTime = new Date();
      creationProgramVersionString = CurrentProduct.getName();
      creationProgramVersionMajor = VersionNumber.getMajorVerNum();
      creationProgramVersionMinor = VersionNumber.getMinorVerNum();
      creationProgramVersionMicro = VersionNumber.getMicroVerNum();
      startDate = new Date();
      subTasks = new Vector();
      resourcePool = new Vector();
      
      projMetaData = new ProjectMetadata();
      projVersMetaData = new ProjectVersionMetadata();
      projGroupMetaData = new ProjectGroupMetadata();
   }

   /**
    * Calls this() first so all defaults exist before the name is used; fileName keeps the full
    * path while projectName gets only the stripped base name.
    */
   public ProjectFSImpl(String name) {
	   this();
	   this.fileName = name;
	   initProjectName( name );
   }

   public void addResource(Resource resource) {
     this.resource.put( new Integer(resource.getId()), resource );
   }   

   /**
    * Returns true whatever the TaskManager does with the task.
    */
   public boolean addTask(Task task) {
      tasks.add(task);
      return true;
   }   
   
   public ProjectCalendar getCalendar() {
      return calendar;
   }
   
   public Date getCreationTime() {
      return creationTime;
   }

   public String getFileName() {
      return fileName;
   }
   
   public int getLastSearchIndex() {
      return lastSearchIndex;
   }
   
   public String getLastSearchString() {
      return lastSearchString;
   }
   
   public String getCreationProgramVersion() {
      return creationProgramVersionString;
   }
   
   public String getProjectName() {
      return getTaskName();
   }
   
   public Hashtable getResource() {
      return resource;
   }
   
   public TaskManager getTasks() {
      return tasks;
   }

   /**
    * Example with "/" as the separator: "/home/p/plan.v2.xml" is cut after the last separator to
    * "plan.v2.xml", then before the last period to "plan.v2". A name with no period is kept whole,
    * and a null name is passed through, leaving projectName null.
    */
   public void initProjectName(String name) {
	   if(name != null) {
		  // Uses the separator of the JVM that is running, so a path written with the other
		  // platform's separator is not stripped.
		  int i = name.lastIndexOf(System.getProperty("file.separator"));
		  if(i != -1) {
			 name = name.substring(i+1);
		  }
    		
		  int lastPeriod = name.lastIndexOf(".");
		  if(lastPeriod != -1) {
			  setProjectName( name.substring( 0, lastPeriod ) );
		  }		  
		  else {
			  setProjectName( name );
		  }
	   } 
	   else {
		   setProjectName( name );
	   }
   }
   
   public void removeResource(Resource resource) {
      // Looks up by id, not by object; if no resource has that id, Hashtable.remove does nothing.
      this.resource.remove( new Integer(resource.getId()) );
   }   
   
   /**
    * Fix up task object dependencies that contain this task object.
    * Remove this task from the task manager.
    */
   public void removeTask(Task task) {
      // Every neighbour of the removed task, whether a successor or a predecessor, has all links
      // to it dropped from both of its own lists. Links are matched by getId rather than by
      // reference. Iterator.remove is used so entries can be deleted during the walk without a
      // ConcurrentModificationException.
      Iterator iterator = task.getSuccessors().iterator();
      while(iterator.hasNext()) {
         Task successor = (Task)iterator.next();
         Iterator diterator = successor.getSuccessors().iterator();
         while( diterator.hasNext() ) {
            Task depsuc = (Task)diterator.next();
            if(depsuc.getId() == task.getId())
               diterator.remove();
         }
         diterator = successor.getPredecessors().iterator();
         while( diterator.hasNext() ) {
            Task depsuc = (Task)diterator.next();
            if(depsuc.getId() == task.getId())
                diterator.remove();
         }
      }
      
      // Runs the same cleanup over the predecessors, so no task on either side keeps a link to the
      // removed one.
      iterator = task.getPredecessors().iterator();
      while(iterator.hasNext()) {
         Task predecessor = (Task)iterator.next();
         Iterator diterator = predecessor.getSuccessors().iterator();
         while( diterator.hasNext() ) {
            Task depsuc = (Task)diterator.next();
            if(depsuc.getId() == task.getId())
               diterator.remove();
         }
         diterator = predecessor.getPredecessors().iterator();
         while( diterator.hasNext() ) {
            Task depsuc = (Task)diterator.next();
            if(depsuc.getId() == task.getId())
               diterator.remove();
         }
      	 
      }
      
      // The task leaves the manager only after its neighbours no longer point at it; the removed
      // task's own successor and predecessor lists are left as they are.
      tasks.removeElement(task);
   }
   
   public void setCalendar(ProjectCalendar calendar) {
      this.calendar = calendar;
   }
   
   public void setCreationTime(Date d) {
      this.creationTime = d;
   }
   
   public void setFileName(String name) {
      this.fileName = name;
   }

   public void setLastSearchIndex(int i) {
      this.lastSearchIndex = i;
   }
   
   public void setLastSearchString(String string) {
      this.lastSearchString = string;
   }
   
   public void setCreationProgramVersion(String string) {
      this.creationProgramVersionString = string;
   }

   public void setProjectName(String name) {
      this.projectName = name;
   }

   public void setResource(Hashtable resource) {
      // Replaces the whole table; toString checks for null, so a null table is printed without a
      // resource section.
      this.resource = resource;
   }
   
   public void setTasks(TaskManager tasks) {
      this.tasks = tasks;
   }

   public void setTaskManager(TaskManager tasks) {
	   setTasks(tasks);
   }   

   /**
    * Overrides Object.toString()
    */
   public String toString()
   {
       // The output starts with a newline and lists name, level, every resource and the calendar,
       // each section added only when its field is non-null.
       StringBuffer sb = new StringBuffer();

       sb.append( "\nClass Type : ProjectFSImpl");
       sb.append( "\nNamed : " + getProjectName() );
       sb.append( "\nLevel : " + getLevel() );

       if( resource != null )
       {
           sb.append( "\n\tResource : " );

           // Resource values are appended one after another with no separator between them.
           Enumeration e = resource.elements();

           while( e.hasMoreElements() )
              sb.append( e.nextElement() );
       }

       if( calendar != null )
       {
           sb.append( "\n\tCalendar : " );
           sb.append( calendar.toString() );
       }

       return sb.toString();
   }
   
   public TaskManager getTaskManager() {
      return tasks;
   }

   /**
    * @return True if this task is composite, false if it is a primitive task
    */
   public boolean isCompositeTask() {
      // A project is always composite, which is why the make methods below do nothing.
      return true;
   }

   /**
    * @return The task's name
    */
   public String getTaskName() {
      return projectName;
   }

   /**
    * @param name The task's name
    */
   public void setTaskName(String name) {
      setProjectName(name);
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

   public void setCreationProgramVersionMajor(int i) {
      creationProgramVersionMajor = i;
   }

   public void setCreationProgramVersionMicro(int i) {
      creationProgramVersionMicro = i;
   }

   public void setCreationProgramVersionMinor(int i) {
      creationProgramVersionMinor = i;
   }

   public void setCreationProgramVersionString(String string) {
      creationProgramVersionString = string;
   }

   public void makeCompositeTask() {}
   
   public void makePrimitiveTask() {}
   
   /**
    * @return True if having fixed start time.
    */
   public boolean childHasFixedStart() {
      // Returns true at the first task whose start is not floating, or whose own subtasks report a
      // fixed start. A null or empty task vector gives false.
      Vector taskV = tasks.getTasks();

      if(taskV == null) {
         return false;
      }

      Iterator iter = taskV.iterator();
      while(iter.hasNext()) {
         Task task = (Task)iter.next();
         if( !task.isStartFloating() ) {
            return true;
         }
         
         if( task.childHasFixedStart() ) {
            return true;
         }
      }
      return false;
   }
   
   public String getDisplayName() {
	   return projectName;
   }

   /**
    * Set the project start date.
    * 
    * @param date Start date.
    */
   public void setStart(Date date) {
	   // setStart and setExpectedStart both route here, so all three write the same startDate.
	   setPlannedStart( date );
   }

   /**
    * Set the float task planned start time. 
    * 
    * @param date Planned start date.
    */
   public void setPlannedStart(Date date) {
	   startDate = date;
   }   

   /**
    * Set the float task planned start time. 
    * 
    * @param date Expected start date.
    */
   public void setExpectedStart(Date date) {
      setPlannedStart(date);
   }

   /**
    * Get the task planned start date.
    * @return Planned start date.
    */
   public Date getPlannedStart() {
      return startDate;
   }   
   
   public void setPlannedDuration(TaskDuration f) {
	   expectedDuration = f;
   }

   /**
    * Get the task plan duration
    * @return Planned duration.
    */
   public TaskDuration getPlannedDuration() {
      return expectedDuration;
   }

   /**
    * Use shortest path/critical path to find task actual start and finish dates
    * and total float.
    * 
    * @param runInSeparateThread
    */
   public void recalcAttributes(boolean runInSeparateThread) {
      // The critical-path work is done by the TaskManager's hidden root task, which this method
      // only starts.
      getTaskManager().getHiddenRoot().recalcAttributes( runInSeparateThread );
   }

   /**
    * Each composite child first recalculates its own composite attributes and then its own hidden
    * root. The project-level pass runs last, so it sees the children's updated values.
    */
   public void recalcCompositeAttributes(boolean runInSeparateThread) {
      Iterator ti = getTaskManager().iterator();
      while (ti.hasNext()) {
	 Task t = (Task)ti.next();
	 if (t.isCompositeTask()) {
	    t.recalcCompositeAttributes(runInSeparateThread);
	    t.getTaskManager().getHiddenRoot().recalcAttributes(runInSeparateThread);
	 }
      }
      recalcAttributes(runInSeparateThread);
   }

   /**
    * Determine if the task start is floating.
    * 
    * @return Always true for a project.
    */
   public boolean isStartFloating() {return true;}

   /**
    * Return the expected cost
    * @return Cost per time duration unit.
    */
   public float getExpectedCost() {
      return expectedCost;
   }

   /**
    * Set the expected cost.
    * 
    * @param expectedCost Cost per duration time unit.
    */
   public void setExpectedCost(float expectedCost) {
      this.expectedCost = expectedCost;
   }
   
   /**
    * Set the actual cost.
    * @param actualCost Cost per duration time unit.
    */
   public void setActualCost(float actualCost) {
      this.actualCost = actualCost;
   }
   
   /**
    * @return Null for project group.
    */
   public TaskGroup getSuperTask() {
      // Returning null marks the project as the top of the task tree.
      return null;
   }

   /**
    * Get the tasks in tree level.
    * @return Task group level.
    */
   public int getLevel() {
      return level;
   }

   /**
    * Set the task group level.
    * @param level Task group level.
    */
   public void setLevel(int level) {
      this.level = level;
   }

   public PertCanvas geetPertCanvas() {
      if(canvas == null) {
	 // The fallback canvas is returned but not stored, so every call without a set canvas asks Gui
	 // again.
	 return Gui.getTopPertCanvas();
      }
      return canvas;
   }

   public void setPertCanvas(PertCanvas canvas) {
      this.canvas = canvas;
   }

   public int getNextTaskSerialNum() {
      // Post-increment: on a new project the first call returns 1 and leaves the field at 2.
      return taskSerialNum ++;
   }
   
   public int getTaskSerialNum() {
      return taskSerialNum;
   }
   
   public void setTaskSerialNum(int i) {
      taskSerialNum = i;
   }

   /**
    * Project group has no identification number.
    *
    */
   public int getId() {
      // Always 0, and setId ignores its argument, so a project's id cannot change.
      return 0;
   }

   public void setId(int newId) {}

   /**
    * A composite task contributes only the maximum found inside it, not its own id. Example:
    * leaves with ids 3 and 7 and a composite with id 9 whose subtasks reach 5 give 7. A null
    * manager or an empty list gives 0.
    */
   public int getMaxTaskId() {
      if(getTaskManager() == null) {
	 return 0;
      }

      int maxId = 0;
      Iterator ti = getTaskManager().iterator();
      while(ti.hasNext()) {
	 Task t = (Task)ti.next();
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
      // Each call prints the result to standard output.
      System.out.println("maxId = " + maxId);

      return maxId;
   }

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

   
   public Vector getResourcePool() {
      return resourcePool;
   }

   public void setResourcePool(Vector resPool) {
      resourcePool = resPool;
   }   

   public float getFixedCost() {
      return fixedCost;
   }

   public void setFixedCost(float cost) {
      fixedCost = cost;
   }
   
   /**
    * Appends in depth-first pre-order, a composite before its subtasks, and never clears the list
    * it is given. Null entries and the hidden root are skipped.
    */
   public void collectAllTasks(ArrayList<Task> allTasks) {
      Iterator ti = getTaskManager().getTasks().iterator();

      while (ti.hasNext()) {
          Task t = (Task) ti.next();
          if (t == null) {
              continue;
          }
          if (t.isHiddenRoot()) {
              continue;
          }
          allTasks.add(t);

          if (t.isCompositeTask()) {
              t.collectAllTasks(allTasks);
          }
      }
   }
   
   public void collectAllTasks(ArrayList<Task> allTasks, TaskFilter filter) {
	   Iterator ti = getTaskManager().getTasks().iterator();

	   while (ti.hasNext()) {
		   Task t = (Task) ti.next();
		   if (t == null) {
			   continue;
		   }
		   if (t.isHiddenRoot()) {
			   continue;
		   }
		   // A composite that fails the filter is left out, but its subtasks are still visited and
		   // may be added.
		   if( filter.matches( t ) ) {
			   allTasks.add(t);
		   }

		   if (t.isCompositeTask()) {
			   t.collectAllTasks(allTasks, filter);
		   }
	   }
   }   
   
   public void sortSubtasks(Comparator<Task> c, boolean recursive) {
	   
	   // A null or empty manager leaves everything untouched.
	   if ( tasks != null && tasks.size() > 0 ) {
		   
		   List<Task> tmTasks = tasks.getTasks();
		   
		   // Sorts the list returned by getTasks in place with the given comparator; the manager's
		   // order changes only if that list is the one it holds.
		   Collections.sort( tmTasks, c );
		
		   if( recursive ) {
			   for( Task t : tmTasks ) {
				   // Passes true down, so a recursive sort reaches every level of the tree.
				   t.sortSubtasks( c, true );
			   }
		   }
	   }
   }

}
