/*
 * Saves the open top-level project to the shared repository server, either as a new project or as
 * a new revision of one already stored there. A click first rejects use when the trial and
 * serial-number check fails, and rejects projects with fewer than two task-manager entries. A
 * plain Save of a project already stored remotely goes straight to saveExistingProject; every
 * other case fetches the user's group list, asks for a name, comment and group, and then calls
 * saveNewProject. Each server call runs through a RepositoryConnector whose listener closes the
 * progress dialog held in announceDialog, which each step replaces with a fresh one.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.VelraNexDjtTable;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.ModelUtil;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.AbstractRepositoryConnectionListener;
import com.velranex.projectmgmt.util.central.GroupContentHandler;
import com.velranex.projectmgmt.util.central.RepositoryConnector;
import com.velranex.projectmgmt.util.central.RepositoryOutOfSyncException;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Created with a mode and used as an action listener; the mode decides whether the group dialog is
 * skipped for projects already saved remotely.
 */
public class SaveSharedProjectAction implements ActionListener {
    /**
     * Indicates that we are performing an "Save" on the repository.
     */
    public static final int MODE_SAVE = 1;
    /**
     * Indicates that we performing a Save As on the repository
     */
    public static final int MODE_SAVEAS = 2;
    /**
     * Any value other than MODE_SAVE makes the save dialog read "Save As", but only MODE_SAVEAS
     * itself overwrites an existing project name and note.
     */
    private final int my_mode;

    /**
     * Progress dialog of the request in flight; each save step replaces it, so a callback destroys
     * the current one before the next step creates another.
     */
    private ConnectionDialog announceDialog;

    public SaveSharedProjectAction(int mode) {
        my_mode = mode;
    }

    public SaveSharedProjectAction() {
        my_mode = MODE_SAVE;
    }

    public void actionPerformed(ActionEvent e) {
        // When the trial type check matches and the serial number is invalid, the user is told the
        // operation is unavailable and nothing is saved.
        if (InternalConfig.getTrialType() == 1
                && !Gui.getSerialNumber().isValid()) {
            Gui.getSerialNumber().operationNotAvailable();
            return;
        }

        TaskGroup p = Gui.getTopLevelProject();

        //disallow saving for empty projects
        if(p.getTaskManager().size()<2){
            // With a task manager of size 0 or 1 the save stops here with an information box, e.g.
            // a project holding a single entry is refused.
            String msg = "There are no tasks in this project. Please add tasks and save again.";
            String title = "Empty Project - nothing to share.";
            ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, title);
            return;
        }
        
        
        if(my_mode==MODE_SAVE  && ModelUtil.hasTaskGroupBeenRemotelySaved(p)){
        	//If using the "Save" mode, and the repository has already been filled for this project, try
        	//to directly save the project using the stored repository IDs. We should not allow the user to
        	//change the comment, room, or group in such a case. 
        	//set the missing project name variable if necessary
        	if(p.getProjectName()==null && p.getProjectMetadata()!=null 
        			&& p.getProjectMetadata().getName()!=null){
        		((ProjectFSImpl)p).setProjectName(p.getProjectMetadata().getName());
        		 Gui.getConsoleFrame().setTitle(p.getProjectName());
        	}
        	saveExistingProject(p);
            // The save-needed flag is cleared right after the request starts, not when the server
            // answers.
            Gui.getProjectManager().setSaveProjectNeeded(false);
        	return;
        }

        // Only the new-project path reaches here: the gantt table's task index is refreshed and
        // its preferences stored through the user config before the server is contacted; headless
        // runs skip this.
        if (!Gui.isHeadLess()) {
            // update gantt prefs
            VelraNexDjtTable tbl = ((VelraNexDjtTable) Gui
                    .getGanttCanvas().getTable());
            tbl.updateGanttTaskIndex();
            Gui.getConfig().storeGanttPrefs(tbl);
        }

        // The dialog is shown through invokeLater so it becomes visible on the event thread; the
        // yield only offers other threads a chance to run first.
        announceDialog = new ConnectionDialog("Save Project");
        announceDialog.setMessage("Retrieving group info...");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                announceDialog.setVisible(true);
            }
        });
        Thread.yield();

        try {
            Gui.setWaitCursor(true);
            String uName = Gui.getConfig().getCentralUserName();
            // Without a user name the request is never sent, so the wait cursor and progress
            // dialog are undone here.
            if (uName == null) {
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                        "Your Central username is not set.",
                        "Incomplete User Configuration");
                Gui.setWaitCursor(false);
                announceDialog.destroy();
                return;
            }

            final RepositoryConnector rc = new RepositoryConnector(Gui
                    .getConfig().getCentralServerName(), Gui.getConfig()
                    .getCentralPortNumber());
            // Cancelling the progress dialog aborts the connector's request and restores the
            // cursor.
            announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
                public void cancelInvoked() {
                    rc.cancel();
                    Gui.setWaitCursor(false);
                }
            });
            rc.addRepositoryConnectionListener(new AbstractRepositoryConnectionListener(){
                // Receives the group list as XML. The whole body sits in a try, so a parse or
                // dialog failure closes the progress dialog and shows a read error instead of
                // escaping the callback.
                public void responseReceived(String s) {
                	try{
                    Gui.setWaitCursor(false);
                    // The group-list dialog is destroyed before the save dialog opens and before
                    // saveNewProject puts its own progress dialog into the shared field.
                    announceDialog.destroy();
                    ProjectGroupMetadata[] groups = parseXmlGroups(s);
                    // A null result from the handler and an empty array both mean the user has no
                    // group, so nothing is saved.
                    if (groups == null || groups.length == 0) {
                        String msg = "You have not been assigned to any groups yet."
                                + PlatformInfo.getLineSeparator()
                                + "Please ask your VelraNex Central administrator to add you to a group before saving this shared project.";
                        String title = "Could not save.";
                        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                                msg, title);
                        return;
                    }
                    SharedProjectSaveDialog spsd = new SharedProjectSaveDialog(
                            null, null, groups,
                            my_mode == MODE_SAVE ? "Save" : "Save As");
                    spsd.setVisible(true);
                    // Cancelling the dialog, or ending up with a null name or comment, ends the
                    // save silently with no server call.
                    if (spsd.isCancelled()) {
                        return;
                    }
                    String pName = spsd.getName();
                    String pComment = spsd.getComment();
                    ProjectGroupMetadata group = spsd.getGroup();
                    if (pName == null) {
                        return;
                    }

                    if (pComment == null) {
                        return;
                    }

                    //set project name only in certain cases
                    if (p.getProjectName() == null
                            || my_mode == MODE_SAVEAS) {
                        ((ProjectFSImpl) p).setProjectName(pName);
                        // For example, Save As on a project named "Alpha" with "Beta" entered
                        // renames it to "Beta" and retitles the window, while a plain Save keeps
                        // "Alpha".
                        Gui.getConsoleFrame().setTitle(pName);
                    }
                    //set the project note only if the null or this was a save as
                    if (((ProjectFSImpl) p).getProjectNote() == null
                            || my_mode == MODE_SAVEAS) {
                        ((ProjectFSImpl) p).setProjectNote(pComment);
                    }

                    // The project's own name and note may differ from pName and pComment at this
                    // point; the repository call receives the values typed in the dialog.
                    saveNewProject(p, pName, pComment, group);
                    Gui.getProjectManager().setSaveProjectNeeded(false);
                    return;
                	} catch(Exception e){
                		Gui.setWaitCursor(false);
                        announceDialog.destroy();
                        
                        Log.getLogger().severe("Error parsing groups: "+e.getMessage());
                        String msg = "There was an error reading the projects from the server."
                    		+ PlatformInfo.getLineSeparator()
                    		+ "Please try again.";
                        String title = "Error reading data.";
                        ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
                                msg, title);
                	}
                }
                public void incrementProgress() {
                    announceDialog.incrementProgress();
                }
                // Runs when the connector reports an error, so the cursor and dialog are restored
                // on failure as well as on success.
                public void doFinallyOnError() {
                    Gui.setWaitCursor(false);
                    announceDialog.destroy();
                }
                public String getActionDescription() {
                    return "Save project";
                }
            });
            UserConfig config = Gui.getConfig();
            // The answer is handled in the listener's responseReceived, which starts the next
            // step.
            rc.retrieveGroupList(config.getCentralAccountName(),
                    config.getCentralUserName(), config
                    .getCentralUserPassword(), config.getUsePublicRepository());
        } catch (Exception e1) {
            // Exceptions thrown while building or sending the request land here and are logged and
            // reported.
            Log.getLogger().severe("server save failed exception:"+e1.toString());
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
            "Project save failed.", "Repository reported error");
        }
    }

    /**
     * Sends the project as a new repository entry under the chosen group. On a response it records
     * the name, comment and group in the project's metadata and lets ModelUtil fill the new
     * project's fields from the server's answer. group must be non-null, because its id is read
     * before the try block.
     */
    public void saveNewProject(final TaskGroup p, final String pName,
            final String pComment, final ProjectGroupMetadata group) {
        announceDialog = new ConnectionDialog("Save Project");
        announceDialog.setMessage("Saving new project...");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                announceDialog.setVisible(true);
            }
        });
        Thread.yield();
        int groupId = group.getId();

        try {
            final RepositoryConnector rc = new RepositoryConnector(Gui
                    .getConfig().getCentralServerName(), Gui.getConfig()
                    .getCentralPortNumber());
            announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
                public void cancelInvoked() {
                    rc.cancel();
                    Gui.setWaitCursor(false);
                }
            });
            rc.addRepositoryConnectionListener(new AbstractRepositoryConnectionListener(){
                public void responseReceived(String s) {
                    Gui.setWaitCursor(false);
                    announceDialog.destroy();
                    ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                            "Project saved", "Project saved");

                    // The metadata name and comment are updated only after the server answers, so
                    // a failed save leaves them unchanged.
                    ProjectMetadata projMd = p.getProjectMetadata();
                    projMd.setName(pName);
                    projMd.setComment(pComment);
                    
                    //retain the group metadata for workgroup members to see. 
                    p.setProjectGroupMetadata(group);
                    ModelUtil.populateNewProjectFields(s,
                            p);
                }

                public void incrementProgress() {
                    announceDialog.incrementProgress();
                }

                public void doFinallyOnError() {
                    Gui.setWaitCursor(false);
                    announceDialog.destroy();
                }

                public String getActionDescription() {
                    return "Save project";
                }
            });
            UserConfig config = Gui.getConfig();
            // A project still without a name takes pName before it is sent.
            if (((ProjectFSImpl) p).getProjectName() == null) {
                ((ProjectFSImpl) p).setProjectName(pName);
            }
            rc.saveNewProject(config.getCentralAccountName(), config
                    .getCentralUserName(), Gui.getConfig()
                    .getCentralUserPassword(), config.getUsePublicRepository(), p, pName,
                    pComment, groupId);
        } catch (Exception e1) {
            Gui.setWaitCursor(false);
            announceDialog.destroy();
            Log.getLogger().severe("server save failed exception:"+e1.toString());
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
            "Project save failed.", "Repository reported error");
        }
    }

    /**
     * Plain revision save: the user is asked for a comment, and out-of-sync commits are refused by
     * default.
     */
    public void saveExistingProject(final TaskGroup p) {
    	saveExistingProject(p, false, null);
    }
    
    
    /**
     * Saves the project as a new revision of its stored repository entry. outOfSyncAllowed is
     * passed to the connector and is true only on the retry made after the out-of-sync question. A
     * non-null defaultComment skips the comment prompt, which is how the retry reuses the first
     * comment.
     */
    public void saveExistingProject(final TaskGroup p, boolean outOfSyncAllowed, String defaultComment) {
    	
    	if (defaultComment==null)
    		defaultComment = getComment();
    	
    	//comment may be null if user canceled the operation.
    	final String comment = defaultComment;
    	
    	// The comment is put on the version metadata before sending, so it goes to the connector
    	// with the project.
    	p.getProjectVersionMetadata().setComment(comment);
    	
        announceDialog = new ConnectionDialog("Save Project");
        announceDialog.setMessage("Saving project...");
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                announceDialog.setVisible(true);
            }
        });
        try {
            // A 50 ms pause gives the event thread time to show the queued dialog; an interrupt
            // just ends the pause early.
            Thread.sleep(50);
        } catch (InterruptedException ignore) {
        }

        try {
            final RepositoryConnector rc = new RepositoryConnector(Gui
                    .getConfig().getCentralServerName(), Gui.getConfig()
                    .getCentralPortNumber());
            announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
                public void cancelInvoked() {
                    rc.cancel();
                    Gui.setWaitCursor(false);
                }
            });
            rc.addRepositoryConnectionListener(new AbstractRepositoryConnectionListener(){
                public void responseReceived(String s) {
                    Gui.setWaitCursor(false);
                    announceDialog.destroy();
                    ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),
                            "Project saved", "Project saved");

                    // Fields from the server response are copied into the project, as for a new
                    // save.
                    ModelUtil.populateNewProjectFields(s, p);
                    Log.getLogger().warning("From server:\n"+s);
                }

                public void incrementProgress() {
                    announceDialog.incrementProgress();
                }

                public void doFinallyOnError() {
                    Gui.setWaitCursor(false);
                    announceDialog.destroy();
                }

                public String getActionDescription() {
                    return "Save project";
                }
                
                // Decides whether the connector's normal error handling runs: true for any error
                // except RepositoryOutOfSyncException.
                public boolean errorOccurredHook(Throwable t){
                	boolean doEHandle = true;
                	if(t instanceof RepositoryOutOfSyncException){
                		String msg = "The project has become out of sync with the repository."
			                    	+ PlatformInfo.getLineSeparator()
			                    	+ "Commit anyway?";
                        String title = getActionDescription() + " out of sync";
                        // On choice 0 the current progress dialog is destroyed first, then the
                        // save is repeated with out-of-sync allowed and the same comment, which
                        // installs a new announceDialog.
                        int choice = ConfirmDialog.dialogYorN(
                                Gui.getConsoleFrame(), msg, title);
                        if (choice == 0) {
                        	doFinallyOnError();
                            saveExistingProject(p, true, comment);
                        }
                		// Returning false for the out-of-sync case, whatever the answer, keeps the
                		// connector's standard error handling from running.
                		doEHandle = false;
                	}
                	return doEHandle;
                	
                }
                
            });
            UserConfig config = Gui.getConfig();
            rc.saveExistingProject(config.getCentralAccountName(), config
                    .getCentralUserName(), config.getCentralUserPassword(), config.getUsePublicRepository(), p, outOfSyncAllowed);
        } catch (Exception e1) {
            Gui.setWaitCursor(false);
            announceDialog.destroy();
            Log.getLogger().severe("server save failed exception:"+e1.toString());
            ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(),
            "Project save failed.", "Repository reported error");
        }
    }

    /**
     * Returns the typed text, or null when the prompt is cancelled.
     */
    private String getComment() {
        String s = JOptionPane.showInputDialog(Gui.getConsoleFrame(),
                "Comment for this revision:", "Save Shared Project",
                JOptionPane.ERROR_MESSAGE);

        return s;
    }
    
    /**
     * Parses the server's group-list XML with a non-validating SAX parser and returns the groups
     * the handler collected; parse failures are thrown to the caller, whose catch shows a read
     * error.
     */
    private ProjectGroupMetadata[] parseXmlGroups(String xmlGroups)
    		throws SAXException, IOException, ParserConfigurationException {
	    	GroupContentHandler handler = new GroupContentHandler();
	    	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	        parserFactory.setValidating(false);
	        parserFactory.setNamespaceAware(true);
	        // the server response must not pull in external entities or DTDs
	        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	        SAXParser parser = parserFactory.newSAXParser();
	        // getBytes uses the platform default charset, so the parser reads the text in that
	        // encoding.
	        parser.parse(new ByteArrayInputStream(xmlGroups.getBytes()), handler);
	        ProjectGroupMetadata[] pgm = handler.getProjects();
	        return pgm;
    }

}
