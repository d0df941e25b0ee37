/*
 * Makes sure the server user name and password are configured, prompting the user when they are
 * not. getValid returns at once if both values are non-empty. Otherwise it offers account creation
 * through a yes/no dialog that opens the instructions page in a browser. It then shows the
 * connection dialog again and again until the configuration holds both values. Cancelling that
 * dialog brings a second offer, and declining either offer makes getValid return false.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.central.ConnectToServerAction;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;
import com.velranex.projectmgmt.util.platform_specific.BrowserControl;
import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/**
 * Asks the user for Central account details, offering registration when none are set.
 * 
 *
 */
public class DemandRegistration{	

	
	
	/**
	 * Returns whether both the Central user name and password are set.
	 */
	private boolean connectInfoIsValid(){
		// Both values are read fresh from Gui.getConfig() on every call, so anything the
		// connection dialog stores shows up at the next check.
		if( isEmpty(Gui.getConfig().getCentralUserName())  || isEmpty(Gui.getConfig().getCentralUserPassword()) ){
			return false;
		}
		return true;
	}

	
	private boolean isEmpty(String s){
    	// Only null and zero length count as empty. A value made of spaces passes.
    	if( s == null || s.length()==0 ){
    		return true;
    	}
    	return false;
    }
	
	
	public boolean getValid(){
				
		if( connectInfoIsValid() ){
			return true;
		}
		
		// Declining the first offer ends the check without ever showing the connection dialog.
		if( !initialMessage() ){
			return false;
		}

		boolean trying = true;
		// The loop ends only through a return, since trying is never cleared. Closing the dialog
		// without cancelling while a field is still empty simply reopens it.
		while(trying){
			ConnectToServerAction ctsa = new ConnectToServerAction();
			ctsa.display();
			// After a cancel, accepting the second offer still falls through to the validity
			// check, so values that are already present end the loop. Otherwise the dialog
			// reopens.
			if( ctsa.isCancelled() ){
				if( !secondChance() ){
					return false;
				}
			}
			if( connectInfoIsValid() ){
				return true;
			}
		}
		
		return false;
	}
	
	
	private boolean initialMessage(){
	
		// Provide some additional detail.
		String title = "Welcome: Connect to VelraNex Central?";
		String message =
			"Would you like to create your private project server account now?" + 
				PlatformInfo.getLineSeparator() +
			"VelraNex Central allows you to share plans with those you choose." +
				PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
			"Account creation instructions will be displayed in your browser" +
				PlatformInfo.getLineSeparator() +
			"and are also available at http://www.projecthub.example/server_trial.html" +
				PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
			"Please follow the few, easy steps and then enter your account information here." +
				PlatformInfo.getLineSeparator()+ PlatformInfo.getLineSeparator() +
			"(This is not required to use Pro - but it does facilitate great project communication!)" +
				PlatformInfo.getLineSeparator() + PlatformInfo.getLineSeparator() +
			"Create your account now?";
		
		int response = ConfirmDialog.dialogYorN(Gui.getConsoleFrame(), message, title);
	
		// Only an explicit NO declines. Any other response opens the browser and returns true.
		if (response == ConfirmDialog.NO) {
			return false;
		}

		BrowserControl browser = new BrowserControl();
		browser.displayURL("http://www.projecthub.example/server_trial.html");

		return true;
	}
	
	
	
	/**
	 * Called when the user cancelled the connection dialog; offers registration again.
	 * @return if this fails to get user interest we return false.
	 */
	private boolean secondChance(){
		String msg = "Would you like to create your private project server account now?"
			+ PlatformInfo.getLineSeparator()
			+ "Registration is free and easy.";
		String title = "Register and try again?";
    
		Object[] options = {"Yes", "No"};

		int response = JOptionPane.showOptionDialog(
			Gui.getConsoleFrame()
			,msg
			,title
			,JOptionPane.YES_NO_OPTION
			,JOptionPane.QUESTION_MESSAGE
			,new ImageIcon(Gui.getVelraNexIcon())
			,options // the titles of buttons
			,options[0]); // default button title
    
		// Index 1 is the "No" entry of options. Closing the dialog yields -1, which does not
		// match, so that response proceeds as Yes.
		if (response == 1) { // NO = 1.
			return false;
		}
		// An information dialog appears before the browser opens. Returning true sends getValid
		// back round its loop to the connection dialog.
		ConfirmDialog.dialogInfo(Gui.getConsoleFrame()
			, "Your web browser will display the simple steps."
			+ PlatformInfo.getLineSeparator()
			+ "Once you have created your private account enter the info here."
			, "Instructions for account creation...");
		// Open the web browser at the account creation instructions.
		
		BrowserControl browser = new BrowserControl();
		browser.displayURL("http://www.projecthub.example/server_trial.html");
		return true;
	}	
	
}
