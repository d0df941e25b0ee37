package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

import java.util.Calendar;

/**
 * basic interface for drop operations.
 *
 * this interface is to be implemented to support drop operations on a diagram.
 * @see DjtDropListener
 */
public interface DjtDropInterface
{

   /**
    * is that a good drop position indicated by this mouse event?
    *
    * for example, restricting drops to holidays etc. would
    * make sense using this method.
    * @param entry the diagram entry which will be dropped
    * @param targetDiagram the target diagram the entry will be dropped on
    * @param startUnit the new start unit position of 'entry' on 'targetDiagram'
    * @param endUnit the end unit position of 'entry' on 'targetDiagram'
    * @param startTime same as startUnit, in 'Calendar' time values
    * @param endTime same as endUnit, in 'Calendar' time type
    * @return  true if it is a drop position, false if not
    */
   abstract public boolean isGoodDrop(DjtDiagramEntry entry,
                                      DjtDiagram targetDiagram,
                                      long startUnit,
                                      long endUnit,
                                      Calendar startTime,
                                      Calendar endTime);


   /**
    * create a DjtDropDescription object for this mouse event.
    *
    * Note: This method has its purpose if the target diagram
    *       supports more than one drop area. In that case, you
    *       can return an array as the description. In any other
    *       case, it should be sufficient to return an undefined
    *       drop description using the DjtDropDescription() constructor.
    * @param entry the diagram entry which will be dropped
    * @param targetDiagram the target diagram the entry will be dropped on
    * @param startUnit the new start unit position of 'entry' on 'targetDiagram'
    * @param endUnit the end unit position of 'entry' on 'targetDiagram'
    * @param startTime same as startUnit, in 'Calendar' time values
    * @param endTime same as endUnit, in 'Calendar' time type
    * @return DjtDropDescription object for this mouse position
    */
   abstract public DjtDropDescription getDropDescription(DjtDiagramEntry entry,
                                                         DjtDiagram targetDiagram,
                                                         long startUnit,
                                                         long endUnit,
                                                         Calendar startTime,
                                                         Calendar endTime);
}
