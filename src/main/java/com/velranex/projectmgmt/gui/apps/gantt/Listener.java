/*
 * Implements both the DJT drop and resize callbacks by showing a modal message dialog that names
 * the affected entry; nothing in the project is changed.
 */
package com.velranex.projectmgmt.gui.apps.gantt;

import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDiagramEntry;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtDropListener;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeEvent;
import com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.DjtResizeListener;

import javax.swing.JOptionPane;

/**
 * Reports dropped and resized gantt entries in a message dialog.
 */
class Listener implements DjtDropListener, DjtResizeListener {
    /**
     * The dialog has no parent component, so Swing centres it on the screen rather than over the
     * chart.
     */
    public void dropEvent(DjtDropEvent event) {
        DjtDiagramEntry entry = event.getEntry();
        JOptionPane.showMessageDialog(null, "Entry " + entry.getName() +
                                      " was dropped!");
    }

    public void resizeEvent(DjtResizeEvent event) {
        DjtDiagramEntry entry = event.getEntry();
        JOptionPane.showMessageDialog(null, "Entry " + entry.getName() +
                                      " was resized!");
    }
}
