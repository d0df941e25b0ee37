/*
 * Reports a batch of IssueChange objects to the central repository as done, using the server,
 * account and credentials from the user configuration. The caller sets the array with
 * setDoneIssueChanges and then calls actionPerformed; if no array is set, the call does nothing.
 * Responses go to markIssueChangesDoneCallback. Any reported error becomes an error dialog on the
 * console frame, with a message chosen by the error's type.
 */
package com.velranex.projectmgmt.gui.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.model.IssueChange;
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

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

/**
 * Mark issue change as seen
 */
public class MarkIssueChangeDoneAction implements ActionListener {

    /**
     * Must be set before actionPerformed; while it is null, the request is skipped.
     */
    private IssueChange[] doneIssueChanges;

    public void actionPerformed(ActionEvent e) {
        if (doneIssueChanges == null) return;

        markIssueChangesDone();
    }

    private void markIssueChangesDone() {
        // Settings are read on every call, so each request uses the configuration as it stands at
        // that moment.
        UserConfig config = Gui.getConfig();
        String hostName = config.getCentralServerName();
        int port = config.getCentralPortNumber();

        String accountName = config.getCentralAccountName();
        String userName = config.getCentralUserName();
        String password = config.getCentralUserPassword();
        boolean usePublic = config.getUsePublicRepository();

        RepositoryConnector rc = new RepositoryConnector(hostName, port);
        // The listener is registered before the request is made, so responses and errors from
        // markIssueChangesDone reach it.
        rc.addRepositoryConnectionListener(new RepositoryConnectionListener() {
            public void responseReceived(String s) {
                markIssueChangesDoneCallback(s);
            }

            public void incrementProgress() {
            }

            // Prints the trace, then rethrows t inside the try so the catch clauses sort it by
            // type. Each known repository exception gets its own message from
            // RepositoryExceptionUtils, and IOException gets the general I/O message for the host.
            // The final Throwable clause catches anything else, and every branch shows the same
            // title in an OK-only dialog.
            public void errorOccurred(Throwable t) {
                t.printStackTrace();
                try {
                    throw t;
                } catch (IOException ioe) {
                    String msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryAuthException e) {
                    String msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryFNFException e) {
                    String msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryInvalidLicenseKeyException e) {
                    String msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryEmailNotValidatedException e) {
                    String msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryAccountNotActiveException e) {
                    String msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryNotEnoughInfoException e) {
                    String msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (RepositoryServerException e) {
                    String msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                } catch (Throwable th) {
                    String msg = RepositoryExceptionUtils.getGeneralErrorMessage(hostName);
                    String title = RepositoryExceptionUtils.getDialogTitle();
                    ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, title);
                }
            }
        });

        // Sends the public-repository flag and the whole array in a single call.
        rc.markIssueChangesDone(accountName, userName, password, usePublic, doneIssueChanges);
    }

    private void markIssueChangesDoneCallback(String s){

    }

    public IssueChange[] getDoneIssueChanges() {
        return doneIssueChanges;
    }

    public void setDoneIssueChanges(IssueChange[] doneIssueChanges) {
        this.doneIssueChanges = doneIssueChanges;
    }
}
