/*
 * Selects the tab holding the Gantt canvas; Swing throws IllegalArgumentException if that canvas
 * is not one of the pane's tabs.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewGanttChartAction extends AbstractAction {

    public ViewGanttChartAction() {
        super("ViewGanttAction");
    }

    public void actionPerformed(final ActionEvent e) {
        Gui.getTabComponent().getTabbedPane().setSelectedComponent(Gui.getGanttCanvas());
    }
}
