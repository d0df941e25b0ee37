/*
 * When triggered, this action shows a progress dialog and asks a RepositoryConnector for the
 * individual resources of the account set in the user config. The connector's listener delivers
 * the raw response to openResourcesCallback. That method parses the XML into Resource objects,
 * lets the user pick some in a ResourceSimpleChooser, and adds the picks to the pool as one
 * compound edit. Refused resources are collected without repeats and listed in one dialog. Errors
 * reach errorOccurred and are turned into a RepositoryExceptionUtils message by exception type.
 * The announceDialog field links these steps, so it must be created in actionPerformed before
 * retrieval begins.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourceSimpleChooser;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.AddPrecreatedResourceEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.ImportResourcesCompoundEdit;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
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
import com.velranex.projectmgmt.util.central.ResourceContentHandler;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import javax.swing.SwingUtilities;

public class RetrieveResourcesAction implements ActionListener{

	/**
	 * Replaced on each actionPerformed and closed with destroy after parsing ends or fails, or in
	 * errorOccurred's finally block.
	 */
	private ConnectionDialog announceDialog;
	/**
	 * Pool receiving imported resources; it is also the parent of all message dialogs here and
	 * supplies the undo dispatcher.
	 */
	private ResourcePoolManager resourcePoolManager;
	
	public RetrieveResourcesAction(ResourcePoolManager rpMgr) {
		this.resourcePoolManager = rpMgr;
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog's owner is the static pool manager, not the resourcePoolManager field.
		announceDialog = new ConnectionDialog("Retrieve Resources", true, ResourcePoolManager.getStaticResourcePoolManager());
		announceDialog.setMessage( "Retrieving Resources...");
		
		// Visibility is queued on the Swing event thread. Thread.yield is only a scheduler hint,
		// so the request below may begin before the dialog shows.
		SwingUtilities.invokeLater(new Runnable() {
			public void run(){
				announceDialog.setVisible(true);
			}
		});
		Thread.yield();
		// Needs announceDialog already set, since retrieveResources attaches a cancel listener to
		// it.
		retrieveResources();
	}
	
	void openResourcesCallback(String rawResources){
	    try{
		    announceDialog.setMessage( "Decoding Response...");
    		
		    Resource[] sharedResources;
		    try {
				// A parse failure of any kind is logged without a stack trace. The progress dialog
				// is closed and an error dialog shown, and the pool stays unchanged.
				sharedResources = parseXmResources(rawResources);
			} catch (Exception e1) {
				
				Log.getLogger().severe("Error parsing resources: " + e1.getMessage());
				String msg = "There was an error reading the resources from the server." + 
						PlatformInfo.getLineSeparator() + "Please try again.";
				String title = "Error reading data.";
				announceDialog.destroy();
				ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
				return;
			} 
		    announceDialog.destroy();
	
		    // Null and empty results both lead to the info dialog naming the configured server,
		    // and no chooser is opened.
		    int numProjects = sharedResources == null ? 0 : sharedResources.length;
		    if (numProjects == 0) {
		    	String msg = "You do not have access to any resources in your current account at "
		  				   + Gui.getConfig().getCentralServerName();
		    	ConfirmDialog.dialogInfo(resourcePoolManager, msg, "No Resources Available");
		    	return;
		    }
		
	        ResourceSimpleChooser chooser = new ResourceSimpleChooser(sharedResources, resourcePoolManager, true);
	        chooser.setVisible(true);
            // The picks are read as soon as setVisible returns, and each element is cast to
            // Resource below.
            List selectedResources = chooser.getSelectedResources();
                    
            // All accepted resources share one compound edit, so the dispatcher receives the
            // import as a single edit.
            ImportResourcesCompoundEdit ce = new ImportResourcesCompoundEdit();
            List<Resource> rejectedResources = new ArrayList<Resource>();
            for (Iterator iter = selectedResources.iterator(); iter.hasNext();) {
            	Resource resource = (Resource) iter.next();
            	// If the pool returns false, the resource counts as a duplicate. It is recorded
            	// once even if chosen twice: two picks named Alpha that are both refused leave one
            	// Alpha in rejectedResources.
            	boolean added = resourcePoolManager.addPrecreatedResource(resource);
                if (added) {
                	AddPrecreatedResourceEdit apcre = new AddPrecreatedResourceEdit(resource);
                    ce.addEdit(apcre);
                } else if (!contains(rejectedResources, resource)) {
            		rejectedResources.add(resource);
            	}
            }
            // The edit is ended before posting and is posted even when no resource was added.
            ce.end();
            resourcePoolManager.getUndoDispatcher().postEdit(ce);
                
            if (!rejectedResources.isEmpty()) {
            	// Builds one message with a line per refused resource. Name Alpha with initials AL
            	// yields "• Alpha (AL)".
            	StringBuilder sb = new StringBuilder("The following resources were identified as duplicates and weren't added:");
            	for (Iterator iter3 = rejectedResources.iterator(); iter3.hasNext();) {
                	Resource r = (Resource) iter3.next();
                	sb.append("\n  ").append('\u2022').append(" ").append(r.getName()).append(" (").append(r.getInitials()).append(")");
                }
                ConfirmDialog.dialogInfo(resourcePoolManager, sb.toString(), "Duplicate Resources");
            }
	    } catch(Exception e){
	        // Other exceptions in the callback are only printed to standard output, and the user
	        // sees no dialog for them.
	        System.out.println(e.toString());
	    }
	}
	
	/**
	 * Scans l until the first element that shares r's name, or shares r's non-null server
	 * identifier. A null or empty list returns false. r's name must be non-null, since equals is
	 * invoked on it.
	 */
	public boolean contains(List l, Resource r) {
		if (l == null || l.isEmpty()) return false;
		
		boolean b = false;
		for (Iterator iter = l.iterator(); iter.hasNext() && !b;) {
			Resource r2 = (Resource) iter.next();
			b = b || (r.getName().equals(r2.getName()));
			b = b || (r.getClientServerIdentifier() != null && r.getClientServerIdentifier().equals(r2.getClientServerIdentifier()));
		}
		return b;
	}

	/**
	 * Takes connection settings and credentials from the user config and builds a connector for
	 * the host and port. It links dialog cancel to connector cancel, and maps the response,
	 * progress and error callbacks onto this class.
	 */
	private void retrieveResources(){
		final UserConfig config = Gui.getConfig();
		String uname = config.getCentralServerName();
		int port = config.getCentralPortNumber();
		String accountName = config.getCentralAccountName();
		String userName = config.getCentralUserName();
		String password = config.getCentralUserPassword();
		boolean usePublic = config.getUsePublicRepository();
		
        final String hostName = uname;
		final RepositoryConnector rc = new RepositoryConnector(hostName, port);
		announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener () {
		    public void cancelInvoked() {
		    	rc.cancel();
		    }
		});
        rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
            public void responseReceived(String rawResource) {
            	openResourcesCallback(rawResource);
            }
            public void incrementProgress() {
            	announceDialog.incrementProgress();
            }
            public void errorOccurred(Throwable t) {
            	// Throwing t again hands it to the first catch clause whose type matches. A
            	// subtype listed below its supertype would never be reached, and the last clause
            	// covers any Throwable not caught above.
            	try {
            		throw t;
            	} catch (IOException ioe) {
            		String msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            	} catch (RepositoryAuthException e) {
            		
            		String msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryFNFException e) {
            		
            		String msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryInvalidLicenseKeyException e) {
            		
            		String msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryEmailNotValidatedException e) {
            		
            		String msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryAccountNotActiveException e) {
            		
            		String msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryNotEnoughInfoException e) {
            		
            		String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
            	} catch (RepositoryServerException e) {
            		
            		String msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
                    return;
            		
                } catch (Throwable th) {
                	
                	String msg = RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
            		
                } finally {
                	// Closes the progress dialog after every error branch, including those that
                	// return early.
                	announceDialog.destroy();
                }
            }
        });
        // Sent only after the cancel and connection listeners exist, so any response or error
        // finds its handler.
        rc.retrieveResourceList(accountName, userName, password, usePublic);
	}

	/**
	 * Parses with a non-validating, namespace-aware SAX parser into a ResourceContentHandler,
	 * encoding the string with the platform default charset. An unsupported feature makes
	 * setFeature throw, which the caller reports as a read error. The handler's array is returned
	 * as is, and null counts as no resources.
	 */
	private Resource[] parseXmResources(String xmlResources) throws SAXException, IOException, ParserConfigurationException {
        ResourceContentHandler handler = new ResourceContentHandler();
        
        SAXParserFactory parserFactory = SAXParserFactory.newInstance();
        parserFactory.setValidating(false);               
        parserFactory.setNamespaceAware(true);    
        // server data must not pull in external entities or DTDs
        parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        
        SAXParser parser = parserFactory.newSAXParser();
        parser.parse(new ByteArrayInputStream(xmlResources.getBytes()), handler);
        
        Resource[] rr = handler.getResources();
        return rr;
    }

}
