/*
 * Menu action that shows the resource view by selecting the tab at GuiTabComponent's fixed
 * resource index in the main tabbed pane.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.GuiTabComponent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Implements view resource action.
 */
public class ViewResourceAction extends AbstractAction {
  public ViewResourceAction() { 
    super("ViewResourceAction"); 
  }
    
  public void actionPerformed(ActionEvent e) {
      Gui.getTabComponent().getTabbedPane().setSelectedIndex(GuiTabComponent.RESOURCE_INDEX);
  }
}
