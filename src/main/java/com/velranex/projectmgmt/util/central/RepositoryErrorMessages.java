/*
 * Supplies the texts shown to users for repository failures. The fixed texts are built once, at
 * class load, with the platform line separator between lines. Each ...For method returns the
 * exception's getMessageToUser text when that is non-null, and otherwise the fixed text. The
 * connection-style messages start with a sentence built from an optional location and add a hint
 * after a blank line.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.util.platform_specific.Platform;

public class RepositoryErrorMessages {

	/**
	 * Two separators in a row put a blank line between the two sentences.
	 */
	private static final String loginIncorrectMessage =
		new StringBuffer ()
			.append("Your login information was incorrect.")
			.append(Platform.getLineSeparator())
			.append(Platform.getLineSeparator())
			.append("Please ensure that you've entered the information correctly, or check with your account administrator.")
			.toString();
	
	private static final String loginIncompleteMessage =
		new StringBuffer  ()
			.append("Your login information was not complete - please try again.")
			.append (Platform.getLineSeparator())
			.append("Ensure that you have correctly entered your login information,")
			.append (Platform.getLineSeparator())
			.append("and/or try again.")
			.toString();
	
	private static final String outOfSyncMessage =
		new StringBuffer ()
			.append ("The project has become out of sync with the repository,")
			.append (Platform.getLineSeparator())
			.append (" and so could not be saved.")
			.append (Platform.getLineSeparator())
			.append ("Please check with your adminstrator.")
			.toString();
	
	private static final String ownedByOtherMessage =
		new StringBuffer ()
			.append ("This plan is owned by another OpenPlanning user.")
			.append (Platform.getLineSeparator())
			.append ("Would you like to safe this plan under a new name?")
			.toString();
	
	private static final String licenseMessage =
		new StringBuffer ()
			.append ("You have not registered a valid Pro license key with your repository account.")
			.append(Platform.getLineSeparator())
			.append("Check with your account administrator if you feel this is not correct.")
			.toString();

	private static final String inactiveAccountMessage =
		new StringBuffer ()
			.append ("The account you are trying to access is not active.")
			.append(Platform.getLineSeparator())
			.append("Check with your server administrator if you feel this is not correct.")
			.toString();

	private static final String emailNotValidatedMessage =
		new StringBuffer ()
			.append ("You have not validated your email address with your Tallyworks account.")
			.append(Platform.getLineSeparator())
			.append("Check for an email from Tallyworks in your registered email account")
			.append(Platform.getLineSeparator())
			.append("or use the tallyworks.example login page to request that the validation email be resent.")
			.toString();
		
	/**
	 * Private constructor; the class is used only through its static methods.
	 */
	private RepositoryErrorMessages() {
		
	}
		
	/**
	 * Connection sentence, then a blank line, then a request to check the input.
	 */
	public static String getCheckInputMessage (String location) {
		return 
			new StringBuffer ()
				.append (getConnectionMessage (location))
				.append (Platform.getLineSeparator())
				.append (Platform.getLineSeparator())
				.append ("Please check the information you entered, or try back later.")
				.toString();
	}
	
	/**
	 * Same text as the fallback of getRepositoryErrorMessage, but no exception is consulted.
	 */
	public static String getServerErrorMessage (String location) {
		return 
			new StringBuffer ()
				.append (getConnectionMessage (location))
				.append (Platform.getLineSeparator())
				.append (Platform.getLineSeparator())
				.append ("The server reported an error. Please try back later.")
				.toString();
	}
	
	/**
	 * When the server text is present it replaces the whole message, including the connection
	 * sentence.
	 */
	public static String getRepositoryErrorMessage (BaseRepositoryException e, String location) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }
	    
		return 
			new StringBuffer ()
				.append (getConnectionMessage (location))
				.append (Platform.getLineSeparator())
				.append (Platform.getLineSeparator())
				.append ("The server reported an error. Please try back later.")
				.toString();
	}
	
	/**
	 * Falls back to the same generic server error text as getRepositoryErrorMessage; the location
	 * is used only in that fallback.
	 */
	public static String getFileNotFoundErrorMessage (BaseRepositoryException e, String location) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }
	    
		return 
			new StringBuffer ()
				.append (getConnectionMessage (location))
				.append (Platform.getLineSeparator())
				.append (Platform.getLineSeparator())
				.append ("The server reported an error. Please try back later.")
				.toString();
	}
	
	public static String getLoginIncompleteMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }	    
	    return loginIncompleteMessage;
	}
	
	/**
	 * Returns the fixed text without consulting any exception.
	 */
	public static String getLoginIncompleteMessage () {
		return loginIncompleteMessage;
	}
	
	public static String getLoginIncorrectMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }			
	    return loginIncorrectMessage;
	}
	
	public static String getOutOfSyncMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }
	    return outOfSyncMessage;
	}
	
	public static String getOwnedByOtherMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }	    
	    return ownedByOtherMessage;
	}
	
	public static String getInactiveAccountMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }	    
		return inactiveAccountMessage;
	}
	
	public static String getEmailNotValidatedMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }	    
		return emailNotValidatedMessage;
	}
	
	public static String getLicenseMessageFor (BaseRepositoryException e) {
	    String s = getServerMessage (e);
	    if (s != null) {
	        return s;
	    }	    
		return licenseMessage;
	}
	
	/**
	 * Fixed text; no exception is consulted.
	 */
	public static String getRepositoryAccessFailedMessage () {
	    return "Tallyworks repository access failed";
	}
	
	//===========================================================
	
	private static String getConnectionMessage (String location) {
		// A null location ends the sentence with a period; a location such as "srv1" appends " at
		// srv1" with no period.
		String loc = location==null ? "." :
					  new StringBuffer ().append (" at ").append (location).toString();  
		return
			new StringBuffer ()
				.append ("Unable to connect to the OpenPlanning repository")
				.append (loc).toString();
	}
	
	private static String getServerMessage (BaseRepositoryException e) {
	    // The exception is dereferenced directly, so callers must pass a non-null one. A null
	    // return tells the callers to use their fixed text.
	    return e.getMessageToUser();
	}

}
