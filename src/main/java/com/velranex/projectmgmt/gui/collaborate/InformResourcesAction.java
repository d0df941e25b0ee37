package com.velranex.projectmgmt.gui.collaborate;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.ResourcesWithTasks;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

/**
 * Brief Description:
 *  Action to send Tasks via email to Resources.
 */

public class InformResourcesAction implements ActionListener {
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
        // Only leaf tasks are collected. The hidden root is skipped and composite tasks are
        // descended into.
        getTasks(topProject,projTasks) ;
        ResourcesWithTasks arwt    = new ResourcesWithTasks(projTasks) ;
        // Check to see that user has email addresses in resources.
        // If not, display message, return. Else, continue.
        if (arwt.numWithValidEmail() < 1) {
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                                     "None of your resources have email addresses." +
                                     PlatformInfo.getLineSeparator() +
                                     "You may create resources in the Resource Editor (Tools->Resource Editor).",
                                     "Resource Email Addresses Not Present") ;
            return ;
        }        
        // A save is demanded only when the project file is attached. A false result means the user
        // cancelled. Unlike EmailTasksToResourcesAction, this happens before the mail config is
        // validated.
        if (Gui.getConfig().isCollabAttachProjFile() && !CollabUtils.saveProjectNeeded()) 
            return ; //the user canceled
        
        // Check that email config looks ok. If not, return.
        if (!CollabUtils.validateEmailConfig()) {
            return ;
        }
        sendMailToResources(arwt) ;
    }
    
    private void sendMailToResources(ResourcesWithTasks art) {
        String title   = CollaborateConstants.COLLABORATE_PUBLISH_ITEM ;
        String subject = Gui.getConfig().getCollabResTaskSubject() ;
        String message = Gui.getConfig().getCollabResTaskMessage() ;
        new ResourceTaskSelectionTable(art,title,subject,message).display() ;
    }

    /**
     * Same walk as in EmailTasksToResourcesAction: recursive, leaves only, hidden root skipped.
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
