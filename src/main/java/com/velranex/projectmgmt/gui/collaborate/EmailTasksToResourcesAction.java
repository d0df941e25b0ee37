/*
 * Emails each resource the leaf tasks assigned to it. actionPerformed gathers every leaf task
 * under the top-level project with the recursive getTasks and groups them by resource in
 * ResourcesWithTasks. It then passes three gates in order: at least one resource must have a valid
 * email, the mail settings must pass validateEmailConfig, and an unsaved project must be saved
 * with the user's consent. Only after all three does sendMailToResources open a
 * ResourceTaskSelectionTable, where the emails are reviewed before sending.
 */
package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

/**
 * Brief Description:
 *  Action to send Tasks via email to Resources.
 */

public class EmailTasksToResourcesAction implements ActionListener {
    //
    // Send Tasks via email to Resources action.
    // Walks project looking for tasks and sorts them by resource. Then generates
    // text description of tasks and sends it via email to resource. Manager
    // gets to preview and edit all emails prior to sending.
    //
    public void actionPerformed (ActionEvent ae) {
        // get all tasks and find their resources
        Vector projTasks           = new Vector() ;
        TaskGroup topProject       = Gui.getTopLevelProject() ;
        getTasks(topProject,projTasks) ;
        // The tasks are grouped before any check because the count of resources with a valid email
        // comes from this object.
        ResourcesWithTasks arwt    = new ResourcesWithTasks(projTasks) ;
        // Check to see that user has email addresses in resources.
        // If not, display message, return. Else, continue.
        if (arwt.numWithValidEmail() < 1) {
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                                     "None of your resources have email addresses." +
                                     PlatformInfo.getLineSeparator() +
                                     "Please correct this in Resource Editor.",
                                     "Resource Email Addresses Not Present") ;
            return ;
        }
        // Check that email config looks ok. If not, return.
        if (!validateEmailConfig()) {
            return ;
        }
        // Saving is asked for last, after both configuration checks, so the user is never prompted
        // to save when mail could not be sent anyway.
        if (Gui.getProjectManager().isSaveProjectNeeded()) {
            String emsg = "Project must be saved before Collaboration may continue." +
                           PlatformInfo.getLineSeparator() + 
                           "Save the project and continue with Collaboration?" ;
            String ettl = "Project Save Required";
            // Any answer other than YES stops the action and leaves the project unsaved.
            if (ConfirmDialog.dialogYorN(Gui.getConsoleFrame(),emsg,ettl) !=
                                         ConfirmDialog.YES) 
            {
                return ;
            }
            try {
                // If the save fails, the action ends silently: the exception is dropped and no
                // mail table opens.
                Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject());
            } catch (Exception e) {
                return ;
            }
        }
        sendMailToResources(arwt) ;
    }
    
    /**
     * Collects every missing setting into one list so the user sees all problems in a single error
     * dialog, and returns true only when that list is empty. The SMTP user name is required only
     * when authentication on send is enabled, and the user's own name only when messages are set
     * to append it. For example, an empty email address and an empty server host give a two-line
     * list.
     */
    private boolean validateEmailConfig() {
        UserConfig userConfig = Gui.getConfig();
        String lineSeparator = PlatformInfo.getLineSeparator();
        String items = "";
        if ( userConfig.getMyEmailAddr() == null || 
             userConfig.getMyEmailAddr().equals("")) 
        {
            items+="Your Email Address"+lineSeparator;
        }
        if ( userConfig.isSmtpAuthenticateOnSend() &&
             (userConfig.getSmtpUserName() == null || 
             userConfig.getSmtpUserName().equals("")) ) 
        {
            items+="Your Mail Server User Name"+lineSeparator;
        }
        if (userConfig.getSmtpServerName() == null ||
            userConfig.getSmtpServerName().equals("")) 
        {
            items+="Your Mail Server Host Name"+lineSeparator;
        }
        if (userConfig.isCollabMsgAppendName()) {
            if (userConfig.getUserName() == null || userConfig.getUserName().equals("")) {
                items+="Your User Name"+lineSeparator;
            }
        }
        if (!items.equals("")) //some error(s) found
        {
            String msg = null;
            // Only the menu path named in the message differs by platform.
            if (PlatformInfo.isMacintoshPlatform()) {
                msg = "The following items are incorrectly configured: "+lineSeparator+lineSeparator+
                        items+lineSeparator+
                        "Correct these in 'VelraNex->Preferences...' before continuing.";
            }
            else { //not on macintosh
                msg = "The following items are incorrectly configured: "+lineSeparator+lineSeparator+
                        items+lineSeparator+
                        "Correct these in 'Tools->Configure VelraNex' before continuing.";
            }
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),msg,"Collaboration Configuration Errors") ;
            return false ;
        }
        return true ;
    }
    
    /**
     * Title, subject and body come from a constant and the user config, and everything after this,
     * including sending, is left to the table.
     */
    private void sendMailToResources(ResourcesWithTasks art) {
        String title   = CollaborateConstants.COLLABORATE_PUBLISH_ITEM ;
        String subject = Gui.getConfig().getCollabResTaskSubject() ;
        String message = Gui.getConfig().getCollabResTaskMessage() ;
        new ResourceTaskSelectionTable(art,title,subject,message).display() ;
    }

    /**
     * Depth-first walk that appends leaf tasks to projTasks in iterator order. A composite task is
     * not added itself; it is descended into, passed back as the TaskGroup to walk. Hidden root
     * tasks are skipped, along with anything reachable only through them.
     */
    private void getTasks(TaskGroup project, Vector projTasks) {
        TaskManager taskManager = project.getTaskManager();
        Iterator taskIterator = taskManager.iterator();
        while (taskIterator.hasNext())
        {
            Task t = (Task) taskIterator.next();
            if (t.isHiddenRoot()) {
                // skip
                continue ;
            } else if (!t.isCompositeTask()) {
                projTasks.add(t) ;
            }
            else {
                getTasks(t,projTasks) ;
            }
        }
    }
    
}
