package com.velranex.projectmgmt.util.platform_specific;

/**
 * 
 * Utility to return the parameters that were passed to the program 
 * on launch through the Open application bundle handler.
 */
public class MacOSGetLaunchArgs {
	MacOSOpenFileHandler mofh;
	
	public MacOSGetLaunchArgs() {
		com.apple.eawt.Application app = new com.apple.eawt.Application();
		mofh = new MacOSOpenFileHandler();
		// The handler records the file from open events; getArg returns null until such an event
		// has arrived.
		app.addApplicationListener(mofh);
	}

	public String getArg() {
		return mofh.getFileToOpen();
	}

}
