/*
 * Holds the drop areas a target diagram offers as parallel arrays: start and end positions, given
 * either as time units or as Calendar values, plus one color per area. Each constructor fills
 * either the unit arrays or the time arrays and leaves the other pair null. The no-argument
 * constructor builds a single undefined area and sets the simple flag, which isSimple reports.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.Color;
import java.util.Calendar;

public class DjtDropDescription {

   public long[] startUnits;
   public long[] endUnits;
   public Calendar[] startTimes;
   public Calendar[] endTimes;
   public Color[] colors;
   public boolean simple = false;


   public DjtDropDescription(long[] startUnits, long[] endUnits, Color[] colors) {
      this.startUnits = startUnits;
      this.endUnits = endUnits;
      this.colors = colors;
   }


   public DjtDropDescription(long[] startUnits, long[] endUnits) {
      this.startUnits = startUnits;
      this.endUnits = endUnits;
      // One black color per area, sized from startUnits, so a null startUnits throws a
      // NullPointerException here.
      this.colors = new Color[startUnits.length];
      for ( int i = 0; i < startUnits.length; i++ ) {
         colors[i] = Color.black;
      }
   }


   public DjtDropDescription(long startUnit, long endUnit, Color color) {
      startUnits = new long[1];
      endUnits = new long[1];
      colors = new Color[1];
      startUnits[0] = startUnit;
      endUnits[0] = endUnit;
      colors[0] = color;
   }


   public DjtDropDescription(Calendar[] startTimes, Calendar[] endTimes, Color[] colors) {
      this.startTimes = startTimes;
      this.endTimes = endTimes;
      this.colors = colors;
   }


   public DjtDropDescription(Calendar[] startTimes, Calendar[] endTimes) {
      this.startTimes = startTimes;
      this.endTimes = endTimes;
      // Same black default as the unit form, sized from startTimes.
      this.colors = new Color[startTimes.length];
      for ( int i = 0; i < startTimes.length; i++ ) {
         colors[i] = Color.black;
      }
   }


   public DjtDropDescription(Calendar startTime, Calendar endTime, Color color) {
      this.startTimes = new Calendar[1];
      this.endTimes = new Calendar[1];
      this.colors = new Color[1];
      startTimes[0] = startTime;
      endTimes[0] = endTime;
      colors[0] = color;
   }


   public DjtDropDescription() {
      // undefined values
      startUnits = new long[] { -1L };
      endUnits = new long[] { -1L };
      colors = new Color[] { Color.black };
      simple = true;
   }


   public boolean isSimple() {
      return simple;
   }

}
