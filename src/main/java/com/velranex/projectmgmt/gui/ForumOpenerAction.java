/*
 * Opens the community forum page in a browser when the toolbar's help button fires; the event
 * itself is ignored.
 */
package com.velranex.projectmgmt.gui;

import com.velranex.projectmgmt.gui.util.BrowserLauncher;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ForumOpenerAction implements ActionListener {
	
	public void actionPerformed(ActionEvent e) {		
		BrowserLauncher bl = new BrowserLauncher();
		bl.openUrl("http://www.community.example/forum");
	}

}
