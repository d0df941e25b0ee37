/*
 * Handles OK by saving the fields, then disposing the frame; a failed write is only logged inside
 * saveConfig, so closing still happens.
 */
package com.velranex.projectmgmt.gui.tools;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {
    private final MailSettingsDialog dialog;

    OkListener(MailSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent ae) {
        dialog.saveConfig();
        dialog.getFrame().dispose();
    }
}
