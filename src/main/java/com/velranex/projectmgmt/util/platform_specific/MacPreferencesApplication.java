/*
 * Adds and enables the Mac Preferences menu item, and on each Preferences event starts a new
 * thread running a PreferencesTask, so every selection opens another preferences window.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

public class MacPreferencesApplication extends Application {

    
    public MacPreferencesApplication() 
    {
        addPreferencesMenuItem();
        setEnabledPreferencesMenu( true );
        
        addApplicationListener( new ApplicationAdapter() {
            @Override
            public void handlePreferences( ApplicationEvent evt ) {
            	// start the preferences window with a new thread
            	new Thread( new PreferencesTask( this ) ).start();
            }
        } );
    }
}
