/*
 * Handles the Cancel button by disposing the dialog's frame without calling saveConfig, so unsaved
 * edits are dropped.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
    private final MailSettingsDialog dialog;

    CancelListener(MailSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
        dialog.getFrame().dispose();
    }
}
