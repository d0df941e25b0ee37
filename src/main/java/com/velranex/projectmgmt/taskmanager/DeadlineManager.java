package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectCalendar;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.ProjectDate;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Manage task deadlines.
 *  <p>
 *  In VelraNex, deadlines are a feature in addition to the built-in
 *  CPM model. Deadline-enabled features only flag the offending
 *  structural problems; they are not used to assist in schedule
 *  optimization.
 *  <p>
 *  The deadline manager operates on a particular level of the
 *  hierarchy and marks deadline-enabled tasks as satisfied or not,
 *  and can report the predecessors that make a deadline fail.
 *  This class is responsible for updating the deadline information.
 */
public class DeadlineManager {

   /**
    *  Update deadlines for all represented tasks.
    */
   public static void update(HashMap deadlineTasks) {
      // update deadlines for all contained subtasks
      
      if ((null == deadlineTasks) || (deadlineTasks.size() == 0))
	 return;
      
      Iterator di = deadlineTasks.keySet().iterator();
      while (di.hasNext()) {
	 Integer id = (Integer) di.next();
	 Task dt = (Task) deadlineTasks.get(id);
	 updateTask(dt);
      }
   }
   
   /**
    *  Update deadlines for all represented tasks.
    */
   public static void update(TaskGroup project) {
      // update deadlines for all contained subtasks

      if (null == project)
         return;

      TaskManager tm = project.getTaskManager();
      Iterator tmi = tm.iterator();

      // process each task
      while (tmi.hasNext()) {
         Task t = (Task) tmi.next();

         if( t.isHiddenRoot() )
            continue;

         // check shallow deadlines only
         if (t.isDeadline()) {
            Task latestPred = t.getLastestPredecessor();
            if (latestPred.getPlannedFinish().after(t.getPlannedStart())) {
               t.setDeadlineSatisfied(false);
            } else {
               t.setDeadlineSatisfied(true);
            }
         }
         // roll up to next level if this task is also a project
         if (t.isCompositeTask())
            update(t);   
      }
   }

   public static void updateTask(Task t) {
      // update deadlines for  a single task
      
      if( (null == t) || t.isHiddenRoot() )
	 return;
     
      if (t.isDeadline()) {
	 t.setDeadlineSatisfied( !hasOffendingPredecessors(t));
      }
   }
   
   public static void updateAll() {
      update(Gui.getTopLevelProject());
   }

   public static void updateLevel(TaskGroup project) {
      // update deadlines for tasks defined at a particular level

      if (null == project)
         return;

      TaskManager tm = project.getTaskManager();
      Iterator tmi = tm.iterator();

      // process each task
      while (tmi.hasNext()) {
         Task t = (Task) tmi.next();

         if( t.isHiddenRoot() )
            continue;

         // check shallow deadlines only
         if (t.isDeadline()) {
            Task latestPred = t.getLastestPredecessor();
            if (latestPred.getPlannedFinish().after(t.getPlannedStart())) {
               t.setDeadlineSatisfied(false);
            } else {
               t.setDeadlineSatisfied(true);
            }
         }
      }
   }

   /** Get list of predecessor tasks that sabotage the deadline of a task
    *  <p>
    *  @return a list of tasks, or null if there are none
    */
   public static ArrayList getOffendingPredecessors(Task t) {

      if( (null == t) || t.isHiddenRoot() || !t.isDeadline() || t.isDeadlineSatisfied())
	 return null;

      ArrayList offenders = new ArrayList();

      Iterator pi = t.getPredecessors().iterator();

      while (pi.hasNext()) {
         Task p = (Task) pi.next();
	 if (p == null || p.isHiddenRoot() )
	   continue;
         if ( !p.getPlannedFinish().before(t.getPlannedStart()) ) {
            offenders.add(p);
         }
      }

      if (offenders.size() == 0) return null;
      
      return offenders;

   }

   /** Get a list of all deadlines
    *  <p>
    *  @param p project to query
    *  @return currently always null
    */
   public static ArrayList getAllDeadlines(TaskGroup p) {
      return null;
   }

   /** Get all deadlines for a given level
    *  <p>
    *  @param p project to query
    *  @return currently always null
    */
   public static ArrayList getLevelDeadlines(TaskGroup p) {
      return null;
   }
   
   public static boolean hasOffendingPredecessors(Task t) {

      if( (null == t) || t.isHiddenRoot() || !t.isDeadline() )
	 return false;

      Iterator pi = t.getPredecessors().iterator();

      while (pi.hasNext()) {
	 Task p = (Task)pi.next();
	 if (p == null || p.isHiddenRoot() )
	    continue;
         if ( !p.getPlannedFinish().before(t.getPlannedStart()) ) {
	    return true;
         }
      }
      return false;
   }

   public static boolean taskHasDeadlines(Task task) {
      // returns whether or not a task contains any deadlines at any level below it

      if (!task.isCompositeTask()) {
         return false;  // leaf nodes cannot contain deadlines
      } else {
         // recurse all children
         Iterator ti = task.getTaskManager().iterator();
         while (ti.hasNext()) {
            Task t = (Task) ti.next();

            if( t.isHiddenRoot() )
               continue;

            // return an immediate `true` if child is a deadline
            if (t.isDeadline()) {
               return true;
            } else if (t.isCompositeTask()) {
               if (taskHasDeadlines(t))
                  return true;
            }
         }
      }
      return false;
   }
   
   public static float getTimeOverdue(Task task) {
      // return the number of calendar days between the planned start of the
      //  task and today; completion progress is not considered
      
      Date today = ProjectDate.GetDate();
      
      Date duedate = task.getPlannedStart();
      
      float howlate =
         ProjectCalendar.getCalendarDaysBetweenDates(duedate, today);
      
      return howlate;
   }
   
}
