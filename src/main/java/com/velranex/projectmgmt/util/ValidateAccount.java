package com.velranex.projectmgmt.util;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.central.ConnectToServerAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

/**
 * Utilities for validating the network account for TeamPlanning.
 * 
 *
 */

public class ValidateAccount {
	
	
	/**
	 * 
	 * @return bool - true if account validated or still viable, false if expired or initialization failed
	 */
	public boolean getValid(){
		// If the stored connection details are missing or public, entering them counts as success.
		// The license time is written without contacting the server.
		if (!connectInfoIsValid()) {
			if (!initialMessage()) {
				return false;
			}
			Gui.getSerialNumber().writeLicenseTime();
			return true;
		}
		
		// got here then connect info must be valid so go try to validate
	  	ConnectToServerAction ctsa = new ConnectToServerAction();
	  	boolean success = ctsa.validateConnection(Gui.getConfig().getCentralAccountName(), 
	  			Gui.getConfig().getCentralUserName(), Gui.getConfig().getCentralUserPassword());
	  	
	  	if (success) {
	  		System.out.println("license updated");
	  		Gui.getSerialNumber().writeLicenseTime();
	  		return true;
	  	}
	  	
	  	// check license time
	  	long msLeft = msUntilExpire();
	  	
	  	// A non-positive remainder shows the termination message, and a positive one shows the
	  	// days left.
	  	expirationWarning(msLeft);   // also warns that the license has actually expired.
	  	if (msLeft > 0)
	  		return true;
	  	else {
	  		return false;
	  	}
	}
	
	// shown if the user cancels the connect dialog
	private void acctReqdDialog() {
		String msg = "A TeamPlanning account is required." + PlatformInfo.getLineSeparator() +
		"Please contact your account owner for login information" + 
		PlatformInfo.getLineSeparator() + "and try again with the correct information.";
		ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg,"Valid account required");
	}
	
	

	/**
	 * Using the public repository counts as invalid even when every field is filled.
	 */
	private boolean connectInfoIsValid() {
		
		// invalid if any field is empty or if public network account specified
		if ((Gui.getConfig().getUsePublicRepository() != true) &&
				(!isEmpty(Gui.getConfig().getCentralAccountName())) &&
				 (!isEmpty(Gui.getConfig().getCentralUserName())) &&
				 (!isEmpty(Gui.getConfig().getCentralUserPassword()))) {
			return true;
		}
		
		return false;
	}
	
	private void expirationWarning(long timeRemaining) {
		if (timeRemaining <= 0) {   // account may have expired
			String msg = "It's been over 30 days since you successfully validated your account." +
			PlatformInfo.getLineSeparator() + "You must successfully connect to the network repository before continuing." + 
			PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() + 
			"VelraNex will terminate now.";
			ConfirmDialog.dialogErrorOk(Gui.getConsoleFrame(), msg, "Account requires validation");
		}
		else {
			// The day count is truncated, so 4.9 days left shows 4, and under one day shows 0.
			int days = (int) (timeRemaining / 86400000L);
			String msg = "Unable to validate your account (you may not be connected" + PlatformInfo.getLineSeparator()
					+ "to the Internet). Please connect to the network in the next"  + PlatformInfo.getLineSeparator() + 
					days + " days so that your service will not be interrupted." + 
					PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
					"You can validate at any time by selecting File->Repository Access...";
			ConfirmDialog.dialogInfo(Gui.getConsoleFrame(), msg,"Account requires validation");
		}
	}
	
	private boolean initialMessage() {
		// let the user know what is expected of them
		String title = "Welcome: Connect to TeamPlanning";
		String message = 
				"To continue you must have a valid TeamPlanning account." + PlatformInfo.getLineSeparator() + 
				"This information is available from your account owner." + PlatformInfo.getLineSeparator() +  
				"Are you ready to enter your account name (not Public), user name and password?";
		
		int response = ConfirmDialog.dialogYorE(Gui.getConsoleFrame(), message, title);
		if (response != ConfirmDialog.YES) {
			return false;
		}
		
		boolean trying = true;
		// if response = YES, open connect dialog and refuse to quit until credentials
		// successfully entered or user gives up
		while (trying) {
			ConnectToServerAction ctsa = new ConnectToServerAction();
		    ctsa.display();
		    if (ctsa.isCancelled()) {
		    	acctReqdDialog();
		    	return false;
		    }
		    if (connectInfoIsValid() ) {
		    	return true;
		    }
		}
		
		return false;
	}
	
	/**
	 * @param s the string to check
	 * @return a boolean - true if string passed is empty (null or zero length)
	 */
	private boolean isEmpty(String s) {
		if ((s == null) || (s.length() == 0)) {
			return true;
		}
		return false;
	}
		
	private long msUntilExpire() {
		SerialNumber sn = Gui.getSerialNumber();
		String lastConnect = sn.readLicenseTime();
		// Long.parseLong throws NumberFormatException if no license time was stored or the stored
		// value is not numeric.
		long lc = Long.parseLong(lastConnect);
		
		long now = System.currentTimeMillis();
		long timeSinceLastConnect = now - lc;
		// if last connect greater than 30 days, account may have expired...
		long timeRemaining = 2592000000L - timeSinceLastConnect;
		return timeRemaining;
	}
}
