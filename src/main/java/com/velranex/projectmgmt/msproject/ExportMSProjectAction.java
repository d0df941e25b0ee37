/*
 * Action listener that, when fired, only shows an informational dialog over the console frame
 * saying the export is not yet available; nothing is exported.
 */
package com.velranex.projectmgmt.msproject;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.gui.util.ConfirmDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExportMSProjectAction implements ActionListener {

	public void actionPerformed(ActionEvent e) {
		ConfirmDialog.dialogInfo(Gui.getConsoleFrame(),"MS Project Export will be avaiable in next beta refresh.","Not implemented, yet.");
	}

}
