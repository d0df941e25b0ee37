package com.velranex.projectmgmt.gui.file;

import com.velranex.projectmgmt.gui.Gui;
import com.velranex.projectmgmt.util.InternalConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Simple action class to invoke export action in response
 * to button click in the console frame.
 *
 */
public class ExportTabAction implements ActionListener {

	/**
	 * Called in response to export button click in the console frame.
	 * Creates an ExportFile and asks it to do export work.
	 * @see ExportFile#export
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		// Same gate as the CSV export: only trial type 1 needs a valid serial number.
		if (InternalConfig.getTrialType() == 1 && 
				! Gui.getSerialNumber().isValid())
		{
			Gui.getSerialNumber().operationNotAvailable();
			return;
		}
        // Only the format constant differs from ExportCSVAction.
        ExportFile ef = new ExportFile();
        ef.export(ExportFile.TAB);
	}
}
