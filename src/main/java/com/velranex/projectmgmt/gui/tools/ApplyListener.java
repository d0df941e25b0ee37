/*
 * Handles the Apply button by saving the dialog's fields to the configuration while leaving the
 * dialog open.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyListener implements ActionListener {
    private final MailSettingsDialog dialog;

    ApplyListener(MailSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
        dialog.saveConfig();
    }
}
