package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;

import java.io.IOException;

/**
 * Listener for a RepositoryConnector request that handles a failed request:
 * errorOccurredHook() may take the error over (return false); otherwise the
 * message for the kind of error is shown. In both cases doFinallyOnError()
 * is called afterwards.
 */
public abstract class AbstractRepositoryConnectionListener implements RepositoryConnectionListener {

	public void errorOccurred(Throwable t) {
		// When the hook returns false, no dialog is shown, but doFinallyOnError still runs.
		if (!errorOccurredHook(t)) {
			doFinallyOnError();
			return;
		}
		String heading = getActionDescription() + " failed";
		String msg;
		try {
			// The error is rethrown so that a catch clause can pick the message by its type. The
			// first matching clause wins, so a subclass must stay ahead of its base, and Throwable
			// must come last.
			throw t;
		} catch (IOException e) {
			msg = RepositoryExceptionUtils.getGeneralIOErrorMessage(null);
		} catch (RepositoryAuthException e) {
			msg = RepositoryExceptionUtils.getAuthenticationErrorMessage(e);
		} catch (RepositoryFNFException e) {
			msg = RepositoryExceptionUtils.getFileNotFoundErrorMessage(e, null);
		} catch (RepositoryNotEnoughInfoException e) {
			msg = RepositoryExceptionUtils.getNotEnoughInfoErrorMessage(e);
		} catch (RepositoryInvalidLicenseKeyException e) {
			msg = RepositoryExceptionUtils.getInvalidLicenseKeyErrorMessage(e);
		} catch (RepositoryEmailNotValidatedException e) {
			msg = RepositoryExceptionUtils.getEmailNotValidatedErrorMessage(e);
		} catch (RepositoryAccountNotActiveException e) {
			msg = RepositoryExceptionUtils.getAccountNotActiveErrorMessage(e);
		} catch (RepositoryOutOfSyncException e) {
			msg = RepositoryExceptionUtils.getOutOfSyncErrorMessage(e);
		} catch (RepositoryInsufficientPermException e) {
			msg = RepositoryExceptionUtils.getInsufficientPermissionsErrorMessage(e);
		} catch (RepositoryAccountProjectCountExceeded e) {
			msg = RepositoryExceptionUtils.getRepositoryAccountProjectCountExceeded(e);
		} catch (BaseRepositoryException e) {
			msg = RepositoryExceptionUtils.getGeneralRepositoryErrorMessage(e, null);
		} catch (Throwable other) {
			msg = RepositoryExceptionUtils.getGeneralErrorMessage(null);
		}
		// doFinallyOnError runs even when showing the dialog throws.
		try {
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, heading);
		} finally {
			doFinallyOnError();
		}
	}

	/**
	 * Called first when the request failed.
	 * @return false if the error has been dealt with here and no message is to be shown
	 */
	public boolean errorOccurredHook(Throwable t) {
		// By default every error is shown.
		return true;
	}

	public abstract void doFinallyOnError();

	public abstract String getActionDescription();
}
