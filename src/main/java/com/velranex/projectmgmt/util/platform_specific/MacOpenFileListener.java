package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

// this listener is registered with com.apple.eawt.Application and will respond to 
// com.apple.eawt.ApplicationEvent which comes as a result of choosing a user file
// from Finder. Finder can also start this java application
// that's why we have two handleOpenFile and handleOpenAplication methods.
public class MacOpenFileListener extends ApplicationAdapter {
    /**
     * Holds only the most recent file. A later open replaces it and logs both names to standard
     * output. It is null until an open event arrives.
     */
    String lastFile;
    
    public MacOpenFileListener() {

    }

    public void handleOpenFile( ApplicationEvent openFileEvent ) {
        openFileEvent.setHandled( true );
        String file = openFileEvent.getFilename();
        
        if (lastFile != null) {
            System.out.println( "VelraNex: handleOpenFile file was: " + lastFile + ". Now: " + file );
        }
        
        lastFile = file;
    }
    
    /**
     * Null until Finder has delivered a file to either handler.
     */
    public String getLastFile() {
        return lastFile;
    }    
    
    
    // needed in addition to handleOpenFile, which is for getting a request to
    // open a file while the application is currently running.
    public void handleOpenApplication( ApplicationEvent openFileEvent ) {
        openFileEvent.setHandled( true );
        String file = openFileEvent.getFilename();
        
        if (lastFile != null) {
            System.out.println( "VelraNex: handleOpenApplication file was: " + lastFile + ". Now: " + file );
        }
        
        lastFile = file;        
    }    
}
