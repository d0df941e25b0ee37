package com.velranex.projectmgmt.util.platform_specific;

import com.velranex.projectmgmt.gui.tools.ProgramConfig;

/**
 * For installing an Apple Event Manager handler for "preferences" on the Mac.
 * 
 */
public class MacOSPreferenceHandler extends com.apple.eawt.Application {
	
	public MacOSPreferenceHandler() {
		// Shows and enables the Preferences menu item, and routes it to the ProgramConfig dialog.
		addPreferencesMenuItem();
		setEnabledPreferencesMenu(true);
		addApplicationListener(new PreferenceHandler());
	}
	
	class PreferenceHandler extends com.apple.eawt.ApplicationAdapter {
		public void handlePreferences(com.apple.eawt.ApplicationEvent e) {
			ProgramConfig.getInstance().launch();
		}
		
	}
}
