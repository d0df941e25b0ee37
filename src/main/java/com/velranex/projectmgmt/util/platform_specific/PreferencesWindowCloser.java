/*
 * Disposes the given frame when the user asks to close its window, which releases the frame's
 * native window resources.
 */
package com.velranex.projectmgmt.util.platform_specific;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

class PreferencesWindowCloser extends WindowAdapter {
    
    private final JFrame frame;
    private final PreferencesTask preferencesTask;

    PreferencesWindowCloser(PreferencesTask preferencesTask, JFrame frame) {
        this.preferencesTask = preferencesTask;
        this.frame = frame;
    }

    public void windowClosing( WindowEvent arg0 ) {
        frame.dispose();
    } 
}
