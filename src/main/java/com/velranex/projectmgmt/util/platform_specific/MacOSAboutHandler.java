package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.help.AboutVelraNex;

/**
 * For installing an Apple Event Manager handler for "about" on the Mac.
 * (The same job as MacAboutApplication, showing this product's about box.)
 * 
 */
public class MacOSAboutHandler extends com.apple.eawt.Application {
	
	/**
	 * Creating an instance registers the handler; each About request opens a new about box built
	 * from the event.
	 */
	public MacOSAboutHandler() {
		addApplicationListener(new AboutHandler());
	}
	
	class AboutHandler extends com.apple.eawt.ApplicationAdapter {
		public void handleAbout(com.apple.eawt.ApplicationEvent e) {
			new AboutVelraNex(e);
		}
		
	}
}
