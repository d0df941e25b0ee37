package com.velranex.projectmgmt.model;

import java.io.Serializable;

/**
 * This class contains the representation of a resource assignment.
 */
public class Assignment implements Serializable
{
   /**
    * Static, so one counter is shared by every Assignment and subclass instance. Static fields are
    * not serialized, so a deserialized instance keeps its stored id but does not advance this
    * counter.
    */
   private static int idcount = 0;
   /**
    * Field initializers run before the constructor body, so this takes the counter before it is
    * incremented. The first instance gets 0 and the second gets 1. setId can later give two
    * instances the same id.
    */
   private int id = idcount;
   private Resource resource;

   private int allocation;
   private float workTime;
   private float overTime;
   private String notes;

   /**
    * Default constructor.
    */
   public Assignment ()
   {
      // Every constructor reaches this line through this() or super(), so each new instance
      // advances the counter exactly once.
      idcount += 1;
      // Defaults to a full 100 percent. setAllocation stores any int unchecked.
      allocation = 100;
   }

   /**
    * Constructor, sets the resource assigned to the task.
    *
    * @param res resource being assigned to the task
    */
   public Assignment (Resource res)
   {
      // Runs the default constructor first, so this instance also takes an id and the 100 percent
      // allocation.
      this ();
      resource = res;
   }

   /**
    * Retrieve the resource assigned to the task.
    *
    * @return Resource instance for the resource assigned to the task
    */
   public Resource getResource ()
   {
      return resource;
   }

   /**
    * Sets the resource assigned to the task.
    *
    * @param resource Resource instance
    */
   public void setResource (Resource resource)
   {
      this.resource = resource;
   }

   /**
    * This method returns the notes for the resource assignment.
    *
    * @return Note string instance
    */
   public String getNotes ()
   {
      return notes;
   }

   /**
    * This methods sets the notes for the resource assignment.
    *
    * @param notes Notes string instance
    */
   public void setNotes (String notes)
   {
      this.notes = notes;
   }

   /**
    * Retrive the resource assignment's allocation in percent.
    *
    * @return int containing percentage value
    */
   public int getAllocation ()
   {
      return allocation;
   }

   /**
    * Sets the resource assignment's allocation in percent.
    *
    * @param allocation percentage value
    */
   public void setAllocation (int allocation)
   {
      this.allocation = allocation;
   }

   /**
    * Retrieve the amount of overtime for this assignment.
    *
    * @return float containing overtime value
    */
   public float getOverTime ()
   {
      return overTime;
   }

   /**
    * Retrieve the amount of work time for this assignment.
    *
    * @return float containing work time value
    */
   public float getWorkTime ()
   {
      return workTime;
   }

   /**
    * This field sets amount of overtime for this assignment.
    *
    * @param overTime amount of overtime
    */
   public void setOverTime (float overTime)
   {
      this.overTime = overTime;
   }

   /**
    * This field sets the amount of work time for this assignment.
    *
    * @param workTime amount of work time
    */
   public void setWorkTime (float workTime)
   {
      this.workTime = workTime;
   }

   /**
    * Retrieve the Id of this assignment.
    *
    * @return Assignment Id
    */
   public int getId()
   {
      return id;
   }

   /**
    * Sets the Id for this assignment.
    *
    * @param id Assignment Id
    */
   public void setId (int id)
   {
      this.id = id;
   }

   /**
    * Returns a String representation of this object instance.
    *
    * @return string containing representation
    */
   @Override
public String toString ()
   {
      StringBuffer sb = new StringBuffer ();

      sb.append ("Assignment\n");
      // A resource must be set first; when it is null, this line throws NullPointerException.
      sb.append ("Resource Id   : " + resource.getId () + "\n");
      sb.append ("Resource Name : " + resource.getName () + "\n");
      sb.append ("Allocation    : " + allocation + "\n");
      sb.append ("Work Time     : " + workTime + "\n");
      sb.append ("Over Time     : " + overTime + "\n");

      return sb.toString ();
   }
}
