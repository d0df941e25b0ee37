/*
 * Static facade that answers product questions by forwarding each one to a single shared Product
 * instance. getFullName prefixes the short name with "VelraNex ", and isCalendarTabAvailable
 * reuses the collaboration flag.
 */
package com.velranex.projectmgmt.util.prod;

import com.velranex.projectmgmt.util.SerialNumber;

public class CurrentProduct {

	/**
	 * Created once when the class loads; Current extends Pro without overrides, so getFullName
	 * returns "VelraNex Pro".
	 */
	static Product current = new Current();
	
	public static String getName(){
		return current.getName();
	}
	
	public static String getFullName(){
		return "VelraNex "+getName();
	}
	
	public static boolean isCentralAvailable(){
		return current.isCentralAvailable();
	}

	public static boolean isCollaborationAvailable(){
		return current.isCollaborationAvailable();
	}

	public static boolean isLocalOpsAvailable(){
		return current.isLocalOpsAvailable();
	}
	
	// the Calendar view is a Pro feature, as collaboration is
	public static boolean isCalendarTabAvailable(){
		return current.isCollaborationAvailable();
	}

	public static boolean isMsProjectCompatAvailable(){
		return current.isMsProjectCompatAvailable();
	}
	
	public static boolean isLicenseRequired(){
		return current.isLicenseRequired();
	}
	

	public static SerialNumber getLicenseClass(){
		return current.getLicenseClass();
	}
}
