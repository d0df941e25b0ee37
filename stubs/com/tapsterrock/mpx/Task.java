/*
 * Stand-in for com.tapsterrock.mpx.Task of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and reads them from an MPXJ 11 task (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A task of an MPXFile.
 */
public class Task
{
   private final net.sf.mpxj.Task m_task;

   Task(net.sf.mpxj.Task task)
   {
      m_task = task;
   }

   /**
    * @return the tasks of the list wrapped, blank task rows left out
    */
   static LinkedList wrap(List tasks)
   {
      LinkedList list = new LinkedList();
      Iterator it = tasks.iterator();
      while (it.hasNext())
      {
         net.sf.mpxj.Task task = (net.sf.mpxj.Task) it.next();
         if (!task.getNull())
         {
            list.add(new Task(task));
         }
      }
      return list;
   }

   /**
    * @return the relations to the tasks at the other end, wrapped
    */
   private static LinkedList wrapRelations(List relations)
   {
      LinkedList list = new LinkedList();
      if (relations != null)
      {
         Iterator it = relations.iterator();
         while (it.hasNext())
         {
            list.add(new Relation((net.sf.mpxj.Relation) it.next()));
         }
      }
      return list;
   }

   public Integer getID()
   {
      return m_task.getID();
   }

   public int getIDValue()
   {
      Integer id = m_task.getID();
      return id == null ? 0 : id.intValue();
   }

   public String getName()
   {
      return m_task.getName();
   }

   public boolean getSummaryValue()
   {
      return m_task.getSummary();
   }

   public boolean getMilestoneValue()
   {
      return m_task.getMilestone();
   }

   /**
    * @return the sub-tasks of this task, blank rows left out
    */
   public LinkedList getChildTasks()
   {
      return wrap(m_task.getChildTasks());
   }

   /**
    * @return the relations to this task's predecessors
    */
   public List getPredecessors()
   {
      return wrapRelations(m_task.getPredecessors());
   }

   /**
    * @return the relations to this task's successors
    */
   public List getSuccessors()
   {
      return wrapRelations(m_task.getSuccessors());
   }

   public String getText30()
   {
      return m_task.getText(30);
   }

   public void setText30(String text)
   {
      m_task.setText(30, text);
   }

   /**
    * @return the priority, 1 (lowest) to 10 (do not level)
    */
   public Priority getPriority()
   {
      net.sf.mpxj.Priority priority = m_task.getPriority();
      return new Priority(priority == null ? net.sf.mpxj.Priority.MEDIUM : priority.getValue());
   }

   public Date getStart()
   {
      return m_task.getStart();
   }

   public Date getFinish()
   {
      return m_task.getFinish();
   }

   public MPXDuration getDuration()
   {
      return MPXDuration.getInstance(m_task.getDuration());
   }

   public Date getActualStart()
   {
      return m_task.getActualStart();
   }

   public Date getActualFinish()
   {
      return m_task.getActualFinish();
   }

   public MPXDuration getActualDuration()
   {
      return MPXDuration.getInstance(m_task.getActualDuration());
   }

   public Number getActualCost()
   {
      return zeroIfNull(m_task.getActualCost());
   }

   public Number getCost()
   {
      return zeroIfNull(m_task.getCost());
   }

   public Number getPercentageComplete()
   {
      return zeroIfNull(m_task.getPercentageComplete());
   }

   public AccrueType getFixedCostAccrual()
   {
      return AccrueType.getInstance(m_task.getFixedCostAccrual());
   }

   /**
    * @return whether the task has a fixed duration (the MPX "Fixed" field),
    *         or null if the file does not say
    */
   public NumericBoolean getFixed()
   {
      net.sf.mpxj.TaskType type = m_task.getType();
      if (type == null)
      {
         return null;
      }
      return NumericBoolean.getInstance(type == net.sf.mpxj.TaskType.FIXED_DURATION);
   }

   static Number zeroIfNull(Number value)
   {
      return value == null ? Integer.valueOf(0) : value;
   }
}
