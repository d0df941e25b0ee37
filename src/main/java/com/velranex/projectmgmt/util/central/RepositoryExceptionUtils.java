/*
 * Builds the text shown to users when a repository operation fails. Most methods take the thrown
 * BaseRepositoryException and return the message it carries for the user when that is non-null.
 * When it is null, they fall back to a fixed default for that kind of failure. The defaults are
 * static final strings built once, when the class loads, with PlatformInfo's line separator.
 * Connection messages start with a line that names the host through getHostNameLine. All methods
 * are static and the private constructor stops instantiation.
 */
package com.velranex.projectmgmt.util.central;

import com.velranex.projectmgmt.util.platform_specific.PlatformInfo;

public class RepositoryExceptionUtils {

    /**
     * The doubled separator leaves a blank line between the problem and the advice.
     */
    private static final String authenticationErrorMessage = "Your login information was incorrect." + PlatformInfo.getLineSeparator()+PlatformInfo.getLineSeparator() +
            "Please ensure that you've entered the information correctly, or check with your account administrator.";

    private static final String notEnoughInfoErrorMessage = "Your login information was not complete - please try again."+PlatformInfo.getLineSeparator()
            +"Ensure that you have correctly entered your login information,"+PlatformInfo.getLineSeparator()+"and/or try again.";

    private static final String outOfSyncErrorMessage =
        "The project has become out of sync with the repository,"+PlatformInfo.getLineSeparator()+
        " and so could not be saved."+PlatformInfo.getLineSeparator()+
        "Please check with your adminstrator.";

    private static final String insufficientPermissionsErrorMessage =
        "You do not currently have the proper permissions."+PlatformInfo.getLineSeparator()+
        "Check with your account administrator if you feel this is not correct.";
    
    private static final String invalidLicenseKeyErrorMessage =
        "You have not registered a valid Pro license key with your repository account."+PlatformInfo.getLineSeparator()+
        "Check with your account administrator if you feel this is not correct.";
    
    private static final String accountNotActiveErrorMessage =
        "The account you are trying to access is not active."+PlatformInfo.getLineSeparator()+
        "Check with your server administrator if you feel this is not correct.";
	
    private static final String emailNotValidatedErrorMessage =
        "You have not validated your email address with your Teamboard account."+
        PlatformInfo.getLineSeparator()+
        "Check for an email from Teamboard in your registered email account"+
        PlatformInfo.getLineSeparator()+"or use the teamboard.example login page to request that the validation email be resent.";
    
    private static final String accountProjectCountExceededErrorMessage =
        "Your account has reached the limit for the number of active projects."+
        PlatformInfo.getLineSeparator()+"You may raise the limit by upgrading your subscription or by archiving"+
        PlatformInfo.getLineSeparator()+"a project that is currently active.";

	private RepositoryExceptionUtils() {}

	/**
	 * Takes no exception, so there is no user text from the server to prefer.
	 */
	public static String getPrivateAcctNotConfiguredErrorMessage() {
		return "This functionality requires a valid private account to be set up."+PlatformInfo.getLineSeparator()
            +"See the File -> Project Server Login menu item for more information.";
	}

	/**
	 * Host "srv" gives "Unable to connect to the repository at srv", a line break, then the advice
	 * to check the input or retry.
	 */
	public static String getGeneralIOErrorMessage(String hostName) {
        return getHostNameLine(hostName)+PlatformInfo.getLineSeparator()+"Please check the information you entered, or try back later.";
    }
    
	public static String getGeneralErrorMessage(String hostName) {
        return getHostNameLine(hostName)+PlatformInfo.getLineSeparator()+"The server reported an error. Please try back later.";
    }
    
    /**
     * User text on the exception wins; otherwise the result matches getGeneralErrorMessage for the
     * same host.
     */
    public static String getGeneralRepositoryErrorMessage(BaseRepositoryException ex, String hostName) {
        String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return getHostNameLine(hostName)+PlatformInfo.getLineSeparator()+"The server reported an error. Please try back later.";
    }

    /**
     * The fallback is the same general server text, not a file-specific one.
     */
    public static String getFileNotFoundErrorMessage(BaseRepositoryException ex, String hostName) {
        String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return getHostNameLine(hostName)+PlatformInfo.getLineSeparator()+"The server reported an error. Please try back later.";
    }

    public static String getNotEnoughInfoErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return notEnoughInfoErrorMessage;
    }

    /**
     * Overload for callers with no exception, so it returns only the default text.
     */
    public static String getNotEnoughInfoErrorMessage() {
    	return notEnoughInfoErrorMessage;
    }

    public static String getAuthenticationErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return authenticationErrorMessage;
    }
    
    public static String getOutOfSyncErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return outOfSyncErrorMessage;
    }
    
    public static String getInsufficientPermissionsErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return insufficientPermissionsErrorMessage;
    }
    
    public static String getAccountNotActiveErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return accountNotActiveErrorMessage;
    }
    
    public static String getEmailNotValidatedErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return emailNotValidatedErrorMessage;
    }
    
    public static String getInvalidLicenseKeyErrorMessage(BaseRepositoryException ex) {
    	String userMsg = extractUserMessage(ex);
        if (userMsg != null) return userMsg;
        return invalidLicenseKeyErrorMessage;
    }
    
    public static String getDialogTitle() {
        return "Teamboard repository access failed";
    }

    
    /**
     * A null host gives "Unable to connect to the repository."; a host name gives " at " plus the
     * name, with no closing period.
     */
    private static String getHostNameLine(String hostName) {
        hostName = hostName == null ? "." : " at "+hostName;
        return "Unable to connect to the repository"+hostName;
    }

    /**
     * Every method that takes an exception reads the user text here; ex must be non-null because
     * it is dereferenced.
     */
    private static String extractUserMessage(BaseRepositoryException ex) {
        String userMsg = ex.getMessageToUser();
        return userMsg;
    }

	/**
	 * Follows the same override-then-default rule as the other lookups, but takes the concrete
	 * exception type.
	 */
	public static String getRepositoryAccountProjectCountExceeded(
			RepositoryAccountProjectCountExceeded e) {
		String userMsg = extractUserMessage(e);
        if (userMsg != null) return userMsg;
        return accountProjectCountExceededErrorMessage;
	}

    
}
