/*
 * Sends the project file as an email attachment by handing the work to a new SendNativeMail each
 * time the action fires.
 */
package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.util.platform_specific.SendNativeMail;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Sending the MPM file as an email attachment.
 */
public class SendAsAttachmentAction implements ActionListener {		
	public void actionPerformed(ActionEvent e) {	
		SendNativeMail sendNativeMail = new SendNativeMail();
		sendNativeMail.sendNativeMail();
	}
}
