package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Edit > Unselect All: clears the task selection of the PERT canvas.
 */
public class UnselectAllAction extends AbstractAction {
    public void actionPerformed(ActionEvent ae)
    {
        Gui.getPertCanvas().unselectTasks();
        // Unselecting only changes the canvas state; the repaint is what makes the cleared
        // selection visible.
        Gui.getPertCanvas().repaint();
    }
}
