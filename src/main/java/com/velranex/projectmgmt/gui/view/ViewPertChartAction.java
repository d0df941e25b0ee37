/*
 * Selects the tab whose component is the container of the PERT canvas, since that container, not
 * the canvas itself, is what the tab holds.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class ViewPertChartAction extends AbstractAction {

    public ViewPertChartAction() {
        super("ViewNetworkAction");
    }

    public void actionPerformed(final ActionEvent e) {
        Gui.getTabComponent().getTabbedPane().setSelectedComponent(Gui.getPertCanvas().getContainer());
    }
}
