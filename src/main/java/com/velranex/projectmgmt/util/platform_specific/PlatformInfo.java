package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.util.Log;

import java.awt.Event;

/**
 * 
 * Platform running on.
 */
public class PlatformInfo {

	public final static String WIN_ID = "Windows";

	private static String lineSeparator;

	
	/**
	 * Test if running on Windows.
	 * @return true if running on Windows. false othewise
	 */
	public static boolean isWindowsPlatform()
	{
		String os = null;

		try
		{
			// If reading the property throws SecurityException, os stays null and the result is
			// false.
			os = System.getProperty ("os.name" );
		}
		catch (SecurityException ex)
		{
			Log.getLogger().warning("Exception in Platform. " + ex.getStackTrace());
		}

		// Matches by prefix, so every os.name beginning with "Windows" counts.
		if (os != null && os.startsWith(WIN_ID) ) return true;
		else return false;
	}

	/**
	 * Test if running on Windows XP.
	 * @return true if running on Windows XP. false on other systems.
	 */
	public static boolean isWindowsXPPlatform()
	{
		String os = null;

		try
		{
			os = System.getProperty ("os.name" );
		}
		catch (SecurityException ex)
		{
			Log.getLogger().warning("Exception in Platform. " + ex.getStackTrace());
		}

		if (os != null && os.indexOf("Windows XP") > -1 ) return true;
		else return false;
	}
	
	/**
	 * Test if running on Mac.
	 * @return true if running on Mac. false on other systems.
	 */
	public static boolean isMacintoshPlatform() {
		  
		boolean checked = false;
		boolean isMac = false;
		
		if(!checked) {
		  // Compared in lower case against the "mac os x" prefix.
		  String lcOSName = System.getProperty("os.name").toLowerCase();
		  isMac = lcOSName.startsWith("mac os x");
		  checked = true;
		}
		  
		 return isMac;
    }

    /**
     * Return the line separator in charge of system.
     * @return line separator of current system.
     */
    public static String getLineSeparator() {
    	// Read from the system property once and cached in the static field.
    	if (lineSeparator == null)
    		lineSeparator = System.getProperty("line.separator");
    	return lineSeparator;
    }  
    
    /**
     * Return appropriate mask for keyboard accelerator.
     * Meta-key on MAC, control-key on rest.
     */
    public static int getAcceleratorMask(){
    	if (isMacintoshPlatform()) {
    		// Meta (Command) on Mac, Control elsewhere.
    		return Event.META_MASK;
    	} else {
    		return Event.CTRL_MASK;
    	}
    }

	public static int getShiftAcceleratorMask() {
		if (isMacintoshPlatform()) {
			// The masks are distinct single bits, so adding them equals OR-ing them. For example,
			// CTRL_MASK 2 + SHIFT_MASK 1 = 3.
			return Event.META_MASK + Event.SHIFT_MASK;
		} else {
			return Event.CTRL_MASK + Event.SHIFT_MASK;
		}
	}
	
    public static String getPlatformString() {
    	// Order matters: Mac is tested first, and any OS that matches no test is reported as
    	// "linux".
    	if (isMacintoshPlatform()) {
    		return "mac";
    	} else if (isWindowsPlatform()) {
    		return "windows";
    	} else if (isSolarisPlatform()) {
    		return "solaris";
    	} else {
    		return "linux";
    	}
    }

	public static boolean isSolarisPlatform() {
		String os = null;

		try
		{
			os = System.getProperty ("os.name" );
		}
		catch (SecurityException ex)
		{
			Log.getLogger().warning("Exception in Platform. " + ex.getStackTrace());
		}

		if (os != null && os.indexOf("SunOS") > -1 ) return true;
		else return false;
	}

	public static boolean isOSX103() {
		 int checked = 0;
		 boolean osx103 = false;
		  
		 if(checked == 0) {
		  osx103 = (isMacintoshPlatform() && System.getProperty("os.version").startsWith("10.3"));
		  checked = 1;
		  }
		  
		 return (osx103);

	}

	public static boolean isJavaUnder15() {
		  
		boolean checked = false;
		boolean isUnder15 = true;
		if(!checked) {
			 String vers = System.getProperty("java.vm.version");
			 // 1.4.1_03
			 if (vers.startsWith("1.4.")) {
			 	isUnder15 = true;
			 } else {
			 	isUnder15 = false;
			 }
			 checked = true;
		}	  
		 return isUnder15;
	}
	
    public static String  getLineSeparator(int count){
    	int howMany = 1;
    	// The first call fills lineSeparator before the loop appends it. A count of 3 gives three
    	// separators; a count of 0 or 1 gives one.
    	String s = getLineSeparator();
    	while (howMany++ < count)
    		s=s+lineSeparator;
    	return s;	
    }
}
