/*
 * Stand-in for com.tapsterrock.mpx.MPXDuration of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and is made from an MPXJ 11 Duration (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

/**
 * A duration: an amount of a time unit.
 */
public class MPXDuration
{
   private final double m_duration;
   private final TimeUnit m_units;

   private MPXDuration(double duration, TimeUnit units)
   {
      m_duration = duration;
      m_units = units;
   }

   /**
    * Elapsed units count as their working kind, years as twelve months.
    * A percentage has no unit here (getUnits() gives null).
    *
    * @param duration an MPXJ 11 duration; null (not given) gives 0 days
    * @return the duration
    */
   static MPXDuration getInstance(net.sf.mpxj.Duration duration)
   {
      if (duration == null)
      {
         return new MPXDuration(0, TimeUnit.DAYS);
      }
      double amount = duration.getDuration();
      net.sf.mpxj.TimeUnit units = duration.getUnits();
      if (units == net.sf.mpxj.TimeUnit.MINUTES || units == net.sf.mpxj.TimeUnit.ELAPSED_MINUTES)
      {
         return new MPXDuration(amount, TimeUnit.MINUTES);
      }
      if (units == net.sf.mpxj.TimeUnit.HOURS || units == net.sf.mpxj.TimeUnit.ELAPSED_HOURS)
      {
         return new MPXDuration(amount, TimeUnit.HOURS);
      }
      if (units == net.sf.mpxj.TimeUnit.DAYS || units == net.sf.mpxj.TimeUnit.ELAPSED_DAYS)
      {
         return new MPXDuration(amount, TimeUnit.DAYS);
      }
      if (units == net.sf.mpxj.TimeUnit.WEEKS || units == net.sf.mpxj.TimeUnit.ELAPSED_WEEKS)
      {
         return new MPXDuration(amount, TimeUnit.WEEKS);
      }
      if (units == net.sf.mpxj.TimeUnit.MONTHS || units == net.sf.mpxj.TimeUnit.ELAPSED_MONTHS)
      {
         return new MPXDuration(amount, TimeUnit.MONTHS);
      }
      if (units == net.sf.mpxj.TimeUnit.YEARS || units == net.sf.mpxj.TimeUnit.ELAPSED_YEARS)
      {
         return new MPXDuration(amount * 12, TimeUnit.MONTHS);
      }
      return new MPXDuration(amount, null);
   }

   public double getDuration()
   {
      return m_duration;
   }

   public TimeUnit getUnits()
   {
      return m_units;
   }
}
