/*
 * Toggles the PERT toolbar from the View menu checkbox. It reads the checkbox state, stores it in
 * the config, applies it to the PERT canvas and then saves the config. A failed save is only
 * logged as a warning, so the toolbar change still applies for the current session.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.util.ConfigUtils;
import com.velranex.projectmgmt.util.Log;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * This class implements the view PERT toolbar action.
 */
public class ViewPertToolbarAction extends AbstractAction {
  public ViewPertToolbarAction() { super("ViewPertToolbarAction"); }

  public void actionPerformed(ActionEvent e) {
    boolean doShow = ViewMenu.viewPertToolbarItem.isSelected();
    Gui.getConfig().setShowPertToolbar(doShow);
    Gui.getPertCanvas().setToolbarVisible(doShow);
    try {
      ConfigUtils.writeConfig();
    }
    catch (ProjectException ignore) {
      Log.getLogger().warning("cannot writeConfig: " + ignore.getMessage());
    }
  }
  
}
