/*
 * Stand-in for com.tapsterrock.mpx.MPXRate of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * member VelraNex calls.
 */
package com.tapsterrock.mpx;

/**
 * A rate, e.g. a resource's standard rate: an amount per time unit.
 */
public class MPXRate
{
   private final double m_amount;

   /**
    * @param rate an MPXJ 11 rate; null (not given) is 0
    */
   MPXRate(net.sf.mpxj.Rate rate)
   {
      m_amount = rate == null ? 0 : rate.getAmount();
   }

   public double getAmount()
   {
      return m_amount;
   }
}
