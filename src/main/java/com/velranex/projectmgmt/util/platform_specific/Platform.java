package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.util.AppLogger;

import java.awt.Event;

public class Platform {

    private static String lineSeparator;
    
    public static boolean isWindows() {
        String osName = null;
        
        // If reading os.name is refused, osName stays null and the method returns false.
        try {
            osName = System.getProperty( "os.name" );
        }
        catch( SecurityException se ) {
            AppLogger.getLogger().warning( "Exception in Platform. " + se.getStackTrace() );
        }
        
        if ((osName != null) && ( osName.startsWith( "Windows" ) )) return true;
        
        return false;
    }

    public static boolean isWindowsXp() {
        String osName = null;
        
        try {
            osName = System.getProperty( "os.name" );
        }
        catch( SecurityException se ) {
            AppLogger.getLogger().warning( "Exception in Platform. " + se.getStackTrace() );
        }
        
        // Matches Windows XP anywhere in the name, while isWindows needs Windows as the prefix.
        if ((osName != null) && ( osName.indexOf( "Windows XP" ) > -1 )) return true;
        
        return false;
    }

    
    
    
    // true when running on Apple's jvm, which is detected by the
    // presence of the mrj.version system property
    public static boolean isMacOs() {
        String macversion = null;
        
        // Only the presence of the property counts, not its value.
        macversion = System.getProperty( "mrj.version" );
        
        if (macversion != null) {
            return true;
        }
        
        return false;
    }

    
    // return the os specific linefeed. For windows this is "\r\n" and for all others
    // it's just "\n"
    public static String getLineSeparator() {
    	// Read once and cached for the rest of the run.
    	if (lineSeparator == null) {
    		lineSeparator = java.lang.System.getProperty( "line.separator" );
    	}
        
        return lineSeparator;
    }

    
    // return number of line separators in java string:
    public static String repeatLineSeparator( int timesToRepeat )
    {
    	// Shares the cache with getLineSeparator; whichever runs first fills it.
    	if (lineSeparator == null) {
    		lineSeparator = java.lang.System.getProperty( "line.separator" );
    	}
        
      	String returnedString = lineSeparator;
        	
        // Starts from one separator, so 3 gives three of them. A count of 1 or less, including 0
        // or a negative number, still gives one.
        for (int i = 1; i < timesToRepeat; i++) {
            returnedString = returnedString + lineSeparator;
        }

        return returnedString;
    }    

    // return modifier for keyboard shortcuts + control (win) or command (mac)
    public static int getMenuShortcutModifier() {
      	if (isMacOs()) {
        	return Event.META_MASK; // command key on Macs
        } else {
        	return Event.CTRL_MASK; // control key for everyone else
    	}
    }


    
    // used in naming the resources that need to be accessed by the code.
    public static String getPlatformName() {    
    	// Mac is tested first. Any system that is neither Mac nor Windows is reported as linux.
    	if (Platform.isMacOs()) {
    		return "mac";
    	}
    	
    	if (Platform.isWindows()) {
    		return "windows";
    	}
    	
    	return "linux";
    }
}
