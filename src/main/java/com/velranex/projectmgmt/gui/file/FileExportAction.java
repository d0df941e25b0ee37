package com.velranex.projectmgmt.gui.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple action class to invoke export action in response
 * to button click in the console frame.
 *
 */
public class FileExportAction implements ActionListener {

	/**
	 * Called in response to export button click in the console frame.
	 * Only prints a message to standard output.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// This action does no export and no serial-number check.
		System.out.println("export invoked");
	}
}
