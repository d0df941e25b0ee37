package com.velranex.projectmgmt.gui.apps.resourceEditor;

import javax.swing.event.ListSelectionListener;

/**
 * Listens to the resource list: selection changes, and activation
 * (double click) of an entry.
 */
public interface ResourceListSelectionListener extends ListSelectionListener
{
   /**
    * An entry of the list was activated.
    * @param source the JList
    */
   public void valueActivated(Object source);
}
