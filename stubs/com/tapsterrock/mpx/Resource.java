/*
 * Stand-in for com.tapsterrock.mpx.Resource of the old MPXJ library
 * ("com.tapsterrock", no longer served by any registry). It holds only the
 * members VelraNex calls and reads them from an MPXJ 11 resource (net.sf.mpxj).
 */
package com.tapsterrock.mpx;

/**
 * A resource of an MPXFile.
 */
public class Resource
{
   private final net.sf.mpxj.Resource m_resource;

   Resource(net.sf.mpxj.Resource resource)
   {
      m_resource = resource;
   }

   public String getName()
   {
      return m_resource.getName();
   }

   public int getIDValue()
   {
      Integer id = m_resource.getID();
      return id == null ? 0 : id.intValue();
   }

   public AccrueType getAccrueAt()
   {
      return AccrueType.getInstance(m_resource.getAccrueAt());
   }

   public Number getCostPerUse()
   {
      return Task.zeroIfNull(m_resource.getCostPerUse());
   }

   public String getEmailAddress()
   {
      return m_resource.getEmailAddress();
   }

   public String getInitials()
   {
      return m_resource.getInitials();
   }

   /**
    * @return the maximum units in percent (100 = one full-time resource,
    *         MS Project's default when the file does not say)
    */
   public Number getMaxUnits()
   {
      Number units = m_resource.getMaxUnits();
      return units == null ? Integer.valueOf(100) : units;
   }

   public String getNotes()
   {
      return m_resource.getNotes();
   }

   public Number getOvertimeCost()
   {
      return Task.zeroIfNull(m_resource.getOvertimeCost());
   }

   public MPXRate getStandardRate()
   {
      return new MPXRate(m_resource.getStandardRate());
   }
}
