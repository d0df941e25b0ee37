/*
 * Sets the PERT zoom to 1.5, moves the menu check mark to the 150% item, then repaints at the new
 * zoom.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Zoom150Action implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        Gui.getPertCanvas().setZoom(1.5);
        ViewMenu.setDynItems(false, false, false, true, false, false);
        Gui.getPertCanvas().repaint();
    }
}
