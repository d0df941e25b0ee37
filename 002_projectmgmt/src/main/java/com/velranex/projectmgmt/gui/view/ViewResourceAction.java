/*
 * Switches the main tabbed pane to the tab at index 2, counting from zero, when the resource chart
 * item is chosen.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewResourceAction extends AbstractAction {

    public ViewResourceAction() {
        super("ViewResourceAction");
    }

    public void actionPerformed(final ActionEvent e) {
        Gui.getTabComponent().getTabbedPane().setSelectedIndex(2);
    }
}
