/*
 * Stand-in for com.tapsterrock.mpx.MPXCalendarException of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and reads them from an MPXJ 11 calendar exception.
 */
package com.tapsterrock.mpx;

import java.util.Date;

import net.sf.mpxj.ProjectCalendarException;

/**
 * A calendar exception: a period that is working or non-working time
 * against the calendar's normal week.
 */
public class MPXCalendarException
{
   private final ProjectCalendarException m_exception;

   MPXCalendarException(ProjectCalendarException exception)
   {
      m_exception = exception;
   }

   public Date getFromDate()
   {
      return m_exception.getFromDate();
   }

   public Date getToDate()
   {
      return m_exception.getToDate();
   }

   public NumericBoolean getWorking()
   {
      return NumericBoolean.getInstance(m_exception.getWorking());
   }

   public boolean getWorkingValue()
   {
      return m_exception.getWorking();
   }
}
