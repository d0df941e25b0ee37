/*
 * Pairs one resource with a vector of distinct tasks and compares two such pairings field by
 * field. The constructor sets the resource and starts an empty task vector, and tasks are then
 * added one at a time through addTask, which skips duplicates. equalsForResourceChart returns true
 * only when both pairings have the same resource name and the same task count, and when each task
 * of the other pairing has a task here with the same id whose start, duration days, completion,
 * priority, name and assignments all match. toString lists the resource name and the task ids.
 */
package com.velranex.projectmgmt.taskmanager;

import com.velranex.projectmgmt.model.Assignment;
import com.velranex.projectmgmt.model.Resource;

import java.util.Iterator;
import java.util.Vector;

/** Object that maps resources to tasks. This is a convenience class used for a number of uses
 */
public class ResourceWithTasks {
   // resource data
   private Resource resource;
   /**
    * Task objects in insertion order, kept unique by equals through addTask; getTasks returns this
    * same vector, so callers can change it directly.
    */
   private Vector tasks;

   public ResourceWithTasks( Resource resource) {
      this.setResource(resource);
      this.setTasks(new Vector());
   }

   /**
    * A task that is already present (by contains, so by equals) is not added again; only a console
    * message with its id and the resource name is printed.
    */
   protected void addTask(Task task) {
      if (!tasks.contains(task))
         tasks.add(task);
      else
         System.out.println("ResourceWithTasks: attempt to add dup task id = " + task.getId() + " res = " + getResource().getName());
   }

   public Vector getTasks() {
      return tasks;
   }

   private void setTasks(Vector vector) {
      tasks = vector;
   }

   public Resource getResource() {
      return resource;
   }

   private void setResource(Resource resource) {
      this.resource = resource;
   }

   public boolean equalsForResourceChart(ResourceWithTasks rwt) {
      // helper variables
      Resource compRes = rwt.getResource();
      Vector compTasks = rwt.getTasks();
      
      // check name
      if (!this.resource.getName().equals(compRes.getName())) {
         return false;
      }
      
      // check tasks size
      if (rwt.getTasks().size() != getTasks().size())
         return false;
      
      // now check each task
      Iterator ti = compTasks.iterator();
      // Each task of rwt is looked up here by id with a linear scan, so the comparison takes about
      // n squared steps for n tasks.
      while (ti.hasNext()) {
         Task compTask = (Task)ti.next();
         // search through the existing tasks for this particular task
         Iterator eti = tasks.iterator(); 
         Task et = null;
         while (eti.hasNext()) {
            Task t = (Task)eti.next();
            if (t.getId() == compTask.getId()) {
               et = t;
               break;
            }
         }
         if (et == null) {
            return false;
         }
         // etask and a simular compTask obtained
         if (!et.getPlannedStart().equals(compTask.getPlannedStart())) return false;
         // Durations count as equal when their getDays values match.
         if (et.getPlannedDuration().getDays() != compTask.getPlannedDuration().getDays()) return false;
         if (et.getComplete() != compTask.getComplete()) return false;
         if (et.getPriority() != compTask.getPriority()) return false;
         if (!et.getName().equals(compTask.getName())) return false;
         // now check assignments
         // check sizes
         if (compTask.getAssignments().size() != et.getAssignments().size()) return false;
         // check each assignment
         Iterator ai = et.getAssignments().iterator();
         // Assignments are matched by resource name: each one here must find an assignment in
         // compTask with that name, and then allocation, overtime and work time must all be equal.
         while (ai.hasNext()) {
            Assignment ea = (Assignment)ai.next();
            Iterator cai = compTask.getAssignments().iterator();
            Assignment ca = null;
            while (cai.hasNext()) {
               Assignment a = (Assignment)cai.next();
               if (a.getResource().getName().equals(ea.getResource().getName())) {
                  ca = a;
                  break;
               }            
            }
            if (ca == null) return false;
            // ca, ea
            if (ca.getAllocation() != ea.getAllocation()) return false;
            if (ca.getOverTime() != ea.getOverTime()) return false;
            if (ca.getWorkTime() != ea.getWorkTime()) return false;
            if (!ca.getResource().getName().equals(ea.getResource().getName())) return false;
         }  
      }
      // we actually did all this without returning false, so they must be the same!
      return true;      
   }
   /**
    * For example, a resource named A with tasks 3 and 7 gives "Resource: A", then a newline, then
    * "Tasks:  3 7", with two spaces because each id is prefixed by one.
    */
   public String toString() {
      StringBuffer sb = new StringBuffer("Resource: " + resource.getName());
      Iterator ti = getTasks().iterator();
      sb.append("\nTasks: ");
      while (ti.hasNext()) {
         Task t = (Task)ti.next();
         sb.append(" " + t.getId());
      }
      return sb.toString();
   }
}
