/*
 * Fetches the account's shared resource list from a central repository server, lets the user pick
 * one entry, and links that server resource's client-server identifier to a local resource through
 * undoable edits. actionPerformed shows a progress dialog and calls retrieveResources, which
 * builds a RepositoryConnector from the user configuration and registers listeners. The
 * connector's response goes to attachResourcesCallback, which parses the XML with
 * parseXmResources, shows a chooser, and then either attaches the resource directly or, after
 * confirmation, moves an existing attachment. The announceDialog field is shared by these steps:
 * cancel handling, progress updates, parse handling and error reporting all act on it.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourcePoolManager;
import com.velranex.projectmgmt.gui.apps.resourceEditor.ResourceSimpleChooser;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.AttachResourceCompoundEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.AttachServerResourceEdit;
import com.velranex.projectmgmt.gui.apps.resourceEditor.edits.DetachServerResourceEdit;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.Resource;
import com.velranex.projectmgmt.model.ResourceHandler;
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
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import javax.swing.SwingUtilities;

public class AttachResourceAction implements ActionListener {

   /**
    * Progress dialog created anew on each actionPerformed and destroyed on parse failure, after a
    * successful parse, or when the connector reports an error.
    */
   private ConnectionDialog announceDialog;
   private ResourcePoolManager resourcePoolManager;
   /**
    * Local resource that receives the server resource's client-server identifier once the user has
    * picked one.
    */
   private Resource resourceToAttach;

	public AttachResourceAction(ResourcePoolManager rpMgr, Resource resourceToAttach) {
		resourcePoolManager = rpMgr;
		this.resourceToAttach = resourceToAttach;
	}




/**
 * Creates the dialog before retrieveResources runs, because the connector listeners registered
 * there refer to announceDialog.
 */
public void actionPerformed(ActionEvent e) {
   announceDialog =
      new ConnectionDialog("Retrieve Resources", true, ResourcePoolManager.getStaticResourcePoolManager());

   announceDialog.setMessage("Retrieving Resources...");

   // Display Dialog and allow it to be redrawn.
   SwingUtilities.invokeLater(new Runnable() {
      public void run() {
         announceDialog.setVisible(true);
      }
   });
   // Yields so other threads, such as the event thread that runs the queued setVisible call, get a
   // chance to run before the retrieval starts.
   Thread.yield();

   retrieveResources();
}
/**
 * Handles the raw response text from the connector. The outer catch prints any failure from the
 * chooser or the edits to standard output, so the exception does not propagate back to the caller.
 */
void attachResourcesCallback(String rawResources) {
   try {

      announceDialog.setMessage("Decoding Response...");
      Resource[] sharedResources;
      try {
         sharedResources = parseXmResources(rawResources);
      } catch (Exception e) {
         Log.getLogger().severe("Error parsing resources: " + e.getMessage());
         String msg =
            "There was an error reading the resources from the server."
               + PlatformInfo.getLineSeparator()
               + "Please try again.";
         String title = "Error reading data.";
         // The progress dialog is destroyed before the error dialog opens, so the two dialogs are
         // not shown at the same time.
         announceDialog.destroy();
         ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);
         return;
      }
      announceDialog.destroy();

      // A null array from the parser is counted as zero resources, which leads to the
      // informational message below.
      int numProjects = sharedResources == null ? 0 : sharedResources.length;

      if (numProjects == 0) {
         String msg =
            "You do not have access to any resources in your current account at "
               + Gui.getConfig().getCentralServerName();
         ConfirmDialog.dialogInfo(resourcePoolManager, msg, "No Resources Available");
         return;
      }

      ResourceSimpleChooser chooser = new ResourceSimpleChooser(sharedResources, resourcePoolManager, false);
      chooser.setVisible(true);
      // The selection is read only after setVisible on the chooser has returned.
      List selectedResources = chooser.getSelectedResources();
      // Only allow single resource attachments.
      if (selectedResources == null || selectedResources.size() != 1) {
         // No selection, or more than one selected resource, ends the action without any change.
         return;
      }
      
      Resource selectedResource = (Resource) selectedResources.get(0);
      /*
       * The user has now chosen one of the resources from the server. 
       * What we need to do at this point:
       * 1) See if that server resource is already associated with a local resource.
       * 2) If it is, ask if it should be associated to the selected resource
       * 3) if they say yes detach it from the other resource and then attach it to the one selected here
       */
      String clientServerId = selectedResource.getClientServerIdentifier();
      // Looks up which local resource, if any, already holds this client-server identifier, since
      // the identifier is moved rather than shared.
      Resource existingResource = ResourceHandler.getResourceByClientServerId(clientServerId);
      if (existingResource != null) {
  		int choice = ConfirmDialog.dialogOKorC(resourcePoolManager, "That server resource is already attached to " + existingResource.getName() + ".\nShall we detatch it from " + existingResource.getName() + " and then attach it to " + resourceToAttach.getName() + "?", "Resource Already Attached");        	  
  		// Choice 0 is the confirming button; any other choice leaves both resources unchanged.
  		if (choice == 0) {
  			// The user said yes.
  			AttachServerResourceEdit attachEdit = new AttachServerResourceEdit(resourceToAttach, clientServerId);
  			DetachServerResourceEdit detachEdit = new DetachServerResourceEdit(existingResource);
  			// The attach and detach edits are grouped so that a single undo reverses both. end()
  			// closes the group before redo() carries out the combined edit and the group is posted
  			// to the undo dispatcher.
  			AttachResourceCompoundEdit cEdit = new AttachResourceCompoundEdit();
  			cEdit.addEdit(attachEdit);
  			cEdit.addEdit(detachEdit);
  			cEdit.end();
  			cEdit.redo();
  			ResourcePoolManager.getStaticResourcePoolManager().getUndoDispatcher().postEdit(cEdit);
  		}
      } else {
  		// When no local resource holds the identifier, a single attach edit is carried out with
  		// redo() and posted on its own.
  		AttachServerResourceEdit attachEdit = new AttachServerResourceEdit(resourceToAttach, clientServerId);
  		attachEdit.redo();
  		ResourcePoolManager.getStaticResourcePoolManager().getUndoDispatcher().postEdit(attachEdit);
      }
      
   } catch (Exception x) {
      // Only the exception's string form is printed; it is not logged and no dialog is shown.
      System.out.println(x.toString());
   }
}

/**
 * Returns true when any element of l has the same name as r, or the same non-null client-server
 * identifier as r. A null or empty list gives false. The loop stops at the first match. For
 * example, if r is named "A" with a null identifier and the list holds one element named "B", the
 * result is false. Every element is cast to Resource, and r's name must not be null.
 */
public boolean contains(List l, Resource r) {
	if (l == null || l.isEmpty())
		return false;
	Iterator iter = l.iterator();
	boolean b = false;
	while (iter.hasNext() && !b) {
		Resource r2 = (Resource) iter.next();
		b = b || r.getName().equals(r2.getName());
		b = b || r.getClientServerIdentifier() != null && r.getClientServerIdentifier().equals(r2.getClientServerIdentifier());
	}
	return b;
}
/**
 * Reads host, port, account, user, password and the public-repository flag from the global
 * configuration on every call, so changes made to the settings apply to the next retrieval.
 */
private void retrieveResources() {
   UserConfig config = Gui.getConfig();
   final String hostName = config.getCentralServerName();
   int port = config.getCentralPortNumber();
   String accountName = config.getCentralAccountName();
   String userName = config.getCentralUserName();
   String password = config.getCentralUserPassword();
   boolean usePublic = config.getUsePublicRepository();

   final RepositoryConnector rc = new RepositoryConnector(hostName, port);

   // Cancelling the dialog cancels the connector that was created for this retrieval.
   announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
      public void cancelInvoked() {
         rc.cancel();
      }
   });

   rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
      // The response body is passed straight to attachResourcesCallback, which parses it as
      // resource XML.
      public void responseReceived(String projectXml) {
         attachResourcesCallback(projectXml);
      }

      public void incrementProgress() {
         announceDialog.incrementProgress();
      }

      // Rethrows t so that the catch clauses can choose a message by exception type. The first
      // matching clause wins, and the final Throwable clause catches anything not listed earlier.
      // The finally block destroys the dialog whatever the error type is.
      public void errorOccurred(Throwable t) {
         String msg;
         String title;
         try {
            throw t;
         } catch (IOException ioe) {
            msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryAuthException e) {
            msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryFNFException e) {
            msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, hostName);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryInvalidLicenseKeyException e) {
            msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryEmailNotValidatedException e) {
            msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryAccountNotActiveException e) {
            msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryNotEnoughInfoException e) {
            msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (RepositoryServerException e) {
            msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } catch (Throwable x) {
            msg = RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
            title = RepositoryExceptionUtils.getDialogTitle();
            ConfirmDialog.dialogErrorOk(resourcePoolManager, msg, title);

         } finally {
            announceDialog.destroy();
         }

      }
   });

   // Listeners are registered before the request is issued so that its response, progress updates
   // and errors reach them.
   rc.retrieveResourceList(accountName, userName, password, usePublic, 0);
}

/**
 * Parses the server XML with a SAX parser and returns whatever array ResourceContentHandler has
 * collected.
 */
private Resource[] parseXmResources(String xmlResources)
   throws SAXException, IOException, ParserConfigurationException {

   ResourceContentHandler handler = new ResourceContentHandler();

   SAXParserFactory parserFactory = SAXParserFactory.newInstance();
   // The parser is non-validating and namespace-aware.
   parserFactory.setValidating(false);
   parserFactory.setNamespaceAware(true);
   // Do not resolve external entities or DTDs from server data.
   parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
   parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
   parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
   SAXParser parser = parserFactory.newSAXParser();

   // getBytes() encodes the string with the platform default charset, so the parser reads the
   // bytes produced by that encoding rather than the original string.
   parser.parse(new ByteArrayInputStream(xmlResources.getBytes()), handler);
   Resource[] rr = handler.getResources();
   return rr;
}

}
