/*
 * Wraps a JPanel that buildPanel fills by calling six section builders in a fixed order and then
 * arranges as a single-column grid of six rows.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.util.SpringUtilities;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class ConfigServerAdminPanel {

  JFrame parentFrame;
  JPanel panel;

  public ConfigServerAdminPanel(JFrame parent) {
    parentFrame = parent;
    setPanel(new JPanel());
    buildPanel();
  }

  /**
   * The 6x1 grid expects one component per builder, placed top to bottom in call order.
   */
  private void buildPanel() {
    addServerSelector();
    addServerLogin();
    addServerAdmin();
    addUserAdmin();
    addProjectAdmin();
    addDismiss();
    this.getPanel().setLayout(new SpringLayout());
    SpringUtilities.makeCompactGrid(getPanel(),
        6, 1, //rows, cols
        3, 3,        //initX, initY
        3, 3);       //xPad, yPad
  }

  private void addDismiss() {

  }

  private void addProjectAdmin() {

  }

  private void addUserAdmin() {

  }

  private void addServerAdmin() {

  }

  private void addServerLogin() {

  }

  private void addServerSelector() {

  }

  private void setPanel(JPanel panel) {
    this.panel = panel;
  }

  public JPanel getPanel() {
    return panel;
  }
}
