package com.velranex.projectmgmt.gui.edit;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

/**
 * Restores the default cursor and turns off the select state of the PERT canvas.
 */
public class InsertAction implements ActionListener {
    private JComponent toolbar;
    
    public InsertAction (JComponent toolbar) {
        this.toolbar = toolbar;
    }
    public void actionPerformed( ActionEvent event ) {
        // The cursor is reset on the toolbar's parent, so the toolbar must already be in a
        // container. Otherwise getParent() returns null.
        toolbar.getParent().setCursor(Cursor.getDefaultCursor());
        Gui.getPertCanvas().setSelectState(false);
    }
}
