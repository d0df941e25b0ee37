/*
 * Deletes the annotations selected on the network diagram canvas while the PERT tab is showing; on
 * any other tab the action does nothing.
 */
package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteAnnotationAction implements ActionListener 
{

  public void actionPerformed(ActionEvent e){
    if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == GuiTabComponent.PERT_INDEX) {
      // delete the selected annotations:
      Gui.getPertCanvas().deleteSelectedAnnotations();
    }
  }
}
