/*
 * Registers a new MacOpenFileListener with a new Application when constructed, and reports the
 * last file name that listener recorded, or null before any open event arrives.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.Application;

public class MacOpenFileTracker {
    MacOpenFileListener openFileListener;
    
    
    public MacOpenFileTracker() {
        Application application = new Application();
        openFileListener = new MacOpenFileListener();
        application.addApplicationListener( openFileListener );
    }
    
    public String getLastOpenedFile() {
        return openFileListener.getLastFile();
    }
}
