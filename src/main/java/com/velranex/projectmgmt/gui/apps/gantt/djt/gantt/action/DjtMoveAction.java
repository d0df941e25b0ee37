/*
 * Switches the assigned sheet's diagram panel to mode 3 when triggered. The constructor fixes
 * label, icon, the Alt+M key stroke and tooltip, and a missing sheet is only reported on standard
 * error.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for setting the active Sheet to move the currently selected (if any)
 * DiagramEntries.
 */
public
class DjtMoveAction extends DjtAbstractAction {
	public DjtMoveAction () {
		super (DjtSystem.getString ("ACTION_MOVE"),
			   DjtIconList.getIcon (2));

		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_M,
								  KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_MOVE"));
	}

	public void actionPerformed (ActionEvent e) {
		// The null check covers an action used before setSheet, leaving the panel's mode
		// unchanged.
		if (getSheet () != null) {
			// move mode
			getSheet ().getDiagramPanel ().setMode (3);
		} else {
			System.err.println ("DjtMoveAction: no sheet specified!");
		}
	}
}
