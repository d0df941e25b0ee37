package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ConfirmDeleteActionListener.java <br>
 *
 * Holds the state of the 'confirm delete' radio buttons -- whether or not a popup window appears
 * to confirm the delete task action.
 */
public class ConfirmDeleteActionListener implements ActionListener {
  private static String yesString = "Yes";
  /**
   * Read once when the listener is created, so it holds the stored setting until a radio button
   * fires.
   */
  boolean buttonSelected = Gui.getConfig().isPertConfirmDeleteTask();

  public void actionPerformed(ActionEvent e) {
    // Any action command other than "Yes" counts as not selected.
    if (e.getActionCommand().equals(yesString)) {
      setButtonSelected(true);
    } else {
      setButtonSelected(false);
    }
  }

  public boolean getButtonSelected() {
    return buttonSelected;
  }

  private void setButtonSelected(boolean selected) {
    buttonSelected = selected;
  }
} // ConfirmDeleteActionListener
