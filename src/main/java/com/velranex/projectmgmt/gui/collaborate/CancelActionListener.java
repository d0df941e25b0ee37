/*
 * Closes the resource selection window by disposing its top frame when Cancel is pressed, without
 * sending any email.
 */
package com.velranex.projectmgmt.gui.collaborate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the resource selection frame.
 */
class CancelActionListener implements ActionListener {
    private final ResourceTaskSelectionTable owner;

    CancelActionListener(ResourceTaskSelectionTable owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.getTopFrame().dispose();
    }
}
