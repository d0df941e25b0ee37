/*
 * Stand-in for com.tapsterrock.mpx.AccrueType of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * member VelraNex calls.
 */
package com.tapsterrock.mpx;

/**
 * When a cost accrues: at the start, at the end, or prorated.
 */
public class AccrueType
{
   private static final int PRORATED = 3;

   private final int m_type;

   private AccrueType(int type)
   {
      m_type = type;
   }

   /**
    * @param type an MPXJ 11 accrue type; null (not given) is prorated,
    *             MS Project's default
    */
   static AccrueType getInstance(net.sf.mpxj.AccrueType type)
   {
      return new AccrueType(type == null ? PRORATED : type.getValue());
   }

   /**
    * @return START (1), END (2) or PRORATED (3)
    */
   public int getType()
   {
      return m_type;
   }
}
