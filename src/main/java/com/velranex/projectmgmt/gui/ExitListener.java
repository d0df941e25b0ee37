package com.velranex.projectmgmt.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This class overrides the method <code>windowClosing</code> to close the environment.
 * 
 *
 */
public class ExitListener
	extends WindowAdapter{
	
	/**
	 * Ends the whole JVM with status 0 as soon as any window using this listener starts closing.
	 */
	public void windowClosing(WindowEvent e) {
		System.exit(0);
	}
	
}
