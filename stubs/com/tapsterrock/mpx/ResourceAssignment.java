/*
 * Stand-in for com.tapsterrock.mpx.ResourceAssignment of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and reads them from an MPXJ 11 assignment (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

/**
 * The assignment of a resource to a task.
 */
public class ResourceAssignment
{
   private final net.sf.mpxj.ResourceAssignment m_assignment;

   ResourceAssignment(net.sf.mpxj.ResourceAssignment assignment)
   {
      m_assignment = assignment;
   }

   public Task getTask()
   {
      return new Task(m_assignment.getTask());
   }

   /**
    * @return the ID of the assigned resource
    */
   public int getResourceIDValue()
   {
      Integer id = m_assignment.getResource().getID();
      return id == null ? 0 : id.intValue();
   }

   /**
    * @return the work, or null if the file does not give it
    */
   public MPXDuration getWork()
   {
      return m_assignment.getWork() == null ? null : MPXDuration.getInstance(m_assignment.getWork());
   }

   /**
    * @return the overtime work, or null if the file does not give it
    */
   public MPXDuration getOvertimeWork()
   {
      return m_assignment.getOvertimeWork() == null ? null : MPXDuration.getInstance(m_assignment.getOvertimeWork());
   }
}
