/*
 * Stand-in for com.tapsterrock.mpx.MPXFile of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and hands the reading of the file on to
 * MPXJ 11 (net.sf.mpxj, on the classpath).
 */
package com.tapsterrock.mpx;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import net.sf.mpxj.MPXJException;
import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectFile;
import net.sf.mpxj.mpx.MPXReader;

/**
 * A Microsoft Project file read from disk (MPX format here, MPP in MPPFile).
 */
public class MPXFile
{
   private final ProjectFile m_project;

   /**
    * Reads an MPX file.
    *
    * @param file the file
    * @throws MPXJException if the file cannot be read as MPX
    */
   public MPXFile(File file) throws MPXJException
   {
      // Failure surfaces as MPXJ 11's MPXJException, unlike the old library, whose MPXFile
      // constructor throws MPXException.
      this(new MPXReader().read(file));
   }

   /**
    * @param project a project already read by MPXJ
    */
   protected MPXFile(ProjectFile project)
   {
      m_project = project;
   }

   /**
    * @return every task of the file (Task), parents before their children;
    *         blank task rows are left out
    */
   public LinkedList getAllTasks()
   {
      return Task.wrap(m_project.getTasks());
   }

   /**
    * @return every resource of the file (Resource); blank rows are left out
    */
   public LinkedList getAllResources()
   {
      LinkedList list = new LinkedList();
      Iterator it = m_project.getResources().iterator();
      while (it.hasNext())
      {
         net.sf.mpxj.Resource resource = (net.sf.mpxj.Resource) it.next();
         if (!resource.getNull())
         {
            list.add(new Resource(resource));
         }
      }
      return list;
   }

   /**
    * @return every assignment of a resource to a task (ResourceAssignment)
    */
   public LinkedList getAllResourceAssignments()
   {
      LinkedList list = new LinkedList();
      Iterator it = m_project.getResourceAssignments().iterator();
      while (it.hasNext())
      {
         net.sf.mpxj.ResourceAssignment assignment = (net.sf.mpxj.ResourceAssignment) it.next();
         if (assignment.getTask() != null && assignment.getResource() != null)
         {
            list.add(new ResourceAssignment(assignment));
         }
      }
      return list;
   }

   /**
    * @return the base calendars of the file (MPXCalendar)
    */
   public LinkedList getBaseCalendars()
   {
      LinkedList list = new LinkedList();
      Iterator it = m_project.getCalendars().iterator();
      while (it.hasNext())
      {
         ProjectCalendar calendar = (ProjectCalendar) it.next();
         if (calendar.getParent() == null)
         {
            list.add(new MPXCalendar(calendar));
         }
      }
      return list;
   }

   /**
    * @param name calendar name
    * @return the base calendar of that name, or null if there is none
    */
   public MPXCalendar getBaseCalendar(String name)
   {
      Iterator it = m_project.getCalendars().iterator();
      while (it.hasNext())
      {
         ProjectCalendar calendar = (ProjectCalendar) it.next();
         if (calendar.getParent() == null && name.equals(calendar.getName()))
         {
            return new MPXCalendar(calendar);
         }
      }
      return null;
   }
}
