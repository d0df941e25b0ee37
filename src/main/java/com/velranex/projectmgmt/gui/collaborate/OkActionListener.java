/*
 * Sends each resource checked in the owner's table a report of its tasks by email, then closes the
 * window. For each checked row it finds the entry in owner.getArt() whose resource ID matches the
 * row's ID column. The message, subject and password are read from the window on the first match
 * and reused for every later mail. With Ctrl held, it asks first and then logs each report's file
 * name instead of mailing it.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.reports.ResourceTasksReport;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.ProjectException;
import com.velranex.projectmgmt.taskmanager.ResourceWithTasks;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.ConfigStore;
import com.velranex.projectmgmt.util.EmailSender;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Enumeration;

/** Creates a tasks report for each selected resource in tableModel
 * and emails it to the resource's email address.
 */
class OkActionListener implements ActionListener {

    /**
     * Filled once, on the first matching row; passwordCaptured keeps later rows from reading the
     * window again.
     */
    String messageText;
    String subjectText;
    String smtpPassword;
    boolean passwordCaptured;

    private final ResourceTaskSelectionTable owner;
    OkActionListener(ResourceTaskSelectionTable owner) {
        this.owner = owner;
        messageText = null;
        subjectText = null;
        smtpPassword = null;
        passwordCaptured = false;
    }

    public void actionPerformed(ActionEvent ae) {
        ResourceWithTasks resourceAssignment;
        // ActionEvent.CTRL_MASK is 2, so this test is true exactly when Ctrl was held during the
        // click.
        if ((ae.getModifiers() & ActionEvent.CTRL_MASK) == 2) { // CTRL
            try {
                int doIt = DialogUtil.askYesNo(null,
                        "CTRL depressed. Will deposit any XML files in folder:"+
                        Platform.getLineSeparator()+ConfigStore.getDataFolder()+
                        Platform.getLineSeparator()+"Continue?",
                        "Creating XML");
                // An answer equal to infoType ends the action and leaves the window open; a
                // ProjectException from the prompt is ignored and processing goes on.
                if (doIt == DialogUtil.infoType) {
                    return;
                }
            } catch (ProjectException pe) {
            }
        }
        // Column 0 holds the Boolean checkbox value for each row; unchecked rows are skipped.
        for (int i=0; i < owner.tableModel.getRowCount(); i++) {
            if (((Boolean) owner.tableModel.getValueAt(i,
                    0) // send email column
            ).booleanValue()) {
                Enumeration tasksWithResource = owner.getArt().elements();
                while (tasksWithResource.hasMoreElements()) {
                    resourceAssignment = (ResourceWithTasks) tasksWithResource.nextElement();
                    // Rows are matched to entries by the Integer resource ID in column 3.
                    if (resourceAssignment.getResource().getId() ==
                        (((Integer) owner.tableModel.getValueAt(i,
                                3) // ID column
                        ).intValue())) {
                        if (! passwordCaptured) {
                            passwordCaptured    = true;
                            messageText         = owner.msgTextArea.getText();
                            subjectText         = owner.subjTextField.getText();
                            // The password is read and stored in the configuration only when the
                            // password panel exists.
                            if (owner.pwordField != null) { // only present with SMTP authentication
                                smtpPassword        = owner.pwordField.getText();
                                Gui.getConfig().setSmtpPassword(smtpPassword);
                            }
                        }
                        // A resource without an address gets an error dialog, and the loop carries
                        // on with the remaining rows.
                        if (resourceAssignment.getResource().getEmailAddress() != null) {
                            sendTaskEmail(resourceAssignment, messageText,
                                    subjectText, smtpPassword, ae);
                        }
                        else {
                            DialogUtil.showError(null,"Resource "
                                    +resourceAssignment.getResource().getName()
                                    +" does not have an email address."
                                    +Platform.getLineSeparator()
                                    +Platform.getLineSeparator()
                                    +"Sending email to all other resources with email addresses."
                                    +Platform.getLineSeparator()
                                    +Platform.getLineSeparator()
                                    +"You may add resource email addresses in Tools->Resource Editor",
                                    "Resource has no email address.");
                        }
                        // Stops at the first matching entry, so each checked row leads to at most
                        // one mail.
                        break;
                    }
                }
            }
        }
        // The window closes after all rows are handled, even when no row was checked.
        owner.getTopFrame().dispose();
    }

    private void sendTaskEmail(ResourceWithTasks resourceAssignment,
            String messageText,
            String subjectText,
            String password,
            ActionEvent modifiers
    ) {
        ResourceTasksReport resourceReport = new ResourceTasksReport(resourceAssignment);
        // Without Ctrl, the report's file name is passed to EmailSender along with the addresses,
        // subject, message and password; with Ctrl, only a warning with the file name and address
        // is logged.
        if ((modifiers.getModifiers() & ActionEvent.CTRL_MASK) != 2) {
            String html = resourceReport.getFileName();
            EmailSender.send(
                    resourceAssignment.getResource().getEmailAddress()
                    ,Gui.getConfig().getMyEmailAddr()
                    ,subjectText
                    ,messageText
                    ,html
                    ,password);
        } else {
            AppLogger.getLogger().warning(Calendar.getInstance().getTime()+
                    ": CTRL pressed in Collaboration dialog. " +
                    "Preserving XML:"+
                    resourceReport.getFileName()+" "+
                    resourceAssignment.getResource().getEmailAddress());
        }
        // The report file is deleted after either branch.
        resourceReport.deleteFile();
    }
}
