package com.velranex.projectmgmt.gui.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sending the MPM file as an email note. Currently does nothing.
 */
public class SendAsNoteAction implements ActionListener {
	
	public SendAsNoteAction() {
	}
	
	/**
	 * Empty body: choosing this menu item has no effect.
	 */
	public void actionPerformed(ActionEvent e) {	
		
	}
}
