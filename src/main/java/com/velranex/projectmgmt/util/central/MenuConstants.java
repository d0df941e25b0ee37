/*
 * Text labels for the menu entries that work with the central server; three of the actions also
 * have a _SHORT variant.
 */
package com.velranex.projectmgmt.util.central;

public interface MenuConstants {
	
	public static final String SERVER_LOGIN = "Central Connection Settings...";
	public static final String SERVER_LOGIN_SHORT = "Central Settings";
	
	public static final String SERVER_OPEN = "Open Project from Central...";
	public static final String SERVER_OPEN_SHORT = "Open Central";
	public static final String SERVER_OPEN_BY_ID = "Open Project from Central By ID...";
	public static final String SERVER_OPEN_BY_ID_SHORT = "Open Central ID";
	public static final String SERVER_SAVE = "Save to Central...";
	public static final String SERVER_SAVE_AS = "Save to Central As...";
	
	public static final String SERVER_PROJ_PROPS = "Project Properties...";
	public static final String SERVER_CK_ISSUES = "Check For Issue Changes...";
	
	
	/**
	 * A name rather than an action label, unlike the other constants.
	 */
	public static final String SERVER = "VelraNex Central";
}
