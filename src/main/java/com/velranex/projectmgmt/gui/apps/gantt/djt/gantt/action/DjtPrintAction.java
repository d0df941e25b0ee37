/*
 * Prints the assigned sheet through PrintUtility.printNonPrintableComponent when triggered. The
 * constructor fixes label, icon, the Ctrl+P key stroke and tooltip.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;
import com.velranex.projectmgmt.gui.util.PrintUtility;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for printing a DJT Sheet.
 */
public
class DjtPrintAction extends DjtAbstractAction {
	public DjtPrintAction () {
		super (DjtSystem.getString ("ACTION_PRINT"),
			   DjtIconList.getIcon (13));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_P,
								  KeyEvent.CTRL_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_PRINT"));
	}

	public void actionPerformed (ActionEvent e) {
		// Unlike the other actions there is no null check here, so what happens when no sheet was
		// set depends on PrintUtility.
		PrintUtility.printNonPrintableComponent (getSheet ());
	}
}
