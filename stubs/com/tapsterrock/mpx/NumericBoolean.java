/*
 * Stand-in for com.tapsterrock.mpx.NumericBoolean of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * member VelraNex calls.
 */
package com.tapsterrock.mpx;

/**
 * A yes/no value of an MPX field (written as 1/0 in MPX files).
 */
public class NumericBoolean
{
   private static final NumericBoolean YES = new NumericBoolean(true);
   private static final NumericBoolean NO = new NumericBoolean(false);

   private final boolean m_value;

   private NumericBoolean(boolean value)
   {
      m_value = value;
   }

   static NumericBoolean getInstance(boolean value)
   {
      return value ? YES : NO;
   }

   public boolean booleanValue()
   {
      return m_value;
   }
}
