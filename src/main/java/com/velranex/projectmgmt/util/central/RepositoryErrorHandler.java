/*
 * Gives repository listeners a shared onError that logs a failure, shows a dialog chosen by the
 * exception's type, then calls onComplete. Subclasses supply the action name used in dialog
 * headings and the completion step. A subclass that overrides shouldRethrow to return false skips
 * the dialog but still completes.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.file.central.SaveSharedProjectAction;
import com.velranex.projectmgmt.gui.util.DialogUtil;
import com.velranex.projectmgmt.util.AppLogger;

public abstract class RepositoryErrorHandler implements RepositoryListener {

	public void onError (Throwable t) {
		AppLogger.getLogger().severe ("server interaction failed exception:"+t.toString());
		t.printStackTrace();
		
		// Both paths call onComplete exactly once: here on the early return, otherwise in the
		// finally block.
		if (!shouldRethrow(t)) {
			onComplete();
			return;
		}
		
		// rethrow so that each exception type gets its own message
		try {
		    // Rethrowing lets the catch clauses below do the type dispatch; they are tried in
		    // order and the first one that matches handles the exception.
		    throw t;
		}
		catch (RepositoryAuthException e) { //authentication failure
			String message = RepositoryErrorMessages.getLoginIncorrectMessageFor (e);
			// Permission and account cases use a "not allowed" heading; the rest use "failed".
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryFNFException e) {
			String message = RepositoryErrorMessages.getFileNotFoundErrorMessage (e, null);
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}		
		catch (RepositoryServerException e) {
			String message = RepositoryErrorMessages.getRepositoryErrorMessage (e, null);
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryNotEnoughInfoException e) { //incomplete login information
		    String message = RepositoryErrorMessages.getLoginIncompleteMessageFor (e);
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryEmailNotValidatedException e) {
		    String message = RepositoryErrorMessages.getEmailNotValidatedMessageFor (e);
			String heading = getActionName() + " not allowed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryInvalidLicenseKeyException e) {
		    String message = RepositoryErrorMessages.getLicenseMessageFor (e);
			String heading = getActionName() + " not allowed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}		
		catch (RepositoryAccountNotActiveException e) {
		    String message = RepositoryErrorMessages.getInactiveAccountMessageFor (e);
			String heading = getActionName() + " not allowed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryOutOfSyncException e) {
		    String message = RepositoryErrorMessages.getOutOfSyncMessageFor (e);
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		catch (RepositoryInsufficientPermException e) {
		    String message = RepositoryErrorMessages.getOwnedByOtherMessageFor (e);
			String heading = getActionName() + " not allowed";
			int answer = DialogUtil.askYesNo (Gui.getConsoleFrame(), message, heading);
			// A SaveSharedProjectAction with argument 2 runs, with a null event, only when
			// askYesNo returns DialogUtil.errorType.
			if (answer == DialogUtil.errorType) {
				SaveSharedProjectAction action = new SaveSharedProjectAction (2);
				action.actionPerformed (null);
			} 
		}
		catch (Throwable other) { // not authentication failure
			// Any other throwable gets the generic connection text; the null location makes its
			// first sentence end with a period.
			String message = RepositoryErrorMessages.getServerErrorMessage ((String) null);
			String heading = getActionName() + " failed";
			DialogUtil.showError (Gui.getConsoleFrame(), message, heading);
		}
		finally {
		    onComplete();			
		}
	}
	
	/**
	 * Defaults to true, so every error shows a dialog unless a subclass overrides this.
	 */
	public boolean shouldRethrow (Throwable t) {
	    return true;
	}
	
	public abstract void onComplete();

	public abstract String getActionName();
}
