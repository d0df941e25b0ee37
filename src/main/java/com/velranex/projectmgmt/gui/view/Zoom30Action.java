/*
 * Sets the PERT zoom to 0.3 and repaints; it does not call setDynItems, so the check mark stays
 * put.
 */
package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class Zoom30Action implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        Gui.getPertCanvas().setZoom(.3);
        Gui.getPertCanvas().repaint();
    }
}
