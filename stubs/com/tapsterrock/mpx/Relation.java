/*
 * Stand-in for com.tapsterrock.mpx.Relation of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * member VelraNex calls and reads it from an MPXJ 11 relation (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

/**
 * A dependency between two tasks, as found in a task's list of predecessors
 * or successors.
 */
public class Relation
{
   private final net.sf.mpxj.Relation m_relation;

   Relation(net.sf.mpxj.Relation relation)
   {
      m_relation = relation;
   }

   /**
    * @return the ID of the task at the other end: the predecessor in a list of
    *         predecessors, the successor in a list of successors (MPXJ 11 keeps
    *         that task as the relation's target)
    */
   public int getTaskIDValue()
   {
      net.sf.mpxj.Task task = m_relation.getTargetTask();
      Integer id = task == null ? null : task.getID();
      return id == null ? 0 : id.intValue();
   }
}
