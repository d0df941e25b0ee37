package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt;

/**
 * interface that has to be implemented by classes that want to
 * be notified of drop events on the registered DjtDiagram objects.
 */
public interface DjtDropListener
{

   /**
    * when dropping a DjtDiagramEntry object onto another diagram,
    * this method gets called.
    *
    * It gives all information required to do handle the drop.
    * The diagram needs no further evaluation, just check the
    * drop parameter for it's contents.
    * @param drop DjtDropEvent object containing all the drop data.
    */
   abstract public void dropEvent(DjtDropEvent drop);

}
