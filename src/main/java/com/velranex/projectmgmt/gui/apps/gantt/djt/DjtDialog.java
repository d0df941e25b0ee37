package com.velranex.projectmgmt.gui.apps.gantt.djt;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Dialog of the DJT components; it is disposed when closed.
 *
 * @see DjtFrame
 */
public class DjtDialog extends JDialog {

	/**
	 * Closing disposes the dialog and frees its native resources rather than only hiding it.
	 */
	public DjtDialog(JFrame owner, String title) {
		super(owner, title);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}
}
