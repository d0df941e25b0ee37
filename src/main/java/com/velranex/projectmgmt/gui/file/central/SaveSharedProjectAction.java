/*
 * Saves the current top-level project to the shared repository through a RepositoryClient, and a
 * listener object handles each request's outcome. A project in plain Save mode with complete
 * metadata is committed as a new revision. Otherwise the user's groups are fetched and parsed from
 * XML, and a save dialog gathers the name, comment and group before the project is created on the
 * server. Each request opens a ConnectionDialog whose cancel action cancels the client; the dialog
 * and wait cursor are cleared on a response, on completion or on a failure.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectGroupMetadata;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectMetadataHelper;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.central.RepositoryOutOfSyncException;
import com.velranex.projectmgmt.util.central.RepositoryClient;
import com.velranex.projectmgmt.util.central.GroupContentHandler;
import com.velranex.projectmgmt.util.central.RepositoryErrorHandler;
import com.velranex.projectmgmt.util.platform_specific.Platform;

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

public class SaveSharedProjectAction implements ActionListener {

    /**
     * Mode values: Save commits the existing shared project when its metadata is complete, and
     * SaveAs always goes through the group and name dialog.
     */
    private final static int Save = 1;
    private final static int SaveAs = 2;
    /**
     * Fixed at construction; the no-argument constructor uses Save.
     */
    private final int mode;

    private ConnectionDialog dialog;

    public SaveSharedProjectAction(){this.mode = Save;}
    public SaveSharedProjectAction(int type) {
	this.mode = type;
    }

    public void actionPerformed(ActionEvent e) {
    	Project project = Gui.getTopLevelProject();
    	// Fewer than two tasks, e.g. a project with one task, counts as empty, and nothing is
    	// sent.
    	if (project.getTasks().size() < 2) {
    		DialogUtil.showInfo(Gui.getConsoleFrame(), "There are no tasks in this project. Please add tasks and save again.", "Empty Project - nothing to share.");
    		return;
    	}

		// Only Save mode with complete metadata takes the short path of committing a revision.
		// SaveAs or incomplete metadata falls through to the group request below.
		if ( this.mode != Save || (! ProjectMetadataHelper.isMetadataComplete(project))){
			// we will need to display a dialog to persist group/whatever.
		} else {
			// An unnamed project takes its name from the metadata, and the frame title follows.
			if (project.getProjectName() == null && project.getProjectMetadata() != null && project.getProjectMetadata().getName() != null){
				((ProjectFSImpl)project).setProjectName(project.getProjectMetadata().getName());
				Gui.getConsoleFrame().setTitle(project.getProjectName());
			}
			this.saveProject(project);
			// Cleared regardless of the commit's outcome, since saveProject returns no result to
			// check.
			Gui.getProjectManager().setSaveProjectNeeded(false);
			return;
		}

        dialog = new ConnectionDialog("Save Project");
        dialog.setMessage("Retrieving group info...");
        // Shown through invokeLater so it appears on the event thread; the yield gives that thread
        // a chance to run before the request starts.
        SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.setVisible(true); } });
        Thread.yield();


		try {
			Gui.setWaitCursor(true);
			// Without a user name no request is made, and both the progress dialog and the wait
			// cursor are cleared before returning.
			if (null == Gui.getConfig().getCentralUserName()) {
				DialogUtil.showError(null, "Your Central username is not set.", "Incomplete User Configuration");
				Gui.setWaitCursor(false);
				dialog.destroy();
				return;
			}

			final RepositoryClient client = new RepositoryClient(Gui.getConfig().getCentralServerName(), Gui.getConfig().getCentralPortNumber());
			// Cancel in the progress dialog cancels the client's request and restores the cursor.
			dialog.addConnectionDialogListener(new ConnectionDialogListener() {
				public void onCancel() {
					client.cancel();
					Gui.setWaitCursor(false);
				}
			});
	
			client.setListener(new RepositoryErrorHandler() {
				// Receives the group list XML from listGroups, parses it and drives the save
				// dialog before the project is created.
				public void onResponse(String response) {
					try {
						Gui.setWaitCursor(false);
						dialog.destroy();
	
						ProjectGroupMetadata[] groups = parseGroups(response);
	
						// A null or empty group list stops the save with a message, since
						// saveNewProject needs a group's id.
						if (groups == null || groups.length == 0) {
							String msg = "You have not been assigned to any groups yet." + Platform.getLineSeparator() + "Please ask your VelraNex Central administrator to add you to a group before saving this shared project.";
							DialogUtil.showError(Gui.getConsoleFrame(), msg, "Could not save.");
							return;
						}
	
						SharedProjectSaveDialog sspDialog = new SharedProjectSaveDialog(null, null, groups);
						// The results are read as soon as setVisible returns. A cancelled dialog,
						// or a null name or comment, ends the save without a message.
						sspDialog.setVisible(true);
	
						if (sspDialog.isCancelled()) {
	                            return;
	                            }
	
						String projectName = sspDialog.getName();
						String comment = sspDialog.getComment();
						ProjectGroupMetadata group = sspDialog.getGroup();
						if (projectName == null) {
	                            return;
	                            }
						if (comment == null) {
	                            return;
	                            }

						// SaveAs always renames the local project and updates the title, while
						// Save only names a project that has no name yet. The note follows the
						// same rule.
						if (project.getProjectName() == null || mode == SaveAs) {
	                        	((ProjectFSImpl)project).setProjectName(projectName);
		    					Gui.getConsoleFrame().setTitle(projectName);
						}
						if (((ProjectFSImpl)project).getProjectNote() == null || mode == SaveAs){
							((ProjectFSImpl)project).setProjectNote(comment);
						}
						// Starts a second request that creates the project in the chosen group.
						saveNewProject(project, projectName, comment, group);
						Gui.getProjectManager().setSaveProjectNeeded(false);

					} catch (Exception ex) {
						Gui.setWaitCursor(false);
						dialog.destroy();
	
						String msg = "There was an error reading the projects from the server." + Platform.getLineSeparator() + "Please try again.";
						AppLogger.getLogger().severe("Error parsing groups: " + ex.getMessage());
						DialogUtil.showError(Gui.getConsoleFrame(), msg, "Error reading data.");
					}
				}
	
				public void onProgress() {
					dialog.incrementProgress();
				}
	
				public void onComplete() {
					Gui.setWaitCursor(false);
					dialog.destroy();
				}
	
				public String getActionName() {
					return "Save project";
				}
			});
	
			UserConfig config = Gui.getConfig();
			// The server's answer is delivered to the listener set above.
			client.listGroups(config.getCentralAccountName(), config.getCentralUserName(), config.getCentralUserPassword(), config.getUsePublicRepository());
		} catch (Exception ex) {
			AppLogger.getLogger().severe("server save failed exception:"+ex.toString());
			DialogUtil.showError(null, "Project save failed.", "Repository reported error");
		}
     }

    public void saveNewProject(final Project project, final String projectName, final String comment, final ProjectGroupMetadata group) {
		// Opens its own progress dialog, which replaces the one stored by the group request.
		dialog = new ConnectionDialog("Save Project");
		dialog.setMessage("Saving new project...");
		SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.setVisible(true); } });
		Thread.yield();
		// The project is created under this group id.
		int id = group.getId();
		
		try {
			final RepositoryClient client = new RepositoryClient(Gui.getConfig().getCentralServerName(), Gui.getConfig().getCentralPortNumber());
			dialog.addConnectionDialogListener(new ConnectionDialogListener() {
				public void onCancel() {
					client.cancel();
					Gui.setWaitCursor(false);
				}
			});
	
			client.setListener(new RepositoryErrorHandler(){
				// On success the local metadata first takes the chosen name, comment and group;
				// after that, the server response is passed to applyServerMetadata.
				public void onResponse(String response) {
					Gui.setWaitCursor(false);
					dialog.destroy();
					DialogUtil.showInfo(null, "Project saved", "Project saved");
					ProjectMetadata projectMetadata = project.getProjectMetadata();
					projectMetadata.setName(projectName);
					projectMetadata.setComment(comment);
					project.setProjectGroupMetadata(group);
	
					ProjectMetadataHelper.applyServerMetadata(response, project);
				}
	
				public void onProgress() { dialog.incrementProgress();	}
	
				public void onComplete() {
					Gui.setWaitCursor(false);
					dialog.destroy();
				}
	
				public String getActionName() { return "Save project";	}
			});
	
			UserConfig config = Gui.getConfig();
			// Sets the name only when none is set, so an existing name is kept.
			if (null==((ProjectFSImpl)project).getProjectName())
			((ProjectFSImpl)project).setProjectName(projectName);
			
			// Sends the credentials, project, name, comment and group id; the outcome arrives
			// through the listener.
			client.createProject(config.getCentralAccountName(), config.getCentralUserName(), Gui.getConfig().getCentralUserPassword(), config.getUsePublicRepository(), project, projectName, comment, id);
		} catch (Exception ex) {
			Gui.setWaitCursor(false);
			dialog.destroy();
			AppLogger.getLogger().severe("server save failed exception:"+ex.toString());
			DialogUtil.showError(null, "Project save failed.", "Repository reported error");
		}
   }
 
   public void saveProject(final Project project){
   		// A plain save is a non-forced revision whose comment is asked for from the user.
   		this.saveRevision(project, false, null);
   }
   
   public void saveRevision(final Project project, final boolean force, String comment){
   	   // A null comment, as passed by saveProject, prompts the user. The prompt returns null if
   	   // the user cancels it, and that null is stored.
   	   if(comment==null){
   	       comment = this.promptComment();
   	   }
   	   final String revisionComment = comment;
   	   	// The comment goes into the version metadata before the commit, so it is sent along with
   	   	// the project.
   	   	project.getProjectVersionMetadata().setComment(revisionComment);
   		dialog = new ConnectionDialog("Save Project");
   		dialog.setMessage("Saving project...");
   		SwingUtilities.invokeLater(new Runnable() { public void run() { dialog.setVisible(true); } });
   		// give the dialog a moment to appear
   		try {Thread.sleep(50);} catch (InterruptedException ex) { }
   		
   	try {
   		final RepositoryClient client = new RepositoryClient(Gui.getConfig().getCentralServerName(), Gui.getConfig().getCentralPortNumber());
   		dialog.addConnectionDialogListener(new ConnectionDialogListener() {
   			public void onCancel() {
   				client.cancel();
   				Gui.setWaitCursor(false);
   			}
   		});

   		client.setListener(new RepositoryErrorHandler() {
   			public void onResponse(String response) {
   				Gui.setWaitCursor(false);
   				dialog.destroy();
   				DialogUtil.showInfo(null, "Project saved", "Project saved");
   				// The server's response is applied to the project's metadata and also logged.
   				ProjectMetadataHelper.applyServerMetadata(response, project);
   				AppLogger.getLogger().warning("From server:\n"+response);
   			}
   		
   			public void onComplete() {
   				Gui.setWaitCursor(false);
   				dialog.destroy();
   			}

   			public String getActionName() { return "Save project";	}
   		
   			public void onProgress() {
   				dialog.incrementProgress();
   			}
   			// on an out-of-sync error, ask whether to commit anyway
   			public boolean shouldRethrow(Throwable throwable) {
	   		if(throwable instanceof RepositoryOutOfSyncException){
	   			String msg  = "The project has become out of sync with the repository." + Platform.getLineSeparator() +
	   				"Commit anyway?" ;
	   				String title = ""+this.getActionName()+" out of sync";
	   				// A reply of 0 closes the current progress dialog and retries the commit with
	   				// force set and the same comment, so the user is not asked for it again.
	   				// Either way, returning false keeps this exception from being rethrown, while
	   				// any other throwable returns true.
	   				int resp = DialogUtil.askYesNo(Gui.getConsoleFrame(), msg, title);
	   				if(resp==0){
	   				this.onComplete();
	   				saveRevision(project, true, revisionComment);
	   				}
	   				return false;
   			}
   			return true;
   			}
   		});
   		UserConfig config = Gui.getConfig();
   		// force is false on the first attempt and true only on the retry after an out-of-sync
   		// answer.
   		client.commitProject(config.getCentralAccountName(), config.getCentralUserName(), config.getCentralUserPassword(), config.getUsePublicRepository(), project, force);
    } catch (Exception ex) {
    	Gui.setWaitCursor(false);
    	dialog.destroy();
    	AppLogger.getLogger().severe("server save failed exception:"+ex.toString());
    	DialogUtil.showError(null, "Project save failed.", "Repository reported error");
    	}
    }
    
    
    private String promptComment() {
    	 // Returns the typed text, or null if the user cancels the prompt.
    	 return JOptionPane.showInputDialog(Gui.getConsoleFrame(), "Comment for this revision:","Save Shared Project", JOptionPane.ERROR_MESSAGE);    	
    }
    
    private ProjectGroupMetadata[] parseGroups(String response) throws SAXException, IOException, ParserConfigurationException {

	GroupContentHandler parser = new GroupContentHandler();
        // A non-validating, namespace-aware parser; GroupContentHandler collects the groups as the
        // document is read.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setValidating(false);
	spf.setNamespaceAware(true);
	// do not resolve external entities in the server response
	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        SAXParser saxParser = spf.newSAXParser();
        // getBytes uses the platform's default charset.
        saxParser.parse(new ByteArrayInputStream(response.getBytes()), parser);

	// The caller treats a null or empty result as having no groups.
	return parser.getProjects();
    }
}
