/*
 * Handles the publish action through a series of checks, each of which can end it early. It first
 * builds the resources with their tasks and stops if none has a valid email address. It then
 * requires a saved project, offering to save it, and checks that the mail settings are complete.
 * Only when all checks pass does it open the selection window.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Launches the dialog to choose which resources' tasks to publish.
 *
 */
public class CollaborateListener implements ActionListener {

    public void actionPerformed(ActionEvent event) {
        ResourcesWithTasks resourceTasks = new ResourcesWithTasks();
        // With no valid addresses there would be nobody to mail, so the user is told to add
        // addresses and nothing else happens.
        if (resourceTasks.numWithValidEmail() < 1) {
            DialogUtil.showInfo(null,"None of your resources have email addresses."
                    +Platform.getLineSeparator()+"Please correct this in Resource Editor.",
                    "Resource Email Addresses Not Present");
            return;
        }
        if (! (Gui.getPertCanvas().isWriteCurrent())) {
            int saveProject = DialogUtil.askYesNo(null,
                    "Project must be saved before Collaboration may continue."
                    +Platform.getLineSeparator()+
                    "Save the project and continue with Collaboration?",
                    "Project Save Required");
            // Only an answer equal to DialogUtil.errorType goes on to the save; any other answer
            // returns without opening the window.
            if (saveProject != DialogUtil.errorType) {
                return;
            } else {
                try {
                    Gui.getProjectManager().saveProject(Gui.getTopLevelProject());
                } catch (Exception ex) {
                    return;
                }
            }
        }
        if (! isConfigValid()) return;
        showResourceTaskSelection(resourceTasks);
    }

    /**
     * Gathers every missing setting into one string, one per line, so the user sees them all in a
     * single dialog. For example, an empty own address and an empty server host give two lines.
     * The SMTP user name is required only with authentication on send, and the user name only when
     * it is appended to the message.
     */
    private boolean isConfigValid() {
        UserConfig config = Gui.getConfig();
        String newline = Platform.getLineSeparator();
        String errors = "";
        String errorMsg = null;

        if (config.getMyEmailAddr() == null || config.getMyEmailAddr().equals("")) {
            errors = errors+"Your Email Address"+newline;
        }
        if (config.isSmtpAuthenticateOnSend()) {
            if (config.getSmtpUserName() == null || config.getSmtpUserName().equals("")) {
                errors = errors+"Your Mail Server User Name"+newline;
            }

        }
        if (config.getSmtpServerName() == null || config.getSmtpServerName().equals("")) {
            errors = errors+"Your Mail Server Host Name"+newline;
        }
        if (config.isCollabMsgAppendName()) {
            if (config.getUserName() == null || config.getUserName().equals("")) {
                errors = errors+"Your User Name"+newline;
            }
        }
        if (!errors.equals("")) {
            errorMsg = null;
            // Only the wording of the menu path to the settings differs by platform.
            if (Platform.isMacOs()) {
                errorMsg = "The following items are incorrectly configured: "+newline+newline
                +errors+newline+"Correct these in 'VelraNex->Preferences...' before continuing.";
            }
            else {
                errorMsg = "The following items are incorrectly configured: "+newline+newline
                +errors+newline+"Correct these in 'Tools->Configure VelraNex' before continuing.";
            }
            DialogUtil.showError(null,
                    errorMsg,
                    "Collaboration Configuration Errors"
            );
            return false;
        }
        return true;
    }

    private void showResourceTaskSelection(ResourcesWithTasks resourceTasks) {
        // The configured subject and message are passed to the window along with the publish item
        // constant.
        new ResourceTaskSelectionTable(resourceTasks, CollaborateConstants.COLLABORATE_PUBLISH_ITEM, Gui.getConfig().getCollabResTaskSubject(), Gui.getConfig().getCollabResTaskMessage()).display();
    }
}
