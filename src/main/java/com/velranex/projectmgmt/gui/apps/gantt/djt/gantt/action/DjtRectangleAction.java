/*
 * Switches the assigned sheet's diagram panel to mode 1 when triggered, or writes a message to
 * standard error if no sheet has been set.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for selecting rectangle mode in a Sheet.
 */
public
class DjtRectangleAction extends DjtAbstractAction {
	public DjtRectangleAction () {
		super (DjtSystem.getString ("ACTION_RECTANGLE"),
			   DjtIconList.getIcon (1));

		// Alt+B. Alt+R is taken by the resize action.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_B,
								  KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_RECTANGLE"));
	}

	public void actionPerformed (ActionEvent e) {
		// The sheet is looked up at event time, so setSheet may be called after construction.
		if (getSheet () != null) {
			// rectangle mode
			getSheet ().getDiagramPanel ().setMode (1);
		} else {
			System.err.println ("DjtRectangleAction: no sheet specified!");
		}
	}
}
