package com.velranex.projectmgmt.util.platform_specific;

/**
 * 
 * For getting the parameters that were passed to the program on 
 * launch through the Open application bundle handler.
 */public class MacOSOpenFileHandler
		extends com.apple.eawt.ApplicationAdapter
				{
	String fileToOpen;
	
	public void handleOpenFile(com.apple.eawt.ApplicationEvent e) {
		// Marks the event as handled before the file name is recorded.
		e.setHandled(true);
		String f = e.getFilename();
		fileToOpen = f;
	}
	
	public String getFileToOpen() {
		return fileToOpen;
	}
	
	/**
	 * The application-open event also overwrites fileToOpen with its file name.
	 */
	public void handleOpenApplication(com.apple.eawt.ApplicationEvent e) {
		e.setHandled(true);
		String f = e.getFilename();
		fileToOpen = f;
	}
}
