package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.model.Project;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/*
 * SharedInfoListener.java
 * 
 * Shows shared project's info.
 */

/**
 * Shows the current project's shared information when an action occurs.
 *
 * 
 */
public class SharedInfoListener implements ActionListener {
    /**
     * Invoked when the shared information should be shown.
     */
    public void actionPerformed(ActionEvent e) {
        //show Shared Info Dialog
        Project taskGroup = Gui.getTopLevelProject();
        // Passes this listener as the dialog's first argument, together with the top-level
        // project.
        SharedInfoDialog dialog = new SharedInfoDialog(this,taskGroup);
        dialog.setVisible(true);
    }
}
