/*
 * Sets the PERT zoom to 0.5, moves the menu check mark to the 50% item, then repaints at the new
 * zoom.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Zoom50Action implements ActionListener {
    public void actionPerformed(ActionEvent e) {
        Gui.getPertCanvas().setZoom(0.5);
        ViewMenu.setDynItems(true, false, false, false, false, false);
        Gui.getPertCanvas().repaint();
    }
}
