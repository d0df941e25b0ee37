/*
 * Switches the assigned sheet's diagram panel to mode 0 when triggered, or logs to standard error
 * if no sheet has been set.
 */
package com.velranex.projectmgmt.gui.apps.gantt.djt.gantt.action;

import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtIconList;
import com.velranex.projectmgmt.gui.apps.gantt.djt.DjtSystem;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Action for selecting the Arrow mode.
 */
public
class DjtArrowAction extends DjtAbstractAction {
	public DjtArrowAction () {
		super (DjtSystem.getString ("ACTION_ARROW"),
			   DjtIconList.getIcon (0));

		// Alt+A. The stroke and tooltip are held in the base class's own fields rather than in the
		// Action's property table.
		setKeyStroke (KeyStroke.getKeyStroke (KeyEvent.VK_A,
								  KeyEvent.ALT_MASK));

		setToolTipText (DjtSystem.getString ("GANTT_TOOLBAR_ARROW"));
	}

	public void actionPerformed (ActionEvent e) {
		if (getSheet () != null) {
			// arrow mode
			getSheet ().getDiagramPanel ().setMode (0);
		} else {
			System.err.println ("DjtArrowAction: no sheet specified!");
		}
	}
}
