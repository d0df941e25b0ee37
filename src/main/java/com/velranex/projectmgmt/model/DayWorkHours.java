/*
 * Holds start and end times for one day, and a flag set to default when created.
 */
package com.velranex.projectmgmt.model;

import java.sql.Time;

public class DayWorkHours
{
   private boolean       defaultWorkHour = true;
   private Time starts[];
   private Time ends[];

   DayWorkHours()
   {
      defaultWorkHour = true;
   }
}
