/*
 * Stand-in for com.tapsterrock.mpx.Priority of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * member VelraNex calls.
 */
package com.tapsterrock.mpx;

/**
 * A task priority, from 1 (lowest) to 10 (do not level).
 */
public class Priority
{
   private final int m_value;

   /**
    * @param mpxjValue an MPXJ 11 priority value, 0 to 1000
    */
   Priority(int mpxjValue)
   {
      int value = (int) Math.round(mpxjValue / 100.0);
      m_value = Math.max(1, Math.min(10, value));
   }

   /**
    * @return the priority, 1 (lowest) to 10 (do not level)
    */
   public int getValue()
   {
      return m_value;
   }
}
