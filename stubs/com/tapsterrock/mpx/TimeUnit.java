/*
 * Stand-in for com.tapsterrock.mpx.TimeUnit of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * constants VelraNex uses.
 */
package com.tapsterrock.mpx;

/**
 * The unit of an MPXDuration.
 */
public enum TimeUnit
{
   MINUTES,
   HOURS,
   DAYS,
   WEEKS,
   MONTHS
}
