/*
 * Keeps the username field in step with the authentication check box: checking enables it and
 * refills it from the stored SMTP user name, unchecking disables and clears it.
 */
package com.velranex.projectmgmt.gui.tools;

import com.velranex.projectmgmt.gui.Gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MailAuthItemListener implements ItemListener {
    private final MailSettingsDialog dialog;

    MailAuthItemListener(MailSettingsDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            dialog.getUsernameField().enable();
            // Typed text is not kept across toggles; the stored name is reloaded each time the box
            // is checked.
            dialog.getUsernameField().setText(
                    Gui.getConfig().getSmtpUserName());
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            dialog.getUsernameField().disable();
            dialog.getUsernameField().setText(null);
        }
    }
}
