package com.velranex.projectmgmt.gui.view;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the PERT chart so that the entire project fits in view.
 */
public class ZoomToFitAction implements ActionListener {

    public void actionPerformed(ActionEvent event) {
        // The canvas computes the scale itself, so the result depends on the project's current
        // size.
        Gui.getPertCanvas().setZoom(Gui.getPertCanvas().calcZoomToFit());
        // An empty rectangle at 0,0 scrolls the canvas back to its top-left corner after
        // rescaling.
        Gui.getPertCanvas().scrollRectToVisible(new Rectangle());
        ViewMenu.setDynItems(false, false, false, false, false, true);
        Gui.getPertCanvas().repaint();
    }
}
