/*
 * Stand-in for com.tapsterrock.mpx.MPXCalendar of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and reads them from an MPXJ 11 calendar (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

import java.util.Iterator;
import java.util.LinkedList;

import net.sf.mpxj.ProjectCalendar;
import net.sf.mpxj.ProjectCalendarException;

/**
 * A calendar of an MPXFile.
 */
public class MPXCalendar
{
   private final ProjectCalendar m_calendar;

   MPXCalendar(ProjectCalendar calendar)
   {
      m_calendar = calendar;
   }

   /**
    * @return true if this calendar is a base calendar (derived from no other)
    */
   public boolean isBaseCalendar()
   {
      return m_calendar.getParent() == null;
   }

   /**
    * @return the exceptions (MPXCalendarException) of this calendar
    */
   public LinkedList getCalendarExceptions()
   {
      LinkedList list = new LinkedList();
      Iterator it = m_calendar.getCalendarExceptions().iterator();
      while (it.hasNext())
      {
         list.add(new MPXCalendarException((ProjectCalendarException) it.next()));
      }
      return list;
   }
}
