/*
 * Lets the user open a project stored on a central repository server. actionPerformed offers to
 * save pending changes, shows a progress dialog and asks the server for the project list. The
 * connector's listener hands the response to openSharedProjectCallback, which parses the XML and
 * shows a chooser. From the chooser the user can pick a project, browse its versions or type a
 * project id; the "back" choices re-enter openSharedProjectCallback with the same raw list instead
 * of asking the server again. The retrieval methods decode the returned payload, read a project
 * object from it, repair it and install it in Gui as the top-level project.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Project;
import com.velranex.projectmgmt.model.ProjectFSImpl;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.ProjectVersionMetadata;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.taskmanager.Task;
import com.velranex.projectmgmt.taskmanager.TaskManager;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.ProjectCleanup;
import com.velranex.projectmgmt.util.SafeXMLDecoder;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.AbstractRepositoryConnectionListener;
import com.velranex.projectmgmt.util.central.NetworkUtils;
import com.velranex.projectmgmt.util.central.ProjectContentHandler;
import com.velranex.projectmgmt.util.central.RepositoryAccountNotActiveException;
import com.velranex.projectmgmt.util.central.RepositoryAuthException;
import com.velranex.projectmgmt.util.central.RepositoryConnectionListener;
import com.velranex.projectmgmt.util.central.RepositoryConnector;
import com.velranex.projectmgmt.util.central.RepositoryEmailNotValidatedException;
import com.velranex.projectmgmt.util.central.RepositoryExceptionUtils;
import com.velranex.projectmgmt.util.central.RepositoryFNFException;
import com.velranex.projectmgmt.util.central.RepositoryInvalidLicenseKeyException;
import com.velranex.projectmgmt.util.central.RepositoryNotEnoughInfoException;
import com.velranex.projectmgmt.util.central.RepositoryServerException;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import javax.swing.SwingUtilities;

public class OpenSharedProjectAction implements ActionListener {

	/**
	 * Progress dialog for the request in flight. actionPerformed, retrieveChosenProject and
	 * retrieveProjectById each assign a new one, and the connection listeners read the field when
	 * their callbacks run, so they destroy whatever dialog it holds at that moment.
	 */
	private ConnectionDialog announceDialog;
	
	/**
	 * Nothing is sent to the server if the user cancels the save prompt or the save fails. The
	 * dialog must be assigned before retrieveSharedProjects runs, because that method registers
	 * its cancel listener on it.
	 */
	public void actionPerformed(ActionEvent e) {

		if (!this.saveIfNeeded()) {
			return;
		}

		announceDialog = new ConnectionDialog("Open Project");
		announceDialog.setMessage("Retrieving Projects...");
		
		// The dialog is shown through invokeLater on the event thread. Thread.yield below only
		// hints to the scheduler, so the request may start before the dialog appears.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				announceDialog.setVisible(true);
			}
		});
		Thread.yield();
		
		retrieveSharedProjects();
		
	}

	/**
	 * Receives the raw XML project list. It also runs again from displayVersions and openById when
	 * the user goes back, reusing the same text. The outer catch only prints to standard output,
	 * so an exception from a chooser goes no further than this method.
	 */
	void openSharedProjectCallback(String rawProjects) {
		try {
		announceDialog.setMessage("Decoding Response...");
		
		ProjectMetadata[] sharedProjects = null;
		try {
			sharedProjects = parseXmlProjects(rawProjects);
		} catch (Exception ex) {
			Log.getLogger().severe("Error parsing groups: " + ex.getMessage()); //$NON-NLS-1$
			String msg = "There was an error reading the projects from the server." + PlatformInfo.getLineSeparator() + "Please try again.";
			String title = "Error reading data.";
			
			// The progress dialog is closed before the modal error box, so it does not stay open
			// behind it.
			announceDialog.destroy();
			
     		ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
     		return;
		}

		announceDialog.destroy();
		
		// A null result from the parser is treated like an empty list. For example, zero projects
		// brings up an info message naming the configured server, and no chooser is shown.
		int numProjects = sharedProjects == null ? 0 : sharedProjects.length;
		if (numProjects == 0) {
			String msg = "You do not have access to any projects in your current account at "
						+ Gui.getConfig().getCentralServerName();
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg, "No Shared Projects Available");
			return;
		}

		SharedProjectChooser chooser = new SharedProjectChooser(sharedProjects);
		chooser.setVisible(true);
		// The selection is read as soon as setVisible returns.
		ProjectMetadata proj = chooser.getSelection();

		// Open-by-id is checked before the selection, so it takes precedence even if a project is
		// also highlighted.
		if (chooser.openById()) {
			openById(rawProjects);
			return;
		}

		
		// A null selection ends the flow with no message.
		if (proj != null) {
			boolean viewVersions = chooser.viewVersions();
			if (viewVersions) {
				displayVersions(proj,rawProjects);
			} else {
				this.retrieveChosenProject(proj);
			}
		}

		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}

	/**
	 * Shows the versions of one project. Going back redisplays the project list from the raw text
	 * already received; otherwise the chosen version number is sent with the project's id.
	 */
	private void displayVersions(ProjectMetadata pm, String rawProjects) {
		SharedVersionChooser chooser = new SharedVersionChooser(pm);
		chooser.setVisible(true);

		boolean backToProjects = chooser.viewProjects();
		if (backToProjects) {
			openSharedProjectCallback(rawProjects);
		} else {
			ProjectVersionMetadata pvm = chooser.getSelection();
			retrieveChosenProject(pm, pvm.getVersion());
		}

	}

	/**
	 * Going back, or an id of zero or below, returns to the project list. A positive id is fetched
	 * directly, without any ProjectMetadata.
	 */
	private void openById(String rawProjects) {
		OpenByIdChooser idchooser = new OpenByIdChooser();
		boolean backToProjects = idchooser.viewProjects();
		if (backToProjects) {
			openSharedProjectCallback(rawProjects);
		} else {
			int pid = idchooser.getSelection();
			if (pid <= 0) {
				openSharedProjectCallback(rawProjects);
				return;
			}
			this.retrieveProjectById(pid);
		}
		
	}

	private void retrieveChosenProject(ProjectMetadata proj) {
		// -1 is sent when no particular version was chosen, the same value retrieveProjectById
		// passes.
		retrieveChosenProject(proj,-1);
	}
	
	/**
	 * The order of steps matters. A fresh dialog is created, then the connector is built and its
	 * cancel hook tied to that dialog, then the response listener is registered, and only then is
	 * the request launched.
	 */
	private void retrieveChosenProject(ProjectMetadata proj, int version) {
		
		announceDialog = new ConnectionDialog("Open Project");
		announceDialog.setMessage("<html>Retrieving project <i>"
				+ proj.getName() + "</i>...</html>");
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				announceDialog.setVisible(true);
			}
		});
		Thread.yield();
		
		//
		//
		// Create the connector; provide it a cancel listener
		//
		//
		final RepositoryConnector rc = new RepositoryConnector(Gui.getConfig().getCentralServerName(), Gui.getConfig().getCentralPortNumber());
		// The dialog's cancel button stops this connector. rc is final so the anonymous class can
		// capture it.
		announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
			public void cancelInvoked() {
				rc.cancel();
			}
		});

		//
		//
		// Create a listener; control behavior depending on success, failure & cancel
		//
		//
		rc.addRepositoryConnectionListener(new AbstractRepositoryConnectionListener() {
			// The response arrives encoded and compressed. decode turns it into bytes and expand
			// turns those into XML text. getBytes then uses the platform default charset.
			public void responseReceived(String s) {
				byte[] packed = NetworkUtils.decode(s);
				s = NetworkUtils.expand(packed);
				
				ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
		    	XMLDecoder inxml = new SafeXMLDecoder(bais);
		
		    	
		    	try {
				    // The first object in the stream must be a ProjectFSImpl. Anything else throws
				    // a ClassCastException, which the catch below turns into the error dialog.
				    Project project = (ProjectFSImpl)inxml.readObject();
					  
					// synchronize resourcePool if needed
					if (project.getResourcePool() == null || project.getResourcePool().size() == 0) {
						// A second object is read only when the project has no resource pool. Any
						// failure here, including the stream having no second object, is ignored,
						// and the project loads without a pool.
						try {
							Vector rp = (Vector) inxml.readObject();
							// synchronize the projects resource pool if needed
							if (rp != null) {
								project.setResourcePool(rp);
							}
						} catch (Exception e) {
							// do nothing
						}
					}
					
					inxml.close();
					
					
					//
					// clean up the new project
					//
					ProjectCleanup.validateAndFixProject((TaskGroup) project, project.getCalendar());
		
					//
					// replace top-level task
					//
					Gui.setTopLevelProject((ProjectFSImpl) project);
				

					//
					// repair parentage
					//
					TaskManager taskManager = Gui.getProject().getTaskManager();
					// Every task in the current project's task manager that has no super task is
					// attached to Gui.getProject().
					Iterator it = taskManager.iterator();
					while ( it.hasNext() ) {	
						Task successor = (Task)it.next();
						if (successor.getSuperTask() == null) {
							successor.setSuperTask(Gui.getProject());
						}														
					}
					
					//
					// repair Task ID Serial Counter
					//
					((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl) project).getMaxTaskId() + 1);

					//
					// Resolve Duplicate IDs 
					//
					HashMap allTaskIds = new HashMap();
					// The map starts empty and is filled by fixDupIds. The serial counter is set
					// again afterwards from the highest id, so the next new task gets an id past
					// any that remain. For example, a highest id of 41 makes the next one 42.
					ProjectCleanup.fixDupIds((TaskGroup) project, allTaskIds);
					
					//
					// repair Task ID Serial Counter
					//
					((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl) project).getMaxTaskId() + 1);
					
					
					//
					// replace window title
					//
					Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
			
					
					//
					// replace left nav tree stuff
					//
					Gui.displayClientArea();
		    	} 
		    	catch (Exception nse) {
		     		// Any exception while reading or installing the project gives the same
		     		// message. The return still runs the finally block, so the dialog closes.
		     		ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "There was a problem reading the project data.", "Error reading project");
		    		nse.printStackTrace();
		    		return;
		    	}
		    	finally {
		    		// Runs on both success and failure.
		    		announceDialog.destroy();
		     	}
			}

			public void doFinallyOnError() {
				// Only closes the dialog; this listener shows no error message of its own.
				announceDialog.destroy();
			}

 			public String getActionDescription() {
				return "Open project";
			}
			// Forwards the connector's progress ticks to the dialog currently in the field.
			public void incrementProgress() {
				announceDialog.incrementProgress();
			}
		});
		
		//
		// 
		// launch project retrieval; fire away!
		//
		UserConfig config = Gui.getConfig();
		// Credentials and the public-repository flag come from the user config at the moment of
		// the call, along with the project id and version.
		rc.retrieveProject(config.getCentralAccountName(), config.getCentralUserName(), config.getCentralUserPassword(), config.getUsePublicRepository(), proj.getId(), version);
		
		ByteArrayInputStream content = (ByteArrayInputStream) proj.getLatestData().getContent();
    	XMLDecoder xml = new XMLDecoder(new BufferedInputStream(content));
    	
    	

	}

	/**
	 * Queries the authenticated user's account on the central server to see which projects s/he has access to.
	 */
	private void retrieveSharedProjects() {		
		//
		// get configuration information
		//
		UserConfig config = Gui.getConfig();
		// The settings are read once into locals. hostName is also captured by the error listener
		// below for its messages.
		String hostName = config.getCentralServerName(); 
		int port = config.getCentralPortNumber();
		String accountName = config.getCentralAccountName();
		String userName = config.getCentralUserName();
		String password = config.getCentralUserPassword();
		boolean usePublic = config.getUsePublicRepository();
		
		//
		//
		// Create the connector; provide it a cancel listener
		//
		//
		final RepositoryConnector rc = new RepositoryConnector(hostName, port);
		announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
			public void cancelInvoked() {
				rc.cancel();
			}
		});

		//
		//
		// Create a listener; control behavior depending on success, failure & cancel
		//
		//
		rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {

			// The list is passed on unchanged. Unlike project retrieval, no decode or expand step
			// is applied to it.
			public void responseReceived(String xmlProjects) {
				
				openSharedProjectCallback(xmlProjects);
				
			}
			
			public void incrementProgress() {
				announceDialog.incrementProgress();
			}

			// Rethrowing t lets the catch clauses pick a message by exception type. The first
			// matching clause wins, and anything not listed falls into the final Throwable clause,
			// which shows the general message.
			public void errorOccurred(Throwable t) {
				
				try {
					 throw t;
				} catch (IOException e) {
					String msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryAuthException rae) {
					String msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(rae);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}
				catch (RepositoryFNFException rfnf) {
					String msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(rfnf, hostName);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryInvalidLicenseKeyException e) {
					String msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryEmailNotValidatedException e) {
					String msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryAccountNotActiveException e){
					String msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryNotEnoughInfoException e) {
					String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (RepositoryServerException e) {
					String msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}catch (Throwable tt) {
					String msg = RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
					String title = RepositoryExceptionUtils.getDialogTitle();
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
				}
				finally {
		    		// The dialog closes whichever clause handled the error.
		    		announceDialog.destroy();
		    	}

			}
		});
		
		//
		// 
		// launch project list retrieval; fire away!
		//
		rc.retrieveProjectList(accountName, userName, password, usePublic);
	}
	

	/**
	 * Returns true when the caller may go on: there are no unsaved changes, the user answers No,
	 * or the user answers Yes and the save succeeds. Cancel, or a save that throws, returns false
	 * after logging and showing an error.
	 */
	private boolean saveIfNeeded() {
		if (Gui.getProjectManager().isSaveProjectNeeded()) {

			int save = ConfirmDialog.dialogYorNorC(
										Gui.getConsoleFrame(),
										"Project has been changed since the last time you saved.\nWould you like for the changes to be saved before the project is closed?",
										"Save changes before close?");
			if (save == ConfirmDialog.CANCEL) {
				return false;
				
			} else if (save == ConfirmDialog.YES) {
				try {
					Gui.getProjectManager().saveProject((ProjectFSImpl)Gui.getProject());
				} catch (Exception pe) {
					Log.getLogger().severe("Error saving project: " + pe.getMessage()); //$NON-NLS-1$
					ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "The project could not be saved.", "Error saving project");
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * A SAX handler collects the ProjectMetadata entries. Parser and I/O exceptions propagate to
	 * openSharedProjectCallback, which reports them.
	 */
	private ProjectMetadata[] parseXmlProjects(String xmlProjects) throws SAXException, IOException, ParserConfigurationException {
	    ProjectContentHandler handler = new ProjectContentHandler();
	    SAXParserFactory parserFactory = SAXParserFactory.newInstance();
	    parserFactory.setValidating(false);
	    parserFactory.setNamespaceAware(true);
	    // do not resolve external entities or DTDs from the server response
	    parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	    SAXParser parser = parserFactory.newSAXParser();
	    // getBytes encodes with the platform default charset before parsing.
	    parser.parse(new ByteArrayInputStream(xmlProjects.getBytes()), handler);
	    ProjectMetadata[] pm = handler.getProjects();
	    return pm;
	}

	
	/**
	 * Works like retrieveChosenProject, but the project is named only by an id the user typed, and
	 * the version is always -1. Here the parentage repair runs after the duplicate-id fixes rather
	 * than before them.
	 */
	protected void retrieveProjectById(int pid) {

		announceDialog = new ConnectionDialog("Open Project");
		announceDialog.setMessage("<html>Retrieving project ID <i>"
				+ pid + "</i>...</html>");
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				announceDialog.setVisible(true);
			}
		});
		Thread.yield();
		
		//
		//
		// Create the connector; provide it a cancel listener
		//
		//
		final RepositoryConnector rc = new RepositoryConnector(Gui.getConfig().getCentralServerName(), Gui.getConfig().getCentralPortNumber());
		// Ties the dialog's cancel button to this connector, as in the other requests.
		announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
			public void cancelInvoked() {
				rc.cancel();
			}
		});

		//
		//
		// Create a listener; control behavior depending on success, failure & cancel
		//
		//
		rc.addRepositoryConnectionListener(new AbstractRepositoryConnectionListener() {
			// The payload is decoded and expanded the same way as in retrieveChosenProject.
			public void responseReceived(String s) {
				byte[] packed = NetworkUtils.decode(s);
				s = NetworkUtils.expand(packed);
				
				ByteArrayInputStream bais = new ByteArrayInputStream(s.getBytes());
		    	XMLDecoder inxml = new SafeXMLDecoder(bais);
		
		    	
		    	try {
				    Project project = (ProjectFSImpl)inxml.readObject();
					  
					// synchronize resourcePool if needed
					if (project.getResourcePool() == null || project.getResourcePool().size() == 0) {
						try {
							// As above, the resource pool is read from a second object only when
							// the project has none. Any failure leaves the project without one.
							Vector rp = (Vector) inxml.readObject();
							// synchronize the projects resource pool if needed
							if (rp != null) {
								project.setResourcePool(rp);
							}
						} catch (Exception e) {
							// do nothing
						}
					}
					
					inxml.close();
					
					
					//
					// clean up the new project
					//
					ProjectCleanup.validateAndFixProject((TaskGroup) project, project.getCalendar());
		
					//
					// replace top-level task
					//
					Gui.setTopLevelProject((ProjectFSImpl) project);
				

					//
					// repair Task ID Serial Counter
					//
					((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl) project).getMaxTaskId() + 1);

					//
					// Resolve Duplicate IDs 
					//
					HashMap allTaskIds = new HashMap();
					// fixDupIds fills the empty map. The counter is then reset from the new
					// highest id, so the next task id goes past every id that remains.
					ProjectCleanup.fixDupIds((TaskGroup) project, allTaskIds);

					//
					// repair Task ID Serial Counter
					//
					((ProjectFSImpl) project).setTaskSerialNum(((ProjectFSImpl) project).getMaxTaskId() + 1);

					
					//
					// repair parentage
					//
					TaskManager taskManager = Gui.getProject().getTaskManager();
					// Done after Gui.setTopLevelProject, so orphaned tasks are attached to the
					// project Gui.getProject() returns at that point.
					Iterator it = taskManager.iterator();
					while ( it.hasNext() ) {	
						Task successor = (Task)it.next();
						if (successor.getSuperTask() == null) {
							successor.setSuperTask(Gui.getProject());
						}														
					}
					
					//
					// replace window title
					//
					Gui.getConsoleFrame().setTitle(Gui.getTopLevelProject().getProjectName());
			
					
					//
					// replace left nav tree stuff
					//
					Gui.displayClientArea();
		    	} 
		    	catch (Exception nse) {
		     		// Any failure gives the same message and prints the stack trace. The finally
		     		// block below still closes the dialog.
		     		ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), "There was a problem reading the project data.", "Error reading project");
		    		nse.printStackTrace();
		    		return;
		    	}
		    	finally {
		    		announceDialog.destroy();
		     	}
			}

			// Closes the dialog when the connector reports an error instead of a response.
			public void doFinallyOnError() {
				announceDialog.destroy();
			}

 			public String getActionDescription() {
				return "Open Project";
			}
			public void incrementProgress() {
				announceDialog.incrementProgress();
			}
		});
		
		//
		// 
		// launch project retrieval; fire away!
		//
		UserConfig config = Gui.getConfig();
		// The request is sent only after both listeners are registered. -1 means no specific
		// version.
		rc.retrieveProject(config.getCentralAccountName(), config.getCentralUserName(), config.getCentralUserPassword(), config.getUsePublicRepository(), pid,-1);
		
		
	}
	
}
