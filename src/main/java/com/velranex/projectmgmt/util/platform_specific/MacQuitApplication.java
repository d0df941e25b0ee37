/*
 * Routes the Mac Quit event to FileExitAction.actionPerformedMac. The listener is registered
 * before exitAction is assigned, and it reads that field only when a quit event arrives.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.file.FileExitAction;

public class MacQuitApplication extends Application {
	
	private FileExitAction exitAction;
	
    
    public MacQuitApplication()
    {
    	addApplicationListener( new ApplicationAdapter() {
            
    		@Override
            public void handleQuit( ApplicationEvent evt ) {
    			exitAction.actionPerformedMac( evt );
            } 
        } );
    	
    	exitAction = new FileExitAction();
    }
}
