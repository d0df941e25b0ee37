/*
 * Handles the About item of the Mac application menu: each About event builds a new SpAbout from
 * that event, and nothing keeps the instance afterwards.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;
import com.velranex.projectmgmt.gui.help.SpAbout;

public class MacAboutApplication extends Application {
	
    public MacAboutApplication() 
    {
        addApplicationListener( new ApplicationAdapter() {
            @Override
            public void handleAbout( ApplicationEvent evt ) {
            	@SuppressWarnings("unused")
        		SpAbout about = new SpAbout( evt );
            }
        } );
    

    }
    

}
