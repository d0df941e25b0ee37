/*
 * Sets the PERT zoom to 2.0, moves the menu check mark to the 200% item, then repaints at the new
 * zoom.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Zoom200Action implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        Gui.getPertCanvas().setZoom(2.0);
        ViewMenu.setDynItems(false, false, false, false, true, false);
        Gui.getPertCanvas().repaint();
    }
}
