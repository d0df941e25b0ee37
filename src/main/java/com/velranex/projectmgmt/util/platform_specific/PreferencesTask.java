/*
 * When run, builds a preferences frame whose content is the tab component of a new OptionsTabs,
 * sizes it, places it with WindowPositions and shows it.
 */
package com.velranex.projectmgmt.util.platform_specific;

import com.apple.eawt.ApplicationAdapter;
import com.velranex.projectmgmt.gui.tools.OptionsTabs;

import javax.swing.JFrame;

class PreferencesTask implements Runnable {
    private final ApplicationAdapter owner;

    PreferencesTask(ApplicationAdapter owner) {
        this.owner = owner;
    }

    public void run() {
        JFrame preferences = new JFrame( "VelraNex Preferences" );
        preferences.addWindowListener( new PreferencesWindowCloser( this, preferences ) );
        
        OptionsTabs optionsTabs = new OptionsTabs( preferences );
        preferences.getContentPane().add( optionsTabs.getTabs() );
        // Packing must come before setLocation, because getWidth and getHeight stay zero until the
        // frame has been laid out.
        preferences.pack();
        preferences.setLocation( com.velranex.projectmgmt.gui.util.WindowPositions.locationOnFrame( preferences.getWidth(), preferences.getHeight() ) );
        preferences.setVisible( true );
    }
}
