package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.file.FileExitAction;

/**
 * For installing an Apple Event Manager handler for "quit" on the Mac.
 * 
 */
public class MacOSExitHandler extends com.apple.eawt.Application {
	private FileExitAction fea;
	
	public MacOSExitHandler() {
		// Quit events are passed to FileExitAction.actionPerformedMac.
		addApplicationListener(new QuitHandler());
		fea = new FileExitAction();
	}
	
	class QuitHandler extends com.apple.eawt.ApplicationAdapter {
		public void handleQuit(com.apple.eawt.ApplicationEvent e) {
			fea.actionPerformedMac(e);
		}
		
	}
}
