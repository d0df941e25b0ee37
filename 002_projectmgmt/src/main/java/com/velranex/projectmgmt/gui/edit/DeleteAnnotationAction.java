package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteAnnotationAction implements ActionListener 
{

  public void actionPerformed(ActionEvent e){
    if (Gui.getTabComponent().getTabbedPane().getSelectedIndex() == 0) {
      // delete the selected annotations:
      Gui.getPertCanvas().deleteSelectedAnnotations();
    }
  }
}
