/*
 * Lets the user open a project stored on a central repository server, driven by a menu action.
 * actionPerformed asks whether to save the current project, shows a ConnectionDialog and requests
 * the project list. The server's XML reply goes to openFromResponse, which shows a project chooser
 * and then branches to a version chooser, an open-by-ID chooser or a direct fetch. Each fetch
 * builds its own RepositoryClient whose listener decodes the reply, installs the project in Gui
 * and closes the dialog. The single connectionDialog field is shared by every step and replaced
 * before each server request.
 */
package com.velranex.projectmgmt.gui.file.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.pert.PertCanvasFactory;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.gui.util.BrowserLauncher;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ResourceHandler;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.AppLogger;
import com.velranex.projectmgmt.util.SafeXMLDecoder;
import com.velranex.projectmgmt.util.central.RepositoryAccountNotActiveException;
import com.velranex.projectmgmt.util.central.RepositoryAuthException;
import com.velranex.projectmgmt.util.central.RepositoryEmailNotValidatedException;
import com.velranex.projectmgmt.util.central.RepositoryFNFException;
import com.velranex.projectmgmt.util.central.RepositoryInvalidLicenseKeyException;
import com.velranex.projectmgmt.util.central.RepositoryNotEnoughInfoException;
import com.velranex.projectmgmt.util.central.RepositoryServerException;
import com.velranex.projectmgmt.util.central.RepositoryClient;
import com.velranex.projectmgmt.util.central.NetworkUtils;
import com.velranex.projectmgmt.util.central.RepositoryErrorHandler;
import com.velranex.projectmgmt.util.central.ProjectMetadataParser;
import com.velranex.projectmgmt.util.central.RepositoryErrorMessages;
import com.velranex.projectmgmt.util.central.RepositoryListener;
import com.velranex.projectmgmt.util.platform_specific.Platform;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import javax.swing.SwingUtilities;

/**
 * Stateful listener: one instance keeps the dialog of the request in progress between the user's
 * action and the asynchronous server callbacks.
 */
public class OpenFromServerAction implements ActionListener {

    /**
     * Anonymous listeners below read this field rather than a captured copy, so each callback
     * destroys or updates whichever dialog is current when it runs.
     */
    private ConnectionDialog connectionDialog;


    /**
     * The dialog must be assigned before retrieveProjectList runs, because that method registers
     * its cancel listener on this.connectionDialog straight away.
     */
    public void actionPerformed(ActionEvent e) {
    	// Check the current project to see if we need to save the project before
    	//  opening a new one
    	if (!this.confirmSaveBeforeClose())
    		return;
    	
        connectionDialog = new ConnectionDialog("Open Project");
        connectionDialog.setMessage("Retrieving Projects...");
        // Showing the dialog is queued for the event thread rather than done here, and
        // Thread.yield gives other threads a chance to run before the request starts.
        SwingUtilities.invokeLater(new Runnable() { public void run() { connectionDialog.setVisible(true); } });
        Thread.yield();

        retrieveProjectList();
    }

    /**
     * Turns the list reply into a chooser session; the same response string is passed down to the
     * sub-choosers so that going back re-parses it and shows the list again without a new server
     * request.
     */
    void openFromResponse(String response) {
	try {
	    this.connectionDialog.setMessage("Decoding Response...");
	    ProjectMetadata[] projectMetadatas;
	    try {
		// A parse failure logs the cause, closes the progress dialog before showing the error, and
		// returns without opening a chooser.
		projectMetadatas = this.parseProjectList(response);
	    } catch (Exception e) {
		String msg = "There was an error reading the projects from the server." + Platform.getLineSeparator() + "Please try again.";
		AppLogger.getLogger().severe("Error parsing groups: " + e.getMessage());
		String title = "Error reading data.";
		this.connectionDialog.destroy();
		DialogUtil.showError(Gui.getConsoleFrame(), msg, title);
		return;
	    }
	    
	    this.connectionDialog.destroy();
	    // A null array is counted as empty, so both null and zero projects lead to the invitation
	    // prompt.
	    int size = projectMetadatas == null ? 0 : projectMetadatas.length;
	    if (size == 0) {
		String msg = "You have created no OpenPlanning projects - may we take you to the OpenPlanning community?" +
			Platform.getLineSeparator() + "Once there you may search for OpenPlanning projects and then use" +
			Platform.getLineSeparator() + "File->Open Shared Project by ID... to open the project.";
		int resp = DialogUtil.askYesNo(Gui.getConsoleFrame(), msg, "No OpenPlanning Projects");
		// Only a reply equal to DialogUtil.errorType opens the browser; any other answer just
		// returns.
		if (resp == DialogUtil.errorType) {
		    BrowserLauncher launcher = new BrowserLauncher();
		    launcher.openUrl("http://www.velranex.net");
		}
		
		return;
	    }
	    
	    SharedProjectChooser projectChooser = new SharedProjectChooser(projectMetadatas);

	    projectChooser.setVisible(true);
	
	    // The selection is read right after setVisible returns, so the chooser has to have
	    // finished with the user by then.
	    ProjectMetadata selection = projectChooser.getSelection();
	    
	    // The open-by-ID request is checked first and wins over any project that was also
	    // selected; with neither, nothing is opened.
	    if (projectChooser.openById()) {
		this.chooseOpenById(response);
	    } else if (selection != null) {
		// Now that the user has chosen a project, check
		// and see if they want to choose a particular version
		if (projectChooser.viewVersions())
		    this.chooseVersion(selection, response);
		else
		    this.openProject(selection);
	    }
	    
	} catch (Exception ex) {
	    // Any other exception in this flow is written to standard output and the method returns
	    // with nothing opened.
	    System.out.println(ex.toString());
	} finally {
	}
    }

    /**
     * Either returns to the project list (re-parsing the saved response) or fetches the chosen
     * version number of the selected project.
     */
    private void chooseVersion(ProjectMetadata selection, String response) {
    	SharedVersionChooser versionChooser = new SharedVersionChooser(selection);
    	versionChooser.setVisible(true);
	
    	if (versionChooser.viewProjects()) {
	    this.openFromResponse(response);
	} else {
	    int verNumber = versionChooser.getSelection().getVersion();
	    this.retrieveProjectVersion(selection, verNumber);
	}
    }

    /**
     * Asks for a numeric project ID. A value of zero or less, such as 0 or -5, returns to the
     * project list, while 42 calls openProjectById(42).
     */
    private void chooseOpenById(String response) {
	OpenByIdChooser chooser = new OpenByIdChooser();

	if (chooser.viewProjects()) {
	    this.openFromResponse(response);
	} else {
	    int projectId = chooser.getSelection();
	    if (projectId <= 0)
		this.openFromResponse(response);
	    else
		this.openProjectById(projectId);
	}
    }

    private void openProject(ProjectMetadata projectMetadata) {
    	// Passes -1 as the version number, the same value openProjectById sends when no version is
    	// chosen.
    	this.retrieveProjectVersion(projectMetadata, -1);
    }
    
    /**
     * Replaces the shared dialog, then wires Cancel to this request's client so cancelling stops
     * only this fetch.
     */
    private void retrieveProjectVersion(final ProjectMetadata projectMetadata, final int verNumber) {
    	this.connectionDialog = new ConnectionDialog("Open Project");
    	this.connectionDialog.setMessage("<html>Retrieving project <i>"+projectMetadata.getName()+"</i>...</html>");
    	// show the dialog on the event thread, ahead of anything that closes it
        SwingUtilities.invokeLater(new Runnable() { public void run() { connectionDialog.setVisible(true); } });
        Thread.yield();
        
        // Server name and port are read from the configuration each time, so a change in settings
        // applies to the next fetch.
        final RepositoryClient client = new RepositoryClient(Gui.getConfig().getCentralServerName(),
		Gui.getConfig().getCentralPortNumber());
        this.connectionDialog.addConnectionDialogListener(new ConnectionDialogListener() {
            public void onCancel() { client.cancel();	}
        });

	client.setListener(new RepositoryErrorHandler() {
		public void onResponse(String response) {
		    // The reply is decoded and then expanded into the XML text that the decoder reads.
		    byte[] packed = NetworkUtils.decode(response);
		    String resp2 = NetworkUtils.expand(packed);

		    ByteArrayInputStream bais = new ByteArrayInputStream(resp2.getBytes());
		    XMLDecoder decoder;
		    decoder = new SafeXMLDecoder(bais);
		    try {
			// Get each model
			ProjectFSImpl project = (ProjectFSImpl) decoder.readObject();
			project.setResourcePool((Vector) decoder.readObject());
			
			decoder.close();
			
			// The project is installed first, so the title read back through Gui.getProject() is
			// the new project's name.
			Gui.setTopLevelProject(project);
			Gui.getConsoleFrame().setTitle(Gui.getProject().getProjectName());
			
			// Create the Canvas View to the Model and attach it to the main frame
			Gui.displayClientArea();
		    } catch (Exception ex) {
			DialogUtil.showError(Gui.getConsoleFrame(), "There was a problem reading the project data.", "Error reading project");
			ex.printStackTrace();
		    } finally {
			// The dialog is closed whether decoding succeeded or failed.
			connectionDialog.destroy();
		    }
		}

		// onComplete also closes the dialog, so it closes even on a path that skips onResponse.
		public void onComplete() {
		    connectionDialog.destroy();
		}

		public String getActionName() {
		    return "Open project";
		}

		public void onProgress() {
		    connectionDialog.incrementProgress();
		}
	 });

        UserConfig config = Gui.getConfig();
        // Sends the stored account, user name, password and public-repository flag with the
        // project ID and version; the reply arrives through the listener above.
        client.fetchProject(config.getCentralAccountName(), config.getCentralUserName(),
        	config.getCentralUserPassword(), config.getUsePublicRepository(), projectMetadata.getId(), verNumber);
        
        ByteArrayInputStream bais = (ByteArrayInputStream) projectMetadata.getLatestData().getContent();
        XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(bais));
    }

    /**
     * Reads connection settings and credentials from the configuration and starts the asynchronous
     * list request; the reply is routed to openFromResponse and failures to onError.
     */
    private void retrieveProjectList() {

        UserConfig config = Gui.getConfig();
	// Declared final because the anonymous listener below uses these values inside its error
	// messages.
	final String centralServerName = config.getCentralServerName();
	final int centralPortNumber = config.getCentralPortNumber();
	String userAccount = config.getCentralAccountName();
	String userName = config.getCentralUserName();
	String userPassword = config.getCentralUserPassword();
	boolean usePublicRepository = config.getUsePublicRepository();

	final RepositoryClient client = new RepositoryClient(centralServerName, centralPortNumber);
	// This reads the dialog created in actionPerformed, so this method must not run before that
	// assignment.
	this.connectionDialog.addConnectionDialogListener(new ConnectionDialogListener() {
	    public void onCancel() {
		client.cancel();
	    }
	});

	client.setListener(new RepositoryListener() {
		public void onResponse(String response) {
		    // The list reply is handed straight to openFromResponse, which closes this dialog
		    // itself once parsing ends.
		    OpenFromServerAction.this.openFromResponse(response);
		}

		public void onProgress() {
		    connectionDialog.incrementProgress();
		}

		public void onError(Throwable throwable) {
		    // Rethrowing lets the catch clauses pick a message by exception type; the specific
		    // repository exceptions come before the final Throwable clause, which catches anything
		    // else.
		    try { throw throwable; }
		    catch (IOException e) {
	                // Each branch uses the same failure title and varies only the message, some of
	                // which include the server name or the exception.
	                String dialogMessage = RepositoryErrorMessages.getCheckInputMessage(centralServerName);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryAuthException e) {
	                String dialogMessage = RepositoryErrorMessages.getLoginIncorrectMessageFor(e);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryFNFException e) {
	                String dialogMessage = RepositoryErrorMessages.getFileNotFoundErrorMessage(e, centralServerName);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryInvalidLicenseKeyException e) {
	                String dialogMessage = RepositoryErrorMessages.getLicenseMessageFor(e);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryEmailNotValidatedException e) {
	                String dialogMessage = RepositoryErrorMessages.getEmailNotValidatedMessageFor(e);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryAccountNotActiveException e) {
	                String dialogMessage = RepositoryErrorMessages.getInactiveAccountMessageFor(e);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryNotEnoughInfoException e) {
	                String dialogMessage = RepositoryErrorMessages.getLoginIncompleteMessageFor(e);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (RepositoryServerException e) {
	                String dialogMessage = RepositoryErrorMessages.getRepositoryErrorMessage(e, centralServerName);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
	                DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } catch (Throwable e) {
	                String dialogMessage = RepositoryErrorMessages.getServerErrorMessage(centralServerName);
			String dialogTitle = RepositoryErrorMessages.getRepositoryAccessFailedMessage();
		        DialogUtil.showError(Gui.getConsoleFrame(), dialogMessage, dialogTitle);
		    } finally {
			// Runs after every branch, so the progress dialog closes whatever the error was.
			connectionDialog.destroy();
		    }
		}
	    });

	client.listProjects(userAccount, userName, userPassword, usePublicRepository);
    }

    /**
     * Returns false to stop the open. With unsaved changes, a warningType answer cancels, an
     * errorType answer saves first, and any other answer continues without saving.
     */
    private boolean confirmSaveBeforeClose() {
    	if (Gui.getProjectManager().isSaveProjectNeeded()) {
    		String msg = "Project has been changed since the last time you saved.\nWould you like for the changes to be saved before the project is closed?";
    		int response = DialogUtil.askYesNoInfo(null, msg, "Save changes before close?");
    		if (response == DialogUtil.warningType)
    			return false;
    		else if (response == DialogUtil.errorType)
    			try {Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject()); } catch (Exception ex) {
    				// A failed save is logged, shown to the user, and cancels the open so the
    				// changed project stays loaded.
    				AppLogger.getLogger().severe("Error saving project: " + ex.getMessage());
    				DialogUtil.showError(Gui.getConsoleFrame(), "The project could not be saved.", "Error saving project");
    				return false;
    			}
    	}

    	return true;
    }

    /**
     * Runs the SAX parser over the reply with a ProjectMetadataParser handler and returns the
     * array that handler collected.
     */
    private ProjectMetadata[] parseProjectList(String response) throws SAXException, IOException, ParserConfigurationException {

	ProjectMetadataParser parser = new ProjectMetadataParser();
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Parsing is non-validating but namespace-aware.
        spf.setValidating(false);
	spf.setNamespaceAware(true);
	// do not resolve external entities in the server response
	spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
	spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        SAXParser saxParser = spf.newSAXParser();
        // The string is turned into bytes with the platform's default charset before parsing.
        saxParser.parse(new ByteArrayInputStream(response.getBytes()), parser);
	
	// Whatever getProjectArray returns goes back to openFromResponse, which treats a null result
	// as an empty list.
	return parser.getProjectArray();
    }

/**
 * Fetches a project by the ID typed in the open-by-ID chooser, following the same dialog, cancel
 * and decoding steps as retrieveProjectVersion.
 */
protected void openProjectById(int projectId) {
		this.connectionDialog = new ConnectionDialog("Open Project");
		this.connectionDialog.setMessage("<html>Retrieving project ID <i>"+projectId+"</i>...</html>");
		// show the dialog on the event thread, ahead of anything that closes it
        SwingUtilities.invokeLater(new Runnable() { public void run() { connectionDialog.setVisible(true); } });
        Thread.yield();

        final RepositoryClient client = new RepositoryClient(Gui.getConfig().getCentralServerName(),
		Gui.getConfig().getCentralPortNumber());
        this.connectionDialog.addConnectionDialogListener(new ConnectionDialogListener() {
            public void onCancel() { client.cancel();	}
        });

	client.setListener(new RepositoryErrorHandler() {
		public void onResponse(String response) {
		    byte[] packed = NetworkUtils.decode(response);
		    String resp2 = NetworkUtils.expand(packed);

		    ByteArrayInputStream bais = new ByteArrayInputStream(resp2.getBytes());
		    XMLDecoder decoder;
		    decoder = new SafeXMLDecoder(bais);
		    try {
			// Get each model
			ProjectFSImpl project = (ProjectFSImpl) decoder.readObject();
			// Reads the resource pool as the second object, in the same order the project payload
			// is laid out for retrieveProjectVersion.
			project.setResourcePool((Vector) decoder.readObject());
			
			decoder.close();
			
			Gui.setTopLevelProject(project);
			Gui.getConsoleFrame().setTitle(Gui.getProject().getProjectName());
			
			// Create the Canvas View to the Model and attach it to the main frame
			Gui.displayClientArea();
		    } catch (Exception ex) {
			DialogUtil.showError(Gui.getConsoleFrame(), "There was a problem reading the project data.", "Error reading project");
			ex.printStackTrace();
		    } finally {
			// Closes the dialog on both the success and the error path, as in
			// retrieveProjectVersion.
			connectionDialog.destroy();
		    }
		}

		public void onComplete() {
		    connectionDialog.destroy();
		}

		public String getActionName() {
		    return "Open project";
		}

		public void onProgress() {
		    connectionDialog.incrementProgress();
		}
	 });

        UserConfig config = Gui.getConfig();
        // Requests the project by ID with -1 as the version number, the same value openProject
        // passes.
        client.fetchProject(config.getCentralAccountName(), config.getCentralUserName(),
        	config.getCentralUserPassword(), config.getUsePublicRepository(), projectId, -1);
	}
}
