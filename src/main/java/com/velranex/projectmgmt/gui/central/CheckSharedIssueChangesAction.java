/*
 * Checks a central repository for issue changes and reports them either in a window or as a
 * status-line alert, depending on whether the user asked for the check. A menu or button click
 * goes through actionPerformed, which opens a progress dialog and runs an explicit check;
 * execute() with no argument runs a quiet implicit check. Each check first requires a server name,
 * account, user name and password in the user config and the public repository option to be off.
 * It then sends the request through a RepositoryConnector, and one of two listener fields receives
 * the reply: the explicit one drives the shared progress dialog and shows error dialogs, while the
 * implicit one only prints errors. Replies are parsed from XML into IssueChange objects before
 * being shown.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.IssueChange;
import com.velranex.projectmgmt.model.ProjectMetadata;
import com.velranex.projectmgmt.model.TaskGroup;
import com.velranex.projectmgmt.util.InternalConfig;
import com.velranex.projectmgmt.util.Log;
import com.velranex.projectmgmt.util.UserConfig;
import com.velranex.projectmgmt.util.central.ChangeListContentHandler;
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
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Checks the repository for issue changes and either shows them to the user
 * or posts an alert on the status line.
 */
public class CheckSharedIssueChangesAction implements ActionListener {

    /**
     * Progress dialog shared by the click handler, the cancel hook, the parse callback and the
     * explicit error handler; every helper null-checks it because execute() can run without
     * actionPerformed ever creating one.
     */
    private ConnectionDialog announceDialog;

    /**
     * Explicit entry point: blocks the feature when the trial type is 1 and the serial number is
     * invalid, otherwise shows a progress dialog and runs a check whose results and errors all
     * surface as dialogs.
     */
    public void actionPerformed(ActionEvent e) {

        if (InternalConfig.getTrialType() == 1
                && !Gui.getSerialNumber().isValid()) {
            Gui.getSerialNumber().operationNotAvailable();
            return;
        }

        // A new dialog replaces any earlier one on each click, so the cancel hook and progress
        // updates always act on the latest dialog.
        announceDialog = new ConnectionDialog("Issue Changes");
        announceDialog.setMessage("Checking for Issue Changes...");
        Runnable announce = new Runnable() {
            public void run() {
                announceDialog.setVisible(true); 
            }
        };
        // Showing the dialog is queued on the Swing event thread rather than done here; yield is
        // only a scheduling hint, so the check may start before the dialog is visible.
        SwingUtilities.invokeLater(announce);
        Thread.yield();

        execute(true);
    }

    /**
     * Implicit check: no progress dialog is created here, and when the server is not configured
     * nothing is reported.
     */
    public void execute() {
        execute(false);
    }

    /**
     * With the explicit flag set, a missing configuration closes the progress dialog and tells the
     * user the server is not configured; without it the request is silently skipped.
     */
    public void execute(boolean explicit) {
        if(shouldCheckIssueChanges()) {
            checkForIssueChanges(explicit); 
        }
        else if(explicit) {
            destroyAnnouceDialog();
            ServerNotConfiguredDialog.execute(Gui.getConsoleFrame());
        }
    }

    /**
     * Checks the current state of the Config object to see if we should even try connecting 
     * to the repository.
     */
    private boolean shouldCheckIssueChanges() {
        UserConfig config = Gui.getConfig(); 

        if(isEmpty(config.getCentralServerName()))
            return false; 
        if(isEmpty(config.getCentralAccountName()))
            return false; 
        if(isEmpty(config.getCentralUserName()))
            return false; 
        if(isEmpty(config.getCentralUserPassword()))
            return false; 

        if(config.getUsePublicRepository())
            return false; 
        
        return true;
    }
    
    /**
     * Returns true if the specified String s is null or empty.  
     */
    private boolean isEmpty(String s) {
        return (s == null || "".equals(s));  //$NON-NLS-1$
    }

    /**
     * Reads the connection settings again and returns early if a required one is blank. When
     * reached through execute, usePublic is always false here because shouldCheckIssueChanges
     * already rejected the public option. The request is asynchronous: the result arrives later
     * through the chosen listener.
     */
    private void checkForIssueChanges(boolean explicit) {
        UserConfig config = Gui.getConfig(); 
        String hostName = config.getCentralServerName(); 
        int port = config.getCentralPortNumber(); 
        String accountName = config.getCentralAccountName(); 
        String userName = config.getCentralUserName(); 
        String password = config.getCentralUserPassword(); 
        boolean usePublic = config.getUsePublicRepository(); 

        if(userName == null || userName.length() == 0)        
            return; 
        
        if(password == null || password.length() == 0)        
            return; 
        
        if(!usePublic && (accountName == null || accountName.length() == 0))        
            return; 
        
        final RepositoryConnector rc = new RepositoryConnector(hostName, port); 
        // Cancelling the dialog aborts the connector; the listener is only attached when a dialog
        // exists, so implicit checks cannot be cancelled this way.
        if(announceDialog != null)
            announceDialog.addConnectionDialogListener(new ConnectionDialog.ConnectionDialogListener() {
                public void cancelInvoked() {
                    rc.cancel(); 
                }
            });

        rc.addRepositoryConnectionListener(explicit ? explicitlyInvokedRepoListener : implicitlyInvokedRepoListener); 
        
        // Request parameters are empty unless the config limits checks to the current project, a
        // top-level project exists and its id is positive; for example, id 42 yields projid mapped
        // to "42".
        Map paramVals = new HashMap();
        if(Gui.getConfig().isOnlyCheckIssuesForCurrProject()) {
            TaskGroup p = Gui.getTopLevelProject();
            if(p != null) {
                ProjectMetadata pm = p.getProjectMetadata();
                int pId = pm.getId();
                if(pId > 0)
                    paramVals.put("projid", String.valueOf(pId));
            }
        }

        rc.getIssueChanges(accountName, userName, password, usePublic, paramVals);
        
    }
            
    /**
     * Runs when the repository replies. A parse failure closes the dialog and shows an error
     * dialog even for implicit checks. A null or empty reply parses to null and counts as zero
     * changes, which only an explicit check reports. Any other exception is printed and swallowed.
     */
    private void showIssueChangesCallback(String rawChanges, final boolean explicit) {
        try {

            setAnnouceDialogMethod("Decoding Response..."); //$NON-NLS-1$

            IssueChange[] changes;
            try {
                changes = parseChanges(rawChanges);
            } catch(Exception e) {
                Log.getLogger().severe("Error parsing groups: " + e.getMessage());
                e.printStackTrace();
                
                String msg = "There was an error reading the projects from the server." + //$NON-NLS-1$
                        PlatformInfo.getLineSeparator() + "Please try again."; //$NON-NLS-1$
                String title = "Error reading data."; //$NON-NLS-1$
                destroyAnnouceDialog();
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            }
            destroyAnnouceDialog();
            
            int numChanges = (changes == null ? 0 : changes.length);
            
            // Explicit checks open the change window directly; implicit checks only post an alert
            // that opens the same window when clicked.
            if(numChanges > 0) {
                if(explicit) 
                    showIssueChanges(changes);
                else
                    notifyUserOfChanges(changes);        
            }
            else {
                if(explicit) 
                    ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), "No relevant issue changes were found", "No changes found");  //$NON-NLS-1$//$NON-NLS-2$
            }
            
        } catch(Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
        }
    }

    private void showIssueChanges(IssueChange[] changes) {
        IssueChangeFrame icf = new IssueChangeFrame(changes); 
        icf.setVisible(true);
        
    }
    
    /**
     * The array is captured by the alert action, so clicking the status line later shows exactly
     * the changes from this reply.
     */
    private void notifyUserOfChanges(final IssueChange[] changes) {
        
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                showIssueChanges(changes);
            }
        };
        
        Gui.getTabComponent().getStatusLine().setAlertAction(al);
        
        int len = changes.length;
        // Singular or plural is chosen from the count: 1 gives "1 new issue change", 3 gives "3
        // new issue changes".
        Gui.getTabComponent().getStatusLine().addAlertTooltip(len + " new issue change" + (len > 1 ? "s" : "")); 
    }
    
    /**
     * Returns null for a null or empty reply instead of parsing. Otherwise the content handler
     * collects IssueChange objects while the SAX parser streams the text, which is first encoded
     * with the platform default charset.
     */
    private IssueChange[] parseChanges(String xmlChanges) throws ParserConfigurationException, SAXException, IOException {

        if(xmlChanges == null || xmlChanges.length() == 0)
            return null; 
		
		ChangeListContentHandler handler = new ChangeListContentHandler();
		SAXParserFactory parserFactory = SAXParserFactory.newInstance();
		
		// No validation is done, namespaces are reported, and the loading of external DTDs is
		// switched off.
		parserFactory.setValidating(false);
		parserFactory.setNamespaceAware(true);
		// keep the server response from pulling in external entities
		parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		parserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		
		SAXParser parser = parserFactory.newSAXParser();
		parser.parse(new ByteArrayInputStream(xmlChanges.getBytes()), handler);
		
		IssueChange[] pgm = handler.getIssueChanges();
		return pgm;
    }


    /**
     * Updates the progress text only when a dialog exists, so implicit checks are unaffected.
     */
    private void setAnnouceDialogMethod(final String msg) {
        if(announceDialog != null) {
            announceDialog.setMessage(msg); 
        }
    }

    private void destroyAnnouceDialog() {
        if(announceDialog != null) {
            announceDialog.destroy(); 
        }
    }

    /**
     * Called from the explicit listener's progress callback; implicit checks ignore progress.
     */
    private void incrementAnnouceDialog() {
        if(announceDialog != null) {
            announceDialog.incrementProgress();
        }
    }
    
    /**
     * Listener for user-started checks: replies go to the callback in explicit mode, progress
     * ticks advance the dialog, and errors become error dialogs.
     */
    private RepositoryConnectionListener explicitlyInvokedRepoListener = new RepositoryConnectionListener() {

        public void responseReceived(String s) {
            showIssueChangesCallback(s, true);
        }

        public void incrementProgress() {
            incrementAnnouceDialog();
        }

        public void errorOccurred(Throwable t) {
            
            t.printStackTrace(); 
            String hostName = Gui.getConfig().getCentralServerName();
            String msg;
            String title;
            
            try {
                // The throwable is rethrown so the catch clauses can pick a message by type;
                // clauses are tried in order, so the first matching type decides the message and
                // Throwable catches anything else.
                throw t;
            } catch(IOException ioe) {
                msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryAuthException e) {
                msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryFNFException e) {
                msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, hostName);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryInvalidLicenseKeyException e) {
                msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryEmailNotValidatedException e) {
                msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryAccountNotActiveException e) {
                msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryNotEnoughInfoException e) {
                msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(RepositoryServerException e) {
                msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } catch(Throwable th) {
                msg = RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
                title = RepositoryExceptionUtils.getDialogTitle();
                
                ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                return;
            } finally {
                // Runs on every branch after the error message call returns, so the progress
                // dialog is always closed once an error is handled.
                destroyAnnouceDialog();
            }
        }
        
    };


    /**
     * Listener for background checks: replies go to the callback in implicit mode, and progress
     * ticks are ignored because there is usually no dialog to update.
     */
    private RepositoryConnectionListener implicitlyInvokedRepoListener = new RepositoryConnectionListener() {

        public void responseReceived(String s) {
            showIssueChangesCallback(s, false);
        }

        public void incrementProgress() {
        }

        /**
         * We just print the stack trace.  No dialog or annoying popups.
         */
        public void errorOccurred(Throwable t) {
            
            t.printStackTrace(); 
            Gui.getConfig().getCentralServerName();
            
        }
    };

}
