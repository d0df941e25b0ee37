package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.awt.event.MouseEvent;
import java.util.Calendar;

/**
 * encapsulate drop information in a single class.
 *
 * A drop event describes any drop operation on any diagram. It contains
 * the source and target diagrams, the diagram entry in question and the
 * mouse event of the drop.
 */
public class DjtDropEvent
{
   private DjtDiagram source;
   private DjtDiagram target;
   private DjtDiagramEntry entry;

   /**
    * Old units belong to the source diagram and new units to the target diagram. Both pairs are
    * stored as given.
    */
   private long newStartUnit;
   private long newEndUnit;
   private long oldStartUnit;
   private long oldEndUnit;
   private Calendar newStartTime;
   private Calendar newEndTime;
   private Calendar oldStartTime;
   private Calendar oldEndTime;

   private MouseEvent mouseEvent;


   /**
    * create a new DjtDropEvent parameter..
    */
   public DjtDropEvent(DjtDiagramEntry entry,
                       DjtDiagram source,
                       DjtDiagram target,
                       long oldStartUnit,
                       long oldEndUnit,
                       long newStartUnit,
                       long newEndUnit,
                       MouseEvent mouseEvent)
   {
      super();
      this.source = source;
      this.target = target;
      this.entry = entry;
      this.oldStartUnit = oldStartUnit;
      this.oldEndUnit = oldEndUnit;
      this.newStartUnit = newStartUnit;
      this.newEndUnit = newEndUnit;
      this.mouseEvent = mouseEvent;

      // derive the calendar times from the time units
      DjtTimeLine timeLine = entry.getTimeLine();
      oldStartTime = timeLine.getExactTime(oldStartUnit);
      oldEndTime = timeLine.getExactTime(oldEndUnit);
      newStartTime = timeLine.getExactTime(newStartUnit);
      newEndTime = timeLine.getExactTime(newEndUnit);
   }


   /**
    * return the affected drop object.
    */
   public DjtDiagramEntry getEntry()
   {
      return entry;
   }


   /**
    * return the source diagram of the dropped object.
    */
   public DjtDiagram getSourceDiagram()
   {
      return source;
   }


   /**
    * return the target diagram of the dropped object.
    */
   public DjtDiagram getTargetDiagram()
   {
      return target;
   }


   /**
    * return the old start position of the dropped object in the source diagram.
    */
   public long getOldStartUnit()
   {
      return oldStartUnit;
   }


   /**
    * return the old end position of the dropped object in the source diagram.
    */
   public long getOldEndUnit()
   {
      return oldEndUnit;
   }


   /**
    * return the new start position of the dropped object in the target diagram.
    */
   public long getNewStartUnit()
   {
      return newStartUnit;
   }


   /**
    * return the new end position of the dropped object in the target diagram.
    */
   public long getNewEndUnit()
   {
      return newEndUnit;
   }


   /**
    * return old start time of this dropped object.
    */
   public Calendar getOldStartTime() {
      return oldStartTime;
   }


   /**
    * return old end time of this dropped object.
    */
   public Calendar getOldEndTime() {
      return oldEndTime;
   }


   /**
    * return new start time of this dropped object.
    */
   public Calendar getNewStartTime() {
      return newStartTime;
   }


   /**
    * return new end time of this dropped object.
    */
   public Calendar getNewEndTime() {
      return newEndTime;
   }


   /**
    * return the mouse event causing this drop to happen.
    */
   public MouseEvent getMouseEvent()
   {
      return mouseEvent;
   }


   /**
    * reject the drop and reposition to the entry to it's source values.
    */
   public void reject() {
      // The entry is removed from the target and reset to its old units before it is added back,
      // so the source receives it at its former position. The fields of this event are not
      // changed, so the new units and times still read as before.
      target.removeEntry(entry);
      entry.setValues(oldStartUnit, oldEndUnit);
      entry.repaint();
      source.addEntry(entry);
   }

}
