package com.velranex.projectmgmt.gui.collaborate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Brief Description:
 *  Action to publish selected tasks for a project.
 * 
 */

public class PublishProjectAction implements ActionListener {
    /**
     * Firing this action has no effect.
     */
    public void actionPerformed(ActionEvent ae) {
    }
}
